/*
 * Loads application records page by page for the tab's "status" argument and shows them in a
 * RecyclerView with pull-to-refresh and load-more. lazyInit and a pull both call queryFirstPage,
 * which turns load-more off and resets the counter to 1. Load-more calls queryNextPage, which
 * raises the counter. Both then go through loadData, which builds the query from the cached user,
 * shows a loading placeholder and posts it. Each reply, good or bad, goes to the host activity's
 * loadMore or loadError, and every error retry restarts from page 1.
 */
package com.dz.office.functionmodel.handling;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.BaseActivity;
import com.dz.office.librarybundle.LazyAdapterFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.GovernmentCodeBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.ClientAESUtil;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.view.PtrClassicRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Paged list of applications, filtered by the "status" fragment argument. Each tab keeps its own
 * page counter; a reply hands it to the host activity (mActivity.currentPage), whose loadMore and
 * loadError tell page 1 from later pages.
 */
public class HandlingListFragment extends LazyAdapterFragment {

    /**
     * Created in initViews, and initListener calls getLoadMoreModule on it, so initViews must run
     * before initListener.
     */
    private HandlingListAdapter mHandlingListAdapter;
    private PtrClassicRefreshLayout ptrFrame;
    private RecyclerView recyclerView;
    /**
     * Page number sent as "current" in the next request; only queryFirstPage (set to 1) and
     * queryNextPage (plus one) change it.
     */
    private int currentPage = 1;

    @Override
    public void lazyInit() {
        // The first request is deferred until the lazy-load hook fires rather than being sent when
        // the views are built.
        queryFirstPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_handling_list;
    }

    @Override
    protected void initViews(View view) {
        showTitleHeaderBar(false);
        ptrFrame = view.findViewById(R.id.ptrFrame);
        recyclerView = view.findViewById(R.id.recyclerView);
        mHandlingListAdapter = new HandlingListAdapter();
        recyclerView.setAdapter(mHandlingListAdapter);

    }

