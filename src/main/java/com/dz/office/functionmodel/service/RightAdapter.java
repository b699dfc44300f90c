/*
 * Each row shows one category title above a nested three-column grid of that category's entries,
 * driven by a new RightContentAdapter. The listener stored by setListener is attached to each
 * nested adapter only when a row binds. Rows bound before setListener is called keep grids with no
 * click handler until they bind again.
 */
package com.dz.office.functionmodel.service;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;

public class RightAdapter extends BaseQuickAdapter<HomeInfoBean, BaseViewHolder> {

    public RightAdapter() {
        super(R.layout.layout_item_service_right);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoBean data) {
        holder.setText(R.id.tvTitle, data.getChannelName());

        LinearLayout llContent = holder.getView(R.id.llContent);

        //RightContentAdapter
        RecyclerView recyclerView = holder.getView(R.id.recyclerViewSmall);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // A new grid layout manager and nested adapter are created on every bind, so a recycled
        // row rebuilds its grid from the current data.
        RightContentAdapter rightContentAdapter = new RightContentAdapter();
        recyclerView.setAdapter(rightContentAdapter);
        rightContentAdapter.setList(data.getContent());
        // With no listener set, taps on nested entries are not handled.
        if (listener!=null){
            rightContentAdapter.setOnItemClickListener(listener);
        }

    }

    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
