package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's FaceStatusNewEnum: how a liveness capture ended.
 */
public enum FaceStatusNewEnum {
    /** a face image was captured */
    OK,
    /** no face was seen before the capture timed out */
    DetectRemindCodeTimeout
}
