/*
 * Hosts a three-tab bottom bar whose positions index straight into a list of three fragments.
 * Selecting a tab hides every added fragment, then adds or shows the chosen one, so each fragment
 * is created once and kept across tab switches. The status bar style changes per tab, and a banner
 * bean passed in the intent is handed to JumpHelper.jumpCommWeb after the tabs are built.
 */
package com.dz.office.oldagemodel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.bean.BannerAdvertBean;
import com.dz.office.librarybundle.entity.TabEntity;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.XActivityStack;
import com.dz.office.oldagemodel.home.HomeFragment;
import com.dz.office.oldagemodel.mine.MineFragment;
import com.dz.office.oldagemodel.web.WebFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class OldMainActivity extends TitleBaseActivity {


    /**
     * Titles and the two icon arrays below run parallel to the fragments list: index i of each
     * describes tab i, so all must keep the same length and order.
     */
    private String[] mTitles = {"头条", "首页", "我的"};

    private CommonTabLayout tabLayout;


    private final List<Fragment> fragments = new ArrayList<>();
    private final int[] mIconUnselectIds = {
            R.mipmap.res_tab_04,R.mipmap.res_tab_03,R.mipmap.res_tab_05};
    private final int[] mIconSelectIds = {
            R.mipmap.res_tab_04_f, R.mipmap.res_tab_03_f, R.mipmap.res_tab_05_f};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Tab shown at start; 1 picks HomeFragment, the second entry of the fragments list.
     */
    private final int initIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);   // 各页 Fragment 每次新建，不恢复系统保存的，免得新旧叠在一起
        // The layout must be set before initViews, because initViews looks up tabLayout by id.
        setContentView(R.layout.activity_old_main);
        XActivityStack.getInstance().addActivity(this);
        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tabLayout);
        // Fragments are built before the tabs, so any tab selection finds its fragment at the same
        // index.
        initFragments();
        initTab();


        // When the intent carries a BannerAdvertBean under "beanData", its url and id are passed
        // to JumpHelper.jumpCommWeb.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("beanData") != null) {
            BannerAdvertBean bannerBean = (BannerAdvertBean) getIntent().getExtras().getSerializable("beanData");
            JumpHelper.jumpCommWeb(this, bannerBean.getUrl(), bannerBean.getId());
        }

    }

    public void initTab() {

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i],
                    mIconSelectIds[i],
                    mIconUnselectIds[i]));
        }

        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                onSelectFragment(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setCurrentTab(initIndex);
    }

    public void initFragments() {
        fragments.clear();

        fragments.add(new WebFragment());
        fragments.add(new HomeFragment());
        fragments.add(new MineFragment());
        onSelectFragment(initIndex);

    }

    @Override
    protected void initListener() {

    }


    public void onSelectFragment(int position) {
        initTip(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // The first visit adds the fragment to mainContainer; later visits only show it again, so
        // its views and state survive tab switches.
        if (!fragments.get(position).isAdded()) {
            transaction.add(R.id.mainContainer, fragments.get(position));
        } else {
            transaction.show(fragments.get(position));
        }
        // Allows the commit even after the activity state is saved, where a plain commit would
        // throw.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
    }

    public void initTip(int position) {
        // Position 0, the web tab, gets an opaque colorPrimary status bar with dark icons and
        // content laid out below it; other tabs draw under a transparent bar with light icons, as
        // in onCreate.
        if (position == 0) {
            ImmersionBar.with(this)
                    .navigationBarEnable(false)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.colorPrimary)
                    .statusBarDarkFont(true)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .navigationBarEnable(false)
                    .fitsSystemWindows(false)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .init();
        }
    }
}
