/*
 * Reports whether WeChat's package is installed: a successful package lookup means yes,
 * NameNotFoundException means no.
 */
package com.dz.office.librarybundle.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 判断第三方应用是否安装
 */
public class AppInstallAvilibleUtils {

    /**
     * 微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Flag 0 asks for basic package info only; the result itself is discarded.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
