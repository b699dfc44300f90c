/*
 * Shows the service catalogue as two linked lists, with categories on the left and their contents
 * on the right, plus a "my services" strip for a logged-in user. Both lists are filled from the
 * same serviceList response, so their positions match. The strip is filled from subList, and only
 * after the catalogue loads. Tapping a left entry scrolls the right list to that position, and
 * scrolling the right list moves the left selection to its first visible row. The update button
 * registers on EventBus and opens ServiceUpdateActivity; the strip reloads on a SUBSCRIBE_SUCCESS
 * event or on an OK result for Constants.CALLBACK_REFRESH.
 */
package com.dz.office.functionmodel.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceActivity extends TitleBaseActivity {

    /**
     * recyclerViewLeft and recyclerViewRight receive the same list, so index i in one is category
     * i in the other.
     */
    private RecyclerView recyclerViewLeft, recyclerViewRight, recyclerViewMy;
    private LeftAdapter mLeftAdapter;
    private RightAdapter mRightAdapter;
    private LinearLayout llMyService;
    private MyServiceAdapter mMyServiceAdapter;
    private View inErrorView, inLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // A user without a login is sent to the login route and this activity is finished.
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(this, LocationApi.loginApi, null);
            finish();
        }
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("更多服务");
        inErrorView = findViewById(R.id.inErrorView);
        inLoadView = findViewById(R.id.inLoadView);
        recyclerViewLeft = findViewById(R.id.recyclerViewLeft);
        recyclerViewRight = findViewById(R.id.recyclerViewRight);
        recyclerViewMy = findViewById(R.id.recyclerViewMy);
        mLeftAdapter = new LeftAdapter(recyclerViewLeft);
        recyclerViewLeft.setAdapter(mLeftAdapter);
        mRightAdapter = new RightAdapter();
        recyclerViewRight.setAdapter(mRightAdapter);

        llMyService = findViewById(R.id.llMyService);
        mMyServiceAdapter = new MyServiceAdapter();
        recyclerViewMy.setAdapter(mMyServiceAdapter);
        loadData();
    }

    @Override
    protected void initListener() {
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        mLeftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // The tapped category is highlighted, then offset 0 puts the matching right row at
                // the top edge; tapping index 3 brings category 3's block to the top.
                mLeftAdapter.setSelectPosition(position);
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerViewRight.getLayoutManager();
                Objects.requireNonNull(mLinearLayoutManager).scrollToPositionWithOffset(position, 0);
            }
        });
        mRightAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) baseQuickAdapter.getItem(position);
                JumpHelper.jumpCommWeb(ServiceActivity.this, bean.getUrl(), bean.getId());
            }
        });
        recyclerViewRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerViewRight.getLayoutManager();
                // findFirstVisibleItemPosition returns -1 when no row is laid out, such as before
                // data arrives, and that case leaves the left selection unchanged.
                int firstVisibleItemPosition = Objects.requireNonNull(mLinearLayoutManager).findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != -1) {
                    mLeftAdapter.setSelectPosition(firstVisibleItemPosition);
                }
            }
        });
        findViewById(R.id.tvUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering before the launch is what lets onMessageEvent receive the event the
                // update screen posts after a submit.
                eventBusRegister();
                JumpHelper.launchActivityByCode(ServiceActivity.this, ServiceUpdateActivity.class, null, Constants.CALLBACK_REFRESH);
            }
        });
    }

    /**
     * Hides the error view and shows the loading view, then requests the catalogue; on error the
     * error view appears, and a click on it runs this method again.
     */
    private void loadData() {
        inErrorView.setVisibility(View.GONE);
        inLoadView.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("parentId", 2615);
        // userId is added only for a logged-in user, so the request also works without one.
        if (CacheUtils.isLogin())
            params.put("userId", CacheUtils.getUser().getId());
        HttpManager.post(HttpApi.serviceList).upJson(params).execute(new SimpleCallBack<List<HomeInfoBean>>() {
            @Override
            public void onError(ApiException e) {
                inErrorView.setVisibility(View.VISIBLE);
                inLoadView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<HomeInfoBean> response) {
                inLoadView.setVisibility(View.GONE);
                // Both adapters get the same list so that left and right positions line up.
                mLeftAdapter.setList(response);
                mRightAdapter.setList(response);
                // The subscribed list is requested only after the catalogue succeeds, so a failed
                // catalogue load leaves the strip unloaded too.
                initMyService();
            }
        });
    }

    private void initMyService() {
        if (CacheUtils.isLogin()) loadMyService();
    }

    /**
     * Needs a logged-in user, since getUser().getId() is read without a check; initMyService
     * provides that check. An error leaves the strip as it was, and llMyService is made visible
     * only on success.
     */
    private void loadMyService() {
        HttpParams params = new HttpParams();
        params.put("parentId", 2615);
        params.put("userId", CacheUtils.getUser().getId());
        HttpManager.post(HttpApi.subList).upJson(params).execute(new SimpleCallBack<List<HomeInfoBean.ContentBean>>() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(List<HomeInfoBean.ContentBean> response) {
                llMyService.setVisibility(View.VISIBLE);
                mMyServiceAdapter.setList(response);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match; the same reload may already have
        // run through the event.
        if (resultCode == RESULT_OK && requestCode == Constants.CALLBACK_REFRESH) {
            loadMyService();
        }
    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard makes this do nothing when the update button was never tapped.
        eventBusUnregister();
        super.onDestroy();
    }

    @Override
    public void eventBusRegister() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void eventBusUnregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * While registered, this method receives every posted event. Only a MessageEvent acts; any
     * other type is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (!(event instanceof MessageEvent)) return;
        MessageEvent msg = (MessageEvent) event;
        // Unregistering first means only the first SUBSCRIBE_SUCCESS after opening the update
        // screen reloads; another tap on the update button registers again.
        if (msg.getTag().equals(Constants.SUBSCRIBE_SUCCESS)) {
            eventBusUnregister();
            loadMyService();
        }
    }
}
