/*
 * Bottom-sheet dialog that lists share targets and shares a ShareBean's title, text, link and
 * image through the JShare SDK. Tapping a row starts the animated dismiss. It then either
 * downloads the bean's image and shares with the downloaded path, or shares with
 * MyApplication.ImagePath when there is no image URL or the download fails. The SDK's result
 * callback posts a message to a Handler, which shows a toast. Every close path goes through the
 * overridden dismiss, which closes the window only when its animation ends. The context must be a
 * BaseActivity because of the casts used for downloading and toasts.
 */
package com.dz.office.librarybundle.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.MyApplication;
import com.dz.office.librarybundle.R;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.ShareBean;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 分享组件
 */

public class ShareActionSheet extends Dialog {

    private Context mContext;
    private View mRootView;
    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    private RecyclerView recyclerView;
    private ShareActionAdapter mShareActionAdapter;
    /**
     * Set while the dismiss animation runs, so repeated dismiss calls do not restart it. It is
     * cleared once the window has really closed.
     */
    private boolean isDismissing;
    private ShareBean shareBean;

    public ShareActionSheet(Context context, ShareBean shareBean) {
        super(context, R.style.BottomDialog);
        this.shareBean = shareBean;
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mRootView = View.inflate(context, R.layout.share_action_sheet, null);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        mShareActionAdapter = new ShareActionAdapter();
        recyclerView.setAdapter(mShareActionAdapter);
        mRootView.findViewById(R.id.tvCanl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mRootView);
        initAnim(context);
        // Cancelling the dialog already calls the overridden dismiss, and this listener calls it
        // again afterwards; isDismissing makes that second call a no-op.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        mShareActionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The sheet starts closing before sharing begins. The row map is captured here so
                // the download callbacks can still use it.
                dismiss();
                LinkedHashMap<String, Object> map = mShareActionAdapter.getItem(position);
                if (map.get("platformName") != null) {
                    // An empty or null URL, or any download error, falls back to the bundled image
                    // path.
                    if (!TextUtils.isEmpty(shareBean.getImageUrl())) {
                        HttpManager.downloadShareImg((BaseActivity) mContext, shareBean.getImageUrl(), new HttpManager.OnSuccessListener() {
                            @Override
                            public void success(Object response) {
                                shareParams(map, response.toString());
                            }
                        }, new HttpManager.onErrorListener() {
                            @Override
                            public void error(Object errorCode) {
                                shareParams(map, MyApplication.ImagePath);
                            }
                        });
                    } else {
                        shareParams(map, MyApplication.ImagePath);
                    }
                }
            }
        });
    }

    private void shareParams(LinkedHashMap<String, Object> map, String imagePath) {
        ShareParams sp = new ShareParams();
        sp.setShareType(3);
        // Titles of 30 or more characters are cut to their first 25, and texts of 40 or more to
        // their first 35. For example, a 32-character title becomes 25 characters, while a
        // 29-character one is kept whole. Both getters must return non-null or length() throws.
        sp.setTitle(shareBean.getTitle().length() >= 30 ? shareBean.getTitle().substring(0, 25) : shareBean.getTitle());
        sp.setText(shareBean.getText().length() >= 40 ? shareBean.getText().substring(0, 35) : shareBean.getText());
        sp.setUrl(shareBean.getUrl());
        sp.setImagePath(imagePath);
        // The outcome comes back through mShareListener.
        JShareInterface.share(map.get("platformName").toString(), sp, mShareListener);
    }

    private void initAnim(Context context) {
        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.popshow_anim);
        mDismissAnimation = AnimationUtils.loadAnimation(context, R.anim.pophidden_anim);
        mDismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The real window close happens only here, after the hide animation finishes.
                dismissMe();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    public void dismiss() {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        mRootView.startAnimation(mDismissAnimation);
    }

    private void dismissMe() {
        super.dismiss();
        // Reset after closing so that a later show can be dismissed again.
        isDismissing = false;
    }

    @Override
    public void show() {
        // Window attributes are set after super.show so the dialog spans the full width at the
        // bottom edge with no decor padding. The show animation replays on every show.
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        mRootView.startAnimation(mShowAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes the sheet with the same animation and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void sendSMS(String smsBody){
        // smsto: with no number opens a messaging app with only the body filled in.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        mContext.startActivity(intent);
    }

    /**
     * 调起邮件发送
     * @param subject
     * @param content
     */
    public void composeEmail(String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The mailto: data limits the choice to email apps. If no such app is installed,
        // startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        mContext.startActivity(intent);
    }

    /**
     * 复制到系统粘贴版
     * @param content
     */
    public void copy(String content) {
        ClipboardManager clipboard=(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with a null label.
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clipData);
        ((BaseActivity) mContext).toast("复制成功");
    }

    /**
     * 分享成功，失败，回调
     */
    private PlatActionListener mShareListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> data) {
            if (handler != null) {
                // Each callback only posts a message, and the toast is shown later by handler.
                Message msg = handler.obtainMessage();
                msg.obj = "分享成功";
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode,
                            Throwable error) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // The failure text joins the throwable's message and the SDK's error code.
                msg.obj = "分享失败:"+error.getMessage()+"---"+errorCode;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = "分享取消";
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the dialog, which
     * must have one. Toasts therefore run there, whatever thread the SDK calls back on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message message) {
            String showMsg = (String) message.obj;
            ((BaseActivity)mContext).toast(showMsg);
        }
    };

}
