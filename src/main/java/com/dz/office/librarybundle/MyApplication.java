/*
 * Application entry that sets up shared services once per process: the EasyHttp client, the
 * DeviceUtils, CacheUtils and FileUtils singletons, a StrictMode VM policy and the XUpdate
 * defaults. Order matters, because initUpdate reads DeviceUtils.getVersionCode() and
 * FileUtils.getFileDir(), so those helpers are initialised before it.
 */
package com.dz.office.librarybundle;

import android.os.StrictMode;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.interceptor.NetInterceptor;
import com.dz.office.librarybundle.interceptor.TokenInterceptor;
import com.dz.office.librarybundle.update.CustomUpdateParser;
import com.dz.office.librarybundle.update.OKHttpUpdateHttpService;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.DeviceUtils;
import com.dz.office.librarybundle.utils.FileUtils;
import com.xuexiang.xupdate.XUpdate;
import com.zhouyou.http.EasyHttp;

/**
 * MyApplication
 */
public class MyApplication extends MultiDexApplication {
    public static String ImagePath;

    /**
     * onCreate
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //分包
        MultiDex.install(this);
        initHttp();
        DeviceUtils.init(this);
        CacheUtils.getInstance(this);
        FileUtils.getInstance(this);
        initVmPolicy();
        initUpdate();
    }

    /**
     * Every request starts from HttpApi.API_URLRelease and is retried up to 2 times.
     * TokenInterceptor runs as an application interceptor. NetInterceptor runs as a network
     * interceptor, so it sees each actual network exchange, including redirects and retries.
     */
    private void initHttp() {
        EasyHttp.init(this); //默认初始化
        EasyHttp.getInstance() //全局统一设置
                .setBaseUrl(HttpApi.API_URLRelease) //设置全局URL
                .setCertificates()
                .setRetryCount(2)//网络不好自动重试2次
                .setCacheVersion(1)//缓存版本
                .setCacheTime(-1)//缓存时间
                .addInterceptor(new TokenInterceptor())
                //设置网络响应拦截器
                .addNetworkInterceptor(new NetInterceptor())
                .debug("BaseHttpRequest", true);//开启请求日志
    }

    private void initVmPolicy() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Global XUpdate defaults: checks send versionCode and type 0 as common parameters and use
     * POST through OKHttpUpdateHttpService on any network. They prompt rather than update
     * automatically and keep downloaded APKs in FileUtils.getFileDir(). This parser has no context
     * or listener; BaseActivity.checkVersion supplies its own.
     */
    private void initUpdate() {
        XUpdate.get()
                .debug(false)
                .param("versionCode", DeviceUtils.getVersionCode())  //设置默认公共请求参数
                .param("type", 0)  //设置默认公共请求参数
                .setApkCacheDir(FileUtils.getFileDir()) //设置默认apk的下载地址
                .isGet(false)   //不使用get请求检查版本
                .isWifiOnly(false)           //不只在wifi下检查版本更新
                .isAutoMode(false)             //默认设置非自动模式，可根据具体使用配置
                .supportSilentInstall(true)  //设置支持静默安装
                .setIUpdateHttpService(new OKHttpUpdateHttpService())
                .setIUpdateParser(new CustomUpdateParser(null, null)).init(this);

    }
}
