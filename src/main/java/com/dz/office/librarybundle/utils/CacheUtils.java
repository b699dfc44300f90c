/*
 * Persists session data and preferences through the Cache library, one fixed key per value: login
 * name, department code, area, token, user, search history and several on/off flags. The instance
 * holds nothing itself. getInstance stores the first Context it receives in a static field that
 * every static accessor hands to Cache.with, so getInstance must run before any other call. Flag
 * getters fall back to a default when nothing is stored, and clear() ends a session by removing
 * only the token and user.
 */
package com.dz.office.librarybundle.utils;

import android.content.Context;

import cc.fussen.cache.Cache;

import com.dz.office.librarybundle.bean.AreaBean;
import com.dz.office.librarybundle.bean.TokenBean;
import com.dz.office.librarybundle.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public class CacheUtils {


    /**
     * Set only by the constructor, so later getInstance calls with a different context leave it
     * unchanged.
     */
    private static Context mContext;
    private static CacheUtils mInstance;


    //cache Key
    private static final String cacheLoginName = "cache_login_v01";
    /**
     * Changing a key's version suffix leaves values saved under the old key unreachable rather
     * than converted.
     */
    private static final String cacheDeptCode = "cache_dept_code_v01";
    private static final String cacheIsPersonal = "cache_is_personal_v01";
    private static final String cacheArea = "cache_area_v02";
    private static final String cacheToken = "cache_token_v02";
    private static final String cacheOldAge = "cache_old_age_v01";
    private static final String cacheUser = "cache_user_v02";
    private static final String cacheHisSearch = "cache_his_search_v01";
    private static final String cacheAgreement = "cache_agreement_v01";
    private static final String cacheGrey = "cache_grey_v01";

    /**
     * 单例模式
     */
    public static CacheUtils getInstance(Context context) {
        // Double-checked creation; the context argument matters only on the call that actually
        // builds the instance.
        if (mInstance == null) {
            synchronized (CacheUtils.class) {
                if (mInstance == null) {
                    mInstance = new CacheUtils(context);
                }
            }
        }
        return mInstance;
    }

    private CacheUtils(Context context) {
        mContext = context;
    }

    public static void saveIsPersonal(boolean isPersonal) {
        Cache.with(mContext).saveCache(cacheIsPersonal, isPersonal);
    }

    /**
     * 是否个人用户：已登录时按用户信息，退出登录后按最近一次登录
     */
    public static Boolean isPersonal() {
        // Logged out, the last saved flag is used, with true when none was saved; logged in, the
        // user's IsPerson value must equal "2".
        if (getUser() == null) {
            Boolean isPersonal = Cache.with(mContext).getCache(cacheIsPersonal, Boolean.class);
            return isPersonal == null || isPersonal;
        }
        return getUser().getIsPerson().equals("2");
    }


    /**
     * 保存登录名
     */
    public static void saveLoginName(String loginName) {
        Cache.with(mContext).saveCache(cacheLoginName, loginName);
    }

    /**
     * 获取登录名
     */
    public static String getLoginName() {
        return Cache.with(mContext).getCache(cacheLoginName, String.class);
    }

    /**
     * 保存部门code
     */
    public static void saveDeptCode(String deptCode) {
        Cache.with(mContext).saveCache(cacheDeptCode, deptCode);
    }

    /**
     * 获取部门code
     */
    public static String getDeptCode() {
        return Cache.with(mContext).getCache(cacheDeptCode, String.class);
    }

    /**
     * 保存区域
     */
    public static void saveArea(AreaBean bean) {
        Cache.with(mContext).saveCache(cacheArea, bean);
    }


    /**
     * 获取区域
     */
    public static AreaBean getArea() {
        AreaBean bean = Cache.with(mContext).getCache(cacheArea, AreaBean.class);
        // Never returns null: a missing area yields a new empty AreaBean, which is not saved back.
        return bean == null ? new AreaBean() : bean;
    }

    /**
     * 保存Token
     */
    public static void saveToken(TokenBean bean) {
        Cache.with(mContext).saveCache(cacheToken, bean);
    }

    /**
     * 获取Token
     */
    public static TokenBean getToken() {
        return Cache.with(mContext).getCache(cacheToken, TokenBean.class);
    }

    public static String getTokenStr() {
        TokenBean bean = getToken();
        // Falls back to an empty string when no token is stored.
        return bean == null ? "" : bean.getAccessToken();
    }

    /**
     * 保存确认同意用户协议
     */
    public static void saveAgreement(Boolean isAgree) {
        Cache.with(mContext).saveCache(cacheAgreement, isAgree);
    }

    /**
     * 获取确认同意用户协议
     */
    public static Boolean getAgreement() {
        Boolean isAgree = Cache.with(mContext).getCache(cacheAgreement, Boolean.class);
        // An unset value reads as false; getOldAge and getGrey apply the same default.
        return isAgree == null ? false : isAgree;
    }


    /**
     * 保存老年模式
     */
    public static void saveOldAge(Boolean isOldAge) {
        Cache.with(mContext).saveCache(cacheOldAge, isOldAge);
    }

    /**
     * 获取老年模式
     */
    public static Boolean getOldAge() {
        Boolean isOldAge = Cache.with(mContext).getCache(cacheOldAge, Boolean.class);
        return isOldAge != null && isOldAge;
    }

    /**
     * 保存搜索记录
     */
    public static void saveHisSeach(List<String> list) {
        // Only a list of exactly 12 is trimmed, by dropping its last entry and storing 11; other
        // sizes are stored as given, and the caller's list is modified in place.
        if (list.size() == 12) {
            list.remove(list.size() - 1);
        }
        Cache.with(mContext).saveCache(cacheHisSearch, list);
    }

    /**
     * 获取搜索记录
     */
    public static List<String> getHisSeach() {
        List<String> list = Cache.with(mContext).getCacheList(cacheHisSearch, String.class);
        // Returns a fresh empty list when nothing is stored, so callers can add to it without a
        // null check.
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * 保存用户信息
     */
    public static void saveUser(UserBean bean) {
        Cache.with(mContext).saveCache(cacheUser, bean);
    }

    /**
     * 获取用户信息
     */
    public static UserBean getUser() {
        return Cache.with(mContext).getCache(cacheUser, UserBean.class);
    }

    public static Boolean isLogin() {
        // Both token and user must be stored; either one alone counts as logged out.
        return getToken() != null && getUser() != null;
    }


    public static void saveGrey(Boolean isGrey) {
        Cache.with(mContext).saveCache(cacheGrey, isGrey);
    }

    /**
     * 获取灰色模式
     */
    public static Boolean getGrey() {
        Boolean isGrey = Cache.with(mContext).getCache(cacheGrey, Boolean.class);
        return isGrey == null ? false : isGrey;
    }

    public static void clear() {
        // Login name, department code, area, search history, the personal flag and the mode flags
        // all survive, which is what lets isPersonal fall back to the last saved value.
        Cache.with(mContext).remove(cacheToken);
        Cache.with(mContext).remove(cacheUser);
    }

}
