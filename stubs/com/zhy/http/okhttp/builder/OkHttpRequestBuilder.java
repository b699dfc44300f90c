package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for okhttputils' request builders: the url and its parameters (the query of a GET, the
 * form of a POST).
 */
public class OkHttpRequestBuilder {

    private final boolean post;
    private String url;
    private Map<String, String> params;

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (post) {
                    form.add(entry.getKey(), entry.getValue());
                } else {
                    httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request.Builder request = new Request.Builder().url(httpUrl.build());
        return new RequestCall(post ? request.post(form.build()).build() : request.build());
    }
}
