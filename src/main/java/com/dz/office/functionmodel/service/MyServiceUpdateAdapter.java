/*
 * Binds one service entry per row with its title and its icon, loaded through GlideLoadr. Because
 * the class implements DraggableModule, the library gives the adapter a drag module, through which
 * callers can enable reordering.
 */
package com.dz.office.functionmodel.service;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class MyServiceUpdateAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> implements DraggableModule {

    public MyServiceUpdateAdapter() {
        super(R.layout.layout_item_my_service_update_children);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoBean.ContentBean data) {
        holder.setText(R.id.tvTitle, data.getTitle());
        GlideLoadr.loaderMenu(getContext(), data.getIconUrl(), holder.getView(R.id.imgMenu));
    }

}
