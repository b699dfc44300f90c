/*
 * Runs a runtime-permission request in steps joined by static fields. requestPermissions records
 * the request code and listener, filters out permissions already granted, and then either reports
 * success at once or shows an explanation dialog. Tapping the dialog's button asks the system for
 * the stored permissions. The host Activity must forward its onRequestPermissionsResult here,
 * where the stored code is matched and the listener is told what is still denied. Because the
 * state is static, only one request is tracked at a time, and a new call replaces the previous
 * code and listener.
 */
package com.dz.office.librarybundle.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dz.office.librarybundle.utils.AlertDialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * permission帮助类
 */
public class XPermission {

    private static OnPermissionListener mOnPermissionListener;
    /**
     * -1 means no request has been started, so onRequestPermissionsResult ignores every result
     * until requestPermissions has run.
     */
    private static int mRequestCode = -1;
    /**
     * Held weakly, so get() returns null once the context has been collected.
     */
    private static WeakReference<Context> mContext;
    private static int requestCodeDef;
    private static String[] permissionsDef;

    /**
     * 再次申请权限
     * @param context 必须是Activity
     */
    public static void requestPermissionsAgain(Context context,String[] permissions,int requestCode){
        // Activity.requestPermissions delivers its result to that Activity's
        // onRequestPermissionsResult. A null context, such as a cleared weak reference, also fails
        // the instanceof test and throws.
        if (context instanceof Activity){
            ((Activity)context).requestPermissions(permissions,requestCode);
        }else {
            throw new IllegalArgumentException("Context must be an Activity");
        }
    }
    public static void requestPermissions(Context context, int requestCode, String[] permissions, OnPermissionListener onPermissionListener) {
        mRequestCode = requestCode;
        mOnPermissionListener = onPermissionListener;
        // 把申请权限的回调实例保存下来
        String [] deniedPermissions = getDeniedPermissions(context, permissions);
        // 筛选出还没有申请的权限
        if (deniedPermissions.length > 0) {
            // Only the still-denied permissions are shown and later requested. If all are already
            // granted, the listener fires at once and no dialog appears.
            alertAuthorityDialog(context,deniedPermissions,requestCode);
        } else {
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionGranted();
            }
        }
    }

    /**
     * 提示授权对话框
     * @param context 上下文
     * @param permissions 权限组
     * @param requestCode  请求码
     */
    public static void alertAuthorityDialog(Context context,String[] permissions,int requestCode){
        mContext = new WeakReference<>(context);
        // Stored statically because the click listener reads them only when tapped, so a later
        // call made before the tap changes what that tap requests.
        requestCodeDef=requestCode;
        permissionsDef=permissions;
        AlertDialogUtils.alertAuthorityDialog( context, permissions, new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                requestPermissionsAgain(mContext.get(),permissionsDef,requestCodeDef);
            }
        });
    }

    /**
     * 提示授权对话框
     * @param context 上下文
     * @param permission 权限
     * @param requestCode  请求码
     */
    public static void alertAuthorityDialogOne(Context context,String permission,int requestCode,String errMsg){
        mContext = new WeakReference<>(context);
        // Same flow as alertAuthorityDialog, but with a one-element array.
        permissionsDef = new String []{permission};
        requestCodeDef=requestCode;
        AlertDialogUtils.alertAuthorityDialog( context, new String []{permission}, new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                requestPermissionsAgain(mContext.get(),permissionsDef, requestCodeDef);
            }
        });
    }
    /**
     * 请求权限结果，对应Activity中onRequestPermissionsResult()方法。
     */
    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // 接收回调
        if (mRequestCode != -1 && requestCode == mRequestCode) {
            // Grant state is re-read with checkSelfPermission for the returned permissions instead
            // of reading grantResults. A result whose code differs from the stored one never
            // reaches the listener.
            if (mOnPermissionListener != null) {
                // 筛选出被用户拒绝的权限，回调失败的方法
                String [] deniedPermissions = getDeniedPermissions(context, permissions);
                if (deniedPermissions.length > 0) {
                    // True when at least one denied permission no longer asks for a rationale. The
                    // listener receives this as its permanently-denied flag.
                    boolean never = hasAlwaysDeniedPermission(context, deniedPermissions);
                    mOnPermissionListener.onPermissionDenied(deniedPermissions, never);
                } else {
                    mOnPermissionListener.onPermissionGranted();
                }
            }
        }
    }

    /**
     * 筛选出被用户拒绝的权限
     */
    private static String[] getDeniedPermissions(Context context, String[] requestPermissions) {
        // Keeps input order and duplicates. An empty input gives an empty array.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : requestPermissions) {
            int result= ContextCompat.checkSelfPermission(context, permission);
            if (result==PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[0]);
    }

    /**
     * 判断是否有拒绝掉的并且选择了不再提醒的权限
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        for (String deniedPermission : deniedPermissions) {
            // The cast throws unless context is an Activity. The framework returns false both
            // after "don't ask again" and before a permission was ever requested, so either case
            // returns true. An empty argument list returns false.
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, deniedPermission);
            if (!rationale) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有拒绝的权限
     */
    public static boolean getDenied(Context context, String[] requestPermissions) {
        // True when any entry is denied.
        int length =getDeniedPermissions(context, requestPermissions).length;
        return length>0;
    }
    /**
     * 权限组为空或第一个权限已授予时返回true
     */
    public static boolean isGranted(Context context, String[] permissions) {
        // Example: {CAMERA, RECORD_AUDIO} with camera granted and audio denied returns true,
        // because entries after the first are never checked.
        return permissions.length<=0||ContextCompat.checkSelfPermission(context,permissions[0])==PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限的回调
     */
    public interface OnPermissionListener {
        /**
         * 获取权限成功
         */
        void onPermissionGranted();

        /**
         * 获取权限失败
         *  @param permissions         失败的权限
         *  @param  PermissionPermanentlyDenied 是否权限永久被拒绝
         */
        void onPermissionDenied(String[] permissions, boolean PermissionPermanentlyDenied);
    }

}
