/*
 * Shows a two-pane service catalogue. One request fetches a list of HomeInfoBean groups and hands
 * that same list to both the left and right adapters, so index i in one pane matches index i in
 * the other. Tapping a left row scrolls the right pane to that index, and scrolling the right pane
 * moves the left selection to its first visible row. Tapping an entry on the right opens its URL
 * and records it in history. A search action or a tap on the error view repeats the request using
 * the current search text.
 */
package com.dz.office.service;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.R;
import com.dz.office.functionmodel.service.LeftAdapter;
import com.dz.office.functionmodel.service.RightAdapter;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.EditTextWithDel;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Objects;

public class ServiceFragment extends TitleBaseFragment {
    private EditTextWithDel etContent;
    private View inErrorView;
    private View inLoadView;
    private RecyclerView recyclerViewLeft, recyclerViewRight;
    private LeftAdapter mLeftAdapter;
    private RightAdapter mRightAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initViews(View view) {
        showBackView(false);
        setHeaderTitle("服务");
        inErrorView = view.findViewById(R.id.inErrorView);
        inLoadView = view.findViewById(R.id.inLoadView);
        recyclerViewLeft = view.findViewById(R.id.recyclerViewLeft);
        recyclerViewRight = view.findViewById(R.id.recyclerViewRight);
        etContent = view.findViewById(R.id.etContent);

        mLeftAdapter = new LeftAdapter(recyclerViewLeft);
        recyclerViewLeft.setAdapter(mLeftAdapter);
        mRightAdapter = new RightAdapter();
        recyclerViewRight.setAdapter(mRightAdapter);

        // The request starts only after both adapters are attached, because onSuccess writes
        // straight into them.
        loadData();
    }

    @Override
    protected void initListener(View view) {
        // This dereferences inErrorView and the adapters, so initViews must have assigned them
        // before this runs.
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mLeftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // Both panes hold the same list, so the tapped left position is also the right
                // pane's row, and offset 0 puts that row at the top. This programmatic scroll also
                // fires the right pane's scroll listener.
                mLeftAdapter.setSelectPosition(position);
                ((LinearLayoutManager) Objects.requireNonNull(recyclerViewRight.getLayoutManager())).scrollToPositionWithOffset(position, 0);
            }
        });

        mRightAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // The cast expects the adapter passed to this callback to hold ContentBean
                // entries. The id goes to the web page, and the title, URL and icon go to the
                // history record.
                HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) adapter.getItem(position);
                JumpHelper.jumpCommWeb(mActivity, bean.getUrl(), bean.getId());
                HttpManager.historyInsert(bean.getTitle(), bean.getUrl(), bean.getIconUrl());
            }
        });

        recyclerViewRight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // findFirstVisibleItemPosition gives -1 when no row is visible, for example while
                // the list is empty, so that value never reaches the left selection.
                int position = ((LinearLayoutManager) Objects.requireNonNull(recyclerViewRight.getLayoutManager())).findFirstVisibleItemPosition();
                if (position != -1) {
                    mLeftAdapter.setSelectPosition(position);
                }
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key reloads. Returning false leaves the event unconsumed for the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData();
                }
                return false;
            }
        });
    }

    private void loadData() {
        // Every request, including a retry from the error view, first hides the error view and
        // shows the loader.
        inErrorView.setVisibility(View.GONE);
        inLoadView.setVisibility(View.VISIBLE);
        HttpParams params = new HttpParams();
        params.put("parentId", 2615);
        // userId is added only for a logged-in user, so anonymous requests omit the key entirely.
        if (CacheUtils.isLogin()) {
            params.put("userId", CacheUtils.getUser().getId());
        }
        // The search text is sent as path on every request; an empty box sends an empty string.
        params.put("path", etContent.getText().toString());

        HttpManager.post(HttpApi.serviceList)
                .upJson(params)
                .execute(new SimpleCallBack<List<HomeInfoBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        // Showing the error view makes its retry tap available. The adapters keep
                        // whatever list they already held.
                        inErrorView.setVisibility(View.VISIBLE);
                        inLoadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List<HomeInfoBean> list) {
                        inLoadView.setVisibility(View.GONE);
                        mLeftAdapter.setList(list);
                        mRightAdapter.setList(list);
                    }
                });
    }
}
