package com.zhouyou.http.request;

import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Stand-in for RxEasyHttp's PostRequest: a POST whose body is JSON (upJson) or a form (params;
 * multipart when a file was put).
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public PostRequest(String url) {
        super(url);
        body = RequestBody.create(null, new byte[0]);
    }

    public PostRequest upJson(HttpParams params) {
        body = RequestBody.create(JSON, params.toJson());
        return this;
    }

    public PostRequest upJson(JsonObject json) {
        body = RequestBody.create(JSON, json.toString());
        return this;
    }

    public PostRequest params(HttpParams params) {
        body = params.toFormBody();
        return this;
    }
}
