/*
 * Shows a paged, pull-to-refresh list of work items grouped into parent and child nodes, filtered
 * by sortId and appoveObject from the launching intent's extras. Pull-to-refresh and the
 * error-view retry both go through queryFirstPage, which resets the inherited page counter, while
 * the adapter's load-more callback goes through queryNextPage; both end in loadData, which posts
 * to createContentPage. Results are turned into FirstNode parents holding ChildrenNode children
 * before being handed to the base class's loadMore. initViews must run before initListener,
 * because the listeners attach to the refresh layout and adapter it creates.
 */
package com.dz.office.government;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dz.office.R;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.ChildrenNode;
import com.dz.office.librarybundle.bean.FirstNode;
import com.dz.office.librarybundle.bean.WorkListBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.google.gson.JsonObject;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事列表
 */
public class WorkListActivity extends TitleBaseActivity {
    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    private WorkListAdapter mWorkListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list);
        initViews();
        initListener();
        queryFirstPage();
    }

    @Override
    protected void initViews() {
        // The extras must carry a title; if getExtras() returned null this line would throw, as
        // would each loadData call.
        setHeaderTitle(getIntent().getExtras().getString("title"));
        ptrFrame = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);
        mWorkListAdapter = new WorkListAdapter();
        recyclerView.setAdapter(mWorkListAdapter);
    }

    @Override
    protected void initListener() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(@NonNull PtrFrameLayout frame, @NonNull View content, @NonNull View header) {
                // A pull starts a refresh only when the list content is scrolled to its top, as
                // decided by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryFirstPage();
            }
        });

        mWorkListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });
    }

    public void queryFirstPage() {
        // Load-more is switched off before page 1 is requested, so a scroll-triggered
        // queryNextPage does not run during the reload.
        mWorkListAdapter.getLoadMoreModule().setEnableLoadMore(false);
        currentPage = 1;
        loadData();
    }


    public void queryNextPage() {
        // The counter advances before the request; for example, after page 1 has loaded, a
        // load-more asks for page 2.
        currentPage++;
        loadData();
    }

    private void loadData() {
        JsonObject params = new JsonObject();
        params.addProperty("areaCode", CacheUtils.getArea().getAreaCode());
        params.addProperty("sortId", getIntent().getExtras().getString("sortId"));
        params.addProperty("appoveObject", getIntent().getExtras().getString("appoveObject"));
        // applyObject is sent as the fixed number 1, while page and size come from currentPage and
        // Constants.pageSize.
        params.addProperty("applyObject", 1);
        params.addProperty("page", currentPage);
        params.addProperty("size", Constants.pageSize);
        mWorkListAdapter.setEmptyView(loadingView(recyclerView));
        HttpManager.post(HttpApi.createContentPage).upJson(params).execute(new SimpleCallBack<WorkListBean>() {
            @Override
            public void onError(ApiException e) {
                // On failure the base class's loadError receives a fresh error view whose retry
                // restarts from page 1.
                loadError(ptrFrame, mWorkListAdapter, e, errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryFirstPage();
                    }
                });
            }

            @Override
            public void onSuccess(WorkListBean response) {
                loadMore(ptrFrame, recyclerView, mWorkListAdapter, getEntity(response.getList()));
            }
        });
    }

    private List<BaseNode> getEntity(List<WorkListBean.ListBean> data) {
        List<BaseNode> list = new ArrayList<>();
        // A null list yields an empty list rather than null, so loadMore gets a list in every
        // success case.
        if (data == null) return list;
        for (WorkListBean.ListBean bean : data) {
            List<BaseNode> newList = new ArrayList<>();
            // Each ListBean becomes one FirstNode wrapping its children as ChildrenNode entries;
            // for example, two beans with three children each give a list of two FirstNodes.
            // getChildrenList() must not return null.
            for (WorkListBean.ListBean.ChildrenListBean childrenListBean : bean.getChildrenList()) {
                newList.add(new ChildrenNode(childrenListBean));
            }
            FirstNode firstNode = new FirstNode(newList, bean);
            list.add(firstNode);
        }
        return list;
    }
}
