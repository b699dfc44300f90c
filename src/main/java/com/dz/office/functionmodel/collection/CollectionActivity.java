/*
 * Shows the signed-in user's saved items as a paged list with pull-to-refresh and load-more.
 * onCreate sends guests to the login screen and stops; otherwise it sets up views, then listeners,
 * then requests page 1, in that order. Refresh, load-more and the error retry all go through
 * queryFirstPage or queryNextPage, which set the inherited currentPage and call loadData. Tapping
 * a row opens its URL in the web page screen together with the row's id.
 */
package com.dz.office.functionmodel.collection;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.CollectBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class CollectionActivity extends TitleBaseActivity {

    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    private CollectionAdapter mCollectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        // The layout is already set, but finish plus return stops the guest before any listener or
        // request is created.
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(this, LocationApi.loginApi,null);
            finish();
            return;
        }

        // initListener reads ptrFrame and the adapter that initViews assigns, so swapping these
        // calls would throw a NullPointerException; the first query runs last so load-more is
        // already wired when data arrives.
        initViews();
        initListener();
        queryFirstPage();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("我的收藏");

        ptrFrame = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);

        mCollectionAdapter = new CollectionAdapter();
        recyclerView.setAdapter(mCollectionAdapter);
    }

    @Override
    protected void initListener() {
        ptrFrame.setPtrHandler(new PtrHandler(){
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, so pulling
                // mid-list just scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryFirstPage();
            }
        });

        mCollectionAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });

        mCollectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CollectBean.RecordsBean bean = (CollectBean.RecordsBean) adapter.getItem(position);
                JumpHelper.jumpCommWeb(CollectionActivity.this,bean.getUrl(),bean.getId());
            }
        });

    }

    public void queryFirstPage() {
        // Resetting to 1 makes refresh and retry reload from the start rather than from the page
        // last reached.
        currentPage = 1;
        loadData();
    }

    public void queryNextPage() {
        // Example: once pages 1 and 2 have loaded, currentPage is 2, and this call requests page
        // 3.
        currentPage++;
        loadData();
    }

    public void loadData(){
        HttpParams params = new HttpParams();
        params.put("page", currentPage);
        params.put("size", Constants.pageSize);

        // The empty view shows only while the adapter has no rows, so this loading view appears on
        // the first load and not over rows during load-more.
        mCollectionAdapter.setEmptyView(loadingView(recyclerView));

        HttpManager.post(HttpApi.collect)
                .upJson(params)
                .execute(new SimpleCallBack<CollectBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // On failure the inherited helper gets the error view and a retry that
                        // restarts at page 1.
                        loadError(ptrFrame, mCollectionAdapter, e, errorView(recyclerView), new OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                queryFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(CollectBean bean) {
                        List<CollectBean.RecordsBean> data = bean.getRecords();
                        // This page's records go to the inherited loadMore along with the refresh
                        // layout, list and adapter.
                        loadMore(ptrFrame, recyclerView, mCollectionAdapter, data);
                    }
                });
    }
}
