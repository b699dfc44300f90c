/*
 * Wraps the face SDK's singleton: initFace starts initialization and reports success or failure
 * through a one-method listener, and release frees the SDK.
 */
package com.dz.office.librarybundle.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.IInitCallback;

/**
 * 人脸识别 SDK 初始化与释放；结果在主线程回调
 */
public class initFaceUtils {

    public interface initLiner {
        void onResult(boolean isSuccess);
    }

    /**
     * liner must not be null, since either SDK outcome calls it directly.
     */
    public static void initFace(Context context, final initLiner liner) {
        FaceSDKManager.getInstance().initialize(context, new IInitCallback() {
            @Override
            public void initSuccess() {
                liner.onResult(true);
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                // The failure code and message are only logged; the listener receives just false.
                Log.e("initFaceUtils", "face sdk init failed: " + errCode + " " + errMsg);
                liner.onResult(false);
            }
        });
    }

    public static void release() {
        FaceSDKManager.getInstance().release();
    }
}
