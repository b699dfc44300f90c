/*
 * Lets the user edit their subscribed services, shown as a draggable 4-column grid above the full
 * catalogue grouped by category. loadData fetches the subscriptions first and loads the catalogue
 * only on success; catalogue items carry an isSub flag where "0" means not subscribed. Adding or
 * removing a service from either grid changes the subscription grid. notifyItemChanged then flips
 * the matching catalogue flag and redraws that cell, so the two views stay in step. The header
 * button sends the subscription ids in their current grid order and posts SUBSCRIBE_SUCCESS on
 * EventBus for the listing screen.
 */
package com.dz.office.functionmodel.service;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.view.RecycleGridDivider;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 服务管理
 */
public class ServiceUpdateActivity extends TitleBaseActivity {
    /**
     * recyclerView holds the catalogue rows and recyclerViewMy holds the subscription grid.
     */
    private RecyclerView recyclerView, recyclerViewMy;
    private ServiceUpdateAdapter mServiceUpdateAdapter;
    private MyServiceUpdateAdapter mMyServiceUpdateAdapter;
    private View inErrorView, inLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_service);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("服务管理");
        inErrorView = findViewById(R.id.inErrorView);
        inLoadView = findViewById(R.id.inLoadView);
        recyclerView = findViewById(R.id.recyclerView);

        mServiceUpdateAdapter = new ServiceUpdateAdapter();
        recyclerView.setAdapter(mServiceUpdateAdapter);

        recyclerViewMy = findViewById(R.id.recyclerViewMy);
        mMyServiceUpdateAdapter = new MyServiceUpdateAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // The 1 dp divider is added only when none is present, so a later call does not stack a
        // second one.
        if (recyclerViewMy.getItemDecorationCount() == 0)
            recyclerViewMy.addItemDecoration(new RecycleGridDivider(PtrLocalDisplay.dp2px(1), 4));
        recyclerViewMy.setLayoutManager(gridLayoutManager);
        recyclerViewMy.setAdapter(mMyServiceUpdateAdapter);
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
        mServiceUpdateAdapter.setListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) baseQuickAdapter.getItem(i);
                if (!bean.getIsSub().equals("0")) {
                    // As in the grid, the last remaining service cannot be removed.
                    if (mMyServiceUpdateAdapter.getData().size() == 1) {
                        toast("最少需要保留一个服务");
                        return;
                    }
                    // Removal finds the subscription by id rather than by object, since catalogue
                    // and subscription beans come from separate responses; if no id matches,
                    // nothing changes.
                    for (int j = 0; j < mMyServiceUpdateAdapter.getData().size(); j++) {
                        if (bean.getId().equals(mMyServiceUpdateAdapter.getData().get(j).getId())) {
                            // The catalogue flag is cleared before the removal, so that cell shows
                            // the add icon again.
                            notifyItemChanged(bean, false);
                            mMyServiceUpdateAdapter.remove(mMyServiceUpdateAdapter.getData().get(j));
                            mMyServiceUpdateAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    // Adding is refused with a toast once the grid holds seven entries.
                    if (mMyServiceUpdateAdapter.getData().size() == 7) {
                        toast("最多只能添加7个服务");
                        return;
                    }
                    // isExist skips a service whose id is already in the grid, so the same id is
                    // not added twice.
                    if (!isExist(bean)) {
                        mMyServiceUpdateAdapter.addData(bean);
                        mMyServiceUpdateAdapter.notifyDataSetChanged();
                        // Marks the catalogue item as subscribed so it shows the remove icon.
                        notifyItemChanged(bean, true);
                    }
                }
            }
        });
        // Only the ivAddView icon of a subscription cell triggers removal; the rest of the cell is
        // left for dragging.
        mMyServiceUpdateAdapter.addChildClickViewIds(R.id.ivAddView);
        mMyServiceUpdateAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                if (mMyServiceUpdateAdapter.getData().size() == 1) {
                    toast("最少需要保留一个服务");
                    return;
                }
                // The catalogue flag is cleared before the bean leaves the grid, so the catalogue
                // cell shows the add icon again.
                HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) baseQuickAdapter.getItem(i);
                notifyItemChanged(bean, false);
                mMyServiceUpdateAdapter.remove(bean);
            }
        });
        // Dragging reorders the adapter's own list, and submitData reads that list in order, so
        // the dragged order is the order submitted.
        mMyServiceUpdateAdapter.getDraggableModule().setDragEnabled(true);
        // A cell's background goes from light grey (243,243,243) to darker grey (200,200,200) over
        // 300 ms when a drag starts, and back when it ends.
        final int defColor = Color.rgb(243, 243, 243);
        final int dragColor = Color.rgb(200, 200, 200);
        mMyServiceUpdateAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // ValueAnimator.ofArgb exists only from API 21, so older devices drag with no
                // colour change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueAnimator va = ValueAnimator.ofArgb(defColor, dragColor);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            holder.itemView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                        }
                    });
                    va.setDuration(300);
                    va.start();
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                final BaseViewHolder holder = (BaseViewHolder) viewHolder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueAnimator va = ValueAnimator.ofArgb(dragColor, defColor);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            holder.itemView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                        }
                    });
                    va.setDuration(300);
                    va.start();
                }
            }
        });
        addRightHeader("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
    }

    /**
     * Returns true at the first id match in the subscription grid, false after a full scan with
     * none.
     */
    private boolean isExist(HomeInfoBean.ContentBean bean) {
        boolean isExist = false;
        for (HomeInfoBean.ContentBean i : mMyServiceUpdateAdapter.getData()) {
            if (i.getId().equals(bean.getId())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Needs a logged-in user, since userId is read here without a login check.
     */
    private void loadData() {
        inErrorView.setVisibility(View.GONE);
        inLoadView.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("parentId", 2615);
        params.put("userId", CacheUtils.getUser().getId());
        HttpManager.post(HttpApi.subList).upJson(params).execute(new SimpleCallBack<List<HomeInfoBean.ContentBean>>() {
            @Override
            public void onError(ApiException e) {
                inErrorView.setVisibility(View.VISIBLE);
                inLoadView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<HomeInfoBean.ContentBean> response) {
                inLoadView.setVisibility(View.GONE);
                mMyServiceUpdateAdapter.setList(response);
                // The catalogue loads only after the subscription list succeeds, so a failure
                // shows the error view, and its retry restarts both requests.
                loadAllService();
            }
        });
    }

    private void submitData() {
        List<HomeInfoBean.ContentBean> beans = mMyServiceUpdateAdapter.getData();
        // An empty grid sends nothing; the removal rules keep at least one entry unless the server
        // returned none.
        if (beans.size() == 0) {
            return;
        }
        // Joins ids with commas and no trailing comma; ids 5, 9 and 12 give "5,9,12".
        StringBuilder ids = new StringBuilder();
        for (int j = 0; j < beans.size(); j++) {
            if (j + 1 == beans.size()) {
                ids.append(beans.get(j).getId());
            } else {
                ids.append(beans.get(j).getId()).append(",");
            }
        }
        HttpParams params = new HttpParams();
        params.put("ids", ids.toString());
        HttpManager.post(HttpApi.insertGives).upJson(params).execute(new ProgressDialogCallBack<Object>(progressDialog) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(Object response) {
                toast("提交成功");
                // Posting this event is how ServiceActivity learns to reload, and it receives the
                // event only while registered.
                EventBus.getDefault().post(new MessageEvent(Constants.SUBSCRIBE_SUCCESS, true));
            }
        });
    }

    private void loadAllService() {
        HttpParams params = new HttpParams();
        params.put("parentId", 2615);
        // Here userId is sent only for a logged-in user, unlike in loadData.
        if (CacheUtils.isLogin())
            params.put("userId", CacheUtils.getUser().getId());
        HttpManager.post(HttpApi.serviceList).upJson(params).execute(new ProgressDialogCallBack<List<HomeInfoBean>>(progressDialog) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // The error message is also shown as a toast after the base handling.
                toast(e.getMessage());
            }

            @Override
            public void onSuccess(List<HomeInfoBean> response) {
                mServiceUpdateAdapter.setList(response);
            }
        });
    }

    /**
     * Walks every category and each child, sets the flag to "1" or "0" on an id match and redraws
     * that cell. break leaves only the inner loop, so an id present in several categories is
     * updated in each. Rows with no bound grid are skipped by ServiceUpdateAdapter.notifyChanged.
     */
    private void notifyItemChanged(HomeInfoBean.ContentBean bean, boolean isSub) {
        for (int i = 0; i < mServiceUpdateAdapter.getData().size(); i++) {
            for (int j = 0; j < mServiceUpdateAdapter.getData().get(i).getContent().size(); j++) {
                if (bean.getId().equals(mServiceUpdateAdapter.getData().get(i).getContent().get(j).getId())) {
                    mServiceUpdateAdapter.getData().get(i).getContent().get(j).setIsSub(isSub ? "1" : "0");
                    mServiceUpdateAdapter.notifyChanged(i, j);
                    break;
                }
            }
        }
    }
}
