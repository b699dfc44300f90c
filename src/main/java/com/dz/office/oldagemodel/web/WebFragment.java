/*
 * Hosts a DSBridge web view that loads the news page with a PortalJsApi bridge, no caching and a
 * user agent tagged with the package name. Page start shows the loading overlay and progress bar,
 * progress 100 hides them, and a main-frame HTTP error shows the error overlay, which reloads when
 * tapped. Ordinary http links open in a separate web page through JumpHelper; the isPlusLoaded
 * flag, set by isRefresh, keeps the next navigation in this view. isRefresh returns the page to
 * its start URL on login, area or logout events from EventBus and whenever the fragment is hidden.
 */
package com.dz.office.oldagemodel.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.jsapi.PortalJsApi;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.oldagemodel.R;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.DWebView;

public class WebFragment extends TitleBaseFragment {

    private DWebView webView;
    private ProgressBar progressBar;
    private View inLoadView;
    private View inErrorView;
    private PortalJsApi jsApi;
    private boolean plusAleadyLoaded = false;
    /**
     * True only between isRefresh and the next navigation check, so that navigation stays in this
     * view instead of opening a new page.
     */
    private boolean isPlusLoaded = false;
    private String mIntentUrl;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_old_web;
    }

    @Override
    protected void initViews(View view) {
        showTitleHeaderBar(false);
        inLoadView = view.findViewById(R.id.inLoadView);
        progressBar = view.findViewById(R.id.progressBar);
        webView = view.findViewById(R.id.webView);
        inErrorView = view.findViewById(R.id.inErrorView);
        // The guard avoids registering twice; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Start URL, reused by isRefresh.
        mIntentUrl = HttpApi.newsHtml;

        initWebView();
    }

    @Override
    protected void initListener(View view) {
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload fires onPageStarted, which hides this overlay again and shows the loading
                // views.
                webView.reload();
            }
        });
    }

    public void initWebView() {
        // The bridge is built on the host activity and exposed to page scripts before any page
        // loads.
        jsApi = new PortalJsApi(mActivity);
        webView.addJavascriptObject(jsApi, null);
        // Together with LOAD_NO_CACHE below, pages are fetched fresh rather than from an earlier
        // cache.
        webView.clearCache(true);
        // 启用缩放按钮
        webView.getSettings().setBuiltInZoomControls(true);
        // 隐藏缩放按钮
        webView.getSettings().setDisplayZoomControls(false);
        // 支持js
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置自适应屏幕，两者合用
        webView.getSettings().setUseWideViewPort(true);
        // 缩放至屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);
        // 单列布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 抛弃webview缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启本地文件读取
        webView.getSettings().setAllowFileAccess(true);
        // 支持缩放，默认为true
        webView.getSettings().setSupportZoom(true);
        // 编码
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // 在UserAgent后追加包名
        String oldUserAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(oldUserAgent + ";" + mActivity.getPackageName());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Geolocation data is kept in the app-private "database" directory.
        String dir = mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 刷新触发的跳转留在本页面，其余http链接在新页面中打开
                if (!isPlusLoaded && url.startsWith("http")) {
                    // The link is passed with id -1; returning true stops this view from loading
                    // it.
                    JumpHelper.jumpCommWeb(mActivity, url, -1);
                    return true;
                }
                // Clearing the flag means only the first navigation after a refresh is kept here;
                // later links open elsewhere again.
                isPlusLoaded = false;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                inErrorView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                inLoadView.setVisibility(View.VISIBLE);
                plusAleadyLoaded = false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (!plusAleadyLoaded) {
                    plusAleadyLoaded = true;
                }
            }

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Errors for images, scripts and other subresources are ignored; only a failure of
                // the main document shows the error overlay.
                if (request.isForMainFrame()) {
                    inErrorView.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Overlays are hidden only at full progress; onPageStarted shows them again for
                // the next load.
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                    inLoadView.setVisibility(View.GONE);
                }
                progressBar.setProgress(i);
                super.onProgressChanged(webView, i);
            }
        });
        webView.loadUrl(mIntentUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.stopLoading();
        webView.destroy();   // 连同持有 Activity 的 JS 桥一起释放
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //接收EventBus传递的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof MessageEvent) {
            MessageEvent messageEvent = (MessageEvent) object;
            // Any of these four tags reloads the page; other MessageEvent tags and objects that
            // are not MessageEvent are ignored.
            if (messageEvent.getTag().equals(Constants.LOGIN_SUCCESS) || messageEvent.getTag().equals(Constants.AREA_SUCCESS) || messageEvent.getTag().equals(Constants.EC_LOGINOUT) || messageEvent.getTag().equals(Constants.SYSTEM_LOGINOUT)) {
                //重新刷新页面
                isRefresh();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Refreshing on hide resets the page to its start URL, so it is back at the top level
            // when shown again.
            isRefresh();
        }
    }

    /**
     * 重新加载页面
     */
    private void isRefresh() {
        isPlusLoaded = true;
        // Skipped when the view has not been created yet.
        if (webView != null) {
            // location.replace swaps the current history entry instead of adding one; the
            // navigation it triggers reaches shouldOverrideUrlLoading with isPlusLoaded set, so it
            // stays in this view.
            String param = "javascript:window.location.replace(\"" + mIntentUrl + "\")";
            webView.loadUrl(param);
        }
    }
}
