package com.baidu.idl.face.platform.model;

/**
 * Stand-in for the Baidu face SDK's ImageInfo: a captured image, Base64 encoded (no line breaks).
 */
public class ImageInfo {

    private final String mBase64;

    public ImageInfo(String base64) {
        mBase64 = base64;
    }

    public String getBase64() {
        return mBase64;
    }
}
