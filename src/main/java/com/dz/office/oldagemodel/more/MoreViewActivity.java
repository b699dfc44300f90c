/*
 * Shows a two-level service menu: a category list and, beside it, the entries of the selected
 * category, both filled from one serviceList request. onCreate builds the views and listeners,
 * sends a user who is not logged in to the login page and closes, and otherwise calls loadData.
 * loadData posts the query, switches the loading and error overlays, and fills the category
 * adapter plus the entry adapter with the first category's entries. Tapping a category swaps the
 * entry list; tapping an entry opens its web page.
 */
package com.dz.office.oldagemodel.more;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.oldagemodel.R;
import com.dz.office.oldagemodel.customize.ParentViewAdapter;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

public class MoreViewActivity extends TitleBaseActivity {

    private RecyclerView recyclerViewParent;

    private RecyclerView recyclerViewChildren;
    private ParentViewAdapter mParentViewAdapter;
    private ChildrenMoreViewAdapter mChildrenMoreViewAdapter;
    private View inErrorView;
    private View inLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_view);
        initViews();
        initListener();
        // Views and listeners are set up before this check; the return skips loadData, which reads
        // the logged-in user's id.
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(this, LocationApi.loginApi, null);
            finish();
            return;
        }

        loadData();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("更多");
        recyclerViewParent = findViewById(R.id.recyclerViewParent);
        recyclerViewChildren = findViewById(R.id.recyclerViewChildren);
        mParentViewAdapter = new ParentViewAdapter();
        mChildrenMoreViewAdapter = new ChildrenMoreViewAdapter();
        recyclerViewParent.setAdapter(mParentViewAdapter);
        recyclerViewChildren.setAdapter(mChildrenMoreViewAdapter);
        inErrorView = findViewById(R.id.inErrorView);
        inLoadView = findViewById(R.id.inLoadView);
    }

    @Override
    protected void initListener() {
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error overlay reruns the whole request, and that request hides
                // the overlay again first.
                loadData();
            }
        });
        mParentViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HomeInfoBean item = (HomeInfoBean) adapter.getItem(position);
                // Marks the tapped category as selected, then replaces the entry list with that
                // category's content.
                mParentViewAdapter.setSelectPosition(position);
                mChildrenMoreViewAdapter.setList(item.getContent());
            }
        });

        mChildrenMoreViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HomeInfoBean.ContentBean item = (HomeInfoBean.ContentBean) adapter.getItem(position);
                // Opens the entry's URL in the shared web page and passes the entry's id along.
                JumpHelper.jumpCommWeb(MoreViewActivity.this, item.getUrl(), item.getId());
            }
        });
    }

    private void loadData() {
        HttpParams httpParams = new HttpParams();
        // Sent as a JSON body: a fixed parentId and the current user's id.
        httpParams.put("parentId", 2615);
        httpParams.put("userId", CacheUtils.getUser().getId());

        inErrorView.setVisibility(View.GONE);
        inLoadView.setVisibility(View.VISIBLE);
        HttpManager.post(HttpApi.serviceList).upJson(httpParams).execute(new SimpleCallBack<List<HomeInfoBean>>() {
            @Override
            public void onError(ApiException e) {
                // On failure the loading overlay gives way to the tappable error overlay.
                inLoadView.setVisibility(View.GONE);
                inErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<HomeInfoBean> entitys) {
                inLoadView.setVisibility(View.GONE);
                mParentViewAdapter.setList(entitys);
                // An empty result leaves the entry grid showing whatever it held before; otherwise
                // the first category's entries are shown.
                if (entitys.size() > 0) {
                    mChildrenMoreViewAdapter.setList(entitys.get(0).getContent());
                }
            }
        });
    }
}
