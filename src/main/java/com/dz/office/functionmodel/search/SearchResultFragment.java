/*
 * Shows a short search summary for the query held by the host SearchActivity, split into a service
 * section and a journalism section. Every onResume calls loadData, which switches to the loading
 * view and posts the query to the esSearch endpoint. The reply then decides which of the loading,
 * error, empty or data views is visible and which sections show. Each section's "more" link asks
 * the activity to switch tabs, and tapping a result opens its URL through JumpHelper. initViews
 * must run before initListener and loadData, since both use the views and the activity reference
 * it sets.
 */
package com.dz.office.functionmodel.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.SearchResultBean;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class SearchResultFragment extends TitleBaseFragment implements OnItemClickListener {

    private LinearLayout llService, llLeading;
    private RecyclerView recyclerService, recyclerLeading;
    private SearchResultAdapter mServiceSearchResultAdapter, mLeadingSearchResultAdapter;
    private TextView tvServiceMore, tvLeadingMore;
    private LinearLayout llDataView;
    private View inLoadingView, inErrorView, inEmptyView;
    /**
     * Set in initViews; loadData reads the current query from it, both when building the request
     * and when checking the reply.
     */
    private SearchActivity mSearchActivity = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_result;
    }

    @Override
    protected void initViews(View view) {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // SearchActivity.
        mSearchActivity = (SearchActivity) mActivity;
        getTitleHeaderBar().setVisibility(View.GONE);
        llService = view.findViewById(R.id.llService);
        recyclerService = view.findViewById(R.id.recyclerService);
        llLeading = view.findViewById(R.id.llLeading);
        recyclerLeading = view.findViewById(R.id.recyclerLeading);
        tvServiceMore = view.findViewById(R.id.tvServiceMore);
        tvLeadingMore = view.findViewById(R.id.tvLeadingMore);

        mServiceSearchResultAdapter = new SearchResultAdapter();
        mLeadingSearchResultAdapter = new SearchResultAdapter();
        recyclerService.setAdapter(mServiceSearchResultAdapter);
        recyclerLeading.setAdapter(mLeadingSearchResultAdapter);


        llDataView = view.findViewById(R.id.llDataView);
        inLoadingView = view.findViewById(R.id.inLoadingView);
        inErrorView = view.findViewById(R.id.inErrorView);
        inEmptyView = view.findViewById(R.id.inEmptyView);
        TextView tvEmptyDes = inEmptyView.findViewById(R.id.tvEmptyDes);
        // The shared empty layout is reused here, so its description is replaced with this page's
        // no-results text.
        tvEmptyDes.setText("没有搜索到相关数据哟~");
    }

    @Override
    protected void initListener(View view) {
        // Tapping the error view repeats the request with whatever query the activity holds at
        // that moment.
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mServiceSearchResultAdapter.setOnItemClickListener(this);
        mLeadingSearchResultAdapter.setOnItemClickListener(this);
        tvServiceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service link requests tab 1 and the journalism link below requests tab 2.
                mSearchActivity.switchTab(1);
            }
        });
        tvLeadingMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchActivity.switchTab(2);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, not just the first, so returning to the page fetches
        // fresh results for the current query.
        loadData();
    }

    /**
     * recyclerView 点击事件
     *
     * @param adapter  适配器对象
     * @param view     点击item中的View对象
     * @param position 点击的是第几个item
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The cast holds because both adapters are filled only from getContent() lists of the
        // reply.
        SearchResultBean.ContentBean contentBean = (SearchResultBean.ContentBean) adapter.getItem(position);
        JumpHelper.jumpCommWeb(mActivity, contentBean.getUrl(),contentBean.getId());
    }

    public void loadData() {
        // Returns to a loading-only state so an earlier error, empty or data view is not left
        // visible.
        llDataView.setVisibility(View.GONE);
        inLoadingView.setVisibility(View.VISIBLE);
        inErrorView.setVisibility(View.GONE);
        inEmptyView.setVisibility(View.GONE);
        HttpParams httpParams = new HttpParams();
        // The query is captured here so each callback can compare it with the activity's query
        // once the reply arrives.
        String content = mSearchActivity.getContent();
        httpParams.put("content", content);
        // The summary always asks for page 1 with size 5; longer lists are left to the paged
        // fragment.
        httpParams.put("page", 1);
        httpParams.put("size", 5);
        HttpManager.post(HttpApi.esSearch)
                .upJson(httpParams)
                .execute(new SimpleCallBack<SearchResultBean>() {
                    @Override
                    public void onError(ApiException e) {
                        // A reply to an older query is dropped, so it cannot overwrite newer results.
                        if (!content.equals(mSearchActivity.getContent())) {
                            return;
                        }
                        inLoadingView.setVisibility(View.GONE);
                        inErrorView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(SearchResultBean bean) {
                        // The same stale-reply check as in onError.
                        if (!content.equals(mSearchActivity.getContent())) {
                            return;
                        }
                        inLoadingView.setVisibility(View.GONE);

                        // Sections and their links are hidden first because a previous reply may
                        // have shown them. Only the ones with data are shown again.
                        llService.setVisibility(View.GONE);
                        llLeading.setVisibility(View.GONE);
                        tvServiceMore.setVisibility(View.GONE);
                        tvLeadingMore.setVisibility(View.GONE);

                        // The empty view is shown only when both lists are empty; llDataView stays
                        // hidden from the reset in loadData.
                        if (bean.getService().getContent().size() == 0 && bean.getJournalism().getContent().size() == 0) {
                            inEmptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        llDataView.setVisibility(View.VISIBLE);
                        if (bean.getService().getContent().size() > 0) {
                            llService.setVisibility(View.VISIBLE);
                            // The more link appears only when the server reports a positive total
                            // for this section.
                            if (bean.getService().getTotalElements() > 0) {
                                tvServiceMore.setVisibility(View.VISIBLE);
                            }
                            // setList replaces the section's rows. A section that comes back empty
                            // keeps its old rows, but they stay hidden.
                            mServiceSearchResultAdapter.setList(bean.getService().getContent());
                        }
                        if (bean.getJournalism().getContent().size() > 0) {
                            llLeading.setVisibility(View.VISIBLE);
                            if (bean.getJournalism().getTotalElements() > 0) {
                                tvLeadingMore.setVisibility(View.VISIBLE);
                            }
                            mLeadingSearchResultAdapter.setList(bean.getJournalism().getContent());
                        }
                    }
                });
    }

}
