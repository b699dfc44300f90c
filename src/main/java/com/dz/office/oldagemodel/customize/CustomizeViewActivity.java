/*
 * Lets a logged-in user pick which services to keep as frequent items, with a left list of groups
 * and a right list of the chosen group's services. loadData fetches the groups, shows the first
 * group's services, and switches between a loading view and a clickable error view. Tapping a
 * service's action icon sends an insert or delete request and, on success, flips that row's isSub
 * flag so ChildrenViewAdapter redraws its icon. The tapped row is kept in selectPosition between
 * the click and the request callback.
 */
package com.dz.office.oldagemodel.customize;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.oldagemodel.R;
import com.gyf.immersionbar.ImmersionBar;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

/**
 * <pre>
 *     @desc  自定义常办事项
 * </pre>
 */
public class CustomizeViewActivity extends BaseActivity {

    private RecyclerView recyclerViewParent;
    private RecyclerView recyclerViewChildren;
    private ParentViewAdapter mParentViewAdapter;
    private ChildrenViewAdapter mChildrenViewAdapter;

    private View inErrorView;
    private View inLoadView;

    /**
     * Row of the last tapped action icon; stays -1 until the first tap, and the insert and delete
     * callbacks index the children data with it.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_view);
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        initViews();
        initListener();

        // Views and listeners are set up before this check; leaving early skips loadData, which
        // reads the cached user's id.
        if (!CacheUtils.isLogin()) {
            //未登录显示登录
            JumpHelper.jumpClass(this, LocationApi.loginApi, null);
            finish();
            return;
        }
        loadData();
    }

    @Override
    protected void initViews() {
        recyclerViewParent = findViewById(R.id.recyclerViewParent);
        recyclerViewChildren = findViewById(R.id.recyclerViewChildren);

        mParentViewAdapter = new ParentViewAdapter();
        mChildrenViewAdapter = new ChildrenViewAdapter();

        recyclerViewParent.setAdapter(mParentViewAdapter);
        recyclerViewChildren.setAdapter(mChildrenViewAdapter);

        inErrorView = findViewById(R.id.inErrorView);
        inLoadView = findViewById(R.id.inLoadView);

    }

    @Override
    protected void initListener() {
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mParentViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HomeInfoBean homeInfoBean = (HomeInfoBean) adapter.getItem(position);

                // Highlights the tapped group and replaces the right list with its services.
                mParentViewAdapter.setSelectPosition(position);
                mChildrenViewAdapter.setList(homeInfoBean.getContent());


            }
        });

        // The icon must be registered here, or taps on it never reach onItemChildClick.
        mChildrenViewAdapter.addChildClickViewIds(R.id.ivActionImg);
        mChildrenViewAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeInfoBean.ContentBean contentBean = (HomeInfoBean.ContentBean) adapter.getItem(position);
                selectPosition = position;


                // Only the exact string "0" means not added and leads to an insert; any other
                // value, null included, leads to a delete of the same content id.
                if ("0".equals(contentBean.getIsSub())){
                    serviceInsert(contentBean.getId());
                }else{
                    serviceDelete(contentBean.getId());
                }


            }
        });


    }


    private void loadData() {

        HttpParams params = new HttpParams();
        // The group parent id and the user id are sent together as a JSON body.
        params.put("parentId", 2615);
        params.put("userId", CacheUtils.getUser().getId());

        // Any earlier error view is hidden while the request runs.
        inErrorView.setVisibility(View.GONE);
        inLoadView.setVisibility(View.VISIBLE);

        HttpManager.post(HttpApi.serviceList)
                .upJson(params)
                .execute(new SimpleCallBack<List<HomeInfoBean>>() {

                    // On failure the loading view gives way to the error view, which retries
                    // loadData when tapped.
                    @Override
                    public void onError(ApiException e) {
                        inLoadView.setVisibility(View.GONE);
                        inErrorView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onSuccess(List<HomeInfoBean> response) {

                        inLoadView.setVisibility(View.GONE);

                        mParentViewAdapter.setList(response);
                        // An empty response leaves the right list as it was; otherwise it shows
                        // the first group, which matches ParentViewAdapter's default highlight of
                        // row 0.
                        if (response.size() > 0) {
                            mChildrenViewAdapter.setList(response.get(0).getContent());
                        }

                    }
                });

    }


    /**
     * Sends the content id under "contentId"; on error the base callback runs first and then the
     * message is toasted.
     */
    private void serviceInsert(String id) {

        HttpParams params = new HttpParams();
        params.put("contentId", id);

        HttpManager.post(HttpApi.serviceInsert)
                .upJson(params)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object response) {

                       // Marks the row as added and redraws only that row, which now shows the
                       // delete icon.
                       mChildrenViewAdapter.getData().get(selectPosition).setIsSub("1");
                       mChildrenViewAdapter.notifyItemChanged(selectPosition);

                    }
                });


    }

    /**
     * Removes the same content id, sent under the key "id" rather than "contentId".
     */
    private void serviceDelete(String id) {

        HttpParams params = new HttpParams();

        params.put("id", id);

        HttpManager.post(HttpApi.serviceDelete)
                .upJson(params)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object response) {

                        // Marks the row as not added so it shows the add icon again.
                        mChildrenViewAdapter.getData().get(selectPosition).setIsSub("0");
                        mChildrenViewAdapter.notifyItemChanged(selectPosition);

                    }
                });


    }


}
