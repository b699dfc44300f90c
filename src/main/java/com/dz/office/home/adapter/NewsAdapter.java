/*
 * Binds one news row from the ContentBean at the same position in mData. The title, description,
 * source name and release-time text fill four text views, and the icon URL loads into a
 * rectangular image through GlideLoadr.
 */
package com.dz.office.home.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

/**
 * @describe 新闻Adapter
 */
public class NewsAdapter extends BaseDelegateAdapter {

    public NewsAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.layout_view_news, -1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // position is used directly as the index into mData.
        HomeInfoBean.ContentBean bean = mData.get(position);
        holder.setText(R.id.tvTitle, bean.getTitle());
        holder.setText(R.id.tvDescription, bean.getDescription());
        holder.setText(R.id.tvSource, bean.getSourceName());
        holder.setText(R.id.tvDes, bean.getReleaseTimeString());
        GlideLoadr.loaderRectangleImg(mContext, bean.getIconUrl(), holder.getView(R.id.ivImg));
    }
}
