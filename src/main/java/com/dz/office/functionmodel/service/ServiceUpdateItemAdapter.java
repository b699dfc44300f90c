/*
 * Binds one service cell: its title, its icon loaded through GlideLoadr into imgMenu, and an add
 * or remove icon chosen from the isSub flag. ServiceUpdateAdapter creates one of these for each
 * category row's child grid.
 */
package com.dz.office.functionmodel.service;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class ServiceUpdateItemAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {
    public ServiceUpdateItemAdapter() {
        super(R.layout.layout_item_service_update_children);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeInfoBean.ContentBean bean) {
        holder.setText(R.id.tvTitle, bean.getTitle());
        ImageView ivAddView = holder.getView(R.id.ivAddView);
        GlideLoadr.loaderMenu(getContext(), bean.getIconUrl(), holder.getView(R.id.imgMenu));
        // isSub "0" shows the add icon and any other value shows the remove icon; getIsSub() must
        // not be null, since equals is called on it.
        ivAddView.setImageResource(bean.getIsSub().equals("0") ? R.mipmap.csct_icon_service_add : R.mipmap.csct_icon_service_remove);
    }
}
