/*
 * Shows a paged, pull-to-refresh list of messages for a logged-in user and opens a detail screen
 * for a tapped item. onCreate builds the views and listeners, then either redirects to login and
 * finishes or requests page 1. Pull-down and error retry both go through queryFirstPage, and the
 * adapter's load-more hook goes through queryNextPage. Both end in loadData, which posts the
 * inherited currentPage and the shared page size. Results and failures are handed, with the
 * refresh layout and adapter, to the inherited loadMore and loadError.
 */
package com.dz.office.functionmodel.message;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.MessageBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.PostRequest;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 消息通知
 */

public class MessageActivity extends TitleBaseActivity {
    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    private MessageAdapter mMessageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initViews();
        initListener();
        // Views and listeners are set up before the login check, so finish() is reached with a
        // fully built screen. The return keeps the first-page request from being sent for a user
        // who is not logged in.
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(MessageActivity.this, LocationApi.loginApi, null);
            finish();
            return;
        }
        queryFirstPage();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("消息通知");
        ptrFrame = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);
        mMessageAdapter = new MessageAdapter();
        recyclerView.setAdapter(mMessageAdapter);
    }

    @Override
    protected void initListener() {
        //下拉刷新
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the library's default check finds the content
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryFirstPage();
            }
        });
        //加载更多
        mMessageAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });
        //点击监听
        mMessageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The listener sees the adapter as a wildcard type, so the item is cast back to
                // MessageBean. Only its constant text travels to the detail screen, under the
                // "constant" key that MessageDetailsActivity reads.
                MessageBean bean = (MessageBean) adapter.getItem(position);
                Bundle bd = new Bundle();
                bd.putString("constant", bean.getConstant());
                JumpHelper.launchActivity(MessageActivity.this, MessageDetailsActivity.class, bd);
            }
        });
    }

    /**
     * 加载第一页的数据
     */
    public void queryFirstPage() {
        // Load-more is turned off while the list restarts at page 1, so the adapter's load-more
        // hook does not call queryNextPage during the reset.
        mMessageAdapter.getLoadMoreModule().setEnableLoadMore(false);
        currentPage = 1;
        loadData();
    }

    /**
     * 查询下一页的数据
     */
    public void queryNextPage() {
        // The counter moves forward before the request, for example from 2 to 3 after two pages
        // have loaded, and loadData sends that new value.
        currentPage++;
        loadData();
    }

    private void loadData() {
        HttpParams params = new HttpParams();
        params.put("currentPage", currentPage);
        params.put("pageSize", Constants.pageSize);
        mMessageAdapter.setEmptyView(loadingView(recyclerView));
        PostRequest request = HttpManager.post(HttpApi.getMsg).upJson(params);
        request.execute(new SimpleCallBack<List<MessageBean>>() {
            @Override
            public void onError(ApiException e) {
                // A failure gets an error view whose retry restarts from page 1 rather than
                // repeating the failed page.
                loadError(ptrFrame, mMessageAdapter, e, errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        //刷新重试
                        queryFirstPage();
                    }
                });
            }

            @Override
            public void onSuccess(List<MessageBean> datas) {
                loadMore(ptrFrame, recyclerView, mMessageAdapter, datas);
            }
        });
    }


}
