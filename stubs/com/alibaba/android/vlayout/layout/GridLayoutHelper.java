package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Stand-in for vlayout's GridLayoutHelper: a section of spanCount equal columns with gaps between
 * rows (vGap) and columns (hGap). A short last row keeps the normal column width (auto-expand off,
 * which is what every caller sets; the stand-in never stretches the last row).
 */
public class GridLayoutHelper extends LayoutHelper {

    public GridLayoutHelper(int spanCount) {
        mSpanCount = spanCount;
    }

    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    public void setAutoExpand(boolean autoExpand) {
        // 末行不拉伸，与调用方传入的 false 一致
    }
}
