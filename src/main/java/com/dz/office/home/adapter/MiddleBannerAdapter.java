/*
 * Builds a single banner section on each bind: it finds the Banner view, sets its height to a
 * quarter of the screen width at full width, styles its rectangle indicator, and installs an image
 * adapter and a click listener. It then hands the shared list mData to the banner. All of this
 * setup runs again on every bind, so a new indicator, image adapter and listener replace the
 * previous ones each time.
 */
package com.dz.office.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.adapter.ImageMinddleNetAdapter;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * @describe 中部轮播图Adapter
 */
public class MiddleBannerAdapter extends BaseDelegateAdapter {
    public MiddleBannerAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.layout_view_middle_banner, 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Banner banner = holder.getView(R.id.banner);
        // Height is a quarter of the screen width in pixels, so a 1080 px wide screen gives a 270
        // px banner. setBannerView returns the same Banner it was given, which lets setDatas be
        // chained.
        setBannerView(banner, PtrLocalDisplay.SCREEN_WIDTH_PIXELS / 4).setDatas(mData);
    }

    /**
     * 设置轮播图
     */
    private Banner setBannerView(Banner banner, int height) {
        // This reads the params the inflated layout already gave the banner, and it relies on them
        // being non-null.
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The params are set back so the new height and width take effect on the next layout.
        banner.setLayoutParams(params);
        banner.setIndicator(new RectangleIndicator(mContext));
        banner.setAdapter(new ImageMinddleNetAdapter());
        banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(12.0F));
        banner.setIndicatorSpace((int) BannerUtils.dp2px(4.0F));
        // Scroll time is the 1200 ms page animation. Loop time is 3500 ms between pages, but it
        // only applies if auto loop is on, and the code below turns it off.
        banner.setScrollTime(1200);
        banner.setLoopTime(3500);
        banner.setIndicatorSelectedColorRes(R.color.colorMainPrimary);
        banner.setIndicatorNormalColor(Color.parseColor("#F3F3F3"));
        banner.setIndicatorRadius(0);
        banner.isAutoLoop(false);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The banner passes back the item at the tapped position, so every item given to
                // setDatas must be a HomeInfoBean.ContentBean for this cast.
                HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) data;
                JumpHelper.jumpCommWeb(mContext, bean.getUrl(), bean.getId());
            }
        });
        return banner;
    }
}
