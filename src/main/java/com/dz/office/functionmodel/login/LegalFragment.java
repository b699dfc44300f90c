/*
 * Legal-person login tab that collects a company name, password and unified social credit code,
 * validates them and posts them to the password login endpoint. On success it marks the account as
 * non-personal, caches the name, code and token, then asks HttpManager to fetch user info. It
 * relies on its host being LoginInitialActivity, whose agreement checkbox it reads during
 * validation.
 */
package com.dz.office.functionmodel.login;

import android.text.TextUtils;
import android.view.View;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.LazyAdapterFragment;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.bean.TokenBean;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.view.EditTextWithDel;
import com.dz.office.librarybundle.view.PasswordEditText;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class LegalFragment extends LazyAdapterFragment {

    private EditTextWithDel edUserName;
    private PasswordEditText edPassword;
    private EditTextWithDel edDeptCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_legal;
    }

    @Override
    protected void initViews(View view) {
        showTitleHeaderBar(false);
        edUserName = view.findViewById(R.id.edUserName);
        edPassword = view.findViewById(R.id.edPassword);
        edDeptCode = view.findViewById(R.id.edDeptCode);

        // Fields are prefilled only when a login name is cached and the cached account is not
        // personal, so values saved by a personal login are not shown here.
        if (!TextUtils.isEmpty(CacheUtils.getLoginName()) && !CacheUtils.isPersonal()) {
            edUserName.setText(CacheUtils.getLoginName());
            edDeptCode.setText(CacheUtils.getDeptCode());
        }
    }

    @Override
    protected void initListener(View view) {
        view.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVal()) {
                    jPersonByPwd();
                }
            }
        });
    }

    /**
     * Checks run in the order name, password, credit code, then agreement. The first failure shows
     * its toast and returns false. The keyboard is closed only once all three fields are filled.
     */
    public boolean isVal() {
        if (TextUtils.isEmpty(edUserName.getText())) {
            mActivity.toast("请输入公司名称");
            return false;
        }
        if (TextUtils.isEmpty(edPassword.getText())) {
            mActivity.toast("密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edDeptCode.getText())) {
            mActivity.toast("请输入统一社会信用代码");
            return false;
        }
        mActivity.closeInput();

        // This cast throws if the fragment is hosted by any other activity.
        if (!((LoginInitialActivity) mActivity).chAgree.isChecked()) {
            mActivity.toast("请先阅读并同意《用户服务协议》《隐私政策》");
            return false;
        }

        return true;
    }


    public void jPersonByPwd() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("authorizeClient", Constants.authorizeClient);
        httpParams.put("userName", edUserName.getText().toString());
        httpParams.put("pwd", edPassword.getText().toString());
        httpParams.put("deptCode", edDeptCode.getText().toString());

        // onError dismisses this indicator before it shows the server's message.
        mActivity.showLoading();
        HttpManager.post(HttpApi.jPersonByPwd)
                .upJson(httpParams)
                .execute(new SimpleCallBack<TokenBean>() {
                    @Override
                    public void onError(ApiException e) {
                        mActivity.dismissLoading();
                        mActivity.toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        // The non-personal flag, name and credit code saved here are what
                        // initViews reads to prefill the form next time. The token is stored
                        // before the user-info request starts.
                        CacheUtils.saveIsPersonal(false);
                        CacheUtils.saveLoginName(edUserName.getText().toString());
                        CacheUtils.saveDeptCode(edDeptCode.getText().toString());

                        CacheUtils.saveToken(tokenBean);
                        HttpManager.getUserInfo(mActivity);
                    }
                });
    }

    @Override
    public void lazyInit() {

    }
}
