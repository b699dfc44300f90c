/*
 * Collects a user's name and ID number and pre-checks them with the realNameAuth endpoint. It then
 * hands off to face liveness capture and acts on the outcome. Confirming the opening notice starts
 * face initialisation through initFaceUtils, and its callback records success in mIsInitSuccess.
 * Tapping Next validates the input and posts it, and a successful response leads to a camera and
 * storage permission request. After that a face dialog launches FaceLivenessExpActivity, but only
 * once initialisation has succeeded. A true "state" in its result refreshes user info, posts an
 * auth-result event and closes the screen, while leaving by the back button or back key posts a
 * cancel event instead.
 */
package com.dz.office.functionmodel.auth;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.permission.RequestCode;
import com.dz.office.librarybundle.permission.XPermission;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.utils.Validator;
import com.dz.office.librarybundle.utils.initFaceUtils;
import com.google.gson.JsonObject;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import org.greenrobot.eventbus.EventBus;

public class CardAuthActivity extends TitleBaseActivity {

    private EditText etUserName;
    private EditText etIdNumber;
    /**
     * Written only by the initFace callback and read by the face dialog, so capture cannot start
     * before initialisation reports success; it stays false while initialisation has not yet
     * answered.
     */
    private boolean mIsInitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_auth);

        initViews();
        initListener();

        // Face initialisation starts only after this notice is confirmed, so it can run while the
        // user fills in the form.
        AlertDialogUtils.alertSureDialog(this, false, "提示", "尊敬的用户：\n\n为保障您的账户安全及业务办理合规性，根据国家相关法律法规要求，现需您提供以下信息完成实名认证：\n姓名（需与身份证件完全一致）\n身份证号码（18位有效证件号）\n\n信息用途说明：\n1:用于验证您的真实身份\n2:确保业务办理符合监管要求\n3:保护您的账户免受未授权操作\n注意：需要进行用户人脸识别进行核验", new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                initFace();
            }
        });

    }

    @Override
    protected void initViews() {
        setHeaderTitle("身份认证");
        etUserName = findViewById(R.id.etUserName);
        etIdNumber = findViewById(R.id.etIdNumber);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btnActionBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells EventBus subscribers the authentication was abandoned; the hardware back
                // key posts the same event in onKeyDown.
                EventBus.getDefault().post(new MessageEvent(Constants.AUTH_CANEL, true));
                finish();
            }
        });

        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input only shows a toast; the request is sent only after both checks
                // pass.
                if (isVal()) {
                    closeInput();
                    loadData();
                }
            }
        });
    }

    /**
     * Wraps the fields under "data", as in {"data":{"idcard":…,"name":…,"phoneNumber":…}}, with no
     * image. Only a successful response leads to the permission request, and an error toasts the
     * server message and leaves the user on the form.
     */
    public void loadData() {
        JsonObject jsonObject = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("idcard", etIdNumber.getText().toString());
        object.addProperty("name", etUserName.getText().toString());
        object.addProperty("phoneNumber", CacheUtils.getUser().getPhoneNumber());
        jsonObject.add("data", object);
        HttpManager.post(HttpApi.realNameAuth)
                .upJson(jsonObject)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object object) {
                        sendFacePermission();
                    }
                });
    }


    public boolean isVal() {


        // The name only has to be non-empty, so a name made only of spaces passes this check.
        if (TextUtils.isEmpty(etUserName.getText())) {

            toast("姓名不能为空");
            return false;
        }
        // The ID text is passed to Validator.isIDCard without trimming.
        if (!Validator.isIDCard(etIdNumber.getText().toString())) {

            toast("不是有效的身份证号码");
            return false;
        }

        return true;
    }


    /**
     * 初始化人脸识别
     */
    public void initFace() {
        initFaceUtils.initFace(this, new initFaceUtils.initLiner() {
            @Override
            public void onResult(boolean isSuccess) {
                // A failure shows a dialog whose button closes this screen; a success only sets
                // the flag, which the face dialog checks later.
                mIsInitSuccess = isSuccess;
                if (!isSuccess) {
                    alertSureDialog();
                }
            }
        });

    }

    private void alertSureDialog() {
        AlertDialogUtils.alertSureDialog(this, false, "确定", "人脸识别初始化失败，请稍后再试！", new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the initFaceUtils.initFace call started from the opening notice.
        initFaceUtils.release();
    }

    /**
     * 申请相机与存储权限，授权后确认并进入人脸采集
     */
    public void sendFacePermission() {
        XPermission.requestPermissions(this, RequestCode.MORE, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new XPermission.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                AlertDialogUtils.alertFaceDialog(CardAuthActivity.this, new AlertDialogUtils.OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // Before initialisation succeeds, tapping only shows a toast, so the user
                        // can tap again once it is ready.
                        if (mIsInitSuccess) {
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("idNo", etIdNumber.getText().toString());
                            bundle.putString("name", etUserName.getText().toString());
                            // Constants.CALLBACK_RESULT is the request code that onActivityResult
                            // matches to read the capture outcome.
                            JumpHelper.launchActivityByCode(CardAuthActivity.this, FaceLivenessExpActivity.class, bundle, Constants.CALLBACK_RESULT);
                        } else {
                            toast("初始化中，请稍候再试...");
                        }

                    }
                });


            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean neverAskAgain) {
                // A denial without never-ask-again is silent, so tapping Next again asks again.
                if (neverAskAgain) {
                    toast("您没有同意获取应用相机权限，无法进行人脸识别，请在应用管理中打开权限！");
                }
            }

        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with CALLBACK_RESULT is handled. A "state" of false, sent when the user
        // exits after a failed verification, leaves this screen open and does nothing. A capture
        // that finishes without setting a result arrives as RESULT_CANCELED and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.CALLBACK_RESULT) {
                boolean result = data.getExtras().getBoolean("state");
                if (result) {
                    toast("认证成功");
                    HttpManager.getUserInfo(this);
                    EventBus.getDefault().post(new MessageEvent(Constants.CALLBACK_AUTH_RESULT, true));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the cancel event, control falls through to super, so the default back handling
        // still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new MessageEvent(Constants.AUTH_CANEL, true));
        }
        return super.onKeyDown(keyCode, event);
    }
}
