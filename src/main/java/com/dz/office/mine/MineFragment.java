/*
 * Builds the personal page as a header, grouped menu rows and a footer inside one RecyclerView,
 * under a floating title bar whose background fades in as the list scrolls. initViews creates the
 * adapters and header once; each resume refreshes the profile text from CacheUtils and calls
 * loadData, which splits one MenuNewBean response into the header's shortcut row and the grouped
 * JsonArray rows. getScollYDistance supplies the scroll offset and records the header height in
 * itemHeightDis while the header is the first visible row.
 */
package com.dz.office.mine;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.dz.office.librarybundle.bean.MenuNewBean;
import com.dz.office.librarybundle.bean.ShareBean;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.librarybundle.share.ShareActionSheet;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.AppInstallAvilibleUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.XActivityStack;
import com.gyf.immersionbar.ImmersionBar;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class      MineFragment extends TitleBaseFragment {
    private RecyclerView recyclerView, herderRecyclerView;
    private MineAdapter mMineAdapter;
    private MineHeaderAdapter mMineHeaderAdapter;
    private TextView tvNickName, tvReal,tvCareModle;
    private ImageView ivHeader, ivSettingView, ivShareView;
    private View errorView;
    /**
     * Taken from the RecyclerView, so the layout must declare a LinearLayoutManager or a subclass,
     * or the cast in initViews fails.
     */
    private LinearLayoutManager layoutManager;
    private LinearLayout relHeaderView;
    /**
     * Header row height, recorded whenever the header is the first visible item; it stays 0 until
     * the first scroll callback.
     */
    private int itemHeightDis = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View view) {
        showTitleHeaderBar(false);
        setHeaderTitle("我的");
        tvCareModle = view.findViewById(R.id.tvCareModle);
        ivShareView = view.findViewById(R.id.ivShareView);
        ivSettingView = view.findViewById(R.id.ivSettingView);
        recyclerView = view.findViewById(R.id.recyclerView);
        mMineAdapter = new MineAdapter();
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setAdapter(mMineAdapter);
        errorView = mActivity.errorView(recyclerView);
        relHeaderView = view.findViewById(R.id.relHeaderView);
        // Top padding of the status bar height keeps the title bar's content clear of the status
        // bar.
        relHeaderView.setPadding(0,ImmersionBar.getStatusBarHeight(mActivity),0,0);
        // Built here rather than on load because initListener attaches a click listener to
        // mMineHeaderAdapter, which initHeaderViews creates.
        initHeaderViews();
    }

    private void initHeaderViews() {
        View headerView = getLayoutInflater().inflate(R.layout.fragment_mine_header, recyclerView, false);
        herderRecyclerView = headerView.findViewById(R.id.herderRecyclerView);
        tvNickName = headerView.findViewById(R.id.tvNickName);
        tvReal = headerView.findViewById(R.id.tvReal);
        ivHeader = headerView.findViewById(R.id.ivHeader);
        // Header and footer are installed once at index 0; later loads only replace the data.
        mMineAdapter.setHeaderView(headerView, 0);
        View footView = getLayoutInflater().inflate(R.layout.fragment_mine_foot, null, false);
        mMineAdapter.setFooterView(footView, 0);
        headerView.findViewById(R.id.llUserInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpHelper.launchActivity(mActivity, UserInfoActivity.class, null);
            }
        });
        mMineHeaderAdapter = new MineHeaderAdapter();
        herderRecyclerView.setAdapter(mMineHeaderAdapter);
    }

    @Override
    protected void initListener(View view) {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = getScollYDistance();
                // At or above the top the bar is transparent, within the first half of the header
                // height it fades in, and beyond that it takes the solid colour #2E6CDF, the same
                // RGB as the fading branch.
                if(scrollY <= 0){
                    relHeaderView.setBackgroundColor(getResources().getColor( android.R.color.transparent));
                }else if (scrollY <= itemHeightDis /2){
                    // Divides by half of itemHeightDis. With a 600px header, 150px scrolled gives
                    // 150/300*255 = 127, and the last value in this branch (300px) gives 255.
                    float scale = (float) scrollY / (itemHeightDis / 2) * 255;
                    relHeaderView.setBackgroundColor(Color.argb((int) scale, 46,108, 223));
                }else{
                    relHeaderView.setBackgroundColor(Color.parseColor("#2E6CDF"));
                }
            }
        });

        // Shortcut taps open the entry's URL in the shared web page; entries without one are
        // ignored.
        mMineHeaderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MenuNewBean.TitleBean titleBean = (MenuNewBean.TitleBean) adapter.getItem(position);
                if(!TextUtils.isEmpty(titleBean.getUrl())) {
                    JumpHelper.jumpCommWeb(mActivity,titleBean.getUrl(),titleBean.getId());
                }
            }
        });

        ivSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(SettingActivity.class, null);
            }
        });

        ivShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShare();
            }
        });

        tvCareModle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPattern();
            }
        });

    }

    /**
     * Profile text is refreshed before the menu request so a changed login shows at once, while
     * the menus arrive asynchronously.
     */
    @Override
    public void onResume() {
        super.onResume();
        setHeaderData();
       loadData();
    }

    /**
     * While the first visible row is the header (position 0), its height is stored and the result
     * is minus its top, the pixels scrolled: a 600px header with top -150 gives 600*0+150 = 150.
     * When a later row is shorter than the stored height it returns itemHeightDis, which lands in
     * the solid-colour branch; otherwise it returns that row's height times its position minus its
     * top.
     */
    public int getScollYDistance() {
        int currentTopPosition = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(currentTopPosition);
        int itemHeight = view.getHeight();
        if(currentTopPosition == 0){
            itemHeightDis = itemHeight;
        }
        return itemHeight < itemHeightDis? itemHeightDis : itemHeight * currentTopPosition- view.getTop();
    }

    /**
     * Logged in: when getIsPerson() equals "1", the department name and a fixed credit-code label;
     * otherwise the nickname, or the phone number field when it is empty, and a verified label
     * chosen by whether an id number is cached. Logged out: a login prompt, the unverified label
     * and an empty avatar path.
     */
    public void setHeaderData() {
        if (CacheUtils.isLogin()) {
            if(CacheUtils.getUser().getIsPerson().equals("1")){
                tvNickName.setText(CacheUtils.getUser().getDeptName());
                tvReal.setText("统一社会信用代码认证");
            }else{
                tvNickName.setText(TextUtils.isEmpty(CacheUtils.getUser().getNickName()) ? CacheUtils.getUser().getPhoneNumberMin() :
                        CacheUtils.getUser().getNickName());
                tvReal.setText(!TextUtils.isEmpty(CacheUtils.getUser().getIdNumber()) ? "已实名认证" : "未实名认证");
            }
            GlideLoadr.loaderHeader(mActivity, CacheUtils.getUser().getHeadImg(), ivHeader);
        } else {
            tvNickName.setText("登录后可以体验更多服务哟~");
            tvReal.setText("未实名认证");
            GlideLoadr.loaderHeader(mActivity, "", ivHeader);
        }
    }

    /**
     * Returns without a request when isWeixinAvilible is false; otherwise a share payload is
     * fetched under the progress dialog and shown in a ShareActionSheet.
     */
    private void getShare() {
        if (!AppInstallAvilibleUtils.isWeixinAvilible(mActivity))
            return;
        HttpManager.get(HttpApi.getShare).execute(new ProgressDialogCallBack<ShareBean>(mActivity.progressDialog) {
            @Override
            public void onError(ApiException e) {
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
        // The loading view appears only while the list has no rows, so refreshes keep current
        // menus visible.
        mMineAdapter.setEmptyView(mActivity.loadingView(recyclerView));
        HttpManager.post(HttpApi.menuNew)
                .upJson(params).execute(new SimpleCallBack<MenuNewBean>() {
            @Override
            public void onError(ApiException e) {
                // The error view is visible only when the list holds no rows; tapping it calls
                // loadData again.
                mMineAdapter.setEmptyView(errorView);
            }

            @Override
            public void onSuccess(MenuNewBean bean) {
                // getTitle feeds the header shortcut row and getList the grouped rows, each of
                // which MineAdapter parses as a JsonArray.
                mMineHeaderAdapter.setList(bean.getTitle());
                mMineAdapter.setList(bean.getList());
            }
        });
    }

    /**
     * On confirm it starts the screen at LocationApi.oldMainActivityApi, stores the choice with
     * CacheUtils.saveOldAge(true), then finishes the main activity through XActivityStack, in that
     * order.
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
