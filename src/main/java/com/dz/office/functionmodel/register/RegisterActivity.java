/*
 * Registers a personal account from a name, ID card number, phone, SMS code and a password typed
 * twice. On creation it shows a notice about the identity data being requested and wires the
 * agreement links, the code button and the submit button. Submit runs isVal, whose checks stop at
 * the first failure, and only then does loadData post the form as JSON to the register endpoint
 * under a progress dialog. A successful reply closes the screen; a failed one leaves the form
 * filled in and shows the server's message.
 */
package com.dz.office.functionmodel.register;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.Validator;
import com.dz.office.librarybundle.view.EditTextWithDel;
import com.dz.office.librarybundle.view.PasswordEditText;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.PostRequest;

import java.util.Objects;

/**
 * 注册
 */

public class RegisterActivity extends TitleBaseActivity {
    private EditTextWithDel edPhone;
    private EditTextWithDel edName;
    private EditTextWithDel edIdCard;
    private AppCompatEditText edCode;
    private PasswordEditText edPwdSure;
    private PasswordEditText edPwd;
    private TextView tvCode;
    private CheckBox chAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        initListener();
        // The dialog's confirm callback is empty, so the notice only informs and does not gate any
        // later step.
        AlertDialogUtils.alertSureDialog(this, false, "提示", "尊敬的用户：\n\n" +
                        "为保障您的账户安全及业务办理合规性，根据国家相关法律法规要求，现需您提供以下信息完成注册认证：\n" +
                        "姓名（需与身份证件完全一致）\n" +
                        "身份证号码（18位有效证件号）\n\n" +
                        "信息用途说明：\n" +
                        "1:用于验证您的真实身份\n" +
                        "2:确保业务办理符合监管要求\n" +
                        "3:保护您的账户免受未授权操作\n",
                new AlertDialogUtils.OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
    }

    @Override
    protected void initViews() {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without them the back icon would not show.
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.back_icon);
        // 调整Drawable的尺寸
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        // 设置TextView左侧Drawable
        TextView tv = findViewById(R.id.btnActionBack);
        tv.setCompoundDrawables(leftDrawable, null, null, null);
        edName = findViewById(R.id.edName);
        edIdCard = findViewById(R.id.edIdCard);
        edPhone = findViewById(R.id.edPhone);
        edCode = findViewById(R.id.edCode);
        edPwd = findViewById(R.id.edPwd);
        edPwdSure = findViewById(R.id.edPwdSure);
        tvCode = findViewById(R.id.tvCode);
        chAgree = findViewById(R.id.chAgree);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tvUserAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpCommWeb(RegisterActivity.this, HttpApi.agreementUrl, -1);
            }
        });
        findViewById(R.id.tvUserPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpCommWeb(RegisterActivity.this, HttpApi.privacyUrl, -1);
            }
        });
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is read when the button is tapped and is not checked here; the
                // code text view is handed over along with it.
                HttpManager.getCode(RegisterActivity.this, tvCode, edPhone.getText().toString());
            }
        });
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after every check passes, and the input is closed
                // before it starts.
                if (isVal()) {
                    closeInput();
                    loadData();
                }
            }
        });
    }

    /**
     * Returns true only if all checks pass, in this order: ID card, phone, code present, password
     * present, password at least 6 characters, confirmation equal, agreement ticked. The first
     * failure shows its toast and returns false, so one tap reports one problem. The name field is
     * not checked.
     */
    public boolean isVal() {
        if (!Validator.isIDCard(edIdCard.getText().toString())) {
            toast("请输入有效身份证号码");
            return false;
        }
        if (!Validator.isMobile(edPhone.getText().toString())) {
            toast("请输入有效手机号码");
            return false;
        }
        if (TextUtils.isEmpty(edCode.getText())) {
            toast("验证码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(edPwd.getText())) {
            toast("密码不能为空");
            return false;
        }
        // Length counts the characters of the editable text, so "12345" (5) is rejected and
        // "123456" (6) passes.
        if (edPwd.getText().length() < 6) {
            toast("密码长度不能小于6位");
            return false;
        }
        // A mismatch also clears the confirmation field so it must be typed again. requireNonNull
        // throws if either field returns null text.
        if (!Objects.requireNonNull(edPwdSure.getText()).toString().equals(Objects.requireNonNull(edPwd.getText()).toString())) {
            toast("两次密码不一致，请重新输入");
            edPwdSure.setText("");
            return false;
        }
        if (!chAgree.isChecked()) {
            toast("请先阅读并同意《用户服务协议》《隐私政策》");
            return false;
        }
        return true;
    }

    public void loadData() {
        HttpParams params = new HttpParams();
        // The phone number doubles as the account's userName, and the typed name is sent as both
        // name and nickName.
        params.put("userName", edPhone.getText().toString());
        params.put("smsCode", edCode.getText().toString());
        params.put("name", edName.getText().toString());
        params.put("pwd", edPwd.getText().toString());
        params.put("nickName", edName.getText().toString());
        params.put("idCard", edIdCard.getText().toString());
        params.put("authorizeClient", Constants.authorizeClient);
        PostRequest request = HttpManager.post(HttpApi.register).upJson(params);
        request.execute(new ProgressDialogCallBack<Object>(progressDialog) {
            @Override
            public void onError(ApiException e) {
                // The parent callback handles the error before the server's message is toasted.
                super.onError(e);
                toast(e.getMessage());
            }

            @Override
            public void onSuccess(Object mob) {
                // finish() returns to whichever screen opened registration.
                toast("注册成功!");
                finish();
            }
        });
    }


}
