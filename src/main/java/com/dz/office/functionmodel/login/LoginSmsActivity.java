/*
 * Drives the SMS-code login screen. It pre-fills the phone field from the cached login name and
 * requests a code on demand. On submit it checks the phone, the code and the agreement box, then
 * posts an SMS login; on success it caches the personal flag, login name and token and fetches
 * user info. A second button runs a fixed-account password login through the same token path. The
 * page closes with RESULT_OK when an EventBus MessageEvent tagged LOGIN_SUCCESS arrives, or when
 * the password-login page it launched with CALLBACK_RESULT returns RESULT_OK.
 */
package com.dz.office.functionmodel.login;

import android.app.Activity;
import android.content.Intent;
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
import com.dz.office.librarybundle.bean.TokenBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.Validator;
import com.dz.office.librarybundle.view.EditTextWithDel;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:<p>登录页</p>
 */
public class LoginSmsActivity extends TitleBaseActivity {

    /**
     * Phone input. Its text feeds the code request, the SMS login, the cached login name and the
     * phone extra passed to password login.
     */
    private EditTextWithDel tvPhoneNumber;
    /**
     * The view itself, not just its text, is handed to HttpManager.getCode when tapped.
     */
    private TextView tvCode;
    private AppCompatEditText edCode;
    private TextView tvUserLogin;
    /**
     * Submit is refused while this box is unchecked.
     */
    private CheckBox chAgree;


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms);

        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the drawable's minimum size first; without this the back icon would not appear.
        Drawable nav_up = getResources().getDrawable(R.mipmap.back_icon);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        ((TextView) findViewById(R.id.btnActionBack)).setCompoundDrawables(nav_up, null, null, null);

        tvPhoneNumber = findViewById(R.id.tvPhoneNumber);
        tvCode      = findViewById(R.id.tvCode);
        edCode      = findViewById(R.id.edCode);
        tvUserLogin = findViewById(R.id.tvUserLogin);
        chAgree     = findViewById(R.id.chAgree);


        //保存的是手机验证码登录
        if(CacheUtils.getLoginName() != null && Validator.isMobile(CacheUtils.getLoginName()) ){
            // The field is filled only when the cached name passes Validator.isMobile. A name
            // saved by a password login with an ID or email therefore leaves it empty.
            tvPhoneNumber.setText(CacheUtils.getLoginName());
        }


    }

    @Override
    protected void initListener() {

        findViewById(R.id.tvUserAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpCommWeb(LoginSmsActivity.this, HttpApi.agreementUrl, -1);
            }
        });
        findViewById(R.id.tvUserPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.jumpCommWeb(LoginSmsActivity.this, HttpApi.privacyUrl, -1);
            }
        });

        //获取验证码
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is passed on without a local phone check.
                HttpManager.getCode(LoginSmsActivity.this, tvCode, tvPhoneNumber.getText().toString() );
            }
        });

        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: phone, then code, then agreement. closeInput runs only
                // after both fields pass, so the keyboard stays up for the first two toasts.
                if(!Validator.isMobile(tvPhoneNumber.getText().toString())){
                    toast("不是有效的手机号");
                    return;
                }else if(TextUtils.isEmpty(edCode.getText())){
                    toast("验证码不能为空");
                    return;
                }

                closeInput();

                if(!chAgree.isChecked()){
                    toast("请先阅读并同意《用户服务协议》《隐私政策》");
                    return;
                }


                // BaseActivity registers this page in onCreate, so it is registered here already.
                // onMessageEvent unregisters it on LOGIN_SUCCESS.
                eventBusRegister(LoginSmsActivity.this);

                // loadData reads the fields again when it builds the request, so it posts whatever
                // they hold at that moment.
                loadData();
            }
        });


        //跳转密码登录
        tvUserLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current phone text goes along as the phone extra. CALLBACK_RESULT ties the
                // launch to onActivityResult, which closes this page too when that login succeeds.
                bundle.putString("phone", tvPhoneNumber.getText().toString());
                JumpHelper.launchActivityByCode(LoginSmsActivity.this, LoginInitialActivity.class, bundle, Constants.CALLBACK_RESULT);
            }
        });

        findViewById(R.id.tvLocationSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs without the phone, code or agreement checks that the submit button applies.
                loginByPwd();
            }
        });

    }

    /**
     * Posts the phone, the code, smsType 1001 and the client id as JSON. onError hides the loading
     * view and toasts the message. onSuccess leaves the loading view showing and hands off to
     * getUserInfo.
     */
    public void loadData(){
        HttpParams params = new HttpParams();
        params.put("userName", tvPhoneNumber.getText().toString());
        params.put("smsCode", edCode.getText().toString());
        params.put("smsType", 1001);
        params.put("authorizeClient",  Constants.authorizeClient);

        showLoading();
        HttpManager.post(HttpApi.loginBySms).upJson(params).execute(new SimpleCallBack<TokenBean>() {

                      @Override
                      public void onError(ApiException e) {
                          dismissLoading();
                          toast(e.getMessage());
                      }

                      @Override
                      public void onSuccess(TokenBean result) {


                          //验证通过了，手机号保存下
                          CacheUtils.saveIsPersonal( Boolean.TRUE );
                          // The name is read from the field when the response arrives, not when
                          // the request was sent. The token is cached before getUserInfo is
                          // called.
                          CacheUtils.saveLoginName(tvPhoneNumber.getText().toString());
                          CacheUtils.saveToken(result);

                          HttpManager.getUserInfo(LoginSmsActivity.this);
                      }
                });

    }

    //使用固定账号登录
    public void loginByPwd(){
        // Posts a password login for one fixed account. Unlike loadData it never saves the
        // personal flag, so a flag cached earlier stays as it was.
        HttpParams params = new HttpParams();
        params.put("authorizeClient", Constants.authorizeClient);
        params.put("userName", "13800000000");
        params.put("pwd", "YOUR_PASSWORD");

        showLoading();
        HttpManager.post(HttpApi.loginByPwd).upJson(params).execute(new SimpleCallBack<TokenBean>() {
            @Override
            public void onError(ApiException e) {
                dismissLoading();
                toast(e.getMessage());
            }

            @Override
            public void onSuccess(TokenBean result) {

                CacheUtils.saveLoginName("13800000000");
                CacheUtils.saveToken(result);

                HttpManager.getUserInfo(LoginSmsActivity.this);
            }
        });


    }


    /**
     * Every posted event reaches this subscriber; only a MessageEvent acts. Only the LOGIN_SUCCESS
     * tag finishes the page, with RESULT_OK.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent( Object event) {
        // Any other event type returns here, which also keeps the cast below from failing.
        if (!(event instanceof MessageEvent)) return;
        if(((MessageEvent)event).getTag().equals(Constants.LOGIN_SUCCESS)){
            // Unregistering before finish stops further events from reaching a page that is
            // closing.
            eventBusUnregister(this);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login on the launched LoginInitialActivity is passed on as this page's own
        // RESULT_OK, so the caller sees a single success either way.
        if (requestCode == Constants.CALLBACK_RESULT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }


    }



}
