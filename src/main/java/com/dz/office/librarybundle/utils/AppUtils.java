/*
 * Returns the app's display name by resolving its manifest label through PackageManager and
 * converting it to a String.
 */
package com.dz.office.librarybundle.utils;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
