/*
 * A single-row footer whose tvMore view reports clicks to the inherited listener. The click passes
 * the whole HomeInfoBean set by notifyData, not a list item.
 */
package com.dz.office.home.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;

/**
 * 类名：CommMoreAdapter.java
 */


public class CommMoreAdapter extends BaseDelegateAdapter {

    public HomeInfoBean data = null;

    public CommMoreAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.layout_comm_more, 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.getView(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // data is still null here if notifyData has not been called yet.
                    listener.onItemClick(holder, data, view);
                }
            }
        });

    }

    /**
     * Stores the section data, then rebinds the row.
     */
    public void notifyData( HomeInfoBean data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
