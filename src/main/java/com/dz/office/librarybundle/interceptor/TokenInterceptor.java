/*
 * Detects replies whose ApiResult code is 4003 or 4002 and turns them into a logout event.
 * isResponseExpired parses each reply body with Gson and flags those two codes. For a flagged
 * reply, responseExpired parses the same body again and posts an EC_LOGINOUT MessageEvent on the
 * default EventBus. refreshToken and process are separate helpers. The first posts the cached
 * refresh token and stores the returned TokenBean in CacheUtils and in the tokenBean field; the
 * second sends the chain's request on unchanged.
 */
package com.dz.office.librarybundle.interceptor;

import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.TokenBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.google.gson.Gson;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.interceptor.BaseExpiredInterceptor;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpParams;

import java.io.IOException;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 Token失效拦截器
 */

public class TokenInterceptor extends BaseExpiredInterceptor {

    /**
     * Written only by refreshToken's success callback, holding the last TokenBean the refresh call
     * returned.
     */
    private TokenBean tokenBean;

    @Override
    public boolean isResponseExpired(Response response, String bodyString) {
        // Only the two codes also checked in responseExpired mark a reply expired; any other code,
        // or a null parse result, returns false.
        ApiResult apiResult = new Gson().fromJson(bodyString, ApiResult.class);
        if (apiResult != null) {
            if (apiResult.getCode() == 4003 || apiResult.getCode() == 4002) {
                return true;//如果是token过期
            }
        }
        return false;
    }

    @Override
    public Response responseExpired(Chain chain, String bodyString) {
        try {
            // 拦截器被并发的请求共用，每次从本次的回复读取
            ApiResult apiResult = new Gson().fromJson(bodyString, ApiResult.class);
            // Any exception thrown here, including from a null ApiResult, is caught and printed,
            // so such a body posts no logout event.
            if (apiResult.getCode() == 4003 || apiResult.getCode() == 4002) {
                //发送EventBus
                EventBus.getDefault().post(new MessageEvent(Constants.EC_LOGINOUT, "登录已过期，请重新登录！"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned in every path, whether or not the logout event was posted.
        return null;
    }

    /***
     * 刷新Token
     *
     */
    public void refreshToken() {
        //同步请求刷新Token
        HttpParams params = new HttpParams();
        // getToken() is dereferenced directly, so a token must already be cached; its refresh
        // token goes into the JSON body together with Constants.authorizeClient.
        params.put("refreshToken", CacheUtils.getToken().getRefreshToken());
        params.put("authorizeClient", Constants.authorizeClient);
        // The request is marked synchronous, so the callback below runs as part of this call
        // rather than on a later request.
        HttpManager.post(HttpApi.refresh)
                .upJson(params)
                .syncRequest(true)
                .execute(new SimpleCallBack<TokenBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failed refresh posts the same EC_LOGINOUT event used for expired
                        // replies, carrying the error's message.
                        EventBus.getDefault().post(new MessageEvent(Constants.EC_LOGINOUT, e.getMessage()));
                    }

                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        //刷新成功后把token保存起来
                        CacheUtils.saveToken(tokenBean);
                        TokenInterceptor.this.tokenBean = tokenBean;
                    }
                });
    }

    /***
     * 重新构建请求并继续执行
     *
     * @param chain
     * @return
     * @throws IOException
     */
    public Response process(Chain chain) throws IOException {
        // newBuilder().build() yields a copy of the current request with nothing changed, so this
        // sends the same request through the rest of the chain.
        return chain.proceed(chain.request().newBuilder().build());
    }

    /**
     * 判断此字符串是否为base64字符串
     *
     * @param s 需要判断的字符串
     * @return true 为base64
     */
    private static boolean isBase64(String s) {
        // An empty string gives false, and so does one starting with "{" or ending with "}";
        // anything else, e.g. "abc", gives true without its characters being checked.
        if (s.length() == 0) {
            return false;
        }

        // 简单过滤json数据
        if (s.startsWith("{") || s.endsWith("}")) {
            return false;
        }

        return true;
    }

}
