/*
 * Exposes the methods that DSBridge pages can call on this activity. Each @JavascriptInterface
 * method receives the page's params object and, where declared, a CompletionHandler, then forwards
 * to the shared FunctionPlugin together with the activity given at construction. No logic lives
 * here; the page gets a reply only when the FunctionPlugin method completes the handler.
 * openBrowser, readStorageCache and clearStorageCache pass params.toString(), so for these calls
 * the page sends a plain string rather than an object.
 */
package com.dz.office.librarybundle.jsapi;

import android.webkit.JavascriptInterface;

import com.dz.office.librarybundle.BaseActivity;

import wendu.dsbridge.CompletionHandler;

/**
 * 描述 DsBridge JS调用类、所有定义的js方法，必须加注释 注释中带有参数@int的方法，必须为整数 注释中带有参数@data的方法，必须为对象
 * param1：==string | int | boolean：方法名; 2: function 返回数据或回调 3：object 参数对象
 * h5端调用native端方法，均用此类中方法名称命名，驼峰命名法
 */
public class PortalJsApi {

    /**
     * Set once in the constructor and passed to every FunctionPlugin call.
     */
    private BaseActivity activity;

    /**
     * Holds the last handler stored by getUserInfo, getUserInfoCallback or getFaceAuth; each of
     * those calls overwrites it, and getHandler returns it.
     */
    private CompletionHandler handler;

    public PortalJsApi(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public CompletionHandler getHandler() {
        return handler;
    }

    public void setHandler(CompletionHandler handler) {
        this.handler = handler;
    }

    /**
     * 退出
     *
     * @param params
     */
    @JavascriptInterface
    public void closeBrowser(Object params) {
        FunctionPlugin.getInstance().closeBrowser(activity);
    }

    /**
     * 显示loading
     *
     * @param params
     */
    @JavascriptInterface
    public void showLoading(Object params) {
        FunctionPlugin.getInstance().showLoading(activity);
    }

    /**
     * 隐藏loading
     *
     * @param params
     */
    @JavascriptInterface
    public void dismissLoading(Object params) {
        FunctionPlugin.getInstance().dismissLoading(activity);
    }

    /**
     * 是否登录
     *
     * @param completionHandler
     */
    @JavascriptInterface
    public void isLogin(Object params, CompletionHandler completionHandler) {
        // params is ignored; only the handler is passed on.
        FunctionPlugin.getInstance().isLogin(activity, completionHandler);
    }

    /**
     * 用户信息
     *
     * @param completionHandler
     * @param params
     */
    @JavascriptInterface
    public void getUserInfo(Object params, CompletionHandler completionHandler) {
        // Stored before delegating, because getUserInfo can open the login or authentication page
        // without completing the handler; the stored reference stays readable through getHandler.
        setHandler(completionHandler);
        FunctionPlugin.getInstance().getUserInfo(activity, params, completionHandler);
    }

    /**
     * 用户信息
     *
     * @param completionHandler
     * @param params
     */
    @JavascriptInterface
    public void getUserInfoCallback(Object params, CompletionHandler completionHandler) {
        // Behaves exactly like getUserInfo: it stores the handler and calls the same
        // FunctionPlugin method.
        setHandler(completionHandler);
        FunctionPlugin.getInstance().getUserInfo(activity, params, completionHandler);
    }

    /**
     * 人脸认证
     *
     * @param params
     * @param completionHandler
     */
    @JavascriptInterface
    public void getFaceAuth(Object params, CompletionHandler completionHandler) {
        // FunctionPlugin.getFaceAuth never completes the handler, so the copy stored here is what
        // getHandler returns afterwards.
        setHandler(completionHandler);
        FunctionPlugin.getInstance().getFaceAuth(activity, params, completionHandler);
    }

    /**
     * 新的浏览器打开网页
     *
     * @param completionHandler
     * @param params
     */
    @JavascriptInterface
    public void openBrowser(Object params, CompletionHandler completionHandler) {
        // params.toString() is used as the URL itself; the handler is never completed.
        FunctionPlugin.getInstance().openBrowser(activity, params.toString());
    }

    /**
     * 分享
     *
     * @param params
     */
    @JavascriptInterface
    public void jumpShare(Object params, CompletionHandler completionHandler) {
        // The handler is not passed on, so the page gets no reply; params must be JSON text with
        // title, url, imageUrl and text.
        FunctionPlugin.getInstance().jumpShare(activity, params);
    }

    /**
     * 微信跳转
     *
     * @param completionHandler
     * @param params
     */
    @JavascriptInterface
    public void openWechatApplet(Object params, CompletionHandler completionHandler) {
        // params must carry id, path and isRelease; no reply is sent.
        FunctionPlugin.getInstance().openWechatApplet(activity, params);
    }

    /**
     * 获取地区
     *
     * @param completionHandler
     * @param params
     */
    @JavascriptInterface
    public void getArea(Object params, CompletionHandler completionHandler) {
        FunctionPlugin.getInstance().getArea(activity, completionHandler);
    }

    /**
     * 退出登录
     *
     * @param completionHandler
     * @param params
     */
    @JavascriptInterface
    public void loginOut(Object params, CompletionHandler completionHandler) {
        // The handler is forwarded, but FunctionPlugin.loginOut finishes the activity without
        // completing it.
        FunctionPlugin.getInstance().loginOut(activity, completionHandler);
    }

    @JavascriptInterface
    public void saveStorageCache(Object params, CompletionHandler completionHandler) {
        FunctionPlugin.getInstance().saveStorageCache(activity, params, completionHandler);
    }

    @JavascriptInterface
    public void readStorageCache(Object params, CompletionHandler completionHandler) {
        // The key is params.toString(), so a null params throws here before FunctionPlugin is
        // reached; the same holds for clearStorageCache.
        FunctionPlugin.getInstance().readStorageCache(activity, params.toString(), completionHandler);
    }

    @JavascriptInterface
    public void clearStorageCache(Object params, CompletionHandler completionHandler) {
        FunctionPlugin.getInstance().clearStorageCache(activity, params.toString(), completionHandler);
    }

    @JavascriptInterface
    public void uploadPic(Object params, CompletionHandler completionHandler) {
        // The integer "type" in params picks single (0) or multiple selection; the reply comes
        // only after a successful upload, or as the empty-selection failure.
        FunctionPlugin.getInstance().uploadPic(activity, params, completionHandler);
    }
}
