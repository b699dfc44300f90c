/*
 * Drives a single-row section with two audience tabs, a horizontal strip of category titles and a
 * list of the selected category's entries. Tapping an unselected audience tab asks the fragment to
 * load data through getLifeCycle. Once data arrives, updateTabRecyclerView marks the tab, fills
 * the title strip and shows the children of the first title. Picking a title swaps the entry list,
 * picking an entry opens its web page, and tvMore sends the audience and the title list to
 * LifeCycleActivity. Views and inner adapters are kept in fields, so they always refer to the
 * holder wired most recently.
 */
package com.dz.office.home.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.functionmodel.lifecycle.LifeCycleActivity;
import com.dz.office.home.HomeFragment;
import com.dz.office.librarybundle.bean.LifeCycleBean;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.CenterLayoutManager;
import com.google.gson.Gson;

import java.util.List;

/**
 * 类名：GovernmentAdapter.java
 */


public class GovernmentAdapter extends BaseDelegateAdapter {

    /**
     * Tab indicator and label views. updateTab captures them from the current holder, and
     * updateTabCheck restyles them.
     */
    ImageView ivPersonalView;
    ImageView ivLegalView;

    TextView tvPersonalView;
    TextView tvLegalView;


    private HomeFragment mFragment;
    private RecyclerView tabRecyclerView;

    private TabTitleAdapter mTabTitleAdapter;


    private RecyclerView tabDataRecyclerView;
    private TabDataAdapter mTabDataAdapter;

    /**
     * Selected audience. As updateTabCheck shows, 2 marks the personal tab and any other value
     * marks the legal tab. It starts at 2.
     */
    private int appoveObject = 2;
    /**
     * This is true until the first bind. The views and inner adapters are wired on the first bind
     * and again for each new holder.
     */
    private boolean isCache = true;
    private List<LifeCycleBean> pending;   // 绑定前收到的数据，绑定后显示

    public GovernmentAdapter(HomeFragment mFragment, LayoutHelper helper) {
        super(mFragment.getContext(), helper, R.layout.layout_comm_government, 1);
        this.mFragment = mFragment;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Setup runs on the first bind and again when the row comes with a new holder, whose views
        // are not wired yet; the data shown so far is carried over to it.
        if (isCache || tabRecyclerView != holder.getView(R.id.tabRecyclerView)) {
            // On a new holder, the titles held by the old title adapter are read before updateTab
            // replaces that adapter, so they can be shown again.
            if (!isCache) pending = mTabTitleAdapter.getData();
            // Cleared before the replay below, so that updateTabRecyclerView displays the list
            // instead of storing it again.
            isCache = false;
            updateTab(holder);
            // Replays either the list saved before the first bind or the one taken from the old
            // adapter, using the current audience.
            if (pending != null) updateTabRecyclerView(appoveObject, pending);
        }
    }

    private void updateTab(BaseViewHolder holder) {
        LinearLayout llPersonalView = holder.getView(R.id.llPersonalView);
        LinearLayout llLegalView = holder.getView(R.id.llLegalView);
        ivPersonalView = holder.getView(R.id.ivPersonalView);
        ivLegalView = holder.getView(R.id.ivLegalView);
        tvPersonalView = holder.getView(R.id.tvPersonalView);
        tvLegalView = holder.getView(R.id.tvLegalView);

        llPersonalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing; a visible indicator marks
                // the selected tab.
                if (ivPersonalView.getVisibility() == View.VISIBLE)
                    return;
                // Asks the fragment for the personal audience (2); the legal tab asks with 1.
                mFragment.getLifeCycle(true, holder, 2);
            }
        });

        llLegalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivLegalView.getVisibility() == View.VISIBLE)
                    return;
                mFragment.getLifeCycle(true, holder, 1);
            }
        });




        // The title strip scrolls horizontally, and this manager performs the smooth scroll when a
        // title is picked.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(mContext);
        centerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        tabRecyclerView = holder.getView(R.id.tabRecyclerView);
        mTabTitleAdapter = new TabTitleAdapter();
        tabRecyclerView.setLayoutManager(centerLayoutManager);
        tabRecyclerView.setAdapter(mTabTitleAdapter);
        mTabTitleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Scrolls the tapped title into view, records it as selected in both adapters, and
                // replaces the entries with that title's children.
                centerLayoutManager.smoothScrollToPosition(tabRecyclerView, new RecyclerView.State(), position);
                mTabTitleAdapter.setPosition(position);
                LifeCycleBean lifeCycleBean = (LifeCycleBean) adapter.getItem(position);
                List<LifeCycleBean.ChildrenListBean> list = lifeCycleBean.getChildrenList();
                mTabDataAdapter.setList(list);
                mTabDataAdapter.setPosition(position);
            }
        });


        tabDataRecyclerView = holder.getView(R.id.tabDataRecyclerView);
        mTabDataAdapter = new TabDataAdapter();
        tabDataRecyclerView.setAdapter(mTabDataAdapter);
        mTabDataAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                LifeCycleBean.ChildrenListBean item = (LifeCycleBean.ChildrenListBean) adapter.getItem(position);
                // Opens the entry's app url, passing -1 as the id.
                JumpHelper.jumpCommWeb(mContext, item.getAppUrl(), -1);

            }
        });

        holder.getView(R.id.tvMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转二级页面
                Bundle bundle = new Bundle();
                // The second page receives the audience and the current title list, serialized to
                // JSON with Gson under the key data.
                bundle.putInt("appoveObject", appoveObject);
                List<LifeCycleBean> list = mTabTitleAdapter.getData();
                bundle.putString("data", new Gson().toJson(list));
                JumpHelper.launchActivity(mContext, LifeCycleActivity.class, bundle);
            }
        });


    }

    // 更新 tab 选中状态
    private void updateTabCheck(int i) {
        // Stored so that tvMore and later rebinds use the chosen audience.
        appoveObject = i;

        // Exactly one side is bold and dark with its indicator shown. The other is normal weight
        // and grey, with its indicator invisible but still taking up space.
        if (i == 2) {
            tvPersonalView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvPersonalView.setTextColor(Color.parseColor("#333333"));
            ivPersonalView.setVisibility(View.VISIBLE);

            tvLegalView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvLegalView.setTextColor(Color.parseColor("#999999"));
            ivLegalView.setVisibility(View.INVISIBLE);

        } else {
            tvPersonalView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvPersonalView.setTextColor(Color.parseColor("#999999"));
            ivPersonalView.setVisibility(View.INVISIBLE);

            tvLegalView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvLegalView.setTextColor(Color.parseColor("#333333"));
            ivLegalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before the first bind the views and inner adapters are still null, so the data is kept
     * until updateTab has run.
     */
    public void updateTabRecyclerView(int appoveObject, List<LifeCycleBean> list) {
        if (isCache) {
            this.appoveObject = appoveObject;
            pending = list;
            return;
        }
        // Relies on the views from updateTab, which the isCache check above guarantees have been
        // set.
        updateTabCheck(appoveObject);
        mTabTitleAdapter.setList(list);
        // A new list always starts with the first title selected and the strip scrolled to the
        // beginning.
        mTabTitleAdapter.setPosition(0);
        mTabDataAdapter.setPosition(0);
        tabRecyclerView.scrollToPosition(0);
        // With an empty list, the data adapter is emptied too.
        if (list.size() > 0) {
            List<LifeCycleBean.ChildrenListBean> listData = list.get(0).getChildrenList();
            mTabDataAdapter.setList(listData);
        } else {
            mTabDataAdapter.setList(null);
        }
    }

}
