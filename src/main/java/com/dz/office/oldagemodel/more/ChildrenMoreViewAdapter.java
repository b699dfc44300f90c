/*
 * Binds each content entry into a square grid cell, hiding the action image, showing the title in
 * black and loading the icon through GlideLoadr.
 */
package com.dz.office.oldagemodel.more;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.oldagemodel.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class ChildrenMoreViewAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {


    public ChildrenMoreViewAdapter() {
        super(R.layout.layout_item_children_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeInfoBean.ContentBean item) {
        FrameLayout llItemView = helper.getView(R.id.llItemView);
        helper.setVisible(R.id.ivActionImg, false);
        // Side length of a square cell is the screen width minus 40dp, halved, so two cells fit
        // per row; on a 1080px-wide screen where 40dp is 120px, each side is (1080 - 120) / 2 =
        // 480px.
        int measuredWidth = (PtrLocalDisplay.SCREEN_WIDTH_PIXELS - PtrLocalDisplay.dp2px(40)) / 2;
        // The cast needs llItemView's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItemView.getLayoutParams();
        layoutParams.height = measuredWidth;
        layoutParams.width = measuredWidth;
        llItemView.setLayoutParams(layoutParams);

        ImageView ivMenu = helper.getView(R.id.imgMenu);

        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setTextColorRes(R.id.tvTitle, android.R.color.black);
        GlideLoadr.loaderMenu(getContext(), item.getIconUrl(), ivMenu);
    }
}
