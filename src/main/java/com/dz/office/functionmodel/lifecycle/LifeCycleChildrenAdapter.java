/*
 * Renders each child event of a life-cycle category as one row that shows only its event name; it
 * serves as the nested list inside each category row.
 */
package com.dz.office.functionmodel.lifecycle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.LifeCycleBean;

public class LifeCycleChildrenAdapter extends BaseQuickAdapter<LifeCycleBean.ChildrenListBean, BaseViewHolder> {

    public LifeCycleChildrenAdapter() {
        super(R.layout.item_life_cycle_children);
    }

    @Override
    protected void convert(BaseViewHolder helper, LifeCycleBean.ChildrenListBean item) {
        helper.setText(R.id.tvDataView, item.getEventName());
    }
}
