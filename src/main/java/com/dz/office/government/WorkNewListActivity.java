/*
 * Shows a paged, pull-to-refresh list of items under one label code and opens a web guide page for
 * the tapped item. The title, label code and parent label code arrive as intent extras, for
 * example from GovernmentWorkFragment. queryFirstPage and queryNextPage set the inherited page
 * counter and call loadData. loadData posts a getImplementListByLabelCode request, wrapped in an
 * ifCode envelope, to HttpApi.call. The records go straight to the base class's loadMore without
 * conversion. Item clicks build a URL from the cached token, the record's event code and the
 * cached area code.
 */
package com.dz.office.government;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dz.office.R;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.WorkNewListBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 办事列表
 */
public class WorkNewListActivity extends TitleBaseActivity {
    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    private WorkNewListAdapter mWorkNewListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_work_list layout, so it relies on the same ptrFrame and recyclerView
        // ids as WorkListActivity.
        setContentView(R.layout.activity_work_list);
        initViews();
        initListener();
        queryFirstPage();
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getIntent().getExtras().getString("title"));
        ptrFrame = findViewById(R.id.ptrFrame);
        recyclerView = findViewById(R.id.recyclerView);
        mWorkNewListAdapter = new WorkNewListAdapter();
        recyclerView.setAdapter(mWorkNewListAdapter);
    }

    @Override
    protected void initListener() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(@NonNull PtrFrameLayout frame, @NonNull View content, @NonNull View header) {
                // Pull-down starts a refresh only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryFirstPage();
            }
        });

        mWorkNewListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });

        mWorkNewListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                WorkNewListBean.RecordsBean recordsBean = mWorkNewListAdapter.getItem(position);
                // applyCode is always the literal 0; for example, event code E1 in area A gives
                // hanldGuide?code=<token>&eventCode=E1&applyCode=0&areaCode=A.
                String url = HttpApi.hanldGuide + "?code=" +
                        CacheUtils.getTokenStr() +
                        "&eventCode=" + recordsBean.getEventCode() +
                        "&applyCode=" + "0" + "&areaCode=" + CacheUtils.getArea().getAreaCode();
                JumpHelper.jumpCommWeb(WorkNewListActivity.this, url, -1);
            }
        });
    }

    public void queryFirstPage() {
        // Load-more is disabled while page 1 reloads, and the counter is reset to 1 so later
        // queryNextPage calls count up from there.
        mWorkNewListAdapter.getLoadMoreModule().setEnableLoadMore(false);
        currentPage = 1;
        loadData();
    }


    public void queryNextPage() {
        // Advances before requesting, so the first load-more after page 1 sends current 2.
        currentPage++;
        loadData();
    }

    private void loadData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ifCode", "getImplementListByLabelCode");
        jsonObject.addProperty("sysCode", "111");
        jsonObject.addProperty("sysPass", "111");
        JsonObject obj = new JsonObject();
        obj.addProperty("areaCode", CacheUtils.getArea().getAreaCode());
        // Paging here uses the key current rather than page as in WorkListActivity, alongside size
        // and the fixed sourceType 2, all inside the nested data object.
        obj.addProperty("current", currentPage);
        obj.addProperty("size", Constants.pageSize);
        obj.addProperty("sourceType", 2);
        obj.addProperty("parentLabelCode", getIntent().getExtras().getString("parentLabelCode"));
        // labelCodeList is sent as a one-element JSON array holding the single code from the
        // extras; for example, code X becomes ["X"].
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(getIntent().getExtras().getString("labelCodeList"));
        obj.add("labelCodeList", jsonArray);
        jsonObject.add("data", obj);
        mWorkNewListAdapter.setEmptyView(loadingView(recyclerView));
        HttpManager.post(HttpApi.call)
                .upJson(jsonObject)
                .execute(new SimpleCallBack<WorkNewListBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // On failure the base class's loadError receives a new error view whose
                        // retry restarts from page 1.
                        loadError(ptrFrame, mWorkNewListAdapter, e, errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                queryFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(WorkNewListBean response) {
                        // Records are passed without conversion, because this adapter binds
                        // RecordsBean items directly.
                        loadMore(ptrFrame, recyclerView, mWorkNewListAdapter, response.getRecords());
                    }
                });
    }

}
