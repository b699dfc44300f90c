/*
 * Shows a three-column grid of label categories under the parent label code passed in this
 * fragment's arguments, and opens WorkNewListActivity for the tapped category. initViews builds
 * the adapter, grid decoration and error view, and initListener wires the retry and item clicks.
 * lazyInit triggers the first loadData, so initViews must already have run. loadData posts a
 * getLabelList request and switches the adapter's empty view between loading, error and empty
 * layouts as the request goes.
 */
package com.dz.office.government;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.R;
import com.dz.office.librarybundle.LazyAdapterFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.GovLabelBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.ItemGridWorkDecoration;
import com.google.gson.JsonObject;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class GovernmentWorkFragment extends LazyAdapterFragment {
    private RecyclerView recyclerView;
    private GovernmentWorkAdapter mGovernmentWorkAdapter;
    /**
     * Built once in initViews from the host activity and reused as the empty view whenever a
     * request fails; tapping it reruns loadData.
     */
    private View errorView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_government_work;
    }

    @Override
    protected void initViews(View view) {
        getTitleHeaderBar().setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        mGovernmentWorkAdapter = new GovernmentWorkAdapter();
        // Guard keeps decorations from stacking when initViews runs again on the same
        // RecyclerView, since each extra decoration would add its item offsets again.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ItemGridWorkDecoration(3));
        }
        recyclerView.setAdapter(mGovernmentWorkAdapter);
        errorView = mActivity.errorView(recyclerView);
    }

    @Override
    protected void initListener(View view) {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mGovernmentWorkAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The cast holds because the adapter's list is only ever set from
                // response.getGetLabel() in loadData.
                GovLabelBean.GetLabelBean bean = (GovLabelBean.GetLabelBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getCategoryName());
                bundle.putString("labelCodeList", bean.getLabelCode());
                // parentLabelCode is forwarded unchanged from this fragment's own arguments, so
                // the next screen queries under the same parent; getArguments() must not be null
                // here.
                bundle.putString("parentLabelCode", getArguments().getString("parentLabelCode"));
                launchActivity(WorkNewListActivity.class, bundle);
            }
        });
    }

    public void loadData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ifCode", "getLabelList");
        jsonObject.addProperty("sysCode", "111");
        jsonObject.addProperty("sysPass", "111");
        JsonObject obj = new JsonObject();
        // parentLabelCode goes inside the nested data object, while areaCode is set on the outer
        // request object.
        obj.addProperty("parentLabelCode", getArguments().getString("parentLabelCode"));
        jsonObject.addProperty("areaCode", CacheUtils.getArea().getAreaCode());
        jsonObject.add("data", obj);
        // The loading view is shown first; the callbacks below replace it with the error view or,
        // for an empty result, the empty layout.
        mGovernmentWorkAdapter.setEmptyView(mActivity.loadingView(recyclerView));
        HttpManager.post(HttpApi.call)
                .upJson(jsonObject).execute(new SimpleCallBack<GovLabelBean>() {
            @Override
            public void onError(ApiException e) {
                mGovernmentWorkAdapter.setEmptyView(errorView);
            }

            @Override
            public void onSuccess(GovLabelBean response) {
                // An empty label list gets the empty layout, but setList still runs either way, so
                // an earlier list is replaced by the new one.
                if (response.getGetLabel().size() == 0) {
                    mGovernmentWorkAdapter.setEmptyView(R.layout.layout_empty_view_01);
                }
                mGovernmentWorkAdapter.setList(response.getGetLabel());
            }
        });
    }

    /**
     * 数据懒加载。
     */
    @Override
    public void lazyInit() {
        loadData();
    }
}
