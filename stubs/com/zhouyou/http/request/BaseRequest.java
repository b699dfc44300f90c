package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for RxEasyHttp's BaseRequest: sends the request over EasyHttp's OkHttpClient (relative
 * URLs against the base URL), retries on IO failure, reads the {code,msg,data} envelope into the
 * callback's type (a String callback gets the raw body) and reports on the main thread, or on the
 * calling thread for a syncRequest.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    private final String url;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private boolean syncRequest;
    private int retryCount = EasyHttp.getInstance().getRetryCount();
    /**
     * The POST body; null sends a GET.
     */
    protected RequestBody body;

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R syncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /**
     * execute returns nothing here, so a started request cannot be cancelled, unlike the library's
     * execute, which returns a Disposable for that.
     */
    public <T> void execute(final CallBack<T> callBack) {
        final Request request = new Request.Builder().url(resolve(url)).method(body == null ? "GET" : "POST", body).build();
        final Type type = dataType(callBack.getClass());
        final String key = cacheMode == CacheMode.NO_CACHE ? null : cacheKey;
        deliver(callBack::onStart);
        Runnable task = () -> {
            // 先给缓存, 远端结果不同时再给一次
            String cached = key == null ? null : EasyHttp.getInstance().getCache(key);
            boolean cacheShown = false;
            if (cached != null) {
                try {
                    T data = parse(cached, type);
                    deliver(() -> callBack.onSuccess(data));
                    cacheShown = true;
                } catch (ApiException e) {
                    // an unreadable cached reply counts as none
                }
            }
            try {
                String reply = fetch(request);
                T data = parse(reply, type);
                if (!cacheShown || !reply.equals(cached)) {
                    if (key != null) {
                        EasyHttp.getInstance().saveCache(key, reply);
                    }
                    deliver(() -> callBack.onSuccess(data));
                }
            } catch (ApiException e) {
                if (!cacheShown) {
                    deliver(() -> callBack.onError(e));
                }
            }
            deliver(callBack::onCompleted);
        };
        if (syncRequest) {
            task.run();
        } else {
            EasyHttp.getInstance().getOkHttpClient().dispatcher().executorService().execute(task);
        }
    }

    private void deliver(Runnable runnable) {
        if (syncRequest) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private String fetch(Request request) throws ApiException {
        // Retries follow each other at once, with no delay, unlike the library, which waits
        // between attempts.
        for (int attempt = 0; ; attempt++) {
            try (Response response = EasyHttp.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new ApiException("HTTP " + response.code() + " " + response.message(), response.code());
                }
                return response.body().string();
            } catch (IOException e) {
                if (attempt >= retryCount) {
                    throw new ApiException(e instanceof SocketTimeoutException ? "网络连接超时" : "网络连接失败", -1);
                }
            } catch (JsonParseException e) {
                throw new ApiException("解析错误", -1);
            } catch (RuntimeException e) {
                throw new ApiException(String.valueOf(e.getMessage()), -1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String reply, Type type) throws ApiException {
        if (type == String.class) {
            return (T) reply;
        }
        ApiResult<T> result;
        try {
            result = new Gson().fromJson(reply, TypeToken.getParameterized(ApiResult.class, type).getType());
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            throw new ApiException("解析错误", -1);
        }
        if (!result.isOk()) {
            throw new ApiException(result.getMsg(), result.getCode());
        }
        // code 0 without data: an error whose message BaseActivity.toast leaves unshown
        if (result.getData() == null) {
            throw new ApiException("NullPointerException", result.getCode());
        }
        return result.getData();
    }

    /**
     * The type argument given to the callback class.
     */
    private static Type dataType(Class<?> cls) {
        Type type = cls.getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    static HttpUrl resolve(String url) {
        HttpUrl absolute = HttpUrl.parse(url);
        return absolute != null ? absolute : HttpUrl.get(EasyHttp.getInstance().getBaseUrl()).resolve(url);
    }
}
