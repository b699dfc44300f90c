package com.zhouyou.http.interceptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for RxEasyHttp's BaseExpiredInterceptor: reads each text or JSON reply body, asks the
 * subclass whether it tells of an expired session and, if so, returns the subclass's replacement
 * reply (the original one when the subclass gives none).
 */
public abstract class BaseExpiredInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (type == null || !("text".equals(type.type()) || type.subtype().contains("json"))) {
            return response;
        }
        byte[] bytes = body.bytes();
        String bodyString = new String(bytes, type.charset(StandardCharsets.UTF_8));
        Response copy = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
        if (isResponseExpired(copy, bodyString)) {
            Response replacement = responseExpired(chain, bodyString);
            if (replacement != null) {
                return replacement;
            }
        }
        return copy;
    }

    public abstract boolean isResponseExpired(Response response, String bodyString);

    public abstract Response responseExpired(Chain chain, String bodyString);
}
