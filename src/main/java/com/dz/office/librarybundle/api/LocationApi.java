/*
 * Public static route strings, each a dotted path ending in an Activity class name. The fields are
 * not final, so any code can reassign them, and later readers then get the new value.
 */
package com.dz.office.librarybundle.api;

/**
 * FileDescription   : 路由地址管理
 */
public class LocationApi {
    public static String WorkNewListActivityApi = "government.WorkNewListActivity";
    public static String authApi = "functionmodel.auth.CardAuthActivity";
    public static String faceAgreementApi = "functionmodel.auth.FaceAgreementActivity";
    public static String faceLivenessApi = "functionmodel.auth.FaceLivenessExpActivity";
    /**
     * 登录模块首页
     */
    public static String loginApi = "functionmodel.login.LoginInitialActivity";
    public static String workListActivityApi = "government.WorkListActivity";
    /**
     * 养老版首页
     */
    public static String oldMainActivityApi = "oldagemodel.OldMainActivity";
}
