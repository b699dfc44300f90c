package com.baidu.idl.face.platform;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the device's front camera, which feeds the face SDK (a device: not rebuilt).
 * How a frame is given: put an image file (e.g. a JPEG of a face) at
 * new File(context.getFilesDir(), FaceCamera.FRAME_FILE), i.e. face_frame.jpg in the app's files dir.
 * takeFrame hands its bytes over as the captured frame; without that file the camera sees no face.
 * The face screen (FaceLivenessActivity) takes one frame each time it resumes; with none, the
 * capture ends with DetectRemindCodeTimeout 3 s later (see FaceSDKManager).
 */
public final class FaceCamera {

    public static final String FRAME_FILE = "face_frame.jpg";

    private FaceCamera() {
    }

    /** the current frame, or null when there is none */
    public static byte[] takeFrame(Context context) {
        File file = new File(context.getFilesDir(), FRAME_FILE);
        if (!file.isFile()) {
            return null;
        }
        byte[] frame = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(frame);
            return frame;
        } catch (IOException e) {
            return null;
        }
    }
}
