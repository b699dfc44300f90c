/*
 * Builds the home screen: a pull-to-refresh list whose content is three header views (an image
 * banner, a row of tab buttons and a grid of "mine" buttons) stacked on a placeholder adapter.
 * Each resume, pull-down or tap on the error view calls loadData, which posts a request and hands
 * the returned channel list to setDataView. setDataView sends each channel's content to the banner
 * or to one of the two button adapters by channel id. Taps on the banner and on either button
 * adapter open the item's URL through JumpHelper.jumpCommWeb.
 */
package com.dz.office.oldagemodel.home;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.adapter.ImageHomeNetAdapter;
import com.dz.office.librarybundle.adapter.PlaceHolderAdapter;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.dz.office.oldagemodel.R;
import com.dz.office.oldagemodel.TopMineOldAdapter;
import com.dz.office.oldagemodel.TopTabOldAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends TitleBaseFragment implements OnItemClickListener {

    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    /**
     * Holds no rows of its own here; it carries the three header views and swaps its empty view
     * between loading, error and list states.
     */
    private PlaceHolderAdapter mPlaceHolderAdapter;
    private View errorView;
    /**
     * Inflated once in initViews() and kept, so later loads only refill their adapters and never
     * rebuild the views.
     */
    private View homeView01, topTabView, mineView;

    private Banner banner;
    private TopTabOldAdapter mTopTabOldAdapter;

    private RecyclerView recyclerViewTab, recyclerViewMine;
    private TopMineOldAdapter mTopMineOldAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_old_home;
    }

    @Override
    protected void initViews(View view) {

        // 顶部标题隐藏
        showTitleHeaderBar(false);

        ptrFrame = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);
        mPlaceHolderAdapter = new PlaceHolderAdapter();
        recyclerView.setAdapter(mPlaceHolderAdapter);

        // Created once and reused: set as the empty view when a load fails, and given a retry
        // click listener in initListener.
        errorView = mActivity.errorView(recyclerView);

        // The overload without arguments needs recyclerView and mPlaceHolderAdapter, so it must
        // run after the assignments above.
        initViews();
    }

    private void initViews() {

        // 头布局 Banner
        homeView01 = getLayoutInflater().inflate(R.layout.layout_home_view_old_01, recyclerView, false);
        banner = homeView01.findViewById(R.id.banner);

        // Multiplying before dividing keeps integer precision; a 1080 px wide screen gives 1080 *
        // 9 / 16 = 607 px, a 16:9 banner.
        setBannerHeight(banner, PtrLocalDisplay.SCREEN_WIDTH_PIXELS * 9 / 16);

        // 初始化Banner
        setBannerView(banner);

        // The header indices fix the top-to-bottom order: banner at 0, tabs at 1, mine buttons at
        // 2.
        mPlaceHolderAdapter.setHeaderView(homeView01, 0);

        // 首页头布局 Tab
        topTabView = getLayoutInflater().inflate(R.layout.layout_tab_view_old_01, recyclerView, false);
        recyclerViewTab = topTabView.findViewById(R.id.recyclerViewTopTab);
        mTopTabOldAdapter = new TopTabOldAdapter();
        recyclerViewTab.setAdapter(mTopTabOldAdapter);

        mPlaceHolderAdapter.setHeaderView(topTabView, 1);

        // 首页头布局 Mine
        mineView = getLayoutInflater().inflate(R.layout.layout_mine_view_old_01, recyclerView, false);
        recyclerViewMine = mineView.findViewById(R.id.recyclerViewMine);
        mTopMineOldAdapter = new TopMineOldAdapter();
        recyclerViewMine.setAdapter(mTopMineOldAdapter);

        mPlaceHolderAdapter.setHeaderView(mineView, 2);
    }

    @Override
    protected void initListener(View view) {

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh starts only when the list content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        // Both button adapters share this fragment's onItemClick, which works because both are
        // filled with ContentBean items.
        mTopTabOldAdapter.setOnItemClickListener(this);

        mTopMineOldAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on every resume, so login changes picked up by the userId
        // parameter show when the user returns.
        loadData();
    }

    private void setBannerHeight(Banner banner, int height) {
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = height;
        // Width is forced to MATCH_PARENT so only the computed height changes the banner's size.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        banner.setLayoutParams(layoutParams);
    }

    /**
     * 设置Banner的样式
     */
    private void setBannerView(Banner banner) {
        // 设置图片适配器
        banner.setAdapter(new ImageHomeNetAdapter());
        // 轮播指示点切换、设置图标
        banner.setIndicator(new RectangleIndicator(mActivity));
        // 指示点选中点的宽度,单位px
        banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(12));
        // 指示点的间距,单位px
        banner.setIndicatorSpace((int) BannerUtils.dp2px(4));
        // Page switch animation lasts 1200 ms and each page stays 3500 ms before the banner moves
        // on.
        banner.setScrollTime(1200);
        banner.setLoopTime(3500);
        banner.setIndicatorSelectedColorRes(R.color.colorMainPrimary);
        banner.setIndicatorNormalColor(Color.parseColor("#F3F3F3"));
        banner.setIndicatorRadius(0);
        // banner的点击跳转
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The cast holds because the banner's data list is set from a channel's
                // getContent() in setDataView.
                HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) data;
                JumpHelper.jumpCommWeb(mActivity, bean.getUrl(), bean.getId());
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Shown on every load, including pull-to-refresh and retry, until onSuccess or onError
        // replaces it.
        mPlaceHolderAdapter.setEmptyView(mActivity.loadingView(recyclerView));

        HttpParams httpParams = new HttpParams();
        httpParams.put("parentId", 2511);
        // Logged-out users send only parentId.
        if (CacheUtils.isLogin()) {
            httpParams.put("userId", CacheUtils.getUser().getId());
        }
        // The cache key is the endpoint itself, so cached data from an earlier launch can be used,
        // and the cache mode can bring both a cached and a fresh result into onSuccess.
        HttpManager.post(HttpApi.oldHomePage)
                .cacheKey(HttpApi.oldHomePage)
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .upJson(httpParams)
                .execute(new SimpleCallBack<List<HomeInfoBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        mActivity.toast(e.getMessage());
                        // refreshComplete runs on both paths so the pull header retracts whether
                        // the request succeeds or fails.
                        ptrFrame.refreshComplete();
                        mPlaceHolderAdapter.setEmptyView(errorView);
                    }

                    @Override
                    public void onSuccess(List<HomeInfoBean> homeInfoBeans) {
                        ptrFrame.refreshComplete();
                        // The list state is restored before the header adapters are refilled, so
                        // the filled headers are not hidden behind the loading view.
                        mPlaceHolderAdapter.setListData();
                        setDataView(homeInfoBeans);
                    }
                });
    }

    private void setDataView(List<HomeInfoBean> homeInfoBeans) {
        // Channels with an unmatched id are skipped; if an id occurs twice, the later entry's
        // content replaces the earlier one.
        for (HomeInfoBean bean : homeInfoBeans) {
            switch (bean.getChannelId()) {
                case 2611:
                    // 首页Banner图
                    banner.setDatas(bean.getContent());
                    break;
                case 2612:
                    // Mine 按钮
                    mTopMineOldAdapter.setList(bean.getContent());
                    break;
                case 2921:
                    // Tab 按钮, 最多显示3个
                    List<HomeInfoBean.ContentBean> tabList = new ArrayList<>();
                    tabList.clear();
                    // Only the first three items are copied: with 5 items min(5, 3) = 3 are shown,
                    // and with 2 items both are shown.
                    for (int i = 0; i < Math.min(bean.getContent().size(), 3); i++) {
                        tabList.add(bean.getContent().get(i));
                    }
                    mTopTabOldAdapter.setList(tabList);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        // The position comes from whichever button adapter was tapped, so the item is read from
        // that same adapter.
        HomeInfoBean.ContentBean bean = (HomeInfoBean.ContentBean) adapter.getItem(position);
        JumpHelper.jumpCommWeb(mActivity, bean.getUrl(), bean.getId());
    }
}
