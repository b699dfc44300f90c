/*
 * Gives the app static helpers for network work: building requests, downloading skins and files,
 * sending SMS codes, loading the signed-in user, uploading files and sending report calls. The
 * helpers share static fields instead of instances: the activity from the most recent call, a
 * Handler and progress text for downloads, the SMS countdown and its button, and the last
 * share-image name. Callbacks read these fields when they fire, so they act on whichever activity
 * was stored last. openFile works only after another helper has stored an activity.
 */
package com.dz.office.librarybundle.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.bean.UserBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.FileUtils;
import com.dz.office.librarybundle.utils.ListToString;
import com.dz.office.librarybundle.utils.TimeCount;
import com.dz.office.librarybundle.utils.Validator;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;

/**
 * <p>描述：网络请求管理类</p>
 */
public class HttpManager {

    /**
     * This is the last activity handed to any helper; download, code and login callbacks show
     * dialogs and toasts on it when they run.
     */
    private static BaseActivity activity;
    /**
     * The countdown is kept across getCode calls, so a repeat request from the same button
     * restarts the same timer.
     */
    private static TimeCount time;
    /**
     * The button is compared by identity to decide whether the existing countdown can be reused.
     */
    private static TextView textView;
    private static DownListener downListener;
    /**
     * Keeps the previous name when downloadShareImg is given an empty URL; it starts as "".
     */
    private static String destFileName = "";


    /**
     * Each GET built through this helper is a CustomGetRequest instead of EasyHttp's plain
     * request; post does the same with CustomPostRequest.
     */
    public static GetRequest get(String url) {
        return new CustomGetRequest(url);
    }

    public static PostRequest post(String url) {
        return new CustomPostRequest(url);
    }

