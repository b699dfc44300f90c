/*
 * Shows content items from a fixed channel as a pull-to-refresh list, and a tap opens the item's
 * URL with its id in the common web page. onCreate wires the views and listeners before checking
 * login. When the user is not logged in it jumps to login and finishes without loading. loadData
 * shows a loading view while the request runs. On success it ends the refresh and replaces the
 * list. On error it hands over to loadError with a retry that calls loadData again.
 */
package com.dz.office.functionmodel.special;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.BannerAdvertBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class SpecialActivity extends TitleBaseActivity {

    private SpecialAdapter mSpecialAdapter;
    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        // initViews must run first because initListener uses ptrFrame and mSpecialAdapter, which
        // are assigned there.
        initViews();
        initListener();
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(this, LocationApi.loginApi, null);
            // The return keeps loadData from sending a request for a screen that is already
            // finishing.
            finish();
            return;
        }
        loadData();

    }

    @Override
    protected void initViews() {
        setHeaderTitle("更多专区");
        ptrFrame = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);
        mSpecialAdapter = new SpecialAdapter();
        recyclerView.setAdapter(mSpecialAdapter);
    }

    @Override
    protected void initListener() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content cannot scroll further up, so a
                // normal scroll inside the list is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reruns the same request, and onSuccess calls refreshComplete to end the
                // refresh.
                loadData();
            }
        });

        mSpecialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                BannerAdvertBean bean = (BannerAdvertBean) adapter.getItem(position);
                // The item's own id is passed along with its URL, unlike the settings pages, which
                // pass -1.
                JumpHelper.jumpCommWeb(SpecialActivity.this, bean.getUrl(), bean.getId());
            }
        });
    }

    private void loadData() {
        HttpParams params = new HttpParams();
        // The channel id is fixed and sent as a string.
        params.put("channelIds", "2613");
        // The loading view is set as the empty view on every call, so an empty list shows it again
        // during a reload.
        mSpecialAdapter.setEmptyView(loadingView(recyclerView));
        HttpManager.post(HttpApi.geContentList).upJson(params)
                .execute(new SimpleCallBack<List<BannerAdvertBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        // loadError gets the refresh layout, the adapter and an error view. Its
                        // retry callback calls loadData again, which repeats the whole load.
                        loadError(ptrFrame, mSpecialAdapter, e, errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                loadData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(List<BannerAdvertBean> bannerAdvertBeans) {
                        ptrFrame.refreshComplete();
                        // setList replaces all items instead of appending, so each refresh shows
                        // exactly the server's current list.
                        mSpecialAdapter.setList(bannerAdvertBeans);
                    }
                });
    }
}
