/*
 * Binds each paged record to an item_work_list row, showing its event name as the title, and
 * implements LoadMoreModule so getLoadMoreModule() can drive paging.
 */
package com.dz.office.government;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.WorkNewListBean;

public class WorkNewListAdapter extends BaseQuickAdapter<WorkNewListBean.RecordsBean, BaseViewHolder> implements LoadMoreModule {
    public WorkNewListAdapter() {
        super(R.layout.item_work_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkNewListBean.RecordsBean bean) {
        helper.setText(R.id.tvTitle, bean.getEventName());
        // Set on every bind, so a recycled row always shows the same title colour.
        helper.setTextColor(R.id.tvTitle, Color.parseColor("#333333"));
    }
}
