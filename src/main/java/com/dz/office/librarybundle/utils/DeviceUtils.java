/*
 * Reads this app's version code and name from PackageManager through a Context stored by init,
 * which must run before either getter. When the lookup fails, the getters fall back to 0 and an
 * empty string.
 */
package com.dz.office.librarybundle.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 设备与版本信息
 */
public class DeviceUtils {

    /**
     * Static reference; whatever context init receives is held for as long as the class is loaded.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
