/*
 * Binds each life-cycle category to a row with a title stacked one character per line and a nested
 * list of at most three of its child events. Tapping a child event opens a web guide page. Its
 * query carries the cached token, the event code, a fixed applyCode of 0 and the cached area code.
 */
package com.dz.office.functionmodel.lifecycle;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.bean.LifeCycleBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;

public class LifeCycleAdapter extends BaseQuickAdapter<LifeCycleBean, BaseViewHolder> implements LoadMoreModule {

    public LifeCycleAdapter() {
        super(R.layout.item_lifecycle_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, LifeCycleBean item) {
        // getString puts a newline between characters, so a title such as "ABC" shows as A, B and
        // C on three lines.
        helper.setText(R.id.tvTitle, getString(item.getCategoryName()));
        RecyclerView rcRecyclerView = helper.getView(R.id.dataRecyclerView);
        // A new child adapter is created on every bind, so a recycled row never keeps the previous
        // category's events or click handler.
        final LifeCycleChildrenAdapter mAdapter = new LifeCycleChildrenAdapter();
        rcRecyclerView.setAdapter(mAdapter);
        // Lists of four or more are cut to their first three entries and shorter lists are shown
        // whole, so a row never shows more than three events.
        if (item.getChildrenList().size() >= 4) {
            mAdapter.setList(item.getChildrenList().subList(0, 3));
        } else {
            mAdapter.setList(item.getChildrenList());
        }
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                LifeCycleBean.ChildrenListBean childrenListBean = (LifeCycleBean.ChildrenListBean) adapter.getItem(position);
                String url = HttpApi.hanldGuide
                        + "?code=" + CacheUtils.getTokenStr()
                        + "&eventCode=" + childrenListBean.getEventCode()
                        + "&applyCode=" + 0
                        + "&areaCode=" + CacheUtils.getArea().getAreaCode();
                JumpHelper.jumpCommWeb(getContext(), url, -1);
            }
        });
    }

    /**
     * Returns an empty string for null or empty input. Otherwise n characters become n characters
     * plus n-1 newlines, with none after the last one.
     */
    private String getString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (i == text.length() - 1) {
                sb.append(text.charAt(i));
            } else {
                sb.append(text.charAt(i)).append('\n');
            }
        }
        return sb.toString();
    }

}
