/*
 * Binds each ContentBean to a square tile that shows its title in black and its icon, sizing the
 * tile from the screen width.
 */
package com.dz.office.oldagemodel;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class TopMineOldAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {


    public TopMineOldAdapter() {
        super(R.layout.layout_item_mine_old);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeInfoBean.ContentBean item) {

        LinearLayout llItemView = helper.getView(R.id.llItemView);

        // two square items per row
        int topSize = (PtrLocalDisplay.SCREEN_WIDTH_PIXELS - PtrLocalDisplay.dp2px(40)) / 2;

        // Each side is half of the screen width minus 40dp, e.g. 1080px wide at density 3 gives
        // (1080 - 120) / 2 = 480px; the cast requires the tile's parent in the layout to be a
        // LinearLayout.
        LinearLayout.LayoutParams topParam = (LinearLayout.LayoutParams) llItemView.getLayoutParams();
        topParam.height = topSize;
        topParam.width = topSize;
        llItemView.setLayoutParams(topParam);


        ImageView imgMenu = helper.getView(R.id.imgMenu);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setTextColorRes(R.id.tvTitle,android.R.color.black);
        GlideLoadr.loaderMenu(getContext(), item.getIconUrl(), imgMenu);


    }


}
