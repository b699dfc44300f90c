/*
 * Implements the update library's HTTP hooks on one OkHttpClient: GET sends params as query
 * parameters, POST as a form body, and download streams the response into a file while reporting
 * progress. Relative urls are resolved by fullUrl before each request. OkHttp runs the calls on
 * its own threads, and every later callback is posted to the main looper. In-flight downloads are
 * kept by their original url so cancelDownload can find them.
 */
package com.dz.office.librarybundle.update;

import android.os.Handler;
import android.os.Looper;

import com.dz.office.librarybundle.api.HttpApi;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * XUpdate 的网络请求实现（OkHttp）：相对地址加上 HttpApi.API_URLRelease，POST 以表单提交，
 * 结果回到主线程。
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 正在进行的下载，按 url 记录以便取消 */
    private final Map<String, Call> mDownloads = new ConcurrentHashMap<>();

    @Override
    public void asyncGet(String url, Map<String, Object> params, Callback callBack) {
        // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, before any
        // request is made.
        HttpUrl.Builder builder = HttpUrl.get(fullUrl(url)).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values go through String.valueOf, so a null value is sent as the text "null"; the
            // POST form below does the same.
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        request(new Request.Builder().url(builder.build()).build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, Callback callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        request(new Request.Builder().url(fullUrl(url)).post(body.build()).build(), callBack);
    }

    /**
     * Shared by GET and POST: failures and non-2xx statuses reach onError, a 2xx body reaches
     * onSuccess as a string, both on the main thread.
     */
    private void request(Request request, final Callback callBack) {
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(() -> callBack.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including the early error
                // return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Only 2xx counts as success: status 404 becomes IOException("HTTP 404")
                        // and the body is not read.
                        IOException e = new IOException("HTTP " + response.code());
                        mHandler.post(() -> callBack.onError(e));
                        return;
                    }
                    String result = body.string();
                    mHandler.post(() -> callBack.onSuccess(result));
                }
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final DownloadCallback callback) {
        // The target is fileName inside path; an existing file there is overwritten by the
        // FileOutputStream.
        final File file = new File(path, fileName);
        Call call = mClient.newCall(new Request.Builder().url(fullUrl(url)).build());
        // Registered before enqueue so cancelDownload works before the response arrives; the map
        // is concurrent because OkHttp threads remove entries, and the key is the url as given,
        // not the resolved one.
        mDownloads.put(url, call);
        // onStart runs synchronously on the calling thread, unlike the later callbacks which are
        // posted.
        callback.onStart();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mDownloads.remove(url);
                mHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Thrown inside the try so the shared catch below removes the entry and
                        // reports onError.
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length.
                    final long total = body.contentLength();
                    // Creates missing parent folders so the FileOutputStream can open the file.
                    file.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long read = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            read += len;
                            // Fraction of bytes written: 8192 of 16384 gives 0.5, and with unknown
                            // length it stays 0. One progress callback is posted per buffer read.
                            final float progress = total > 0 ? (float) read / total : 0;
                            mHandler.post(() -> callback.onProgress(progress, total));
                        }
                    }
                    // Reached only after both streams are closed, so the file is complete when
                    // onSuccess receives it.
                    mDownloads.remove(url);
                    mHandler.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    // Covers a bad status, write failures and reads cut off by cancelDownload,
                    // since a cancelled OkHttp call fails with an IOException.
                    mDownloads.remove(url);
                    mHandler.post(() -> callback.onError(e));
                }
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        // An unknown or finished url finds no entry and is ignored.
        Call call = mDownloads.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    private static String fullUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : HttpApi.API_URLRelease + url;
    }
}
