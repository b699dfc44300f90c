/*
 * Binds each MessageBean's title, constant text and creation time into the item_message_list row.
 * Implementing LoadMoreModule gives the adapter the load-more module that MessageActivity uses for
 * paging.
 */
package com.dz.office.functionmodel.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.MessageBean;

public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> implements LoadMoreModule {

    public MessageAdapter() {
        super(R.layout.item_message_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvConstant, item.getConstant());
        helper.setText(R.id.tvCreateTime, item.getCreateTime());
    }
}
