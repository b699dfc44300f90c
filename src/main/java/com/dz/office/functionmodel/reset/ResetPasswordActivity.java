/*
 * Lets the user set a new password. On submit, isVal checks both password fields, and only if they
 * pass does loadData post the new password to the forgetPwd endpoint as JSON. The username sent
 * with it is the "phone" extra of the launching Intent. On success the response text is toasted
 * and the screen closes; on error the exception message is toasted and the screen stays open.
 */
package com.dz.office.functionmodel.reset;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.view.PasswordEditText;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends TitleBaseActivity {

    private PasswordEditText edPwd,edPwdSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        edPwd = findViewById(R.id.edPwd);
        edPwdSure = findViewById(R.id.edPwdSure);

        //设置返回图标
        Drawable drawable = getResources().getDrawable(R.mipmap.back_icon);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the icon
        // is sized to its intrinsic minimum dimensions first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView tvBack = findViewById(R.id.btnActionBack);
        tvBack.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            if (isVal()){
                loadData();
            }
        });
    }

    /**
     * 验证
     * @return 输入是否有效
     */
    public boolean isVal(){
        if (TextUtils.isEmpty(edPwd.getText())){
            toast("密码不能为空");
            return false;
        }
        // The check counts characters of the raw text: "12345" (5) is rejected and "123456"
        // passes.
        if (edPwd.getText().length() < 6) {
            toast("密码长度不能小于6位");
            return false;
        }
        // Exact string equality is required. On a mismatch only the confirm field is cleared, so
        // the user keeps the first entry and retypes the second.
        if (!edPwdSure.getText().toString().equals(edPwd.getText().toString())){
            toast("两次密码不一致，请重新输入");
            edPwdSure.setText("");
            return false;
        }
        return true;
    }

    /**
     * 重置密码
     */
    public void loadData(){
        HttpParams params = new HttpParams();
        // The launching Intent must carry extras, because getExtras() returns null when it has
        // none and this line would then throw.
        params.put("userName",getIntent().getExtras().getString("phone"));
        params.put("newPwd",edPwd.getText().toString());
        HttpManager.post(HttpApi.forgetPwd)
                .upJson(params)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // The success message shown is whatever the response object's toString
                        // yields.
                        toast(response.toString());
                        finish();
                    }
                });
    }
}
