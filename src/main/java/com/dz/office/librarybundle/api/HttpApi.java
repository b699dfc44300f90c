/*
 * Collects the server endpoints the app calls. Most fields are paths with no host; a few are
 * absolute page or service addresses with fixed hosts. All fields are public static and non-final
 * because the static block at the end may rewrite the absolute ones once, at class initialisation,
 * when the dz.server system property is set.
 */
package com.dz.office.librarybundle.api;

public class HttpApi {

    /**
     * The static block leaves these relative endpoint paths untouched.
     */
    public static String mineMenu = "homePage/app/menu";
    public static String menuNew = "homePage/app/menuNew";
    public static String refresh = "account/login/refresh";
    public static String upload = "api/file/upload";
    public static String geContentList = "homePage/geContentList";
    public static String getUserInfo = "account/info/get";
    public static String changeAccount = "account/info/changeAccount";
    public static String cancelUser = "account/login/cancelUser";
    public static String getCode = "function/sendMsg/sendSms/release";
    public static String loginBySms = "account/login/byVCode";
    public static String loginByPwd = "account/login/byPwd";
    public static String register = "account/login/register";
    public static String getMsg = "account/msg/get";
    public static String collect = "account/collect/page";
    public static String history = "account/history/page";
    public static String historyDelete = "account/history/delete";
    public static String homePage = "homePage/list";
    public static String serviceList = "homePage/serviceList";
    public static String subList = "homePage/subList";
    public static String oldHomePage = "homePage/oldList";
    public static String serviceInsert = "account/give/insert";
    public static String serviceDelete = "account/give/delete";
    public static String insertGives = "account/give/insertGives";
    public static String functionList = "function/organization/list";
    public static String restTheme = "homePage/theme/api/list";
    public static String getShare = "function/index/getShare";
    public static String hotWordsSearch = "elastic/hotWordsSearch/createContentPage";
    public static String webStatistic = "function/webStatistic";
    public static String appVersion = "homePage/app/version";
    public static String historyInsert = "account/history/insert";
    public static String jPersonRegister = "account/login/jPersonRegister";
    public static String jPersonByPwd = "account/login/jPersonByPwd";
    public static String forgetPwd = "account/info/forgetPwd";
    public static String realNameAuth = "account/register/realNameAuth";

    /**
     * Both bases end in '/', so the page paths below can be appended directly, and this matches
     * the slash that the host pattern consumes.
     */
    public static String API_URLRelease  = "http://203.0.113.10/";  // 正式环境
    public static String API_URLTest = "http://203.0.113.11:18985/";   // 测试环境

    /**
     * This concatenation runs during field initialisation, before the static block, so this URL
     * and the other derived ones already hold the old host and must each be rewritten separately.
     * Changing API_URLRelease alone would not update them.
     */
    public static String newsHtml = API_URLRelease + "channel-olderModel-headline1.htm";  // 最新头条

    public static String agreementUrl = API_URLRelease + "res/m1/37808.shtml";
    public static String privacyUrl = API_URLRelease + "res/m1/37809.shtml";

    /**
     * Further relative paths; like those above, the host override does not touch them.
     */
    public static String applicationInquiry = "account/info/applicationInquiry";  // 申报办理列表
    public static String cancelOnlineApplyForApp = "app/unified/userCenter/cancelOnlineApplyForApp";   // 取消申报
    public static String applyDetails = "lcl/app/applyHandling/listTableDataDh";   // 获取详情
    public static String themeList = "lcl/elastics/theme/themeList";
    public static String createContentPage = "lcl/elastics/thImplement/createContentPage";
    public static String esSearch = "elastic/esSearch/createContentPage";
    public static String lifeCycle = "lcl/elastics/thImplement/lifeCycle";


    /**
     * Absolute https address; the host override still rewrites it, because the scheme pattern
     * matches any lowercase scheme.
     */
    public static String resetPasswordPersonH5 = "https://portal.example/portal/newPerson/resetPasswordPersonH5_Step2_V1.jsp";

    public static String receiveCode = "account/appResult/receiveCode";

    // 呼叫坐席
    public static String call = "http://203.0.113.12:5300/api/open-api/callman/open-api/inst/call";
    /**
     * Carries the same host and port as call, so both move together when the host is overridden.
     */
    public static String hanldGuide = "http://203.0.113.12:5300/mobile-zxbl/#/guide";

    // 系统属性 dz.server（以 / 结尾的地址）指向另一台服务器时，各固定地址保留路径改用该地址
    static {
        // Read only once, at class initialisation; setting the property later has no effect on
        // these fields.
        String server = System.getProperty("dz.server");
        if (server != null) {
            String host = "^[a-z]+://[^/]+/";
            // The test base is rewritten as well, so both environments point at the override.
            API_URLRelease = API_URLRelease.replaceFirst(host, server);
            API_URLTest = API_URLTest.replaceFirst(host, server);
            newsHtml = newsHtml.replaceFirst(host, server);
            agreementUrl = agreementUrl.replaceFirst(host, server);
            privacyUrl = privacyUrl.replaceFirst(host, server);
            call = call.replaceFirst(host, server);
            hanldGuide = hanldGuide.replaceFirst(host, server);
            resetPasswordPersonH5 = resetPasswordPersonH5.replaceFirst(host, server);
        }
    }


}
