package com.baidu.idl.face.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK's FaceSDKManager (a proprietary engine: not rebuilt; no face
 * detection or liveness analysis is done).
 * - initialize(ctx, callback) answers on the main thread: initSuccess when the device has a
 *   camera (PackageManager.FEATURE_CAMERA_ANY; under Robolectric set it with
 *   shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)), else
 *   initFailure(-1, "no camera").
 * - getILivenessStrategy(callback) gives the strategy the camera frames go to (FaceCamera is the
 *   stand-in camera: a frame is the file face_frame.jpg in the app's files dir). A frame ends the
 *   capture with OK and the frame as the captured image (Base64) in both maps, keyed
 *   "bestImage_0_1.0"; null frames (no face) end it with DetectRemindCodeTimeout
 *   (empty maps) 3 s after the first of them. Results come on the main thread.
 * - release() drops the running capture.
 */
public class FaceSDKManager {

    private static final int ERROR_NO_CAMERA = -1;
    private static final long TIMEOUT_MILLIS = 3000;

    private static final FaceSDKManager sInstance = new FaceSDKManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LivenessStrategy mStrategy;

    public static FaceSDKManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context, final IInitCallback callback) {
        final boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasCamera) {
                    callback.initSuccess();
                } else {
                    callback.initFailure(ERROR_NO_CAMERA, "no camera");
                }
            }
        });
    }

    public ILivenessStrategy getILivenessStrategy(ILivenessStrategyCallback callback) {
        if (mStrategy != null) {
            mStrategy.reset();
        }
        mStrategy = new LivenessStrategy(callback);
        return mStrategy;
    }

    public void release() {
        if (mStrategy != null) {
            mStrategy.reset();
            mStrategy = null;
        }
    }

    private static class LivenessStrategy implements ILivenessStrategy {

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final ILivenessStrategyCallback mCallback;
        private boolean mTimeoutPending;

        LivenessStrategy(ILivenessStrategyCallback callback) {
            mCallback = callback;
        }

        @Override
        public void livenessStrategy(byte[] imageData) {
            if (imageData == null) {
                if (!mTimeoutPending) {
                    mTimeoutPending = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTimeoutPending = false;
                            mCallback.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "采集超时",
                                    new HashMap<String, ImageInfo>(), new HashMap<String, ImageInfo>(), 0);
                        }
                    }, TIMEOUT_MILLIS);
                }
                return;
            }
            reset();
            final HashMap<String, ImageInfo> images = new HashMap<>();
            images.put("bestImage_0_1.0", new ImageInfo(Base64.encodeToString(imageData, Base64.NO_WRAP)));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onLivenessCompletion(FaceStatusNewEnum.OK, "活体检测通过", images, new HashMap<>(images), 0);
                }
            });
        }

        @Override
        public void reset() {
            mTimeoutPending = false;
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
