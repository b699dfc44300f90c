/*
 * Lists the signed-in user's browsing history, using the saved-items layout, adapter and paging
 * flow but requesting the history endpoint, and adds deletion. A long press opens a confirm
 * dialog, and only on confirm does historyDelete post the id; a successful delete reloads from
 * page 1. Guests are sent to the login screen, and the activity ends before any view, listener or
 * request exists. The inherited currentPage is shared by the first-page, next-page and post-delete
 * loads.
 */
package com.dz.office.functionmodel.collection;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.CollectBean;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class FootActivity extends TitleBaseActivity {

    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    private CollectionAdapter mCollectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        // Ending here also means the long-press delete is never wired for a guest.
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(this, LocationApi.loginApi,null);
            finish();
            return;
        }

        // initListener uses the views and the adapter that initViews creates, so it must come
        // second; the first query runs after both.
        initViews();
        initListener();
        queryFirstPage();
    }

    @Override
    protected void initViews() {
        // The activity reuses activity_collection, so only this title tells it apart from the
        // saved-items screen.
        setHeaderTitle("我的足迹");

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
                // Refresh begins only when the list is already at its top; otherwise the pull
                // scrolls the list.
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
                // The cast matches the RecordsBean items that loadData hands to the adapter.
                CollectBean.RecordsBean bean = (CollectBean.RecordsBean) adapter.getItem(position);
                JumpHelper.jumpCommWeb(FootActivity.this,bean.getUrl(),bean.getId());
            }
        });

        // A long press asks for confirmation first. The id is taken from the pressed item now and
        // is sent only if the dialog is confirmed. The press is consumed, so lifting the finger
        // does not also open the page.
        mCollectionAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read while the position is still current, before the dialog waits
                // for the user.
                CollectBean.RecordsBean data = (CollectBean.RecordsBean) adapter.getItem(position);
                AlertDialogUtils.alertDialog(FootActivity.this, "是否删除当前足迹？", new AlertDialogUtils.OnClickListener() {

                    @Override
                    public void onClick() {
                        historyDelete(data.getId());
                    }
                });
                return true;
            }
        });
    }

    public void queryFirstPage() {
        // Setting 1 here is what makes refresh, retry and the reload after a delete all start
        // over.
        currentPage = 1;
        loadData();
    }

    public void queryNextPage() {
        // Example: with currentPage at 3, the next load-more sends page 4.
        currentPage++;
        loadData();
    }

    public void loadData(){
        HttpParams params = new HttpParams();
        params.put("page", currentPage);
        params.put("size", Constants.pageSize);

        // The loading view is the empty view, so it shows only while no history rows are loaded.
        mCollectionAdapter.setEmptyView(loadingView(recyclerView));

        // The request body is JSON holding page and size, the same shape as the saved-items
        // request.
        HttpManager.post(HttpApi.history)
                .upJson(params)
                .execute(new SimpleCallBack<CollectBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // The retry offered with the error view restarts from page 1 instead of
                        // repeating the failed page.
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
                        // The records go to the inherited loadMore along with the refresh layout,
                        // list and adapter.
                        loadMore(ptrFrame, recyclerView, mCollectionAdapter, data);
                    }
                });
    }


    /**
     * Posts a JSON body holding only the id, with the inherited progressDialog passed to the
     * callback for the length of the request.
     */
    public void historyDelete(String id){
        HttpParams params = new HttpParams();
        params.put("id", id);
        HttpManager.post(HttpApi.historyDelete)
                .upJson(params)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        // Calling super first keeps the callback's own dialog handling before the
                        // message is shown.
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object response) {
                        toast("删除成功！");
                        // The list is fetched again from page 1 rather than having the row removed
                        // locally, and paging restarts.
                        queryFirstPage();
                    }
                });
    }
}
