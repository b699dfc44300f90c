/*
 * Shows the user's cases in five swipeable tabs, each a HandlingListFragment given one status
 * code. Access needs a login, and also an identity number on the cached user; otherwise the
 * matching screen opens and this one finishes before any tab is built. initTab builds every
 * fragment up front, and the pager adapter only hands back those instances.
 */
package com.dz.office.functionmodel.handling;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dz.office.functionmodel.R;
import com.dz.office.functionmodel.auth.CardAuthActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  办件列表
 * */
public class HandlingListActivity extends TitleBaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter mAdapter;
    /**
     * mTitles and mCode are parallel by index, and the codes are not in title order: "草稿" at index
     * 1 sends "2", while "待处理" at index 2 sends "1".
     */
    private final String[] mTitles = {"全部", "草稿","待处理","办理中","已完成"};
    private final String [] mCode = {"0","2","1","3","4"};
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handling_list);

        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(this, LocationApi.loginApi,null);
            finish();
            return;
        }
        // Reached only when logged in; an empty or null identity number counts as missing.
        if(TextUtils.isEmpty(CacheUtils.getUser().getIdNumber())){
            //未做实名认证
            JumpHelper.launchActivity(this, CardAuthActivity.class,null);
            finish();
            return;
        }
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("办件列表");

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        initTab();
    }

    public void initTab(){
        for (int i = 0; i < mTitles.length; i++) {
            HandlingListFragment handlingListFragment = new HandlingListFragment();
            Bundle bundle = new Bundle();
            // Each fragment reads its filter from the "status" argument, so tab i gets mCode[i].
            bundle.putString("status",mCode[i]);
            handlingListFragment.setArguments(bundle);
            fragments.add(handlingListFragment);
        }

        // The fragments list must be filled before setAdapter, because getCount returns its size.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // The tab strip takes its titles from the pager's adapter, so it is bound only after
        // setAdapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void initListener() {

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance rather than creating one, so each position keeps the
            // fragment made in initTab.
            return fragments.get(position);
        }

    }

}
