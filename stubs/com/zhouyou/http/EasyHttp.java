package com.zhouyou.http;

import android.app.Application;
import android.util.Log;

import com.zhouyou.http.request.DownloadRequest;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Stand-in for RxEasyHttp's EasyHttp: the global settings, one shared OkHttpClient built from them
 * on first use, and the disk cache of replies (app cache dir, one folder per cache version).
 */
public final class EasyHttp {

    private static Application sContext;
    private static EasyHttp sInstance;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private String baseUrl;
    private int retryCount;
    private int cacheVersion;
    private long cacheTime = -1;

    /**
     * Every init starts from fresh settings.
     */
    public static synchronized void init(Application app) {
        sContext = app;
        sInstance = new EasyHttp();
    }

    public static synchronized EasyHttp getInstance() {
        if (sInstance == null) {
            sInstance = new EasyHttp();
        }
        return sInstance;
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * No certificate given: HTTPS keeps the platform's trust store.
     */
    public EasyHttp setCertificates() {
        return this;
    }

    /**
     * Extra attempts after an IO failure.
     */
    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    /**
     * Seconds a cached reply stays valid; -1 = no limit.
     */
    public EasyHttp setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public EasyHttp addInterceptor(Interceptor interceptor) {
        builder.addInterceptor(interceptor);
        return this;
    }

    public EasyHttp addNetworkInterceptor(Interceptor interceptor) {
        builder.addNetworkInterceptor(interceptor);
        return this;
    }

    /**
     * Logs each request and its reply status under the tag.
     */
    public EasyHttp debug(final String tag, boolean isDebug) {
        if (isDebug) {
            builder.addInterceptor(chain -> {
                Log.d(tag, "--> " + chain.request().method() + " " + chain.request().url());
                Response response = chain.proceed(chain.request());
                Log.d(tag, "<-- " + response.code() + " " + response.request().url());
                return response;
            });
        }
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    /**
     * The cached reply body for the key, or null when there is none or it has expired.
     */
    public synchronized String getCache(String key) {
        try {
            File file = cacheFile(key);
            if (!file.exists() || (cacheTime >= 0 && System.currentTimeMillis() - file.lastModified() > cacheTime * 1000)) {
                return null;
            }
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void saveCache(String key, String body) {
        try {
            File file = cacheFile(key);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w("EasyHttp", "cache write failed: " + key, e);
        }
    }

    private File cacheFile(String key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        File dir = new File(sContext.getCacheDir(), "easyhttp_v" + cacheVersion);
        return new File(dir, String.format("%032x", new BigInteger(1, md5)));
    }
}