    /*-------------------------------------EasyHttp---------------------------------------------*/
    public static void download(Context context, String url, String fileName) {
        // Falls back to the URL's last path segment, so ".../skins/night.skin" gives "night.skin".
        // A URL with no slash yields the whole URL, because lastIndexOf returns -1.
        if (TextUtils.isEmpty(fileName)) {
            int position = url.lastIndexOf("/");
            fileName = url.substring(position + 1);
        }
        // Saving into skin-support's skin directory lets loadSkin find the file by name alone.
        String savePath = SkinFileUtils.getSkinDir(context);
        final String skinName = fileName;   // 本次下载的文件名，下载重叠时不被后一次改写
        EasyHttp.downLoad(url)
                .savePath(savePath)
                .saveName(fileName)
                .execute(new DownloadProgressCallBack<String>() {
                    // Progress, start and failure are ignored, so a failed download leaves the
                    // current skin in place.
                    @Override
                    public void update(long progress, long total, boolean done) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String path) {
                        // 使用注册的自定义加载策略加载皮肤
                        SkinCompatManager.getInstance().loadSkin(skinName, Integer.MAX_VALUE);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }


    public static void downloadNoFileName(BaseActivity activity, String url) {
        // The new Handler is bound to the calling thread's Looper, so this must run on a thread
        // that has one, normally the UI thread.
        handler = new Handler();
        HttpManager.activity = activity;
        String fileName = "";
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(FileUtils.getFileDir(), fileName) {

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // 总长度未知时不更新进度
                        if (total != -1) {
                            // progress is a fraction from 0 to 1, so 0.456 is shown as "46%".
                            HttpManager.activity.setProgressDialog(Math.round(progress * 100) + "%");
                            progressUi = Math.round(progress * 100) + "%";
                            // The short-lived thread only posts runnableUi. It runs later on the
                            // handler's thread and reads progressUi then, so it may show a newer
                            // percentage.
                            new Thread() {
                                @Override
                                public void run() {
                                    handler.post(runnableUi);
                                }
                            }.start();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An exception without a message falls back to a generic "download failed"
                        // text.
                        String err;
                        if (TextUtils.isEmpty(e.getMessage())) {
                            err = "下载失败";
                        } else {
                            err = e.getMessage();
                        }
                        HttpManager.activity.toast(err);
                        HttpManager.activity.dismissLoading();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        HttpManager.activity.dismissLoading();
                        // Opens the file through the static activity, which a later helper call
                        // may have replaced by the time this download ends.
                        openFile(response.getPath());
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Loading is shown before the request is sent and dismissed on both error
                        // and success.
                        HttpManager.activity.showLoading();
                    }
                });
    }

    public static void downloadShareImg(BaseActivity activity, String url, OnSuccessListener onSuccessListener, onErrorListener onErrorListener) {
        handler = new Handler();
        HttpManager.activity = activity;

        // Only a non-empty URL updates destFileName; otherwise the earlier name is reused for this
        // download.
        if (!TextUtils.isEmpty(url)) {
            int position = url.lastIndexOf("/");
            destFileName = url.substring(position + 1);
        }

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(FileUtils.getFileDir(), destFileName) {

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HttpManager.activity.dismissLoading();
                        // Both listeners are called without null checks, so callers must pass real
                        // ones.
                        onErrorListener.error(e);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        HttpManager.activity.dismissLoading();
                        onSuccessListener.success(response.getPath());
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        HttpManager.activity.showLoading();
                    }
                });
    }

    /**
     * Each download helper replaces this Handler, so runnableUi is posted to the one created last.
     */
    private static Handler handler;

    public static void openFile(String path) {
        // Relies on the activity set by an earlier helper call; nothing here sets it.
        FileUtils.viewFileByPath(activity, path);
    }

    public static void getCode(BaseActivity activity, TextView textView, String phone) {
        // An invalid number stops here with a toast, before any shared state changes.
        if (!Validator.isMobile(phone)) {
            activity.toast("不是有效的手机号");
            return;
        }
        HttpManager.activity = activity;
        // When the same button asks again, the old TimeCount is kept and restarted.
        if (HttpManager.textView != textView) time = null;   // 倒计时跟随当前页面的按钮
        HttpManager.textView = textView;
        HttpParams params = new HttpParams();
        params.put("phoneNumber", phone);
        params.put("smsType", 1001);
        // While the request runs, the callback drives the activity's own progressDialog.
        HttpManager.post(HttpApi.getCode).upJson(params).execute(new ProgressDialogCallBack<Object>(HttpManager.activity.progressDialog) {
            @Override
            public void onSuccess(Object o) {
                // Created lazily, so one TimeCount serves every request made from the same button.
                if (time == null) {
                    time = new TimeCount(Constants.TIME_CONSUMING, 1000, HttpManager.textView);
                }
                time.start();
                HttpManager.activity.toast(o.toString());
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                HttpManager.activity.toast(e.getMessage());

                // The server can report a sent SMS through the error path. A message containing
                // "短信发送成功" (SMS sent) still starts the countdown.
                if (e.getMessage().contains("短信发送成功")) {
                    if (time == null) {
                        time = new TimeCount(Constants.TIME_CONSUMING, 1000, HttpManager.textView);
                    }
                    time.start();
                }

            }
        });
    }

    public static void getUserInfo(BaseActivity activity) {
        HttpManager.activity = activity;
        HttpParams params = new HttpParams();
        // Posts an empty JSON body.
        HttpManager.post(HttpApi.getUserInfo).upJson(params).execute(new SimpleCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // The user is cached before the activity check, so the cache updates even when no
                // activity is stored.
                CacheUtils.saveUser(userBean);
                if (HttpManager.activity != null) {
                    HttpManager.activity.dismissLoading();
                    //绑定别名
                    JPushInterface.setAlias(HttpManager.activity, 0, userBean.getPhoneNumber());
                    // Subscribers learn of the login through the LOGIN_SUCCESS event before the
                    // activity finishes.
                    EventBus.getDefault().post(new MessageEvent(Constants.LOGIN_SUCCESS, userBean));
                    HttpManager.activity.finish();
                }
            }

            @Override
            public void onError(ApiException e) {
                if (HttpManager.activity != null) {
                    HttpManager.activity.dismissLoading();
                    HttpManager.activity.toast(e.getMessage());
                }
            }
        });
    }

    public static void upload(BaseActivity activity, List<String> path,
                              OnSuccessListener onSuccessListener) {
        HttpManager.activity = activity;
        HttpParams params = new HttpParams();
        File file;
        // Each path adds another part under the same "file" key; an empty list sends a request
        // with no file parts.
        for (String str : path) {
            file = new File(str);
            params.put("file", file, file.getName(), null);
        }
        post(HttpApi.upload).params(params).execute(new SimpleCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // With no listener, only the loading dialog closes. With a listener, loading stays
                // open and the listener receives the returned URLs joined into one string by
                // ListToString.
                if (onSuccessListener == null) {
                    activity.dismissLoading();
                } else {
                    onSuccessListener.success(ListToString.toString(list));
                }
            }

            @Override
            public void onError(ApiException e) {
                // These callbacks use the activity argument, not the static field, so later helper
                // calls cannot redirect them.
                activity.toast(e.getMessage());
                activity.dismissLoading();
            }
        });
    }

    /**
     * Same upload as above, except the listener receives the returned list itself.
     */
    public static void upload(BaseActivity activity, List<String> path,
                              OnSuccessListListener onSuccessListener) {
        HttpManager.activity = activity;
        HttpParams params = new HttpParams();
        File file;
        for (String str : path) {
            file = new File(str);
            params.put("file", file, file.getName(), null);
        }
        post(HttpApi.upload).params(params).execute(new SimpleCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                if (onSuccessListener == null) {
                    activity.dismissLoading();
                } else {
                    onSuccessListener.success(list);
                }
            }

            @Override
            public void onError(ApiException e) {
                activity.toast(e.getMessage());
                activity.dismissLoading();
            }
        });
    }

    /**
     * Returns the text between the last '/' and the last '.', so "/docs/report.pdf" gives
     * "report". A path lacking either character gives "".
     */
    private static String getFileName(String path) {
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return path.substring(start + 1, end);
        } else {
            return "";
        }
    }

    /**
     * 日志上报
     */

    public static void webStatistic(String code) {
        // A code of "-1" is never reported.
        if ("-1".equals(code)) return;
        HttpParams params = new HttpParams();
        params.put("code", code);
        // The area code comes from the cached area, which must already be stored.
        params.put("areaCode", CacheUtils.getArea().getAreaCode());
        // Both the result and any failure are ignored; the report is sent without waiting on the
        // outcome.
        HttpManager.post(HttpApi.webStatistic).upJson(params).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    public static void historyInsert(String title, String url, String img) {
        HttpParams params = new HttpParams();
        params.put("title", title);
        params.put("url", url);
        params.put("img", img);
        // As with webStatistic, the outcome is ignored.
        HttpManager.post(HttpApi.historyInsert).upJson(params).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Reads activity and progressUi when it runs, not when it is posted.
     */
    private static final Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //更新界面
            activity.setProgressDialog(progressUi);
        }

    };

    private static String progressUi;
    /*--------------------------------------面向接口--------------------------------------------*/
    public interface OnSuccessListener {
        /**
         * Receives a single result: a file path from downloadShareImg, or the joined URL string
         * from upload.
         */
        void success(Object o);
    }

    public interface OnSuccessListListener {
        void success(List<String> list);
    }

    public interface DownListener {
        void listener(boolean isSuccess);
    }

    public interface onErrorListener {
        /**
         * Receives the exception from a failed share-image download.
         */
        void error(Object obj);
    }
}
