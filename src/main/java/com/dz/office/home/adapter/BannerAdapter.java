/*
 * Shows a single banner row that pages through the items in mData. The banner is sized from the
 * screen width, and a tap on a slide opens that item's url. onBindViewHolder resizes and
 * configures the Banner on every bind, then hands it the current list.
 */
package com.dz.office.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.adapter.ImageHomeNetAdapter;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * 类名：BannerAdapter.java
 */


public class BannerAdapter extends BaseDelegateAdapter {

    public BannerAdapter(Context context, LayoutHelper helper) {
        // The count is fixed at one, so the section is always one banner row however many items
        // mData holds.
        super(context, helper, R.layout.layout_view_banner, 1);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Banner banner = holder.getView(R.id.banner);
        // Height of a 16:9 area across the full screen width, in integer pixels. A 1080px-wide
        // screen gives 1080*9/16 = 607.
        int height = PtrLocalDisplay.SCREEN_WIDTH_PIXELS * 9 / 16;
        setBannerView(banner, height).setDatas(mData);
    }

    private Banner setBannerView(Banner banner, int height) {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Eighty extra pixels are added, so in that example the height becomes 687px. The width
        // fills the parent.
        layoutParams.height = height+80;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        banner.setLayoutParams(layoutParams);

        // 添加适配器
        banner.setAdapter(new ImageHomeNetAdapter());
        // 设置指示器
        banner.setIndicator(new RectangleIndicator(mContext));
        // 指示器
        banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(12));
        banner.setIndicatorSpace((int) BannerUtils.dp2px(4));
        // 设置自动轮播  播放的时间间隔（毫秒）
        banner.setScrollTime(1200);
        // Slides change every 3500ms, and each change animates over 1200ms.
        banner.setLoopTime(3500);
        banner.setIndicatorSelectedColorRes(R.color.colorMainPrimary);
        banner.setIndicatorNormalColor(Color.parseColor("#F3F3F3"));
        banner.setIndicatorRadius(0);
        // 添加轮播监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object o, int pos) {
                // The cast holds because the banner is fed mData, which is a list of ContentBean.
                // The tapped slide's url and id open the common web page.
                HomeInfoBean.ContentBean contentBean = (HomeInfoBean.ContentBean) o;
                JumpHelper.jumpCommWeb(mContext, contentBean.getUrl(),contentBean.getId());
            }
        });
        return banner;
    }

    public interface OnTabItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Same name as the base class field, so inside this class it hides the inherited
     * OnItemClickListener. setOnItemClickListener still sets the inherited field.
     */
    public OnTabItemClickListener listener;

    public void setTabOnItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }
}
