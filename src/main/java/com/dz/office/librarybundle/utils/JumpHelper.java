/*
 * Starts screens either by class or by a route string whose path names a class under com.dz.office
 * and whose query parameters become string extras. openWeb sends http(s) urls to CommWebActivity
 * and treats anything else as a route. Starts from a non-Activity context add
 * FLAG_ACTIVITY_NEW_TASK, and routes naming no existing class do nothing.
 */
package com.dz.office.librarybundle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.web.CommWebActivity;

/**
 * 页面跳转：路由（LocationApi，相对 com.dz.office 的类名）、通用网页
 */
public class JumpHelper {

    private static final String ROUTE_PACKAGE = "com.dz.office.";

    public static void jumpCommWeb(Context context, String url, int id) {
        // The int id is passed on as its decimal string, so -1 becomes "-1".
        jumpCommWeb(context, url, String.valueOf(id));
    }

    /**
     * 打开网页；id 不为 -1 时上报访问。非 http(s) 地址是原生页面的路由，参数作为 String 传入
     */
    public static void jumpCommWeb(Context context, String url, String id) {
        openWeb(context, url, id, false);
    }

    /**
     * 不使用 X5 内核打开网页（X5 初始化之前，如协议页）
     */
    public static void jumpCommNoX5Web(Context context, String url, int id) {
        openWeb(context, url, String.valueOf(id), true);
    }

    private static void openWeb(Context context, String url, String id, boolean noX5) {
        // An empty or null url returns before statistics or navigation.
        if (TextUtils.isEmpty(url)) return;
        // Reported before the http check, so route jumps are reported as well.
        HttpManager.webStatistic(id);
        // startsWith("http") also accepts https urls.
        if (!url.startsWith("http")) {
            jumpClass(context, url, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("noX5", noX5);
        launchActivity(context, CommWebActivity.class, bundle);
    }

    public static void jumpClass(Context context, String route, Bundle bundle) {
        Intent intent = routeIntent(context, route, bundle);
        if (intent != null) {
            start(context, intent);
        }
    }

    public static void launchActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) intent.putExtras(bundle);
        start(context, intent);
    }

    public static void launchActivityByCode(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) intent.putExtras(bundle);
        // Started from the activity so the result returns to its onActivityResult with
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchActivityByUrl(Activity activity, String route, Bundle bundle, int requestCode) {
        Intent intent = routeIntent(activity, route, bundle);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private static Intent routeIntent(Context context, String route, Bundle bundle) {
        Uri uri = Uri.parse(route);
        Intent intent;
        try {
            // Route "user.LoginActivity?type=1" has path "user.LoginActivity", so it loads
            // com.dz.office.user.LoginActivity and below puts extra type = "1".
            intent = new Intent(context, Class.forName(ROUTE_PACKAGE + uri.getPath()));
        } catch (ClassNotFoundException e) {
            // An unknown class yields null, which both callers treat as no navigation.
            return null;
        }
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        // Bundle extras are added after the query values, so a bundle key overrides a query
        // parameter of the same name.
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
