/*
 * Builds and shows the app's modal dialogs: two confirm/cancel prompts, a single-button notice,
 * agreement and permission notices with clickable links, an image advert carousel and a
 * face-verification consent box. Each public builder follows the same path. It stops via isDestroy
 * when there is no live Activity, inflates a layout, and wires buttons that dismiss the dialog
 * before calling the caller's listener (the face dialog's start button leaves dismissal to its
 * listener). It then records the dialog in the shared static field, calls show(), and only after
 * that sizes the window. Link and banner taps hand off to JumpHelper.
 */
package com.dz.office.librarybundle.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.R;
import com.dz.office.librarybundle.adapter.ImageAdvertNetAdapter;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.AdvertDataBean;
import com.dz.office.librarybundle.permission.AuthorityAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.List;

public class AlertDialogUtils {

    /**
     * Every builder overwrites this just before show(), so it points at the dialog created most
     * recently, even after that one is dismissed; nothing here clears it.
     */
    public static AlertDialog dialog;   // 最后弹出的对话框；各按钮只关闭自己所在的那个


    /**
     * Dialog Window Attributes Config
     */
    private static void setDialogWindow(AlertDialog dialog, float scale) {
        // Every caller runs this after show(); the attributes are edited in place and written back
        // with setAttributes, and a null window leaves the dialog unsized.
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the inflated layout's own background is
            // drawn.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is a fraction of the screen width, truncated to int: scale 0.85 on a
            // 1080-pixel screen gives (int)(1080 × 0.85) = 918 pixels, while height follows the
            // content.
            params.width = (int) (PtrLocalDisplay.SCREEN_WIDTH_PIXELS * scale);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // CENTER already contains CENTER_HORIZONTAL, so the combined flag simply centers the
            // dialog on both axes.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * AlterDialog 01
     */
    public static void alertDialog(final Context mContext, String title, final OnClickListener onClickListener) {
        // Two-button prompt with a plain-text message; cancel only dismisses and calls nothing,
        // and the dialog stays cancelable by default, so back press also closes it silently.
        // isDestroy returns true for a null context, so nothing is shown then.
        if (isDestroy(mContext)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.layout_alert_dialog_01, null);
        final AlertDialog dialog = builder.setView(view).create();
        TextView tvDefine = view.findViewById(R.id.tvDefine);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvDes = view.findViewById(R.id.tvDes);
        tvDes.setText(title);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a listener that opens another dialog here never has two
                // on screen; the new one then replaces the static field.
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        AlertDialogUtils.dialog = dialog;
        dialog.show();
        setDialogWindow(dialog, 0.85f);
    }

    /**
     * AlterDialog 01
     */
    public static void alertDialog(final Context mContext, String title, String sure, String cancel, final OnClickListener onClickListener, final OnCancelClickListener onCancelClickListener) {
        // Variant with custom button labels and a cancel callback; the message goes through
        // Html.fromHtml, so markup in title is rendered and plain text containing '<' or '&' is
        // parsed as HTML.
        if (isDestroy(mContext)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.layout_alert_dialog_01, null);
        final AlertDialog dialog = builder.setView(view).create();
        TextView tvDefine = view.findViewById(R.id.tvDefine);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvDefine.setText(sure);
        tvCancel.setText(cancel);
        TextView tvDes = view.findViewById(R.id.tvDes);
        tvDes.setText(Html.fromHtml(title));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
            }
        });
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        // Not cancelable, so back press does nothing and the user must tap one of the two buttons,
        // which runs the matching callback if one was given.
        dialog.setCancelable(false);
        AlertDialogUtils.dialog = dialog;
        dialog.show();
        setDialogWindow(dialog, 0.85f);
    }

    /**
     * AlterDialog 02
     */
    public static void alertSureDialog(final Context mContext, boolean cancelable, String sure, String title, final OnClickListener onClickListener) {
        // Single-button notice; cancelable decides whether back press may close it, and closing
        // that way calls no listener.
        if (isDestroy(mContext)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.layout_alert_dialog_02, null);
        final AlertDialog dialog = builder.setView(view).create();
        TextView tvDefine = view.findViewById(R.id.tvDefine);
        TextView tvDes = view.findViewById(R.id.tvDes);
        // TextUtils.isEmpty is true for both null and a zero-length label, and either case falls
        // back to 确定.
        tvDefine.setText(TextUtils.isEmpty(sure) ? "确定" : sure);
        tvDes.setText(title);
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick();
                }
            }
        });
        dialog.setCancelable(cancelable);
        AlertDialogUtils.dialog = dialog;
        dialog.show();
        setDialogWindow(dialog, 0.85f);
    }


    /**
     * User Agreement Alert
     */
    public static void alertAgreement(final Context mContext, final OnClickListener onSureClickListener, final OnCancelClickListener onCancelClickListener) {
        // Agreement and privacy consent: agree and decline each dismiss and call their own
        // listener, and the dialog is not cancelable, so one of the two buttons must be tapped.
        if (isDestroy(mContext)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.layout_alert_dialog_agreement, null);
        final AlertDialog dialog = builder.setView(view).create();
        TextView tvDefine = view.findViewById(R.id.tvDefine);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvDes = view.findViewById(R.id.tvDes);
        // A transparent highlight keeps the TextView from painting a colored block over a link
        // while it is pressed.
        tvDes.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        //指定部分文字颜色
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The message is assembled from five pieces, and only the second (《用户协议》) and fourth
        // (《隐私政策》) receive click and color spans.
        SpannableString text1 = new SpannableString("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可在“设置”中查看、变更、删除个人信息并管理你的授权。\n你可阅读");
        spannableString.append(text1);
        SpannableString text2 = new SpannableString("《用户协议》");
        //设置文本点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the agreement through jumpCommNoX5Web, whereas alertAuthorityDialog uses
                // jumpCommWeb; -1 fills the third argument, where advert clicks pass bean.getId().
                JumpHelper.jumpCommNoX5Web(mContext, HttpApi.agreementUrl, -1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//设置无下划线
            }
        };
        // The spans cover indices 0 to text2.length(), all six characters; append copies them into
        // the builder at the shifted offsets, and EXCLUSIVE_EXCLUSIVE stops them growing over text
        // appended next to them.
        text2.setSpan(clickableSpan, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        text2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorMainPrimary)), 0,
                text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(text2);
        SpannableString text3 = new SpannableString("与");
        spannableString.append(text3);

        SpannableString text4 = new SpannableString("《隐私政策》");
        //设置文本点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpHelper.jumpCommNoX5Web(mContext, HttpApi.privacyUrl, -1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//设置无下划线
            }
        };
        text4.setSpan(clickableSpan2, 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        text4.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorMainPrimary)), 0,
                text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(text4);
        SpannableString text5 = new SpannableString("了解详细信息，如你同意，请点击同意开始接受我们的服务。");
        spannableString.append(text5);

        //设置文本点击使用响应事件必须要
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        tvDes.setText(spannableString);

        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onSureClickListener != null) {
                    onSureClickListener.onClick();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
            }
        });
        AlertDialogUtils.dialog = dialog;
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        setDialogWindow(dialog, 0.85f);
    }


    /**
     * User Authority Alert
     */
    public static void alertAuthorityDialog(final Context mContext, String[] authority, final OnClickListener onSureClickListener) {
        // Permission notice: AuthorityAdapter fills the RecyclerView from the given array and the
        // text links to the agreement and privacy policy. With a single button and no cancel,
        // onSureClickListener is the only way out.
        if (isDestroy(mContext)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.layout_alert_dialog_authority, null);
        final AlertDialog dialog = builder.setView(view).create();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        AuthorityAdapter authorityAdapter = new AuthorityAdapter(authority);
        recyclerView.setAdapter(authorityAdapter);
        TextView tvDefine = view.findViewById(R.id.tvDefine);
        TextView tvDes = view.findViewById(R.id.tvDes);
        tvDes.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        //指定部分文字颜色
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        SpannableString text1 = new SpannableString("提示：该权限会影响您使用app的用户体验，您可允许或拒绝改权限，拒绝后会影响部分功能的使用，并重新告知用户，详情可见");
        spannableString.append(text1);
        SpannableString text2 = new SpannableString("《用户协议》");
        //设置文本点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpHelper.jumpCommWeb(mContext, HttpApi.agreementUrl, -1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//设置无下划线
            }
        };
        text2.setSpan(clickableSpan, 0, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        text2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorMainPrimary)), 0,
                text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(text2);
        SpannableString text3 = new SpannableString("与");
        spannableString.append(text3);

        SpannableString text4 = new SpannableString("《隐私政策》");
        //设置文本点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpHelper.jumpCommWeb(mContext, HttpApi.privacyUrl, -1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//设置无下划线
            }
        };
        text4.setSpan(clickableSpan2, 0, text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本颜色
        text4.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorMainPrimary)), 0,
                text4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Nothing is appended after the second link here, so the message ends on 《隐私政策》.
        spannableString.append(text4);


        //设置文本点击使用响应事件必须要
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        tvDes.setText(spannableString);

        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onSureClickListener != null) {
                    onSureClickListener.onClick();
                }
            }
        });

        AlertDialogUtils.dialog = dialog;
        dialog.setCancelable(false);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        setDialogWindow(dialog, 0.85f);
    }


    /**
     * Advert Alert
     */
    public static void alertAdvertDialog(final Context context, List<AdvertDataBean> list) {
        // Advert popup with a swipeable banner and a close icon; it keeps the default cancelable
        // state and sizes its own window inline at 0.75 of screen width with plain CENTER gravity
        // instead of using setDialogWindow.
        if (isDestroy(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.layout_alert_dialog_advert, null);
        final AlertDialog dialog = builder.setView(view).create();
        //banner
        Banner banner = view.findViewById(R.id.banner);
        // The banner gets the same 0.75-screen width as the window below, so it spans the dialog
        // edge to edge.
        setBannerHeight(banner);
        setBannerView(banner, context, list);
        view.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AlertDialogUtils.dialog = dialog;
        // As in the other builders, show() comes before the window attributes are changed.
        dialog.show();
        // 设置窗口的背景、尺寸
        Window window = dialog.getWindow();
        if (window != null) {
            // 背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置宽度：屏幕宽度的0.75
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) ( PtrLocalDisplay.SCREEN_WIDTH_PIXELS * 0.75);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Sizes the banner as a 3:4 portrait box: on a 1080-pixel screen width = (int)(1080 × 0.75) =
     * 810 and height = 810 × 4 / 3 = 1080, multiplying before the integer division. The banner
     * must already carry layout params from its parent in the inflated layout.
     */
    private static void setBannerHeight(Banner banner) {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = (int) ( PtrLocalDisplay.SCREEN_WIDTH_PIXELS * 0.75);
        layoutParams.height = (layoutParams.width* 4)/3;
        banner.setLayoutParams(layoutParams);
    }

    /**
     * Binds the adverts through ImageAdvertNetAdapter and styles a square-cornered rectangle
     * indicator: selected bar 12 dp wide, 4 dp gaps, colorMainPrimary when selected and #F3F3F3
     * otherwise. Pages slide over 1200 ms and advance every 3500 ms.
     */
    private static void setBannerView(Banner banner, Context context, List<AdvertDataBean> list) {
        ImageAdvertNetAdapter imageAdapterNet = new ImageAdvertNetAdapter(list);
        banner.setAdapter(imageAdapterNet);
        banner.setIndicator(new RectangleIndicator(context));
        banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(12));
        banner.setIndicatorSpace((int) BannerUtils.dp2px(4));
        banner.setScrollTime(1200);
        banner.setLoopTime(3500);
        banner.setIndicatorSelectedColorRes(R.color.colorMainPrimary);
        banner.setIndicatorNormalColor(Color.parseColor("#F3F3F3"));
        banner.setIndicatorRadius(0);

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The cast requires every item the adapter binds to be an AdvertDataBean; the
                // tapped advert's URL and id go to jumpCommWeb.
                AdvertDataBean bean = (AdvertDataBean) data;
                JumpHelper.jumpCommWeb(context, bean.getUrl(), bean.getId());
            }
        });
    }

    /**
     * 人脸识别协议
     */
    public static void alertFaceDialog(final Context mContext, final OnDialogClickListener onDialogClickListener) {
        // Face-verification consent: the agreement link opens LocationApi.faceAgreementApi, the
        // close icon dismisses, and the start button acts only while the checkbox is ticked. Not
        // cancelable.
        if (isDestroy(mContext)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = View.inflate(mContext, R.layout.layout_alert_dialog_face, null);
        final AlertDialog dialog = builder.setView(view).create();
        CheckBox isCheckBox = view.findViewById(R.id.is_check_box);
        view.findViewById(R.id.face_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpClass(mContext, LocationApi.faceAgreementApi, null);
            }
        });
        view.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btStartGather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start button never dismisses; the open dialog is handed to the listener to
                // close. When unticked, the toast needs mContext to be a BaseActivity for the
                // cast.
                if (isCheckBox.isChecked()) {
                    if (onDialogClickListener != null) {
                        onDialogClickListener.onClick(dialog);
                    }
                } else {
                    ((BaseActivity) mContext).toast("请先同意《人脸验证协议》");
                }
            }
        });
        dialog.setCancelable(false);
        AlertDialogUtils.dialog = dialog;
        dialog.show();
        setDialogWindow(dialog, 0.85f);
    }


    /**
     * Dialog Click Interface
     */
    public interface OnClickListener {
        /**
         * Called after the dialog has already been dismissed.
         */
        void onClick();
    }

    /**
     * Called only from cancel buttons, also after dismissal.
     */
    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * Receives the dialog still open, because the face dialog leaves closing it to this listener.
     */
    public interface OnDialogClickListener {
        void onClick(AlertDialog dialog);
    }


    /**
     * Activity 是否已结束或销毁
     */
    public static boolean isDestroy(Context context) {
        // Any non-null context is cast to Activity, so an Application or Service context throws
        // ClassCastException; callers must pass an Activity.
        if (context != null) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return true;
    }
}
