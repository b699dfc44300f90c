/*
 * Collects app-wide constants: paging size, timing, client id, activity request codes, event-bus
 * tags matched against MessageEvent.getTag, and a local broadcast action.
 */
package com.dz.office.librarybundle.utils;

/**
 * 常量
 */
public class Constants {

    // 分页大小
    public static final int pageSize = 10;
    // 短信验证码倒计时（毫秒）
    public static final long TIME_CONSUMING = 60 * 1000;
    // 登录授权客户端标识
    public static final String authorizeClient = "app";

    // 请求码
    public static final int CALLBACK_RESULT = 1001;
    /**
     * Request codes differ so a single onActivityResult can tell the two cases apart.
     */
    public static final int CALLBACK_REFRESH = 1002;

    // EventBus 事件标识
    public static final String EC_LOGINOUT = "EC_LOGINOUT";
    /**
     * Tags are matched by string equality, so each value must stay unique or two events become
     * indistinguishable.
     */
    public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    public static final String SYSTEM_LOGINOUT = "SYSTEM_LOGINOUT";
    public static final String AREA_SUCCESS = "AREA_SUCCESS";
    public static final String SUBSCRIBE_SUCCESS = "SUBSCRIBE_SUCCESS";
    public static final String AUTH_CANEL = "AUTH_CANEL";
    public static final String CALLBACK_AUTH_RESULT = "CALLBACK_AUTH_RESULT";
    public static final String LOGIN_CANEL = "LOGIN_CANEL";

    // 本地广播：用户信息已更新
    public static final String EXT_MSG = "com.dz.office.EXT_MSG";
}
