/*
 * Starting page of the search screen, showing two tag clouds. One holds hot words fetched from the
 * server, asking for page 1 with 15 items. The other holds search history read from CacheUtils.
 * Tapping a hot word saves it to history and writes it into the host SearchActivity's search box,
 * while tapping a history tag only writes it. Writing the text fires SearchActivity's text
 * watcher, which switches to the results page.
 */
package com.dz.office.functionmodel.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.SearchKeyBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * 搜索记录
 */
public class RecordSearchFragment extends TitleBaseFragment {

    private SearchActivity mSearchActivity = null;
    private LinearLayout llHotWord,llHisWord;//热门搜索、历史搜索
    private TagFlowLayout hotFlowLayout,hisFlowLayout;//热门搜索、历史搜索
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_search;
    }

    @Override
    protected void initViews(View view) {
        // The fragment must be hosted by SearchActivity; any other host makes this cast throw
        // ClassCastException.
        mSearchActivity = (SearchActivity)mActivity;
        getTitleHeaderBar().setVisibility(View.GONE);

        llHotWord = view.findViewById(R.id.llHotWord);
        hotFlowLayout = view.findViewById(R.id.hotFlowLayout);
        llHisWord = view.findViewById(R.id.llHisWord);
        hisFlowLayout = view.findViewById(R.id.hisFlowLayout);

        // Hot words arrive asynchronously, while history is read synchronously from the cache
        // straight away.
        hotWordsSearch();
        loadHisData();
    }

    @Override
    protected void initListener(View view) {
        hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The adapter item at the tapped position is the ContentBean the hot-word adapter
                // was built from in onSuccess.
                SearchKeyBean.ContentBean bean = (SearchKeyBean.ContentBean)hotFlowLayout.getAdapter().getItem(position);
                // History is saved before the text is set, so the entry exists before the text
                // watcher reacts to the new text.
                mSearchActivity.saveHisData(bean.getName());
                mSearchActivity.setEtContent(bean.getName());
                return false;
            }
        });
        hisFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The history adapter is built over Strings, so the item cast is a String.
                String strTag = (String)hisFlowLayout.getAdapter().getItem(position);
                mSearchActivity.setEtContent(strTag);
                return false;
            }
        });
    }

    /**
     * 加载热门搜索数据
     */
    private void hotWordsSearch(){
        HttpParams params = new HttpParams();
        params.put("page",1);
        params.put("size",15);
        HttpManager.post(HttpApi.hotWordsSearch)
                .upJson(params)
                .execute(new SimpleCallBack<SearchKeyBean>() {
                    // Errors are swallowed, and the hot-word section is made visible only on a
                    // successful response.
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(SearchKeyBean response) {
                        llHotWord.setVisibility(View.VISIBLE);
                        // The response's content list backs the adapter directly. Each tag
                        // inflates item_flow_tv without attaching it, leaving the FlowLayout to
                        // add the view itself.
                        hotFlowLayout.setAdapter(new TagAdapter<SearchKeyBean.ContentBean>(response.getContent()) {
                            @Override
                            public View getView(FlowLayout parent, int position, SearchKeyBean.ContentBean contentBean) {
                                TextView view = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_flow_tv, hotFlowLayout, false);
                                view.setText(contentBean.getName());
                                return view;
                            }
                        });
                    }
                });
    }

    /**
     * 初始化历史搜索
     */
    private void loadHisData(){
        // An empty history hides the whole history block. The cached list is fetched separately
        // for this check and for the adapter below.
        llHisWord.setVisibility(CacheUtils.getHisSeach().size() == 0 ? View.GONE : View.VISIBLE);
        hisFlowLayout.setAdapter(new TagAdapter<String>(CacheUtils.getHisSeach()) {
            @Override
            public View getView(FlowLayout parent, int position, String strTag) {
                TextView view = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_flow_tv, hisFlowLayout, false);
                view.setText(strTag);
                return view;
            }
        });
    }

}
