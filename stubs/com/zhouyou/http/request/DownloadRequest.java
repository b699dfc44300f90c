package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for RxEasyHttp's DownloadRequest: a GET over EasyHttp's client saved to savePath/saveName,
 * with progress and the result on the main thread.
 */
public class DownloadRequest {

    private final String url;
    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    /**
     * execute returns nothing here, so a download cannot be cancelled, unlike the library's, which
     * returns a Disposable.
     */
    public <T> void execute(final DownloadProgressCallBack<T> callBack) {
        final Request request = new Request.Builder().url(BaseRequest.resolve(url)).build();
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = new File(savePath, saveName);
        main.post(callBack::onStart);
        EasyHttp.getInstance().getOkHttpClient().dispatcher().executorService().execute(() -> {
            try (Response response = EasyHttp.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                long total = response.body().contentLength();
                long read = 0;
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        final long done = read;
                        main.post(() -> callBack.update(done, total, false));
                    }
                }
                final long done = read;
                main.post(() -> callBack.update(done, total, true));
                main.post(() -> callBack.onComplete(file.getPath()));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callBack.onError(new ApiException("下载失败: " + e.getMessage(), -1)));
            }
        });
    }
}
