package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' Callback: parses the reply off the main thread; the other methods run
 * on the main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    /**
     * progress 0..1 of total bytes (-1 when unknown).
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
