package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's liveness strategy: fed camera frames, it reports the end of
 * the capture to its ILivenessStrategyCallback (see FaceSDKManager).
 */
public interface ILivenessStrategy {

    /** @param imageData a camera frame (an encoded image), or null when the camera has none */
    void livenessStrategy(byte[] imageData);

    /** drops the capture in progress (pending result or timeout) */
    void reset();
}
