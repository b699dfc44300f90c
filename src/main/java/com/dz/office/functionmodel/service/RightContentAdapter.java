/*
 * Binds one entry inside a category grid: its title goes into tvTitle and its icon URL is loaded
 * into imgMenu through GlideLoadr. RightAdapter creates one of these for each category row it
 * binds.
 */
package com.dz.office.functionmodel.service;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class RightContentAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public RightContentAdapter() {
        super(R.layout.layout_item_service_children);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoBean.ContentBean data) {
        holder.setText(R.id.tvTitle,data.getTitle());
        GlideLoadr.loaderMenu(getContext(), data.getIconUrl(), holder.getView(R.id.imgMenu));
    }
}
