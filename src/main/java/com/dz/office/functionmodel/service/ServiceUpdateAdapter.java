package com.dz.office.functionmodel.service;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.view.RecycleGridDivider;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * Each row is a category with its own 4-column child grid. The child adapter of each row's latest
 * bind is kept by row position so single items can be refreshed later.
 */
public class ServiceUpdateAdapter extends BaseQuickAdapter<HomeInfoBean, BaseViewHolder> {
    private SparseArray<ServiceUpdateItemAdapter> adapters = new SparseArray<>();
    OnItemChildClickListener listener;

    public ServiceUpdateAdapter() {
        super(R.layout.layout_item_service_update_title);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeInfoBean bean) {
        holder.setText(R.id.tvTitle, bean.getChannelName());
        holder.setGone(R.id.inLineView, true);
        RecyclerView recyclerViewSmall = holder.getView(R.id.recyclerViewSmall);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Recycled rows keep their decorations and convert runs on every bind. Without this check,
        // dividers would stack up.
        if (recyclerViewSmall.getItemDecorationCount() == 0)
            recyclerViewSmall.addItemDecoration(new RecycleGridDivider(PtrLocalDisplay.dp2px(1), 4));
        recyclerViewSmall.setLayoutManager(gridLayoutManager);
        ServiceUpdateItemAdapter adapter = new ServiceUpdateItemAdapter();
        recyclerViewSmall.setAdapter(adapter);
        // A row bound again replaces its entry, so notifyChanged reaches the grid the row shows.
        adapters.put(getItemPosition(bean), adapter);
        adapter.setList(bean.getContent());
        adapter.addChildClickViewIds(R.id.ivAddView);
        // The listener must be set before rows are bound. Rows bound earlier get no listener.
        if (listener != null) {
            adapter.setOnItemChildClickListener(listener);
        }
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public void notifyChanged(int parentPosition, int childPosition) {
        // Rows not bound yet are skipped; they show the new state when bound.
        if (adapters.get(parentPosition) != null)
            adapters.get(parentPosition).notifyItemChanged(childPosition);
    }
}
