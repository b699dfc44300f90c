package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's init callback: the outcome of FaceSDKManager.initialize, on
 * the main thread.
 */
public interface IInitCallback {

    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
