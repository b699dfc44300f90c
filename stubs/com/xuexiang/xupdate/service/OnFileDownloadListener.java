package com.xuexiang.xupdate.service;

import java.io.File;

/**
 * Stand-in for XUpdate's OnFileDownloadListener: apk download progress, on the main thread.
 */
public interface OnFileDownloadListener {

    void onStart();

    /** @param progress 0..1 */
    void onProgress(float progress, long total);

    /** @return true to hand the apk to the installer */
    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
