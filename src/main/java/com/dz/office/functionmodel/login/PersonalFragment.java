/*
 * Password-login fragment hosted by LoginInitialActivity. It pre-fills the user name when the
 * cached login was a personal one. Before posting, it checks the name, the password and the host's
 * agreement box. On success it caches the personal flag, name and token, then fetches user info.
 * It can also open the SMS login page or a web reset-password page, and it closes its host with
 * RESULT_OK when the SMS page reports success.
 */
package com.dz.office.functionmodel.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dz.office.functionmodel.R;
import com.dz.office.functionmodel.reset.ResetPasswordActivity;
import com.dz.office.librarybundle.LazyAdapterFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.TokenBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.EditTextWithDel;
import com.dz.office.librarybundle.view.PasswordEditText;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class PersonalFragment extends LazyAdapterFragment {


    private EditTextWithDel edUserName;
    private PasswordEditText edPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }


    @Override
    protected void initViews(View view) {
        showTitleHeaderBar(false);

        edUserName = view.findViewById(R.id.edUserName);
        edPassword = view.findViewById(R.id.edPassword);

        // The field is filled only when both a non-empty cached name and the personal flag are
        // present. The SMS login and this fragment's login both set that flag.
        if(!TextUtils.isEmpty(CacheUtils.getLoginName()) && CacheUtils.isPersonal()){
            edUserName.setText(CacheUtils.getLoginName());
        }

    }

    @Override
    protected void initListener(View view) {
        view.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVal()) {
                    loginByPwd();
                }
            }
        });

        view.findViewById(R.id.tvForgetPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset page is opened as a web page, not through ResetPasswordActivity.
                JumpHelper.jumpCommWeb(mActivity, HttpApi.resetPasswordPersonH5, -1);
            }
        });

        view.findViewById(R.id.tvSmsLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("phone", edUserName.getText().toString());
                // The request code matches the first branch of onActivityResult below.
                JumpHelper.launchActivityByCode(mActivity, LoginSmsActivity.class, bundle, Constants.CALLBACK_RESULT);
            }
        });



    }



    /**
     * Returns true only when the name and password are non-empty and the host's agreement box is
     * checked. Each failure toasts its own message, and the keyboard closes only after both fields
     * pass.
     */
    public boolean isVal() {
        if (TextUtils.isEmpty(edUserName.getText())) {
            mActivity.toast("请输入手机号码/身份证/邮箱");
            return false;
        } else if (TextUtils.isEmpty(edPassword.getText())) {
            mActivity.toast("密码不能为空");
            return false;
        }

        mActivity.closeInput();

        // The cast throws ClassCastException if the host is any activity other than
        // LoginInitialActivity.
        if (!((LoginInitialActivity)mActivity).chAgree.isChecked()) {
            mActivity.toast("请先阅读并同意《用户服务协议》《隐私政策》");
            return false;
        }

        return true;
    }



    public void loginByPwd() {
        HttpParams params = new HttpParams();
        params.put("authorizeClient", Constants.authorizeClient);
        // The typed name is sent as it is, whether it is a phone number, an ID number or an email.
        params.put("userName", edUserName.getText().toString());
        params.put("pwd", edPassword.getText().toString());

        mActivity.showLoading();
        HttpManager.post(HttpApi.loginByPwd).upJson(params).execute(new SimpleCallBack<TokenBean>() {
            @Override
            public void onError(ApiException e) {
                mActivity.dismissLoading();
                mActivity.toast(e.getMessage());
            }

            @Override
            public void onSuccess(TokenBean result) {


                //是个人用户
                CacheUtils.saveIsPersonal( Boolean.TRUE );
                CacheUtils.saveLoginName(edUserName.getText().toString());
                CacheUtils.saveToken(result);

                // onSuccess never calls dismissLoading, so the loading view stays up while user
                // info is fetched.
                HttpManager.getUserInfo(mActivity);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //LoginSmsActivity
        if (requestCode == Constants.CALLBACK_RESULT && resultCode == Activity.RESULT_OK) {
            // A success from LoginSmsActivity finishes the host too, passing RESULT_OK up to its
            // caller.
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }

        //跳转重置密码
        if(requestCode == 9999 && resultCode == Activity.RESULT_OK){
            Bundle bundle = new Bundle();
            // This branch needs data with a phone extra, which is forwarded to
            // ResetPasswordActivity.
            bundle.putString("phone", data.getExtras().getString("phone"));
            JumpHelper.launchActivity(mActivity, ResetPasswordActivity.class, bundle);
        }
    }



    /**
     * Left empty: all setup happens in initViews and initListener.
     */
    @Override
    public void lazyInit() {

    }
}
