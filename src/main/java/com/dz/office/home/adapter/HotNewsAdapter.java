/*
 * Shows one row with a ViewFlipper that cycles through the headlines in mData. Each bind rebuilds
 * the flipper's children, one inflated item per headline. Tapping an item records it in history
 * and opens its page.
 */
package com.dz.office.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.utils.JumpHelper;

/**
 * 类名：HotNewsAdapter.java
 */


public class HotNewsAdapter extends BaseDelegateAdapter {

    public HotNewsAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.layout_hot_news, 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ViewFlipper viewFlipper = holder.getView(R.id.viewFlipper);
        // Flipping runs only when there are at least two headlines. With one or none it is
        // stopped, so a single item stays still.
        if (mData.size()>1){
            viewFlipper.startFlipping();
        }else {
            viewFlipper.stopFlipping();
        }

        // 重新绑定时清除旧条目，避免重复
        viewFlipper.removeAllViews();
        for (HomeInfoBean.ContentBean data: mData) {
            addFlipper(data, viewFlipper);
        }

    }

    public void addFlipper(HomeInfoBean.ContentBean data, ViewFlipper flipper) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params on the item's XML root are not applied.
        View view = inflater.inflate(R.layout.flipper_item, null);
        // The short title is shown when present; if it is empty or null, the full title is used
        // instead.
        String title = TextUtils.isEmpty(data.getShortTitle()) ? data.getTitle() : data.getShortTitle();
        ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History is recorded with the full title, not the short one, before the page
                // opens.
                HttpManager.historyInsert(data.getTitle(), data.getUrl(), data.getIconUrl());
                JumpHelper.jumpCommWeb(mContext, data.getUrl(), data.getId());
            }
        });
        flipper.addView(view);
    }


}
