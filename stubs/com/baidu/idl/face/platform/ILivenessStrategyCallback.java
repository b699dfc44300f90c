package com.baidu.idl.face.platform;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK's liveness callback: the end of a capture, on the main thread.
 * The image maps are keyed "kind_index_qualityScore", e.g. "bestImage_0_1.0".
 */
public interface ILivenessStrategyCallback {

    void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageMap,
                              HashMap<String, ImageInfo> bestImageMap, int netWorkStatus);
}
