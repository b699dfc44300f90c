/*
 * Login screen that hosts a personal and a legal-person login tab in a pager that cannot be
 * swiped, plus the agreement checkbox both tabs read before submitting. Leaving through the close
 * button or the back key posts a LOGIN_CANEL event. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy. A LOGIN_SUCCESS event may first open the old-age main
 * screen, and either way the activity then finishes with RESULT_OK. The register action and the
 * fragment order both depend on tab 0 being personal and tab 1 being legal.
 */
package com.dz.office.functionmodel.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dz.office.functionmodel.R;
import com.dz.office.functionmodel.register.RegisterActivity;
import com.dz.office.functionmodel.register.RegisterLegalActivity;
import com.dz.office.functionmodel.reset.ResetPasswordActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.UserBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.utils.AppUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.XActivityStack;
import com.dz.office.librarybundle.view.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginInitialActivity extends TitleBaseActivity {

    private SlidingTabLayout tabLayout;
    /**
     * Public so the login fragments can check whether the user accepted the agreement and privacy
     * policy.
     */
    public CheckBox chAgree;

    /**
     * Titles are matched to fragments by index, so this array and initFragments must list the tabs
     * in the same order.
     */
    private final String[] mTitles = {
            "个人登录", "法人登录"
    };
    private NoScrollViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        initViews();
        initListener();
        eventBusRegister(this);
    }

    @Override
    protected void initViews() {
        Drawable draw = getResources().getDrawable(R.mipmap.res_clos_icon);
        // setCompoundDrawables uses whatever bounds the drawable already has, so they are set to
        // its minimum size or the icon would not show.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        ((TextView) findViewById(R.id.btnActionBack)).setCompoundDrawables(draw, null, null, null);  //左部

        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.welcome_tip) + AppUtils.getAppName(this));

        chAgree = findViewById(R.id.chAgree);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setNoScroll(true);
        // The fragment list must be filled here, before initListener installs the pager adapter
        // that reads it.
        initFragments();

    }

    @Override
    protected void initListener() {
        // With this behavior only the visible tab's fragment is resumed, and the other stays at
        // most started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        tabLayout.setViewPager(viewPager, mTitles);


        findViewById(R.id.tvUserAgreement).setOnClickListener(v -> JumpHelper.jumpCommWeb(this, HttpApi.agreementUrl,
                -1));
        findViewById(R.id.tvUserPrivacy).setOnClickListener(v -> JumpHelper.jumpCommWeb(this, HttpApi.privacyUrl, -1));
        findViewById(R.id.btnActionBack).setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(Constants.LOGIN_CANEL, true));
            finish();
        });

        addRightHeader("注册", v -> {
            // Tab 0 is the personal login, so registration opens the personal form there and the
            // legal-person form on any other tab.
            if (tabLayout.getCurrentTab() == 0) {
                JumpHelper.launchActivity(this, RegisterActivity.class, null);
            } else {
                JumpHelper.launchActivity(this, RegisterLegalActivity.class, null);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two checks are independent. A CALLBACK_RESULT success closes this screen with
        // RESULT_OK, while request 9999 needs returned extras that hold a phone number and passes
        // it on to the password reset screen.
        if (requestCode == Constants.CALLBACK_RESULT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", data.getExtras().getString("phone"));
            JumpHelper.launchActivity(this, ResetPasswordActivity.class, bundle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key posts the cancel event, and super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEvent(Constants.LOGIN_CANEL, true));
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initFragments() {
        fragments.clear();
        fragments.add(new PersonalFragment());
        fragments.add(new LegalFragment());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object message) {
        // Every posted event is delivered here; only a MessageEvent acts.
        if (!(message instanceof MessageEvent)) return;
        MessageEvent event = (MessageEvent) message;
        // Old-age mode is entered when it is already cached or when the user's pattern is 1. In
        // both cases the old-age main screen is opened, the flag is saved as true and
        // XActivityStack.finishMain is called with this activity.
        if (event.getTag().equals(Constants.LOGIN_SUCCESS)) {
            UserBean userBean = (UserBean) event.getMessage();
            if (CacheUtils.getOldAge()) {
                JumpHelper.jumpClass(this,
                        LocationApi.oldMainActivityApi,
                        null);
                CacheUtils.saveOldAge(true);
                XActivityStack.getInstance().finishMain(this);
            } else {
                if (userBean.getPattern() == 1) {
                    JumpHelper.jumpClass(this,
                            LocationApi.oldMainActivityApi,
                            null);
                    CacheUtils.saveOldAge(true);
                    XActivityStack.getInstance().finishMain(this);
                }
            }
            // Every LOGIN_SUCCESS ends this screen with RESULT_OK, whichever branch ran above.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBusUnregister(this);
    }

    /**
     * Serves the same fragment list and titles as the anonymous adapter set in initListener.
     */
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
            return fragments.get(position);
        }
    }


}
