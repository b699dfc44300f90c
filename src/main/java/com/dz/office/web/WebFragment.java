/*
 * Shows one channel page in a DWebView with a JS bridge attached. loadData posts the homePage
 * request, takes entries whose channelId is 2516, stores the channel URL in mIntentUrl and loads
 * it. Links the page follows to http URLs open in a separate page through JumpHelper, except for
 * one navigation after isRefresh, which the isPlusLoaded flag lets through. Login, logout and area
 * events from EventBus, and the fragment becoming hidden, call isRefresh, which replaces the page
 * with mIntentUrl. The EventBus registration made in initViews is undone in onDestroyView.
 */
package com.dz.office.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.dz.office.R;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.jsapi.PortalJsApi;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;

public class WebFragment extends TitleBaseFragment {
    private View inErrorView;
    private View inLoadView;
    private DWebView webView;
    private ProgressBar progressBar;
    private PortalJsApi jsApi;
    private String mIntentUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initViews(View view) {
        showTitleHeaderBar(false);
        inLoadView = view.findViewById(R.id.inLoadView);
        progressBar = view.findViewById(R.id.progressBar);
        webView = view.findViewById(R.id.webView);
        inErrorView = view.findViewById(R.id.inErrorView);

        // EventBus throws when an already registered subscriber registers again, so this check
        // keeps a recreated view from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The WebView is configured before loadData, so the first loadUrl from onSuccess runs with
        // the bridge and settings already in place.
        initWebView();
        loadData();
    }

    @Override
    protected void initListener(View view) {
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the channel's address (its list request failed) the list is requested
                // again; otherwise the WebView's current page reloads.
                if (mIntentUrl == null) {
                    loadData();
                } else {
                    webView.reload();
                }
            }
        });
    }

    public void initWebView() {
        jsApi = new PortalJsApi(mActivity);
        // PortalJsApi is registered with the bridge before any page loads, so scripts on the first
        // page can reach it.
        webView.addJavascriptObject(jsApi, null);
        // Clearing the cache here and setting LOAD_NO_CACHE below make every page come from the
        // network.
        webView.clearCache(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportZoom(true);
        String ua = webView.getSettings().getUserAgentString();
        // The default User-Agent gets ';' and the package name appended, so pages receive that in
        // each request header.
        webView.getSettings().setUserAgentString(ua + ";" + mActivity.getPackageName());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //地理定位允许
        webView.getSettings().setGeolocationEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // getDir returns an app-private directory named database, creating it if absent, and that
        // path becomes the geolocation database.
        String dir = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: with isPlusLoaded false, a tap to an https URL opens a new page through
                // JumpHelper with id -1 and returns true, so this WebView stays where it is. A
                // non-http URL, or any URL while isPlusLoaded is true, goes to the default
                // handling, and the flag is cleared so only one navigation is let through.
                if (!isPlusLoaded && url.startsWith("http")) {
                    JumpHelper.jumpCommWeb(mActivity, url, -1);
                    return true;
                } else {
                    isPlusLoaded = false;
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page start clears any earlier error and shows both loading indicators;
                // onProgressChanged hides them again at 100.
                inErrorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                inLoadView.setVisibility(View.VISIBLE);
                plusAleadyLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!plusAleadyLoaded) {
                    plusAleadyLoaded = true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load instead of letting it proceed.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only a failing top-level document shows the error view; failed images or scripts
                // do not. A tap then reloads, because every load here follows the assignment of
                // mIntentUrl.
                if (request.isForMainFrame()) {
                    inErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Both indicators hide only at 100; below that, only the bar value changes.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    inLoadView.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    private boolean plusAleadyLoaded = false;
    /**
     * Set by isRefresh and cleared by the next URL that reaches the default branch of
     * shouldOverrideUrlLoading. While it is true, an http URL stays in this WebView.
     */
    private boolean isPlusLoaded = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loading is stopped before the WebView is destroyed. Unregistering from EventBus
        // afterwards ends the event-driven isRefresh calls for this view.
        webView.stopLoading();
        webView.destroy();   // 连同持有 Activity 的 JS 桥一起释放
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void loadData() {
        // The error view is not hidden here; each callback sets both views itself.
        inLoadView.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("parentId", 2511);

        HttpManager.post(HttpApi.homePage)
                .upJson(params)
                .execute(new SimpleCallBack<List<HomeInfoBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        inLoadView.setVisibility(View.GONE);
                        inErrorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(List<HomeInfoBean> list) {
                        inLoadView.setVisibility(View.GONE);
                        inErrorView.setVisibility(View.GONE);
                        // Every matching entry loads, so with several matches the last one wins
                        // and becomes mIntentUrl. With no match nothing loads, mIntentUrl stays
                        // null and isRefresh does nothing.
                        for (HomeInfoBean bean : list) {
                            if (bean.getChannelId() == 2516) {
                                mIntentUrl = bean.getChannelUrl();
                                webView.loadUrl(bean.getChannelUrl());
                            }
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof MessageEvent) {
            MessageEvent event = (MessageEvent) object;
            if (event.getTag().equals(Constants.LOGIN_SUCCESS) ||
                    event.getTag().equals(Constants.AREA_SUCCESS) ||
                    event.getTag().equals(Constants.EC_LOGINOUT) ||
                    event.getTag().equals(Constants.SYSTEM_LOGINOUT)) {
                isRefresh();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The page is replaced when the fragment becomes hidden, not when it is shown again.
        if (hidden) {
            isRefresh();
        }
    }

    private void isRefresh() {
        // The flag is raised before loading, so the navigation that location.replace starts, if it
        // reaches shouldOverrideUrlLoading, stays in this WebView instead of opening a new page.
        isPlusLoaded = true;
        if (webView != null && mIntentUrl != null) {
            // Example: for mIntentUrl U this loads javascript:window.location.replace("U").
            // replace swaps out the current history entry, so going back does not return to the
            // old page. Without a channel URL nothing happens.
            webView.loadUrl("javascript:window.location.replace(\"" + mIntentUrl + "\")");
        }
    }
}
