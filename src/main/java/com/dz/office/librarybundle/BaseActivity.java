/*
 * Base activity that locks the screen to portrait, hides the soft keyboard on entry, styles the
 * status bar and, when a cached flag is set, renders the screen in greyscale. It keeps one lazily
 * created loading dialog that showLoading, dismissLoading and setProgressDialog share, and
 * onDestroy closes it. The currentPage field drives the paging helpers: loadMore and loadError
 * treat page 1 as a pull-to-refresh result and later pages as load-more results on a
 * BaseQuickAdapter. Each instance registers with the default EventBus in onCreate and unregisters
 * in onDestroy. A logout event clears the cache and unregisters the activity early.
 */
package com.dz.office.librarybundle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.base.XActivity;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.permission.XPermission;
import com.dz.office.librarybundle.update.CustomUpdateParser;
import com.dz.office.librarybundle.update.CustomUpdatePrompter;
import com.dz.office.librarybundle.update.UpdateListener;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.MyToast;
import com.dz.office.librarybundle.utils.ThemeUtils;
import com.dz.office.librarybundle.view.LoadingProgressDialog;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.xuexiang.xupdate.XUpdate;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("Registered")
public abstract class BaseActivity extends XActivity {
    /**
     * Filled in onCreate only when still null, so a value assigned earlier is kept.
     */
    protected FragmentManager fragmentManager;

    protected abstract void initViews();

    protected abstract void initListener();

    /**
     * Created by the first showLoading and reused by every later call; onDestroy dismisses and
     * cancels it.
     */
    protected Dialog dialog = null;

    /**
     * Set only as a side effect of progressDialog.getDialog(), so it stays null until the first
     * showLoading; setProgressDialog depends on it.
     */
    protected LoadingProgressDialog loadingProgressDialog = null;

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    /**
     * onCreate
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from the portrait lock are swallowed so that a failure here does not stop the
        // rest of setup.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        PtrLocalDisplay.init(this);
        ImmersionBar.with(this).navigationBarEnable(false).fitsSystemWindows(true).statusBarColor(R.color.colorPrimary).statusBarDarkFont(true).init();
        // Every subclass registers here; the @Subscribe method below gives EventBus at least one
        // subscriber method, without which registering would throw.
        eventBusRegister();
        if (CacheUtils.getGrey()) {
            ThemeUtils.grayScale(this);
        }
    }

    // 用来刷新数据 *******************************************************************************
    public int currentPage = 1;

    /**
     * onRestart
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onStop
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
        }
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity;
        // the isRegistered check keeps this harmless after afreshLogin has already unregistered.
        eventBusUnregister();
        super.onDestroy();
    }

    public void toast(String msg) {
        // Null, empty and the literal text "NullPointerException" are dropped, so errors carrying
        // only that text show no toast.
        if (!TextUtils.isEmpty(msg) && !msg.equals("NullPointerException")) {
            MyToast.makeText(getApplicationContext(), msg).show();
        }
    }

    //***************************************************************************

    /**
     * 返回按钮具体作用
     */
    public void backAction(View v) {
        closeInput();
        finish();
    }

    public void closeInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected String getCloseWarning() {
        return getString(R.string.cube_mints_exit_tip);
    }

    public interface OnRefreshListener {
        /**
         * 错误界面中，点击后进行重新加载动作
         */
        void onRefresh();
    }