    @Override
    protected void initListener(View view) {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content cannot scroll further up, so a downward drag
                // in the middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                queryFirstPage();
            }
        });
        mHandlingListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryNextPage();
            }
        });
    }

    public void queryFirstPage() {
        // Load-more is switched off before page 1 is requested, so the load-more listener cannot
        // call queryNextPage and raise the counter while the first page is in flight.
        mHandlingListAdapter.getLoadMoreModule().setEnableLoadMore(false);
        currentPage = 1;
        loadData();
    }

    public void queryNextPage() {
        // Raised before the request, so a list showing page 1 asks for page 2: the counter goes
        // from 1 to 2, then loadData sends "current": 2.
        currentPage++;
        loadData();
    }

    private void loadData() {
        HttpParams params = new HttpParams();

        JsonObject jsonObject = new JsonObject();
        JsonObject object = new JsonObject();
        // The body becomes
        // {"page":{"current":n,"size":pageSize},"card":…,"type":status,"serviceObject":1 or 2},
        // with the page fields nested in their own object.
        object.addProperty("current", currentPage);
        object.addProperty("size", Constants.pageSize);
        jsonObject.add("page", object);
        // A personal account is identified by its ID number, and any other account by its
        // department code.
        jsonObject.addProperty("card", CacheUtils.isPersonal() ? CacheUtils.getUser().getIdNumber() : CacheUtils.getUser().getDeptCode());
        // getArguments() must be non-null. If the "status" key is absent, getString returns null
        // and Gson stores a JSON null for "type".
        jsonObject.addProperty("type", getArguments().getString("status"));
        // Follows the same isPersonal test as "card": 1 for personal, 2 otherwise.
        jsonObject.addProperty("serviceObject", CacheUtils.isPersonal() ? 1 : 2);

        // The query object is wrapped under "data", next to the interface code and the system
        // credential fields.
        params.put("data", jsonObject);
        params.put("ifCode", "applicationInquiry");
        params.put("sysCode", "111");
        params.put("sysPass", "111");

        // The loading view stands in as the empty view until loadMore or loadError replaces it.
        mHandlingListAdapter.setEmptyView(mActivity.loadingView(recyclerView));

        HttpManager.post(HttpApi.applicationInquiry)
                .upJson(params)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        // Copied before loadError so the activity can tell whether page 1 or a
                        // later page failed.
                        mActivity.currentPage = currentPage;
                        // The retry listener restarts from page 1 rather than repeating the page
                        // that failed.
                        mActivity.loadError(ptrFrame, mHandlingListAdapter, e, mActivity.errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                queryFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        mActivity.currentPage = currentPage;
                        GovernmentCodeBean response = new Gson().fromJson(responseStr, GovernmentCodeBean.class);
                        if (response.getCode().equals("200")) {
                            // The try covers getData().getRecords() and loadMore, so a missing
                            // data field or any exception while adding rows ends in the
                            // parse-error message instead of a crash.
                            try {
                                mActivity.loadMore(ptrFrame, recyclerView, mHandlingListAdapter, response.getData().getRecords());
                            } catch (Exception e) {
                                mActivity.loadError(ptrFrame, mHandlingListAdapter, "数据解析错误", mActivity.errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                                    @Override
                                    public void onRefresh() {
                                        queryFirstPage();
                                    }
                                });
                            }
                        } else {
                            // When the server's code is not "200", its own msg text is shown in
                            // the error view.
                            mActivity.loadError(ptrFrame, mHandlingListAdapter, response.getMsg(), mActivity.errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    queryFirstPage();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Builds a different query (module code, user type, ID number, status, page, pageSize) and
     * sends it as one AES-encrypted "parameter" string. If encryption throws, a toast is shown and
     * the request still goes out without that field.
     */
    private void loadOldData() {
        HttpParams params = new HttpParams();
        JsonObject object = new JsonObject();
        object.addProperty("moduleCode", "UserApply");
        object.addProperty("type", "user");
        object.addProperty("idNumber", CacheUtils.getUser().getIdNumber());
        object.addProperty("status", getArguments().getString("status"));
        object.addProperty("page", currentPage);
        object.addProperty("pageSize", Constants.pageSize);
        try {
            params.put("parameter", ClientAESUtil.encrypt(object.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.toast("数据错误");
        }
        mHandlingListAdapter.setEmptyView(mActivity.loadingView(recyclerView));

        HttpManager.post(HttpApi.applyDetails)
                .upJson(params)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        mActivity.currentPage = currentPage;
                        mActivity.loadError(ptrFrame, mHandlingListAdapter, e, mActivity.errorView(recyclerView), new BaseActivity.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                queryFirstPage();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        GovernmentCodeBean response = new Gson().fromJson(responseStr, GovernmentCodeBean.class);
                    }
                });
    }

    /**
     * description :  撤销申请
     **/
    private void cancelOnlineApplyForApp(String affairCode) {
        // The body carries the affair code plus the user's id and ID number. When isPerson is "1",
        // the user type is "manager" and the department code is added as setupCode; otherwise the
        // type is "user".
        HttpParams params = new HttpParams();
        params.put("affairCode", affairCode);
        params.put("userId", CacheUtils.getUser().getId());
        if (CacheUtils.getUser().getIsPerson().equals("1")) {
            params.put("userType", "manager");
            params.put("setupCode", CacheUtils.getUser().getDeptCode());
        } else {
            params.put("userType", "user");
        }
        params.put("idNumber", CacheUtils.getUser().getIdNumber());
        // Shows the activity's loading dialog, and the same progressDialog is handed to
        // ProgressDialogCallBack for this request.
        mActivity.showLoading();
        HttpManager.post(HttpApi.cancelOnlineApplyForApp)
                .upJson(params)
                .execute(new ProgressDialogCallBack<Object>(mActivity.progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        mActivity.toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object oo) {
                        // After a successful cancel, the list reloads from page 1 so the cancelled
                        // entry no longer shows.
                        queryFirstPage();
                    }
                });
    }

}
