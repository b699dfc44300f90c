/*
 * Builds the home screen as one vertical list made of a fixed sequence of section adapters, then
 * fills those sections from a single home-page request by routing each response entry on its
 * channel id. loadData is triggered on resume, when the fragment is shown again, on
 * pull-to-refresh, by tapping the error view and by a subscription-success event. The first
 * successful load clears isInitload. After that, failures show a toast instead of the error
 * overlay, and the floating header may slide back in after each refresh. Scrolling fades that
 * header from transparent with white content to white with black content. The scan path asks for
 * camera permission, decrypts the scanned payload and, if its id number matches the user, sends an
 * authorize or decline request.
 */
package com.dz.office.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.adapter.OnItemClickListener;
import com.dz.office.functionmodel.area.AreaActivity;
import com.dz.office.functionmodel.scan.ScannerActivity;
import com.dz.office.functionmodel.search.SearchActivity;
import com.dz.office.functionmodel.service.ServiceUpdateActivity;
import com.dz.office.functionmodel.special.SpecialActivity;
import com.dz.office.home.adapter.BannerAdapter;
import com.dz.office.home.adapter.BaseDelegateAdapter;
import com.dz.office.home.adapter.CommMoreAdapter;
import com.dz.office.home.adapter.CommTitleAdapter;
import com.dz.office.home.adapter.GovernmentAdapter;
import com.dz.office.home.adapter.HotNewsAdapter;
import com.dz.office.home.adapter.MiddleBannerAdapter;
import com.dz.office.home.adapter.NewsAdapter;
import com.dz.office.home.adapter.RecommendTabAdapter;
import com.dz.office.home.adapter.ServersTabAdapter;
import com.dz.office.home.adapter.TopTabAdapter;
import com.dz.office.home.adapter.ZoneCustomAdapter;
import com.dz.office.home.adapter.ZoneTabAdapter;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.AdvertDataBean;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.bean.LifeCycleBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.permission.XPermission;
import com.dz.office.librarybundle.utils.AESCbcUtil;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.BorderTextView;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.PostRequest;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends TitleBaseFragment implements OnItemClickListener {
    /**
     * Full-screen loading and error overlays; loadData shows the loading one only while no load
     * has yet succeeded.
     */
    private View inLoadView, inErrorView;
    private TextView tvArea, tvTemperature, tvWeather;
    /**
     * Floating header with area, weather, search and scan. It starts hidden, appears on the first
     * success, hides when a pull begins and returns on reset.
     */
    private LinearLayout llHeaderViewTop;
    private BorderTextView borderSearchView;
    private ImageView ivScan;
    private View viewLine;
    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;

    /**
     * Also read by getScollYDistance to find the first visible child.
     */
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    /**
     * Each section adapter is created once in addModel and later refilled by addDataView or
     * getLifeCycle; their order in mAdapters is the on-screen order.
     */
    private BannerAdapter mBannerAdapter;
    private HotNewsAdapter mHotNewsAdapter;
    private NewsAdapter mNewsAdapter;
    private TopTabAdapter mTopTabAdapter;
    private MiddleBannerAdapter mMiddleBannerAdapter;


    private GovernmentAdapter mGovernmentAdapter;
    private RecommendTabAdapter mRecommendTabAdapter;
    private ServersTabAdapter mServersTabAdapter;
    private ZoneTabAdapter mZoneTabAdapter;
    private ZoneCustomAdapter mZoneCustomAdapter;

    private CommMoreAdapter mCommMoreAdapter;

    /**
     * Section title rows, each filled through notifyData with the HomeInfoBean of its channel.
     */
    private CommTitleAdapter mNewsCommTitleAdapter;
    private CommTitleAdapter mServersCommTitleAdapter;
    private CommTitleAdapter mZoneCommTitleAdapter;
    private CommTitleAdapter mRecommendCommTitleAdapter;

    /**
     * Stays true until the first onSuccess. It decides between overlays and toasts, and blocks
     * onUIReset from showing the header early.
     */
    private boolean isInitload = true;  //是否为第一次加载
    /**
     * Stays 0 until getScollYDistance sees position 0 as the first visible item; the header fade
     * spans half of this height.
     */
    private int itemHeightDis = 0;      //首个item的高度

    /**
     * Built by addModel and read by initListener to attach click listeners, so addModel must have
     * run first.
     */
    private List<DelegateAdapter.Adapter> mAdapters;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view) {
        // The base title bar is hidden because this screen draws its own floating header.
        showTitleHeaderBar(false);
        llHeaderViewTop = view.findViewById(R.id.llHeaderViewTop);
        viewLine = view.findViewById(R.id.viewLine);
        borderSearchView = view.findViewById(R.id.borderSearchView);
        inLoadView = view.findViewById(R.id.inLoadView);
        inErrorView = view.findViewById(R.id.inErrorView);
        ptrFrame = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvArea = view.findViewById(R.id.tvArea);
        ivScan = view.findViewById(R.id.ivScan);
        tvTemperature = llHeaderViewTop.findViewById(R.id.tvTemperature);
        tvWeather = llHeaderViewTop.findViewById(R.id.tvWeather);
        llHeaderViewTop.setVisibility(View.GONE);
        // Top padding equal to the status bar height keeps the header's content below the status
        // bar while its background extends behind it.
        llHeaderViewTop.setPadding(0, ImmersionBar.getStatusBarHeight(mActivity), 0, 0);
        // Creates mAdapters, which initListener iterates, so this has to run before the listeners
        // are set up.
        initRecyclerView();
    }

    @Override
    protected void initListener(View view) {
        //下拉刷新事件监听
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list content can be pulled down, i.e. it
                // is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request callbacks call refreshComplete on both success and error, which ends
                // this pull.
                loadData();
            }
        });
        //刷新视图状态监听
        ptrFrame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                // Slides the header up and out as soon as a pull is prepared, so it does not cover
                // the refresh indicator.
                if (llHeaderViewTop.getVisibility() == View.VISIBLE) {
                    llHeaderViewTop.setVisibility(View.GONE);
                    translateAnimation(false);
                }
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                // Brings the header back after the pull resets, but not before the first
                // successful load, so it never shows over the loading or error overlay.
                if (llHeaderViewTop.getVisibility() == View.GONE && !isInitload) {
                    llHeaderViewTop.setVisibility(View.VISIBLE);
                    translateAnimation(true);
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
        //加载错误点击事件
        inErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        view.findViewById(R.id.borderSearchView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(SearchActivity.class, null);
            }
        });
        //扫一扫
        view.findViewById(R.id.ivScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPermission();
            }
        });
        //切换行政
        view.findViewById(R.id.llArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpHelper.launchActivity(mActivity, AreaActivity.class, null);
            }
        });
        for (DelegateAdapter.Adapter adapter : mAdapters) {
            // Every adapter except these three gets the fragment as its item click listener. The
            // cast requires all the others to extend BaseDelegateAdapter.
            if (!(adapter instanceof HotNewsAdapter) && !(adapter instanceof ZoneCustomAdapter) && !(adapter instanceof GovernmentAdapter)) {
                ((BaseDelegateAdapter) adapter).setOnItemClickListener(this);
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Three bands by scroll distance. At or above the top: transparent header, white
                // content. Up to half the first item's height: alpha ramps with distance. Beyond
                // that: opaque white header, black content.
                if (getScollYDistance() <= 0) {
                    tvArea.setTextColor(Color.parseColor("#FFFFFF"));
                    tvTemperature.setTextColor(Color.parseColor("#FFFFFF"));
                    tvWeather.setTextColor(Color.parseColor("#FFFFFF"));
                    ivScan.setColorFilter(Color.parseColor("#FFFFFF"));
                    viewLine.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    llHeaderViewTop.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    borderSearchView.setContentColor(getResources().getColor(android.R.color.white));
                } else if (getScollYDistance() <= (itemHeightDis / 2)) {
                    // itemHeightDis / 2 is integer division. Example: itemHeightDis 400 and a
                    // distance of 100 give scale 100/200 = 0.5 and alpha 127.5, cast to 127.
                    float scale = ((float) getScollYDistance()) / (itemHeightDis / 2);
                    float alph = 255 * scale;
                    tvWeather.setTextColor(Color.argb((int) alph, 255, 255, 255));
                    tvArea.setTextColor(Color.argb((int) alph, 255, 255, 255));
                    tvTemperature.setTextColor(Color.argb((int) alph, 255, 255, 255));
                    ivScan.setColorFilter(Color.argb((int) alph, 255, 255, 255));
                    llHeaderViewTop.setBackgroundColor(Color.argb((int) alph, 255, 255, 255));
                    viewLine.setBackgroundColor(Color.argb((int) alph, 227, 227, 227));
                    // In the middle band only the search box content colour is fixed and fully
                    // opaque; the other views follow the alpha.
                    borderSearchView.setContentColor(Color.argb(255, 243, 243, 243));
                } else {
                    tvArea.setTextColor(Color.parseColor("#000000"));
                    tvTemperature.setTextColor(Color.parseColor("#000000"));
                    tvWeather.setTextColor(Color.parseColor("#000000"));
                    ivScan.setColorFilter(Color.parseColor("#000000"));
                    viewLine.setBackgroundColor(Color.parseColor("#E3E3E3"));
                    llHeaderViewTop.setBackgroundColor(getResources().getColor(android.R.color.white));
                    borderSearchView.setContentColor(Color.parseColor("#F3F3F3"));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The area label is re-read from cache on every resume, and the page is then reloaded for
        // that area.
        tvArea.setText(CacheUtils.getArea().getAreaSimpleName());
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {

            loadData();
        }
    }

    private void initRecyclerView() {
        layoutManager = new VirtualLayoutManager(mActivity, VirtualLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of view type 0 in a pool owned by this list.
        viewPool.setMaxRecycledViews(0, 10);

        // With false, the sub-adapters do not share item view types, so each section keeps its own
        // view types.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        delegateAdapter.addAdapters(addModel());
        recyclerView.requestLayout();
    }

    /**
     * Estimates vertical scroll from the first visible child. Example: position 0, height 400, top
     * -150 sets itemHeightDis to 400 and returns 0*400 + 150 = 150. If a later child is shorter
     * than itemHeightDis, it returns itemHeightDis, which lands in the opaque band.
     */
    public int getScollYDistance() {
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        if (position == 0) {
            itemHeightDis = itemHeight;
        }
        return itemHeight < itemHeightDis ? itemHeightDis : (position) * itemHeight - firstVisiableChildView.getTop();
    }

    private List<DelegateAdapter.Adapter> addModel() {
        // A fresh list on each call. Adding order decides the section order: banner, hot news, top
        // tabs, service title and tabs, middle banner, zone title and content, government, news
        // title and news.
        mAdapters = new LinkedList<>();
        mAdapters.clear();
        mBannerAdapter = new BannerAdapter(mActivity, new LinearLayoutHelper());
        mAdapters.add(mBannerAdapter);

        mHotNewsAdapter = new HotNewsAdapter(mActivity, LayoutViewHelper.getHotNewsHelper());
        mAdapters.add(mHotNewsAdapter);

        // Four-column grid, the same column count as the service tabs below it.
        mTopTabAdapter = new TopTabAdapter(mActivity, LayoutViewHelper.getTopGridLayoutHelper(4));
        mAdapters.add(mTopTabAdapter);

        mServersCommTitleAdapter = new CommTitleAdapter(mActivity, LayoutViewHelper.getCommTitleHelper());
        mAdapters.add(mServersCommTitleAdapter);

        mServersTabAdapter = new ServersTabAdapter(mActivity, LayoutViewHelper.getGridLayoutHelper(4));
        mAdapters.add(mServersTabAdapter);

        mMiddleBannerAdapter = new MiddleBannerAdapter(mActivity, LayoutViewHelper.getMiddleBannerHelper());
        mAdapters.add(mMiddleBannerAdapter);

        mZoneCommTitleAdapter = new CommTitleAdapter(mActivity, LayoutViewHelper.getCommTitleHelper());
        mAdapters.add(mZoneCommTitleAdapter);

        mZoneCustomAdapter = new ZoneCustomAdapter(mActivity, LayoutViewHelper.getZoneNewsHelper());
        mAdapters.add(mZoneCustomAdapter);

        // Unlike the others, this adapter receives the fragment instance, not the activity.
        mGovernmentAdapter = new GovernmentAdapter(this, LayoutViewHelper.getGovernmentHelper());
        mAdapters.add(mGovernmentAdapter);

        mNewsCommTitleAdapter = new CommTitleAdapter(mActivity, LayoutViewHelper.getCommTitleHelper());
        mAdapters.add(mNewsCommTitleAdapter);

        mNewsAdapter = new NewsAdapter(mActivity, LayoutViewHelper.getNewsHelper());
        mAdapters.add(mNewsAdapter);

        mCommMoreAdapter = new CommMoreAdapter(mActivity, LayoutViewHelper.getCommMoreHelper());

        return mAdapters;
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // The full-screen loading view appears only on the first load; later reloads rely on the
        // pull header or reload silently.
        if (isInitload) {
            inLoadView.setVisibility(View.VISIBLE);
        }
        inErrorView.setVisibility(View.GONE);
        //站点统计
        HttpManager.webStatistic(CacheUtils.getArea().getChannelId());
        //获取首页信息
        HttpParams params = new HttpParams();
        // parentId is the cached area's channel id. userId is sent only when logged in, so guests
        // get the same request without it.
        params.put("parentId", CacheUtils.getArea().getChannelId());
        if (CacheUtils.isLogin()) {
            params.put("userId", CacheUtils.getUser().getId());//登录人员id
        }
        String url = HttpApi.homePage;
        // When the area has a domain name, it is passed as a path query parameter.
        if (!TextUtils.isEmpty(CacheUtils.getArea().getDomainName())) {
            url += "?path=" + CacheUtils.getArea().getDomainName();
        }
        // The cache key is the bare homePage constant, so it does not change with the appended
        // path query.
        PostRequest postRequest = HttpManager.post(url).cacheKey(HttpApi.homePage);
        postRequest.upJson(params).execute(new SimpleCallBack<List<HomeInfoBean>>() {
            @Override
            public void onError(ApiException e) {
                // The pull indicator is released on failure as well as on success.
                ptrFrame.refreshComplete();
                // Before any success, the error view replaces the loading view and tapping it
                // retries. Afterwards the current content stays and only a toast is shown.
                if (isInitload) {
                    llHeaderViewTop.setVisibility(View.GONE);
                    inLoadView.setVisibility(View.GONE);
                    inErrorView.setVisibility(View.VISIBLE);
                } else {
                    mActivity.toast(e.getMessage());
                }
            }

            @Override
            public void onSuccess(List<HomeInfoBean> response) {
                ptrFrame.refreshComplete();
                if (isInitload) {
                    // Clearing the flag here is what lets onUIReset and later errors take their
                    // post-first-load behaviour.
                    isInitload = false;
                    llHeaderViewTop.setVisibility(View.VISIBLE);
                }
                inLoadView.setVisibility(View.GONE);
                inErrorView.setVisibility(View.GONE);
                addDataView(response);
            }
        });
    }

    /**
     * Each entry is routed to its section by channel id and unknown ids are ignored. A null or
     * empty response leaves every section as it was. The on-screen order comes from addModel, not
     * from the response order.
     */
    private void addDataView(List<HomeInfoBean> response) {
        if (response != null && response.size() != 0) {
            //添加数据
            for (int i = 0; i < response.size(); i++) {
                HomeInfoBean bean = response.get(i);
                switch (bean.getChannelId()) {
                    case 2611://banner
                        mBannerAdapter.notifyDataSetChanged(bean.getContent());
                        break;
                    case 2721://热点资讯布局1
                        // An empty hot-news list gets one placeholder item added to the bean's own
                        // list, so the section still shows a line.
                        if (bean.getContent().size() == 0) {
                            HomeInfoBean.ContentBean contentBean = new HomeInfoBean.ContentBean("暂无资讯");
                            bean.getContent().add(contentBean);
                        }
                        mHotNewsAdapter.notifyDataSetChanged(bean.getContent());
                        break;
                    case 2931://服务专区
                        mTopTabAdapter.notifyDataSetChanged(bean.getContent());
                        break;
                    case 2612:
                        mServersCommTitleAdapter.notifyData(bean);
                        mServersTabAdapter.notifyDataSetChanged(bean.getContent());   //办事大厅Tab
                        break;
                    case 2513:// 广告栏
                        mMiddleBannerAdapter.notifyDataSetChanged(bean.getContent());
                        break;
                    case 2613: //住区自定义专区
                        mZoneCommTitleAdapter.notifyData(bean);
                        // The zone list is only replaced when it has items; an empty list keeps
                        // the previous items while the title still updates.
                        if (bean.getContent() != null && bean.getContent().size() > 0) {
                            mZoneCustomAdapter.notifyDataSetChanged(bean.getContent());
                        }
                        break;
                    case 2851: //执法公开
                        // This channel's own content is not used. Instead it starts a separate
                        // lifeCycle request for appoveObject 2, without a progress view, whose
                        // result goes to mGovernmentAdapter.
                        getLifeCycle(false, null, 2);
                        break;
                    case 2516://政务资讯布局2
                        mNewsCommTitleAdapter.notifyData(bean);
                        mNewsAdapter.notifyDataSetChanged(bean.getContent());
                        mCommMoreAdapter.notifyData(bean);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public void onItemClick(BaseViewHolder viewHolder, Object item, View view) {
        if (item instanceof HomeInfoBean.ContentBean) {
            HomeInfoBean.ContentBean contentBean = (HomeInfoBean.ContentBean) item;
            JumpHelper.jumpCommWeb(mActivity, contentBean.getUrl(), contentBean.getId());
            HttpManager.historyInsert(contentBean.getTitle(), contentBean.getUrl(), contentBean.getIconUrl());
        }
        if (item instanceof HomeInfoBean) {
            HomeInfoBean bean = (HomeInfoBean) item;
            if (bean.getChannelId() == 2613) {
                JumpHelper.launchActivity(mActivity, SpecialActivity.class, null);
            } else if (bean.getChannelId() == 2612) {
                if (CacheUtils.isLogin()) {//登录后直接进入服务专栏
                    // Registers before launching the service page so a SUBSCRIBE_SUCCESS event
                    // from there reloads this page; it stays registered until onDestroyView.
                    eventBusRegister();
                    JumpHelper.launchActivityByCode(mActivity, ServiceUpdateActivity.class, null, Constants.CALLBACK_REFRESH);
                } else {
                    JumpHelper.jumpClass(mActivity, LocationApi.loginApi, null);
                }
            } else {
                JumpHelper.jumpCommWeb(mActivity, bean.getChannelUrl(), bean.getChannelId());
            }
        }
    }

    private void sendPermission() {
        // Request code 16. When granted, login is required before the scanner opens. When denied,
        // a toast appears only if the denial is permanent.
        XPermission.requestPermissions(mActivity, 16, new String[]{Manifest.permission.CAMERA}, new XPermission.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!CacheUtils.isLogin()) {
                    JumpHelper.jumpClass(mActivity, LocationApi.loginApi, null);
                } else {
                    // The scan result returns through onActivityResult under CALLBACK_RESULT.
                    launchActivityByCode(ScannerActivity.class, null, Constants.CALLBACK_RESULT);
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                if (alwaysDenied) {
                    mActivity.toast("该功能需要获取相机权限，请在应用设置中获取相关权限！");
                }
            }
        });
    }


    /**
     * 位移动画
     */
    private void translateAnimation(boolean isShow) {
        TranslateAnimation animation;
        // Show slides from one own-height above into place; hide slides from place to one height
        // above. Both take 800 ms and are attached to the header view.
        if (isShow) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, -0.0f
            );
            animation.setRepeatMode(Animation.REVERSE);
            animation.setDuration(800);
            llHeaderViewTop.setAnimation(animation);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
            );
            animation.setDuration(800);
            llHeaderViewTop.setAnimation(animation);
        }
    }

    /**
     * 获取广告内容
     */
    public void getAdvert() {
        // Fetches the advert list for channel 2794 and shows the advert dialog only when the list
        // is non-empty; errors are ignored.
        HttpParams params = new HttpParams();
        params.put("channelIds", 2794);//频道id
        HttpManager.post(HttpApi.geContentList).upJson(params).execute(new SimpleCallBack<List<AdvertDataBean>>() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(List<AdvertDataBean> response) {
                if (response != null && response.size() != 0) {
                    AlertDialogUtils.alertAdvertDialog(mActivity, response);
                }
            }
        });
    }

    /**
     * 获取生命周期
     */
    public void getLifeCycle(boolean showProgress, BaseViewHolder viewHolder, int appoveObject) {
        // Sends the cached area code, applyObject 1, the given appoveObject and a page size of 4.
        // The loading view is shown only if showProgress is true, but it is dismissed on both
        // outcomes.
        HttpParams params = new HttpParams();
        params.put("areaCode", CacheUtils.getArea().getAreaCode());
        params.put("applyObject", 1); //来源:1.家庭;2.企业
        params.put("appoveObject", appoveObject);
        params.put("pageSizeCount", 4);

        if (showProgress) {
            mActivity.showLoading();
        }
        HttpManager.post(HttpApi.lifeCycle).upJson(params).execute(new SimpleCallBack<List<LifeCycleBean>>() {

            @Override
            public void onError(ApiException e) {
                mActivity.toast(e.getMessage());
                mActivity.dismissLoading();
            }

            @Override
            public void onSuccess(List<LifeCycleBean> response) {
                mActivity.dismissLoading();

                // The response is stored in the government adapter under appoveObject, and then
                // the whole adapter is redrawn.
                mGovernmentAdapter.updateTabRecyclerView(appoveObject, response);
                mGovernmentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the scan request code are handled; every other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.CALLBACK_RESULT) {
                // Any exception here, from decryption, parsing or a missing field, ends in the
                // invalid QR code toast.
                try {
                    String qr_code = AESCbcUtil.desEncrypt(data.getStringExtra("SCAN_RESULT"));//解密
                    // Drops anything after the last '}'. Example: "{...}xx" becomes "{...}". If
                    // there is no '}', index is -1 and the string becomes empty; Gson then returns
                    // null, and the next line throws into the catch.
                    int index = qr_code.lastIndexOf("}");
                    qr_code = qr_code.substring(0, index + 1);
                    JsonObject jsonObject = new Gson().fromJson(qr_code, JsonObject.class);
                    // Only code 1000 is acted on; other codes do nothing and show no message.
                    if (jsonObject.get("code").getAsInt() == 1000) {
                        JsonObject dataObj = jsonObject.getAsJsonObject("data");
                        String idCrad = dataObj.get("idNumber").getAsString();
                        // The scanned id number must equal the logged-in user's; otherwise a
                        // no-permission dialog is shown and nothing is sent.
                        if (!CacheUtils.getUser().getIdNumber().equals(idCrad)) {
                            AlertDialogUtils.alertSureDialog(mActivity, false, "确定", "无授权权限！", null);
                        } else {
                            String uid = dataObj.get("uid").getAsString();
                            empowerPopup(uid);
                        }
                    }
                } catch (Exception e) {
                    mActivity.toast("不是有效的二维码");
                }
            }
        }
    }

    private void empowerPopup(String uid) {
        // Both buttons send a request with the scanned uid: agree sends flag 0 and decline sends
        // flag 1.
        AlertDialogUtils.alertDialog(mActivity, "材料共享需用户同意授权向达州电子材料数据库查询/报送相关信息。授权后我们将使用你自己的材料库共享用于办理事项？<br /><br />温馨提示:<br />1.授权仅1次有效;", "同意", "不同意", new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                applicationInquiry(uid, 0);
            }
        }, new AlertDialogUtils.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                applicationInquiry(uid, 1);
            }
        });

    }

    private void applicationInquiry(String id, int authorizeFlag) {
        HttpParams params = new HttpParams();
        // The user's identity fields go into a nested data object, which is wrapped with the
        // interface and system fields below.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("authorizeFlag", authorizeFlag);   //0.授权 1.取消授权
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("idNumber", CacheUtils.getUser().getIdNumber());
        jsonObject.addProperty("realName", CacheUtils.getUser().getRealName());
        jsonObject.addProperty("accountId", CacheUtils.getUser().getId());
        jsonObject.addProperty("nickName", CacheUtils.getUser().getNickName());
        jsonObject.addProperty("phoneNumber", CacheUtils.getUser().getPhoneNumber());
        // isPerson is 1 for non-personal accounts, and only those also get the department name and
        // code.
        jsonObject.addProperty("isPerson", !CacheUtils.isPersonal() ? 1 : 0); //是否是个人授权：是：0 ； 否：1；
        if (!CacheUtils.isPersonal()) {
            jsonObject.addProperty("deptName", CacheUtils.getUser().getDeptName());
            jsonObject.addProperty("deptCode", CacheUtils.getUser().getDeptCode());
        }
        params.put("data", jsonObject);
        params.put("ifCode", "showEvidenceAuthorize");
        params.put("sysCode", "YOUR_SYS_CODE");
        params.put("sysPass", "YOUR_SYS_PASS");
        // The callback is tied to the activity's progress dialog; on success the toast text
        // depends on the flag that was sent.
        HttpManager.post(HttpApi.applicationInquiry).upJson(params).execute(new ProgressDialogCallBack<Object>(mActivity.progressDialog) {

            @Override
            public void onError(ApiException e) {
                // The base callback's error handling runs before the toast.
                super.onError(e);
                mActivity.toast(e.getMessage());

            }

            @Override
            public void onSuccess(Object response) {
                mActivity.toast(authorizeFlag == 1 ? "取消授权成功" : "授权成功");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so no further events trigger loadData.
        eventBusUnregister();
        super.onDestroyView();
    }

    public void eventBusRegister() {
        // The isRegistered check lets repeated service-page launches call this safely, since
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//EventBus注册
        }
    }

    public void eventBusUnregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object msgEvent) {
        if (!(msgEvent instanceof MessageEvent)) return;   // 订阅 Object，其他类型的事件也会到这里
        MessageEvent event = (MessageEvent) msgEvent;
        // Only the subscription-success tag reloads the page; other MessageEvents are ignored.
        if (event.getTag().equals(Constants.SUBSCRIBE_SUCCESS)) {//用户订阅成功
            loadData();
        }
    }

}
