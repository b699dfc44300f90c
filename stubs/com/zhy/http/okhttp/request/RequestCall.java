package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' RequestCall: runs the request off the main thread; onBefore, the
 * parsed result or the error reach the callback on the main thread (id 0).
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        main.post(() -> callback.onBefore(request, 0));
        OkHttpUtils.getOkHttpClient().dispatcher().executorService().execute(() -> {
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                final T result = callback.parseNetworkResponse(response, 0);
                main.post(() -> callback.onResponse(result, 0));
            } catch (Exception e) {
                main.post(() -> callback.onError(call, e, 0));
            }
        });
    }
}
