package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for XUpdate's entry class: XUpdate.get() holds the global settings, XUpdate.newBuild(ctx)
 * ... update() runs one check: the global params go to the http service (POST unless isGet), the
 * reply to the parser; an entity with hasUpdate goes to the prompter together with an IUpdateProxy
 * that downloads the apk through the http service into the apk cache dir and, when the listener's
 * onCompleted returns true, hands the apk to _XUpdate.startInstallApk. No update: nothing more
 * (the parser tells the user itself).
 * Not modelled: debug logging, wifi-only and auto mode (the app turns them off) and silent install
 * (needs system rights; the system installer is always used).
 */
public class XUpdate {

    private static final String TAG = "XUpdate";
    private static final XUpdate sInstance = new XUpdate();

    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private boolean mIsGet;
    private String mApkCacheDir;
    private IUpdateHttpService mHttpService;
    private IUpdateParser mParser;

    public static XUpdate get() {
        return sInstance;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public XUpdate debug(boolean isDebug) {
        return this;
    }

    /** 公共请求参数，每次检查都带上 */
    public XUpdate param(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public XUpdate setApkCacheDir(String apkCacheDir) {
        mApkCacheDir = apkCacheDir;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        return this;
    }

    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService updateHttpService) {
        mHttpService = updateHttpService;
        return this;
    }

    /** 默认解析器，单次检查未设置解析器时使用 */
    public XUpdate setIUpdateParser(IUpdateParser updateParser) {
        mParser = updateParser;
        return this;
    }

    /** The settings above take effect at once; nothing else to start. */
    public void init(Application application) {
    }

    /** 单次版本检查 */
    public static class Builder {

        private final Context mContext;
        private String mUpdateUrl;
        private IUpdateParser mParser = sInstance.mParser;
        private IUpdatePrompter mPrompter;

        Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            mParser = updateParser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter updatePrompter) {
            mPrompter = updatePrompter;
            return this;
        }

        public void update() {
            IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
                @Override
                public void onSuccess(String result) {
                    UpdateEntity entity;
                    try {
                        entity = mParser.parseJson(result);
                    } catch (Exception e) {
                        Log.e(TAG, "version reply not understood: " + result, e);
                        return;
                    }
                    if (entity != null && entity.isHasUpdate()) {
                        mPrompter.showPrompt(entity, new UpdateProxy(mContext), new PromptEntity());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e(TAG, "version check failed: " + mUpdateUrl, throwable);
                }
            };
            Map<String, Object> params = new LinkedHashMap<>(sInstance.mParams);
            if (sInstance.mIsGet) {
                sInstance.mHttpService.asyncGet(mUpdateUrl, params, callback);
            } else {
                sInstance.mHttpService.asyncPost(mUpdateUrl, params, callback);
            }
        }
    }

    /** 下载安装包 */
    private static class UpdateProxy implements IUpdateProxy {

        private final Context mContext;
        /** url of the running download, null when none runs */
        private String mDownloadUrl;

        UpdateProxy(Context context) {
            mContext = context;
        }

        @Override
        public void startDownload(final UpdateEntity updateEntity, final OnFileDownloadListener listener) {
            mDownloadUrl = updateEntity.getDownLoadEntity().getDownloadUrl();
            String fileName = Uri.parse(mDownloadUrl).getLastPathSegment();
            sInstance.mHttpService.download(mDownloadUrl, sInstance.mApkCacheDir, fileName, new IUpdateHttpService.DownloadCallback() {
                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onProgress(float progress, long total) {
                    listener.onProgress(progress, total);
                }

                @Override
                public void onSuccess(File file) {
                    mDownloadUrl = null;
                    if (listener.onCompleted(file)) {
                        _XUpdate.startInstallApk(mContext, file, updateEntity.getDownLoadEntity());
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    mDownloadUrl = null;
                    listener.onError(throwable);
                }
            });
        }

        /** The download started by startDownload goes on after the prompt closes; nothing more to do. */
        @Override
        public void backgroundDownload() {
        }

        @Override
        public void cancelDownload() {
            if (mDownloadUrl != null) {
                sInstance.mHttpService.cancelDownload(mDownloadUrl);
                mDownloadUrl = null;
            }
        }
    }
}
