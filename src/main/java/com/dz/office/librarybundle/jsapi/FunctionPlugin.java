/*
 * Implements the native side of the calls that web pages make through PortalJsApi. Each method
 * takes the hosting BaseActivity and reads its arguments from the text of the params object,
 * usually as JSON. It then acts through CacheUtils, JumpHelper, the EventBus or a third-party SDK.
 * Replies reach the page only through completionSuccess and completionFail, which wrap the data in
 * a JSON envelope with portalCode 200 or -200 and hand the string to the DSBridge
 * CompletionHandler. getFaceAuth and loginOut accept a handler but never complete it. One instance
 * is shared through getInstance.
 */
package com.dz.office.librarybundle.jsapi;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import cc.fussen.cache.Cache;

import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.ShareBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.loader.GlideEngine;
import com.dz.office.librarybundle.permission.RequestCode;
import com.dz.office.librarybundle.permission.XPermission;
import com.dz.office.librarybundle.share.ShareActionSheet;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.AppInstallAvilibleUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.FileUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.initFaceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class FunctionPlugin {

    /**
     * Created lazily by getInstance and then reused for every bridge call; the class keeps no
     * other state.
     */
    private static FunctionPlugin mInstance;

    public static FunctionPlugin getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the first check from each creating one.
        if (mInstance == null) {
            synchronized (FunctionPlugin.class) {
                if (mInstance == null) {
                    mInstance = new FunctionPlugin();
                }
            }
        }
        return mInstance;
    }

    /**
     * 关闭
     *
     * @param activity
     */
    public void closeBrowser(BaseActivity activity) {
        activity.finish();
    }

    /**
     * 显示loading
     *
     * @param activity
     */
    public void showLoading(BaseActivity activity) {
        activity.showLoading();
    }

    /**
     * 隐藏loading
     *
     * @param activity
     */
    public void dismissLoading(BaseActivity activity) {
        activity.dismissLoading();
    }

    /**
     * 是否登录
     *
     * @param activity
     */
    public void isLogin(BaseActivity activity, CompletionHandler completionHandler) {
        // Replies {"portalCode":200,"result":{"status":true or false}} from the cached login flag.
        JsonObject obj = new JsonObject();
        obj.addProperty("status", CacheUtils.isLogin());
        completionSuccess(completionHandler, obj);
    }

    /**
     * 用户信息
     *
     * @param activity
     */
    public void getUserInfo(BaseActivity activity, Object params, CompletionHandler completionHandler) {
        // When no user is logged in, the login page is opened and the handler is never completed,
        // so the page gets no reply to this call.
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(activity, LocationApi.loginApi, null);
        } else {
            try {
                // params must be JSON text with a boolean isAuth; a missing or non-boolean value
                // throws JSONException and is answered with the "参数错误" failure.
                JSONObject obj = new JSONObject(params.toString());
                boolean isAuth = obj.getBoolean("isAuth");
                if (isAuth) {
                    // With isAuth true, a user with no ID number is sent to the authentication
                    // page instead, and again no reply is sent.
                    if (TextUtils.isEmpty(CacheUtils.getUser().getIdNumber())) {
                        JumpHelper.jumpClass(activity, LocationApi.authApi, null);
                    } else {
                        // The result is the cached user serialized by Gson with the cached token
                        // object added under "token"; the two success branches build the same
                        // payload.
                        JsonObject user = new Gson().toJsonTree(CacheUtils.getUser()).getAsJsonObject();
                        user.add("token", new Gson().toJsonTree(CacheUtils.getToken()).getAsJsonObject());
                        completionSuccess(completionHandler, user);
                    }
                } else {
                    JsonObject user = new Gson().toJsonTree(CacheUtils.getUser()).getAsJsonObject();
                    user.add("token", new Gson().toJsonTree(CacheUtils.getToken()).getAsJsonObject());
                    completionSuccess(completionHandler, user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                completionFail(completionHandler, "参数错误");
            }
        }
    }

    /**
     * 人脸认证
     *
     * @param activity
     */
    public void getFaceAuth(BaseActivity activity, Object params, CompletionHandler completionHandler) {
        // Permissions are requested only after face initialisation reports success; on failure
        // only a toast is shown. completionHandler is never used.
        initFaceUtils.initFace(activity, new initFaceUtils.initLiner() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    sendFacePermission(activity);
                } else {
                    activity.toast("人脸识别初始化失败");
                }
            }
        });
    }


    /**
     * 分享
     *
     * @param activity
     */
    public void jumpShare(BaseActivity activity, Object params) {
        // Returns with no message and no sheet when AppInstallAvilibleUtils.isWeixinAvilible is
        // false.
        if (!AppInstallAvilibleUtils.isWeixinAvilible(activity))
            return;
        try {
            ShareBean bean = new ShareBean();
            // All four keys (title, url, imageUrl, text) are required; getString throws for a
            // missing one, which shows the "分享参数错误" toast instead of the sheet.
            JSONObject obj = new JSONObject(params.toString());
            bean.setTitle(obj.getString("title"));
            bean.setUrl(obj.getString("url"));
            bean.setImageUrl(obj.getString("imageUrl"));
            bean.setText(obj.getString("text"));
            new ShareActionSheet(activity, bean).show();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.toast("分享参数错误");
        }
    }

    /**
     * 新的浏览器打开网页
     *
     * @param activity
     */
    public void openBrowser(BaseActivity activity, String url) {
        // Empty or null URLs are ignored; otherwise each "#" is replaced, so "a/b#c" opens as
        // "a/b%23c", and -1 is passed as JumpHelper's third argument.
        if (TextUtils.isEmpty(url)) return;
        //将#编码为%23
        JumpHelper.jumpCommWeb(activity, url.replace("#", "%23"), -1);
    }

    /**
     * 跳转微信小程序 点击按钮后调用的方法，就可以直接跳转到微信并打开小程序
     *
     * @param activity
     */
    public void openWechatApplet(BaseActivity activity, Object params) {
        try {
            JSONObject obj = new JSONObject(params.toString());
            // The WeChat API object is created on each call; if isWXAppInstalled is false, only a
            // toast is shown and no request is sent.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            if (!api.isWXAppInstalled()) {
                activity.toast("您还未安装微信客户端");
                return;
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = obj.getString("id"); // 填小程序原始id
            req.path = obj.getString("path");   // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            // getString and getBoolean throw when id, path or isRelease is missing, which leads to
            // the toast below. isRelease true selects the release type and false the preview type.
            req.miniprogramType = obj.getBoolean("isRelease") ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE : WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.toast("参数错误");
        }
    }

    /**
     * 获取地区
     *
     * @param activity
     */
    public void getArea(BaseActivity activity, CompletionHandler completionHandler) {
        // Gson turns a null cached area into JsonNull, and getAsJsonObject throws on that, so an
        // area object must be cached before this call.
        JsonObject area = new Gson().toJsonTree(CacheUtils.getArea()).getAsJsonObject();
        completionSuccess(completionHandler, area);
    }

    /**
     * 退出登录
     *
     * @param activity
     */
    public void loginOut(BaseActivity activity, CompletionHandler completionHandler) {
        // Files and cached data are removed before SYSTEM_LOGINOUT is posted, so the cache is
        // already empty when the event goes out. The activity is then finished and used to open
        // the login page. The page gets no reply.
        FileUtils.deleteFolder(FileUtils.getFileDir());
        CacheUtils.clear();
        //通知退出登录，清空数据
        EventBus.getDefault().post(new MessageEvent(Constants.SYSTEM_LOGINOUT, true));
        activity.finish();
        JumpHelper.jumpClass(activity, LocationApi.loginApi, null);
    }

    /**
     * 保存h5缓存数据
     *
     * @param activity
     * @param params
     * @param completionHandler
     */
    public void saveStorageCache(BaseActivity activity, Object params, CompletionHandler completionHandler) {
        try {
            JSONObject obj = new JSONObject(params.toString());
            // Keys get the "h5_cache_" prefix, e.g. key "theme" is stored as "h5_cache_theme";
            // readStorageCache and clearStorageCache add the same prefix, so they find it.
            String key = "h5_cache_" + obj.getString("key");
            // The boolean from saveCache chooses the reply: a success with a null result, or
            // "存储失败".
            if (Cache.with(activity).saveCache(key, obj.getString("data"))) {
                completionSuccess(completionHandler, null);
            } else {
                completionFail(completionHandler, "存储失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Bad JSON, or a missing key or data, produces both a toast and a failure reply.
            activity.toast("参数错误");
            completionFail(completionHandler, "参数错误");
        }
    }

    /**
     * 读取缓存
     *
     * @param activity
     * @param params
     * @param completionHandler
     */
    public void readStorageCache(BaseActivity activity, String params, CompletionHandler completionHandler) {
        // Here params is the raw key, not JSON; an empty key produces a toast and a failure reply.
        if (TextUtils.isEmpty(params)) {
            activity.toast("缺少参数");
            completionFail(completionHandler, "缺少参数");
            return;
        }
        String key = "h5_cache_" + params;
        // A missing or empty stored string is reported as "无存储数据"; otherwise the reply is
        // {"result":{"data":stored string}}.
        String data = Cache.with(activity).getCache(key, String.class);
        if (TextUtils.isEmpty(data)) {
            completionFail(completionHandler, "无存储数据");
        } else {
            JsonObject obj = new JsonObject();
            obj.addProperty("data", data);
            completionSuccess(completionHandler, obj);
        }
    }

    /**
     * 清除缓存
     *
     * @param activity
     * @param params
     * @param completionHandler
     */
    public void clearStorageCache(BaseActivity activity, String params, CompletionHandler completionHandler) {
        if (TextUtils.isEmpty(params)) {
            activity.toast("缺少参数");
            completionFail(completionHandler, "缺少参数");
            return;
        }
        String key = "h5_cache_" + params;
        // The boolean from remove chooses between a success with a null result and the "缓存清除失败"
        // failure.
        if (Cache.with(activity).remove(key)) {
            completionSuccess(completionHandler, null);
        } else {
            completionFail(completionHandler, "缓存清除失败");
        }
    }


    /**
     * WebView返回JS操作
     *
     * @param data
     */
    public void completionSuccess(CompletionHandler completionHandler, JsonObject data) {
        // Builds {"portalCode":200,"result":data}; Gson stores a null data as JsonNull, so callers
        // that pass null send "result":null.
        JsonObject obj = new JsonObject();
        obj.addProperty("portalCode", 200);
        obj.add("result", data);
        completionHandler.complete(obj.toString());
    }

    /**
     * WebView失败返回JS操作
     *
     * @param completionHandler
     * @param msg
     */
    public void completionFail(CompletionHandler completionHandler, String msg) {
        // The failure envelope carries portalMsg and no result key.
        JsonObject obj = new JsonObject();
        obj.addProperty("portalCode", -200);
        obj.addProperty("portalMsg", msg);
        completionHandler.complete(obj.toString());
    }

    /**
     * 获取相机权限
     */
    public void sendFacePermission(BaseActivity activity) {
        // Camera and both external-storage permissions are requested together under
        // RequestCode.MORE; the confirm dialog appears only from onPermissionGranted.
        XPermission.requestPermissions(activity, RequestCode.MORE, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new XPermission.OnPermissionListener() {

                    @Override
                    public void onPermissionGranted() {
                        AlertDialogUtils.alertFaceDialog(activity, new AlertDialogUtils.OnDialogClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                // The cached user's ID number and real name are passed to the face
                                // liveness page, which is launched with Constants.CALLBACK_RESULT.
                                bundle.putString("idNo", CacheUtils.getUser().getIdNumber());
                                bundle.putString("name", CacheUtils.getUser().getRealName());
                                JumpHelper.launchActivityByUrl(activity, LocationApi.faceLivenessApi, bundle, Constants.CALLBACK_RESULT);
                            }
                        });
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean never) {
                        // A toast appears only when the never flag is set; any other denial is
                        // silent, and nothing is returned to the page.
                        if (never) {
                            activity.toast("您没有同意获取应用相机权限，无法进行人脸识别，请在应用管理中打开权限！");
                        }
                    }
                });
    }

    /**
     * 上传图片
     *
     * @param activity
     * @param params
     * @param handler
     */
    public void uploadPic(BaseActivity activity, Object params, CompletionHandler handler) {
        // type defaults to 0 and stays 0 when params is empty, or when it lacks an integer type,
        // because the JSONException is only printed. 0 selects single mode and any other value
        // selects multiple mode.
        int type = 0;
        if (!TextUtils.isEmpty(params.toString())) {
            try {
                JSONObject obj = new JSONObject(params.toString());
                type = obj.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied into an effectively final local so that the anonymous listener can read it.
        int finalPicType = type;
        XPermission.requestPermissions(activity, RequestCode.MORE, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new XPermission.OnPermissionListener() {

                    @Override
                    public void onPermissionGranted() {
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .maxSelectNum(9)
                                .isMaxSelectEnabledMask(true)
                                .isCamera(true)
                                .selectionMode(finalPicType == 0 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                                .isCompress(true)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(List<LocalMedia> result) {
                                        // An empty selection is reported as "未选择图片"; a cancelled
                                        // picker reaches onCancel, which sends nothing.
                                        if (result.size() == 0) {
                                            completionFail(handler, "未选择图片");
                                        } else {
                                            List<String> paths = new ArrayList<>();
                                            for (LocalMedia media : result) {
                                                // Compression is enabled above, and the compressed
                                                // file path is what gets uploaded.
                                                paths.add(media.getCompressPath());//获取压缩之后的路径
                                            }
                                            // Loading is shown here and dismissed only in the
                                            // upload's success callback.
                                            activity.showLoading();
                                            HttpManager.upload(activity, paths, new HttpManager.OnSuccessListListener() {
                                                @Override
                                                public void success(List<String> list) {
                                                    activity.dismissLoading();
                                                    JsonObject obj = new JsonObject();
                                                    // The list is stored as a JSON array string, e.g.
                                                    // the list [u1, u2] becomes the string
                                                    // "[\"u1\",\"u2\"]" under result.data.
                                                    obj.addProperty("data", new Gson().toJson(list));
                                                    completionSuccess(handler, obj);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean never) {
                        // As with face authentication, only the never flag produces a toast, and
                        // the page gets no reply.
                        if (never) {
                            activity.toast("您没有同意获取应用相机权限，无法拍照或选择图片，请在应用管理中打开权限！");
                        }
                    }
                });
    }
}
