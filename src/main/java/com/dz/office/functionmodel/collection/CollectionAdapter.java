/*
 * Binds each saved or history record to layout_item_collection, showing its title and its creation
 * time.
 */
package com.dz.office.functionmodel.collection;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.CollectBean;

/**
 * Implementing LoadMoreModule is what makes getLoadMoreModule(), called by the activities, usable
 * on this adapter.
 */
public class CollectionAdapter extends BaseQuickAdapter<CollectBean.RecordsBean, BaseViewHolder> implements LoadMoreModule {

    public CollectionAdapter() {
        super(R.layout.layout_item_collection);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectBean.RecordsBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        // The content slot shows the creation time, not body text.
        helper.setText(R.id.tvContent, item.getCreateTime());
    }


}
