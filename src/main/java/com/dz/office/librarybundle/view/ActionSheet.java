/*
 * Shows a bottom sheet dialog with album, camera and cancel items and reports the choice through
 * OnActionSheetSelected. Opening plays a show animation on the content view; closing plays a hide
 * animation first and dismisses the dialog only when it ends, with isDismissing blocking a second
 * hide meanwhile. A click starts closing before the listener is called, so the listener runs while
 * the sheet is still animating out.
 */
package com.dz.office.librarybundle.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dz.office.librarybundle.R;

/**
 * 底部选择框：0 从相册选择，1 拍照，以及取消
 */
public class ActionSheet extends Dialog implements View.OnClickListener {
    private View mRootView;
    private Animation mShowAnimation;
    private Animation mDismissAnimation;
    /**
     * Set while the hide animation runs, so repeated dismiss calls start it only once.
     */
    private boolean isDismissing;
    /**
     * Optional; with none set, clicks only close the sheet.
     */
    private OnActionSheetSelected mOnActionSheetSelected;

    public interface OnActionSheetSelected {
        void onClick(int which);
    }

    public ActionSheet(Context context) {
        // The BottomDialog style sets the window's look; position and size are applied in show.
        super(context, R.style.BottomDialog);
        mRootView = View.inflate(context, R.layout.view_action_sheet, null);
        mRootView.findViewById(R.id.tvActionAlbum).setOnClickListener(this);
        mRootView.findViewById(R.id.tvActionCamera).setOnClickListener(this);
        mRootView.findViewById(R.id.tvActionCancel).setOnClickListener(this);
        setContentView(mRootView);
        mShowAnimation = AnimationUtils.loadAnimation(context, R.anim.popshow_anim);
        mDismissAnimation = AnimationUtils.loadAnimation(context, R.anim.pophidden_anim);
        mDismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog really closes only when the hide animation ends.
                ActionSheet.super.dismiss();
                // Cleared only after the real dismiss, so the same sheet can be shown and closed
                // again.
                isDismissing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setOnActionSheetSelected(OnActionSheetSelected onActionSheetSelected) {
        mOnActionSheetSelected = onActionSheetSelected;
    }

    @Override
    public void onClick(View v) {
        // Every item, cancel included, closes the sheet first.
        dismiss();
        if (mOnActionSheetSelected == null) {
            return;
        }
        if (v.getId() == R.id.tvActionAlbum) {
            // Album reports 0 and camera 1; cancel reports nothing.
            mOnActionSheetSelected.onClick(0);
        } else if (v.getId() == R.id.tvActionCamera) {
            mOnActionSheetSelected.onClick(1);
        }
    }

    @Override
    public void dismiss() {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Only starts the animation; the listener set in the constructor completes the dismissal.
        mRootView.startAnimation(mDismissAnimation);
    }

    @Override
    public void show() {
        // Full width at the bottom of the screen.
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // The show animation restarts on every show call.
        mRootView.startAnimation(mShowAnimation);
    }
}
