/*
 * Builds the LayoutHelper for each section of the home list. Each helper gives its section a
 * linear or grid arrangement, margins, padding and a background. Every spacing is a multiple of
 * one unit, display, so the sections line up at the same inset. Each call returns a new helper,
 * which a delegate adapter hands back from onCreateLayoutHelper.
 */
package com.dz.office.home;

import android.graphics.Color;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.dz.office.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * 类名：LayoutViewHelper.java
 */


public class LayoutViewHelper {
    /**
     * One spacing unit: 15dp converted to pixels once, when the class loads. On a screen with
     * density 3 it is 45px.
     */
    static int display = PtrLocalDisplay.dp2px(15);

    /***
     * 热门资讯
     */
    public static LayoutHelper getHotNewsHelper() {
        //放在 VirtualLayoutManager 中
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMarginLeft(display);
        helper.setMarginRight(display);
        // A negative top margin of three units pulls this section up over the one above it. At
        // 45px per unit that is -135px.
        helper.setMarginTop(-display*3);

        return helper;
    }

    /***
     * 地方政要
     */
    public static LayoutHelper getZoneNewsHelper() {
        //放在 VirtualLayoutManager 中
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMarginLeft(display);
        helper.setMarginRight(display);
        // Padding is given as left, top, right, bottom. With no top padding the content sits flush
        // at the top, and there is one unit below it.
        helper.setPadding(display, 0, display, display);
        helper.setBgResource(R.drawable.shape_view_02);
        return helper;
    }
    /***
     * 通用标题
     */
    public static LayoutHelper getCommTitleHelper() {
        //放在 VirtualLayoutManager 中
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setPadding(display, display, display, display);
        helper.setMarginLeft(display);
        helper.setMarginRight(display);
        helper.setMarginTop(display);
        helper.setBgResource(R.drawable.shape_view_03);
        return helper;
    }
    /***
     * 通用更多
     */
    public static LayoutHelper getCommMoreHelper() {
        //放在 VirtualLayoutManager 中
        LinearLayoutHelper helper = new LinearLayoutHelper();
        // Unlike the title helper there are no side margins here, so the only inset comes from
        // padding.
        helper.setPadding(display,0, display, display);
        helper.setBgResource(R.drawable.shape_view_03);
        return helper;
    }
    /***
     * 中部 banner
     */
    public static LayoutHelper getMiddleBannerHelper() {
        //放在 VirtualLayoutManager 中
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setPadding(display, display, display, 0);
        // Uses a plain white background colour rather than a drawable resource.
        helper.setBgColor(Color.WHITE);

        return helper;
    }

    /**
     * 头部第一行
     *
     * @param num 每行的列数
     */
    public static LayoutHelper getTopGridLayoutHelper(int num) {
        // num sets the column count. The gaps below put one unit between cells, both across and
        // down.
        GridLayoutHelper helper = new GridLayoutHelper(num);
        helper.setPadding(display, 0, display, display);
        helper.setVGap(display);
        helper.setHGap(display);
        helper.setMarginLeft(display);
        helper.setMarginRight(display);
        // With auto expand off, a last row that holds fewer items than num keeps the normal cell
        // width and does not stretch across the row.
        helper.setAutoExpand(false);
        helper.setBgResource(R.drawable.shape_view_02);

        return helper;
    }

    /**
     * 网格
     *
     * @param num 每行的列数
     */
    public static LayoutHelper getGridLayoutHelper(int num) {
        GridLayoutHelper helper = new GridLayoutHelper(num);
        // Same as the top grid, except that the bottom padding is two units instead of one.
        helper.setPadding(display, 0, display, display*2);
        helper.setVGap(display);
        helper.setHGap(display);
        helper.setMarginLeft(display);
        helper.setMarginRight(display);
        helper.setAutoExpand(false);
        helper.setBgResource(R.drawable.shape_view_02);

        return helper;
    }

    public static LayoutHelper getNewsHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setPadding(display, 0, display, display);
        helper.setMarginLeft(display);
        helper.setMarginRight(display);
        // A bottom margin of one unit separates this section from the one after it.
        helper.setMarginBottom(display);
        helper.setBgResource(R.drawable.shape_view_02);

        return helper;
    }

    public static LayoutHelper getGovernmentHelper() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setPadding(display, 0, display, display);
        helper.setMarginLeft(display);
        helper.setMarginRight(display);
        helper.setMarginTop(display);
        helper.setBgResource(R.drawable.shape_view_04);

        return helper;
    }
}
