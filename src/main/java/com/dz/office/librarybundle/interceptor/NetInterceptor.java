/*
 * Adds the cached login token to every outgoing OkHttp request as a token header, and passes the
 * request through untouched when no token is cached.
 */
package com.dz.office.librarybundle.interceptor;

import android.text.TextUtils;

import com.dz.office.librarybundle.utils.CacheUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络拦截器：登录后在请求头中带上token
 */
public class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = CacheUtils.getTokenStr();
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any token header already on the request rather than adding a
            // second one.
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
