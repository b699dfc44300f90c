package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for vlayout's LayoutHelper: how one section of a VirtualLayoutManager list is laid out.
 * It holds the section's margins (outside its background), padding (inside it), column count and
 * gaps, and its background (a colour or a drawable resource); DelegateAdapter applies them.
 */
public abstract class LayoutHelper {

    protected int mSpanCount = 1;
    protected int mVGap, mHGap;
    int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;
    int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private int mBgColor, mBgResource;
    private Drawable mBg;

    public void setMarginLeft(int margin) {
        mMarginLeft = margin;
    }

    public void setMarginTop(int margin) {
        mMarginTop = margin;
    }

    public void setMarginRight(int margin) {
        mMarginRight = margin;
    }

    public void setMarginBottom(int margin) {
        mMarginBottom = margin;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setBgColor(int color) {
        mBgColor = color;
        mBg = null;
    }

    public void setBgResource(int resId) {
        mBgResource = resId;
        mBg = null;
    }

    /** The section background, or null when none was set. */
    Drawable getBackground(Context context) {
        if (mBg == null && mBgResource != 0) {
            mBg = ContextCompat.getDrawable(context, mBgResource);
        } else if (mBg == null && mBgColor != 0) {
            mBg = new ColorDrawable(mBgColor);
        }
        return mBg;
    }
}
