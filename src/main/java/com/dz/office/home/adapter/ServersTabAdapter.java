/*
 * Binds each service menu cell from the ContentBean at the same position in mData. Its title goes
 * into a text view whose color is set to black, and its icon URL loads into the menu image through
 * GlideLoadr. The size argument is 25 dp converted to pixels.
 */
package com.dz.office.home.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * @describe 我的服务
 */
public class ServersTabAdapter extends BaseDelegateAdapter {

    public ServersTabAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.layout_item_tab, -1);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HomeInfoBean.ContentBean bean = mData.get(position);
        holder.setText(R.id.tvTitle, bean.getTitle());
        // The color is set on every bind, so a recycled cell always shows black text.
        holder.setTextColorRes(R.id.tvTitle, android.R.color.black);
        GlideLoadr.loaderMenu(mContext, bean.getIconUrl(), holder.getView(R.id.imgMenu), PtrLocalDisplay.dp2px(25.0F));
    }
}
