package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

/**
 * Stand-in for JShare's JShareInterface. A third-party service: nothing is sent anywhere and no
 * share client is started. share() checks what it is given: the platform is one of Wechat,
 * WechatMoments, QQ, QZone; the share type is the web page (3), with a title and a url; an image
 * path, when given, names an existing file. It answers the listener on the main thread with
 * onComplete, or onError with code 1 (platform) or 2 (params) and an IllegalArgumentException; with a null
 * listener the outcome is only logged.
 */
public class JShareInterface {

    private static final int ERROR_PLATFORM = 1;
    private static final int ERROR_PARAMS = 2;
    private static final int SHARE_WEBPAGE = 3;
    private static final String TAG = "JShare";
    private static final List<String> PLATFORMS = Arrays.asList(Wechat.Name, WechatMoments.Name, QQ.Name, QZone.Name);

    public static void share(String platformName, ShareParams params, final PlatActionListener listener) {
        final Platform platform = new Platform();
        final int errorCode;
        final String error;
        if (!PLATFORMS.contains(platformName)) {
            errorCode = ERROR_PLATFORM;
            error = "unknown platform " + platformName;
        } else {
            errorCode = ERROR_PARAMS;
            error = checkParams(params);
        }
        Log.i(TAG, platformName + ": " + (error == null ? "shared" : error));
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(platform, Platform.ACTION_SHARE, errorCode, new IllegalArgumentException(error));
                }
            }
        });
    }

    /** null when the params fit, else what is wrong */
    private static String checkParams(ShareParams params) {
        if (params == null || params.getShareType() != SHARE_WEBPAGE) {
            return "unsupported share type";
        }
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getUrl())) {
            return "web page share needs a title and a url";
        }
        if (params.getImagePath() != null && !new File(params.getImagePath()).isFile()) {
            return "image not found: " + params.getImagePath();
        }
        return null;
    }
}
