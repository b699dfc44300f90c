package com.xuexiang.xupdate.entity;

/**
 * Stand-in for XUpdate's DownloadEntity: where the apk comes from. The stand-in shows no
 * download notification, so the notification flag is accepted and not used.
 */
public class DownloadEntity {

    private String mDownloadUrl;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public DownloadEntity setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }

    public DownloadEntity setShowNotification(boolean showNotification) {
        return this;
    }
}
