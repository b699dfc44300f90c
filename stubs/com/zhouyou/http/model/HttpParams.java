package com.zhouyou.http.model;

import com.google.gson.Gson;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for RxEasyHttp's HttpParams: request parameters, sent as one JSON object by upJson
 * (numbers stay numbers, a JsonObject stays a nested object) or as a form by params (multipart
 * when a file was put). Null values are left out.
 */
public class HttpParams {

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private final List<MultipartBody.Part> files = new ArrayList<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * A file part; upload progress is not reported (the callers pass no listener).
     */
    public void put(String key, File file, String fileName, Object progressCallBack) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        RequestBody body = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
        files.add(MultipartBody.Part.createFormData(key, fileName, body));
    }

    public String toJson() {
        return new Gson().toJson(params);
    }

    public RequestBody toFormBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        for (MultipartBody.Part part : files) {
            multipart.addPart(part);
        }
        return multipart.build();
    }
}
