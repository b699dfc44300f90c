/*
 * Binds each recommendation cell by loading the icon URL of the ContentBean at the same position
 * in mData into its one image view, through GlideLoadr's zone loader. No text or click handling is
 * set here.
 */
package com.dz.office.home.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

/**
 * @describe 推荐类Adapter
 */
public class RecommendTabAdapter extends BaseDelegateAdapter {

    public RecommendTabAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.layout_view_item_img_01, -1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HomeInfoBean.ContentBean bean = mData.get(position);
        GlideLoadr.loaderZone(mContext, bean.getIconUrl(), holder.getView(R.id.ivImg));
    }
}
