/*
 * Base class for the home sections. Each instance inflates one layout for every row and reports
 * either a fixed row count or the size of its data list. It gives its LayoutHelper to the
 * VirtualLayoutManager through onCreateLayoutHelper. Subclasses call this onBindViewHolder first,
 * which attaches the row click, and then fill in their own views.
 */
package com.dz.office.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.adapter.OnItemClickListener;
import com.dz.office.librarybundle.bean.HomeInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {

    public Context mContext;
    private final int mCount;
    public LayoutHelper mHelper;
    private final int mLayoutId;
    /**
     * Item list shared with subclasses. notifyDataSetChanged(List) replaces the list's contents
     * but keeps the same list object.
     */
    public List<HomeInfoBean.ContentBean> mData = new ArrayList<>();
    private final int mViewTypeItem;

    public OnItemClickListener listener;

    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count) {
        this.mContext = context;
        this.mCount = count;
        this.mHelper = layoutHelper;
        this.mLayoutId = layoutId;
        // Each instance draws its own view type once, and getItemViewType returns that value for
        // every position.
        mViewTypeItem = getRandom();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A holder is inflated from mLayoutId only for the view type this instance drew.
        if (viewType == mViewTypeItem) {
            return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
        }
        return null;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored while mData is empty, as in fixed-count rows bound before
                // data arrives. The item is looked up by the position captured when the row was
                // bound.
                if (listener != null && mData.size() > 0) {
                    listener.onItemClick(holder, mData.get(position), v);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeItem;
    }


    /**
     * 随机生成 viewType
     */
    private int getRandom() {

        // Gives a value from 1 to 10000.
        return new Random().nextInt(10000) + 1;
    }

    @Override
    public int getItemCount() {
        // -1 means one row per item in mData. Any other value is a fixed count, for example 1 for
        // a single header row.
        return mCount == -1 ? mData.size() : mCount;
    }


    public void notifyDataSetChanged(List<HomeInfoBean.ContentBean> newsBeans) {
        mData.clear();
        mData.addAll(newsBeans);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
