package com.dz.office.functionmodel.service;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a category with its own 4-column child grid. A child adapter is kept for every bind
 * so single items can be refreshed later.
 */
public class ServiceUpdateAdapter extends BaseQuickAdapter<HomeInfoBean, BaseViewHolder> {
    private List<ServiceUpdateItemAdapter> adapters = new ArrayList<>();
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
        // notifyChanged treats an index into this list as the row position.
        adapters.add(adapter);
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
        // Out-of-range parent positions are ignored.
        if (parentPosition < adapters.size())
            adapters.get(parentPosition).notifyItemChanged(childPosition);
    }
}