    /**
     * Each getDialog call builds a new LoadingProgressDialog and stores it in
     * loadingProgressDialog. showLoading calls it only once, so one dialog serves the whole
     * activity.
     */
    public IProgressDialog progressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            loadingProgressDialog = new LoadingProgressDialog(BaseActivity.this, R.style.LoadingDialog);
            return loadingProgressDialog;
        }
    };

    public void showLoading() {
        if (dialog == null) {
            dialog = progressDialog.getDialog();
            dialog.show();
        } else {
            dialog.show();
        }
    }

    /**
     * dialog隐藏
     */
    public void dismissLoading() {
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * showLoading must have run first, or loadingProgressDialog is null and the first line throws.
     * The method shows the text and resizes the progress bar to 24 dp square.
     */
    public void setProgressDialog(String content) {
        loadingProgressDialog.getTvProgress().setVisibility(View.VISIBLE);
        loadingProgressDialog.getTvProgress().setText(content);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) loadingProgressDialog.getProgressBar().getLayoutParams();
        layoutParams2.width = PtrLocalDisplay.dp2px(24);
        layoutParams2.height = PtrLocalDisplay.dp2px(24);
        loadingProgressDialog.getProgressBar().setLayoutParams(layoutParams2);
    }

    /**
     * 请求用户授权操作的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // XPermission receives the results before the superclass, which then passes them on to
        // fragments.
        XPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //***************************************************************************

    /**
     * 上拉加载更多，数据加载失败,异常捕获或非判空中做此操作
     */
    public void loadError(PtrClassicRefreshLayout ptrClassicRefreshLayout, BaseQuickAdapter baseQuickAdapter, ApiException message, View emptyView, OnRefreshListener onRefreshListener) {
        if (currentPage == 1) {
            ptrClassicRefreshLayout.refreshComplete();
            if (emptyView != null) {
                baseQuickAdapter.setEmptyView(emptyView);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefreshListener.onRefresh();
                    }
                });
            } else {
                toast(message.getMessage());
            }
        } else {
            baseQuickAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    public void loadError(PtrClassicRefreshLayout ptrClassicRefreshLayout, BaseQuickAdapter baseQuickAdapter, String message, View emptyView, OnRefreshListener onRefreshListener) {
        if (currentPage == 1) {
            ptrClassicRefreshLayout.refreshComplete();
            if (emptyView != null) {
                baseQuickAdapter.setEmptyView(emptyView);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefreshListener.onRefresh();
                    }
                });
            } else {
                toast(message);
            }
        } else {
            baseQuickAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    /**
     * 提示:没有数据的界面
     */
    public View noSmallDataView(RecyclerView view) {
        // The RecyclerView's parent is passed only so the view gets matching layout params.
        // attachToRoot is false, so the adapter places the view; the parent must be a ViewGroup.
        return getLayoutInflater().inflate(R.layout.layout_empty_view_02, (ViewGroup) view.getParent(), false);
    }

    /**
     * 提示:没有数据的界面
     */
    public View noDataView(RecyclerView view) {
        return getLayoutInflater().inflate(R.layout.layout_empty_view_01, (ViewGroup) view.getParent(), false);
    }

    /**
     * 提示:加载出错的界面
     */
    public View errorView(RecyclerView view) {
        return getLayoutInflater().inflate(R.layout.error_view_01, (ViewGroup) view.getParent(), false);
    }

    /**
     * 提示:加载中的界面
     */
    public View loadingView(RecyclerView view) {
        return getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) view.getParent(), false);
    }

    public <T> void loadData(RecyclerView recyclerView, BaseQuickAdapter adapter, List<T> t) {
        adapter.setList(t);
        if (t.size() == 0) {
            adapter.setEmptyView(noSmallDataView(recyclerView));
        }
    }


    /**
     * Example, if Constants.pageSize were 10: a page 1 of 10 items replaces the list and leaves
     * load-more open. A page 2 of 4 items is appended and marked complete, then loadMoreEnd(false)
     * closes paging because 4 < 10. An empty later page ends paging at once.
     */
    public <T> void loadMore(PtrClassicRefreshLayout ptrClassicRefreshLayout, RecyclerView recyclerView, BaseQuickAdapter adapter, List<T> t) {
        if (currentPage == 1) {
            ptrClassicRefreshLayout.refreshComplete();
            adapter.setList(t);
            if (t.size() == 0) {
                adapter.setEmptyView(noDataView(recyclerView));
            }
        } else {
            if (t.size() == 0) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
                adapter.addData(t);
            }
        }
        if (t.size() < Constants.pageSize) {
            adapter.getLoadMoreModule().loadMoreEnd(false);
        }
    }


    /**
     * 订阅事件源
     */
    public void eventBusRegister() {
        // EventBus throws when the same object registers twice, so this check lets repeated calls
        // pass without error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 订阅事件源
     */
    public void eventBusRegister(Object eventBusObject) {
        if (!EventBus.getDefault().isRegistered(eventBusObject)) {
            EventBus.getDefault().register(eventBusObject);
        }
    }

    /**
     * 解除订阅
     */
    public void eventBusUnregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 解除订阅
     */
    public void eventBusUnregister(Object eventBusObject) {
        if (EventBus.getDefault().isRegistered(eventBusObject)) {
            EventBus.getDefault().unregister(eventBusObject);
        }
    }


    /**
     * Declared on Object, so it receives every event posted on the default bus, on the main
     * thread. Only a MessageEvent whose tag equals Constants.EC_LOGINOUT leads to afreshLogin.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object o) {
        if (o instanceof MessageEvent) {
            MessageEvent messageEvent = (MessageEvent) o;
            if (messageEvent.getTag().equals(Constants.EC_LOGINOUT)) {
                afreshLogin(messageEvent);
            }
        }
    }

    /**
     * Toasts the event's message, which must be non-null, then clears CacheUtils and unregisters
     * this activity so later events no longer reach it.
     */
    public void afreshLogin(MessageEvent messageEvent) {
        toast(messageEvent.getMessage().toString());
        CacheUtils.clear();
        EventBus.getDefault().unregister(BaseActivity.this);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.EC_LOGINOUT, false);
    }

    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 客户端升级
     */
    public void checkVersion(Context context, UpdateListener updateListener, UpdateListener listener) {
        // The check requests HttpApi.appVersion. CustomUpdateParser handles the response with
        // context and updateListener, and CustomUpdatePrompter prompts with this activity and
        // listener.
        XUpdate.newBuild(this)
                .updateUrl(HttpApi.appVersion) // 必填，设置更新地址
                .updateParser(new CustomUpdateParser(context, updateListener)) // 必填，设置更新解析器
                .updatePrompter(new CustomUpdatePrompter(this, listener)) // 必填，设置提示者
                .update();
    }

    /**
     * 跳小程序
     */
    public void openWeiXinApplets(String appPath) {
    }
}
