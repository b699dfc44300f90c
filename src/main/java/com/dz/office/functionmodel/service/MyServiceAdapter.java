/*
 * Binds one service entry per row, loading only the entry's icon URL into imgMenu through
 * GlideLoadr; no title text is set.
 */
package com.dz.office.functionmodel.service;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class MyServiceAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {

    public MyServiceAdapter() {
        super(R.layout.layout_item_service_children_02);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoBean.ContentBean data) {
        GlideLoadr.loaderMenu(getContext(), data.getIconUrl(), holder.getView(R.id.imgMenu));
    }

}
