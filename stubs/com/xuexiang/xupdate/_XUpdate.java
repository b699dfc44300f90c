package com.xuexiang.xupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xuexiang.xupdate.entity.DownloadEntity;

import java.io.File;

/**
 * Stand-in for XUpdate's _XUpdate: hands a downloaded apk to the system installer with an
 * ACTION_VIEW intent. A file:// uri is used; the app's MyApplication.initVmPolicy clears the
 * VmPolicy so that such a uri may leave the app. The download entity carries nothing more to check.
 */
public final class _XUpdate {

    private _XUpdate() {
    }

    public static void startInstallApk(Context context, File apkFile, DownloadEntity downloadEntity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
