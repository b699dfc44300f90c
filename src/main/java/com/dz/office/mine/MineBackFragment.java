/*
 * Shows the personal page as a flat menu list: loadData fetches the menu on every resume, fills
 * MineBackAdapter and rebuilds the profile header on success, and shows a retry view on failure.
 * Header text comes from the cached user in CacheUtils, the title-bar icons open settings or a
 * share sheet, and an appended entry with id "-1001" asks to switch to the screen at
 * LocationApi.oldMainActivityApi. initViews must run before initListener, since the listeners
 * attach to the views and adapter created there.
 */
package com.dz.office.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.R;
import com.dz.office.functionmodel.info.UserInfoActivity;
import com.dz.office.functionmodel.setting.SettingActivity;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.MenuBean;
import com.dz.office.librarybundle.bean.ShareBean;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.librarybundle.share.ShareActionSheet;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.AppInstallAvilibleUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.XActivityStack;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.util.List;

public class MineBackFragment extends TitleBaseFragment {
    private RecyclerView recyclerView;
    private MineBackAdapter mMineBackAdapter;
    private TextView tvNickName, tvReal;
    private ImageView ivHeader, ivSetting, ivShare;
    /**
     * Retry view from mActivity.errorView; it becomes the adapter's empty view when a load fails,
     * and tapping it calls loadData again.
     */
    private View errorView;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View view) {
        showBackView(false);
        setHeaderTitle("我的");

        recyclerView = view.findViewById(R.id.recyclerView);
        mMineBackAdapter = new MineBackAdapter();
        recyclerView.setAdapter(mMineBackAdapter);

        // This right-side action layout supplies the settings and share icons wired in
        // initListener.
        View headView = loadRightLayout(R.layout.layout_right_action_01);
        ivSetting = headView.findViewById(R.id.ivSetting);
        ivShare = headView.findViewById(R.id.ivShare);

        errorView = mActivity.errorView(recyclerView);
    }

    /**
     * Runs after each successful load, so the text views used by setHeaderData are assigned only
     * once a load has succeeded; the header goes into the adapter's header slot at index 0.
     */
    private void initHeaderViews() {
        View headerView = getLayoutInflater().inflate(R.layout.fragment_mine_header, recyclerView, false);
        tvNickName = headerView.findViewById(R.id.tvNickName);
        tvReal = headerView.findViewById(R.id.tvReal);
        ivHeader = headerView.findViewById(R.id.ivHeader);
        mMineBackAdapter.setHeaderView(headerView, 0);
        headerView.findViewById(R.id.llUserInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpHelper.launchActivity(mActivity, UserInfoActivity.class, null);
            }
        });
        setHeaderData();
    }

    @Override
    protected void initListener(View view) {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        mMineBackAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MenuBean menuBean = (MenuBean) adapter.getItem(position);
                // The id check comes first: the appended "-1001" entry also carries a non-empty
                // URL, so testing the URL first would open it as a web page instead of the switch
                // dialog.
                if (menuBean.getId().equals("-1001")) {
                    switchPattern();
                } else if (!TextUtils.isEmpty(menuBean.getUrl())) {
                    JumpHelper.jumpCommWeb(mActivity, menuBean.getUrl(), menuBean.getId());
                }
            }
        });

        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(SettingActivity.class, null);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShare();
            }
        });

    }

    /**
     * Reloading on each resume also rebuilds the header, so profile changes made on other screens
     * appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Logged in: the nickname, or the phone number field when the nickname is empty, plus a
     * verified or unverified label chosen by whether an id number is cached. Logged out: a login
     * prompt, the unverified label and an empty avatar path.
     */
    public void setHeaderData() {
        if (CacheUtils.isLogin()) {
            tvNickName.setText(TextUtils.isEmpty(CacheUtils.getUser().getNickName()) ? CacheUtils.getUser().getPhoneNumberMin() :
                    CacheUtils.getUser().getNickName());
            tvReal.setText(!TextUtils.isEmpty(CacheUtils.getUser().getIdNumber()) ? "已实名认证" : "未实名认证");
            GlideLoadr.loaderHeader(mActivity, CacheUtils.getUser().getHeadImg(), ivHeader);
        } else {
            tvNickName.setText("登录后可以体验更多服务哟~");
            tvReal.setText("未实名认证");
            GlideLoadr.loaderHeader(mActivity, "", ivHeader);
        }
    }

    /**
     * Returns without a request when isWeixinAvilible reports false; otherwise it fetches share
     * content under the activity's progress dialog and opens a ShareActionSheet with it.
     */
    private void getShare() {
        if (!AppInstallAvilibleUtils.isWeixinAvilible(mActivity))
            return;
        HttpManager.get(HttpApi.getShare).execute(new ProgressDialogCallBack<ShareBean>(mActivity.progressDialog) {
            @Override
            public void onError(ApiException e) {
                // The base callback's own failure handling runs before the message is toasted.
                super.onError(e);
                mActivity.toast(e.getMessage());
            }

            @Override
            public void onSuccess(ShareBean data) {
                ShareActionSheet shareActionSheet = new ShareActionSheet(mActivity, data);
                shareActionSheet.show();
            }
        });
    }

    /*获取服务列表*/
    private void loadData() {
        HttpParams params = new HttpParams();
        // The loading view shows only while the list has no rows, so a refresh keeps loaded menus
        // on screen.
        mMineBackAdapter.setEmptyView(mActivity.loadingView(recyclerView));
        // The response is cached under the endpoint path; with CACHEANDREMOTEDISTINCT both cache
        // and network are read, and onSuccess can run again when the remote data differs,
        // rebuilding the header a second time.
        HttpManager.post(HttpApi.mineMenu).cacheKey(HttpApi.mineMenu)
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .upJson(params).execute(new SimpleCallBack<List<MenuBean>>() {
            @Override
            public void onError(ApiException e) {
                mMineBackAdapter.setEmptyView(errorView);
            }

            @Override
            public void onSuccess(List<MenuBean> list) {
                initHeaderViews();
                // With a token present, a local entry with id "-1001" and an asset icon is
                // appended; its non-empty URL makes MineBackAdapter draw it as a full row instead
                // of a separator.
                if (CacheUtils.getToken() != null) {
                    MenuBean menuBean = new MenuBean();
                    menuBean.setName("老年模式");
                    menuBean.setIco("file:///android_asset/mine_lnms.png");
                    menuBean.setId("-1001");
                    menuBean.setUrl(HttpApi.API_URLRelease);
                    list.add(menuBean);
                }

                mMineBackAdapter.setList(list);
            }
        });
    }

    /**
     * On confirm it starts the screen at LocationApi.oldMainActivityApi, stores the flag with
     * CacheUtils.saveOldAge(true), then finishes the main activity through XActivityStack, so the
     * new screen starts before the old one closes.
     */
    private void switchPattern() {
        AlertDialogUtils.alertDialog(mActivity, "是否切换为老年模式", new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                JumpHelper.jumpClass(mActivity, LocationApi.oldMainActivityApi, null);
                CacheUtils.saveOldAge(true);
                XActivityStack.getInstance().finishMain(mActivity);
            }
        });

    }
}
