/*
 * Shows the full paged result list for one category of the current query, with pull-to-refresh and
 * load-more. The category comes from the host SearchActivity's getType: 1 reads the service list
 * from the reply and 2 reads the journalism list. The page number lives in the activity's
 * currentPage field. queryFirstPage resets it to 1 and queryNextPage increments it, and both then
 * call loadData. Replies go to the activity's loadMore helper along with the refresh frame and
 * adapter; errors go to loadError with a retry that starts again from page 1.
 */
package com.dz.office.functionmodel.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.SearchResultBean;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class SearchResultMoreFragment extends TitleBaseFragment {

    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    private SearchResultAdapter mSearchResultAdapter;

    /**
     * Set in initViews before the first query, because loadData reads the query text and type from
     * it.
     */
    private SearchActivity mSearchActivity = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_more;
    }

    @Override
    protected void initViews(View view) {
        mSearchActivity = (SearchActivity) mActivity;
        getTitleHeaderBar().setVisibility(View.GONE);
        ptrFrame = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSearchResultAdapter = new SearchResultAdapter();
        recyclerView.setAdapter(mSearchResultAdapter);

        // The first page is requested during initViews, before initListener has attached the
        // refresh and load-more handlers.
        queryFirstPage();
    }

    @Override
    protected void initListener(View view) {
        /*
         * 下拉刷新 上拉加载更多
         */
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the content cannot scroll further up, using
                // the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新
                queryFirstPage();
            }
        });

        mSearchResultAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });

        mSearchResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SearchResultBean.ContentBean contentBean = (SearchResultBean.ContentBean) adapter.getItem(position);
                JumpHelper.jumpCommWeb(mActivity, contentBean.getUrl(),contentBean.getId());
            }
        });
    }

    public void queryFirstPage() {
        // The counter is a field on the activity, not on this fragment, and loadData reads it from
        // there.
        mActivity.currentPage = 1;
        loadData();
    }

    private void queryNextPage() {
        // The counter is advanced before loadData reads it, so the request asks for the page after
        // the last one.
        mActivity.currentPage++;
        loadData();
    }

    public void loadData() {
        HttpParams httpParams = new HttpParams();
        String content = mSearchActivity.getContent();
        httpParams.put("content", content);
        httpParams.put("page", mActivity.currentPage);
        httpParams.put("size", Constants.pageSize);
        // The same getType value is read again in onSuccess to choose which list of the reply to
        // use.
        httpParams.put("type", mSearchActivity.getType());


        // The loading view is set as the adapter's empty view, so the library shows it only while
        // the list has no rows.
        mSearchResultAdapter.setEmptyView(mActivity.loadingView(recyclerView));
        HttpManager.post(HttpApi.esSearch)
                .upJson(httpParams)
                .execute(new SimpleCallBack<SearchResultBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // A reply to an older query is dropped, so it cannot overwrite newer results.
                        if (!content.equals(mSearchActivity.getContent())) {
                            return;
                        }
                        // The retry passed to loadError restarts from page 1 rather than repeating
                        // the page that failed.
                        mActivity.loadError(ptrFrame, mSearchResultAdapter, e, mActivity.errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                queryFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(SearchResultBean bean) {
                        if (!content.equals(mSearchActivity.getContent())) {
                            return;
                        }

                        // A type other than 1 or 2 leaves the reply unused.
                        if (mSearchActivity.getType() == 1) {
                            mActivity.loadMore(ptrFrame, recyclerView, mSearchResultAdapter, bean.getService().getContent());
                        } else if (mSearchActivity.getType() == 2) {
                            mActivity.loadMore(ptrFrame, recyclerView, mSearchResultAdapter, bean.getJournalism().getContent());
                        }

                    }
                });
    }

}
