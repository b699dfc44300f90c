/*
 * Shows a list of life-cycle categories passed in as a JSON string, and sends a tap on a
 * category's more area on to a work list. onCreate reads the intent extras first. initViews then
 * builds the adapter from the parsed list, and only after that does initListener attach the click
 * handler to that adapter, so the two init calls must keep this order.
 */
package com.dz.office.functionmodel.lifecycle;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.LifeCycleBean;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 生命周期页面
 */
public class LifeCycleActivity extends TitleBaseActivity {
    private RecyclerView recyclerView;
    private LifeCycleAdapter mLifeCycleAdapter;
    private String data;
    private List<LifeCycleBean> mList;
    private int appoveObject=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_cycle);
        // Both reads require the launching intent to carry extras. getInt returns 0 when the key
        // is absent, which overwrites the field's initial 1.
        data = getIntent().getExtras().getString("data");
        appoveObject = getIntent().getExtras().getInt("appoveObject");
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        // Only the value 2 picks the personal title; 1, 0 or any other value shows the
        // legal-person one.
        setHeaderTitle(appoveObject==2?"个人生命周期":"法人生命周期");
        recyclerView = findViewById(R.id.recyclerView);
        mLifeCycleAdapter = new LifeCycleAdapter();
        recyclerView.setAdapter(mLifeCycleAdapter);
        // The TypeToken keeps the generic element type, so Gson builds LifeCycleBean objects
        // rather than untyped maps.
        mList = new Gson().fromJson(data, new TypeToken<List<LifeCycleBean>>() {
        }.getType());
        mLifeCycleAdapter.setList(mList);
    }

    @Override
    protected void initListener() {
        mLifeCycleAdapter.addChildClickViewIds(R.id.llMoreView);
        mLifeCycleAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LifeCycleBean item = (LifeCycleBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                // The category's label code travels under the key labelCodeList, next to its name
                // as title and its parent label code.
                bundle.putString("title", item.getCategoryName());
                bundle.putString("parentLabelCode", item.getParentLabelCode());
                bundle.putString("labelCodeList", item.getLabelCode());
                JumpHelper.jumpClass(LifeCycleActivity.this,
                        LocationApi.WorkNewListActivityApi,
                        bundle);
            }
        });
    }
}
