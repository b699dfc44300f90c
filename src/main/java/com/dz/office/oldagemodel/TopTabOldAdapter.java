/*
 * Binds each ContentBean to a tab item by putting its title in black in tvTitle and loading its
 * icon URL into imgMenu through GlideLoadr; unlike TopMineOldAdapter it leaves the item size to
 * the layout.
 */
package com.dz.office.oldagemodel;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class TopTabOldAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {


    public TopTabOldAdapter() {
        super(R.layout.layout_item_tab_old);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeInfoBean.ContentBean item) {

        ImageView imgMenu = helper.getView(R.id.imgMenu);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setTextColorRes(R.id.tvTitle,android.R.color.black);
        GlideLoadr.loaderMenu(getContext(), item.getIconUrl(), imgMenu);
    }


}
