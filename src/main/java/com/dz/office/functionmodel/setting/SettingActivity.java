/*
 * Shows a settings list supplied by SettingAdapter and acts on taps according to each row's
 * numeric code. The list is rebuilt on every resume, so the cache size, the version and the rows
 * that depend on login stay current. Tapping account cancellation asks for confirmation, then
 * launches phone verification with request code 8888. A successful result for that request calls
 * cancelUser. When the server accepts the cancellation, cancelUser wipes local files and cached
 * data, posts a logout event and closes the screen.
 */
package com.dz.office.functionmodel.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.functionmodel.R;
import com.dz.office.functionmodel.reset.ResetPasswordActivity;
import com.dz.office.functionmodel.verify.VerifyPhoneActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.entity.CommTabEntity;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.FileUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends TitleBaseActivity {
    private RecyclerView recyclerView;
    private SettingAdapter mSettingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("设置");
        recyclerView = findViewById(R.id.recyclerView);
        mSettingAdapter = new SettingAdapter(this);
        recyclerView.setAdapter(mSettingAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getListEntity clears and refills its list each time, so this replaces the rows with
        // freshly computed ones, including rows added or dropped after a login change.
        mSettingAdapter.setList(mSettingAdapter.getListEntity());
    }

    @Override
    protected void initListener() {
        mSettingAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The codes are the ones assigned in SettingAdapter.getListEntity. A code with no
                // case here, such as one added there later, makes the tap do nothing.
                switch (((CommTabEntity) adapter.getItem(position)).getCode()) {
                    case 1002:
                        FileUtils.deleteFolder(FileUtils.getFileDir());
                        // The size is measured again after the deletion so the row's subtitle
                        // shows what is left. notifyItemChanged then redraws only that row, not
                        // the whole list.
                        mSettingAdapter.getData().get(position).setSub(FileUtils.getCacheSizes(SettingActivity.this));
                        mSettingAdapter.notifyItemChanged(position);
                        toast("清除成功");
                        break;
                    case 1004:
                        checkVersion(SettingActivity.this,null,null);
                        break;
                    case 1005:
                        JumpHelper.jumpCommWeb(SettingActivity.this, HttpApi.agreementUrl,-1);
                        break;
                    case 1006:
                        JumpHelper.jumpCommWeb(SettingActivity.this, HttpApi.privacyUrl,-1);
                        break;
                    case 1007:
                        JumpHelper.jumpCommWeb(SettingActivity.this, HttpApi.resetPasswordPersonH5,-1);
                        break;
                    case 1008:
                        // Nothing happens unless the user confirms. Confirming starts verification
                        // with request code 8888, and its result is handled in onActivityResult.
                        AlertDialogUtils.alertDialog(SettingActivity.this, "确定要注销账号吗？", new AlertDialogUtils.OnClickListener() {
                            @Override
                            public void onClick() {
                                JumpHelper.launchActivityByCode(SettingActivity.this,VerifyPhoneActivity.class,null,8888);
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request 9999 opens ResetPasswordActivity, passing the cached user's id
        // number under the key "phone".
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", CacheUtils.getUser().getIdNumber());
            JumpHelper.launchActivity(this,ResetPasswordActivity.class,bundle);
        }
        // Cancellation runs only when verification for request 8888 returns RESULT_OK. A cancelled
        // or failed verification leaves the account untouched.
        if (requestCode == 8888 && resultCode == RESULT_OK) {
            cancelUser();
        }


    }

    /**
     * 注销个人用户
     */
    public void cancelUser(){
        // Sends the login name and client identifier as a JSON body. ProgressDialogCallBack ties
        // the request to the activity's progressDialog while it runs.
        HttpParams params = new HttpParams();
        params.put("userName", CacheUtils.getLoginName());
        params.put("authorizeClient",Constants.authorizeClient);
        HttpManager.post(HttpApi.cancelUser).upJson(params)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {

                    @Override
                    public void onError(ApiException e) {
                        // The super call is kept so the callback's own error handling still runs
                        // before the server message is shown.
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {
                        toast("注销成功");
                        // Local files and cached user data are removed before the logout event is
                        // posted and the screen finishes. Anything reacting to the event therefore
                        // finds the local state already cleared.
                        FileUtils.deleteFolder(FileUtils.getFileDir());
                        CacheUtils.clear();
                        EventBus.getDefault().post(new MessageEvent(Constants.SYSTEM_LOGINOUT,true));
                        finish();
                    }
                });
    }
}
