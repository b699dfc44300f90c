/*
 * Binds each zone floor cell from the ContentBean at the same position in mData. Its title sits on
 * a background picked at random from three shapes, and its icon URL loads into the image through
 * GlideLoadr. A new pick is made on every bind, so a cell can change background when it is bound
 * again, for example after scrolling back.
 */
package com.dz.office.home.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

import java.util.Random;

/**
 * @describe 分区楼层Adapter
 */
public class ZoneTabAdapter extends BaseDelegateAdapter {
    /**
     * getRandom draws from the length of this array, so entries can be added or removed without
     * changing that method.
     */
    Integer[] bg = {R.drawable.shape_view_zone_01, R.drawable.shape_view_zone_02, R.drawable.shape_view_zone_03};

    public ZoneTabAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.layout_view_item_zone_01, -1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HomeInfoBean.ContentBean bean = mData.get(position);
        holder.setBackgroundResource(R.id.tvTitle, bg[getRandom()]);
        holder.setText(R.id.tvTitle, bean.getTitle());
        GlideLoadr.loaderZone(mContext, bean.getIconUrl(), holder.getView(R.id.ivImg));
    }

    private int getRandom() {
        Random rd = new Random();
        // nextInt(bg.length) returns 0 to 2 here, which is always a valid index into bg.
        return rd.nextInt(bg.length);
    }
}
