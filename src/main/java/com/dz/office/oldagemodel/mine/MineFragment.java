/*
 * Shows the "mine" page as a pull-to-refresh menu list whose header shows the user's name,
 * verification state and avatar. loadData runs once when the views are created, and again on each
 * pull-down or tap on the error view. It fetches the menu items and, on success, builds or
 * replaces the header and fills the list. Tapping a menu item either opens its web page or, for
 * one fixed id, asks the user to switch back to the regular mode.
 */
package com.dz.office.oldagemodel.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.librarybundle.TitleBaseFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.MenuBean;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.XActivityStack;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.dz.office.oldagemodel.R;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MineFragment extends TitleBaseFragment {

    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    private MineOldAdapter mMineOldAdapter;
    private View errorView;

    /**
     * Assigned only in initHeaderViews, which runs after the first successful menu load, so they
     * are null before that.
     */
    private TextView tvNickName, tvReal;
    private ImageView ivHeader;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_old;
    }

    @Override
    protected void initViews(View view) {
        showTitleHeaderBar(false);

        ptrFrame = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);
        mMineOldAdapter = new MineOldAdapter();
        recyclerView.setAdapter(mMineOldAdapter);

        errorView = mActivity.errorView(recyclerView);

        // Unlike the home page, the menu is fetched here at view creation rather than on every
        // resume.
        loadData();
    }

    private void initHeaderViews() {
        // Inflated anew on each successful load; setHeaderView at index 0 replaces the previous
        // header instead of adding a second one.
        View headerView = getLayoutInflater().inflate(R.layout.fragment_mine_old_header, recyclerView, false);
        tvNickName = headerView.findViewById(R.id.tvNickName);
        tvReal = headerView.findViewById(R.id.tvReal);
        ivHeader = headerView.findViewById(R.id.ivHeader);
        mMineOldAdapter.setHeaderView(headerView, 0);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while logged in do nothing; only logged-out users are sent to the login
                // page.
                if (!CacheUtils.isLogin()) {
                    JumpHelper.jumpClass(mActivity, LocationApi.loginApi, null);
                }
            }
        });

        setHeaderData();
    }

    @Override
    protected void initListener(View view) {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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

        mMineOldAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MenuBean bean = (MenuBean) adapter.getItem(position);
                // The string id "49" marks the mode-switch entry, which opens a dialog instead of
                // a page.
                if ("49".equals(bean.getId())) {
                    switchPattern();
                } else {
                    // Items with an empty URL are ignored, so tapping them has no effect.
                    if (!TextUtils.isEmpty(bean.getUrl())) {
                        JumpHelper.jumpCommWeb(mActivity, bean.getUrl(), bean.getId());
                    }
                }
            }
        });
    }

    /**
     * 显示用户信息 加载用户头像
     */
    public void setHeaderData() {
        if (CacheUtils.isLogin()) {
            // If the nickname is empty, the shortened phone number is shown instead.
            tvNickName.setText(TextUtils.isEmpty(CacheUtils.getUser().getNickName())
                    ? CacheUtils.getUser().getPhoneNumberMin() : CacheUtils.getUser().getNickName());
            // The verification label depends only on whether an id number is stored.
            tvReal.setText(!TextUtils.isEmpty(CacheUtils.getUser().getIdNumber()) ? "已实名认证" : "未实名认证");
            GlideLoadr.loaderHeader(mActivity, CacheUtils.getUser().getHeadImg(), ivHeader);
        } else {
            tvNickName.setText("登录后可以体验更多服务哟~");
            tvReal.setText("未实名认证");
            GlideLoadr.loaderHeader(mActivity, "", ivHeader);
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        HttpParams httpParams = new HttpParams();
        mMineOldAdapter.setEmptyView(mActivity.loadingView(recyclerView));
        // The same pattern value is sent on every request; the response is cached under the
        // endpoint key.
        httpParams.put("pattern", 1);
        HttpManager.post(HttpApi.mineMenu)
                .cacheKey(HttpApi.mineMenu)
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .upJson(httpParams)
                .execute(new SimpleCallBack<List<MenuBean>>() {
                    @Override
                    public void onError(ApiException e) {
                        // Only the refresh state and the empty view change on error, so the header
                        // and any earlier menu items are left as they were.
                        ptrFrame.refreshComplete();
                        mMineOldAdapter.setEmptyView(errorView);
                    }

                    @Override
                    public void onSuccess(List<MenuBean> menuBeans) {
                        ptrFrame.refreshComplete();
                        // 头布局
                        initHeaderViews();
                        mMineOldAdapter.setList(menuBeans);
                    }
                });
    }

    private void switchPattern() {
        AlertDialogUtils.alertDialog(mActivity, "是否切换为常规模式", new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                // The new screen is started before the flag is saved and the current stack is
                // finished, so the switch happens only after the user confirms.
                JumpHelper.jumpClass(mActivity, "MainActivity", null);
                CacheUtils.saveOldAge(false);
                XActivityStack.getInstance().finishMain(mActivity);
            }
        });
    }

}
