/*
 * Extends the face liveness capture screen to pick the best frame and verify it with the server.
 * On a completed capture, getBestImage keeps the base64 of the highest-ranked frame in bmpStr.
 * verificationPicInfo then posts that frame to realNameAuth with the ID and name from the
 * launching intent and the cached phone number. Success returns RESULT_OK with "state" true.
 * Timeout and failure show dialogs whose retry hides mViewBg and calls onResume to capture again.
 * Exit finishes the screen, with "state" false only after a failed verification.
 */
package com.dz.office.functionmodel.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.MyToast;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    /**
     * Overwritten only when bestImageMap has entries, so a later attempt with an empty map still
     * sees the frame from an earlier attempt.
     */
    private String bmpStr = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .navigationBarEnable(false)//在有导航的机型不改变导航颜色
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * 结束采集回调
     *
     * @param status    当前采集状态
     * @param message   采集状态描述
     */
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap, HashMap<String, ImageInfo> bestImageMap, int netWorkStatus) {
        super.onLivenessCompletion(status, message, base64ImageMap, bestImageMap, netWorkStatus);
        // Both the OK status and the inherited mIsCompletion flag must hold; statuses other than
        // OK and timeout get only the superclass handling.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageMap, bestImageMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                // Made visible while the dialog is up and hidden again when the user chooses
                // retry.
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    private void showMessageDialog() {
        AlertDialogUtils.alertDialog(this, "人脸采集超时", "重新采集", "取消", new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                if (mViewBg != null) {
                    mViewBg.setVisibility(View.GONE);
                }
                onResume();
            }
        }, new AlertDialogUtils.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                finish();
            }
        });
        // This direct onPause call pairs with the onResume in the retry button. Cancel finishes
        // without setting a result, so CardAuthActivity receives RESULT_CANCELED and ignores it.
        onPause();

    }




    private void getBestImage(final HashMap<String, ImageInfo> base64ImageMap, final HashMap<String, ImageInfo> bestImageMap) {

        if (bestImageMap != null && bestImageMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(bestImageMap.entrySet());
            // 按照最优图顺序排序
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {

                @Override
                public int compare(Map.Entry<String, ImageInfo> lhs, Map.Entry<String, ImageInfo> rhs) {
                    // Sorts by the number in each key's third underscore-separated field, highest
                    // first, because rhs is compared to lhs. For example, fields 0.95 and 0.8 put
                    // the 0.95 entry at index 0. A key with fewer than three fields throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric field throws
                    // NumberFormatException.
                    String key1 = lhs.getKey().split("_")[2];
                    return Float.valueOf(rhs.getKey().split("_")[2]).compareTo(Float.valueOf(key1));

                }
            });

            Map.Entry<String, ImageInfo> mapping = list.get(0);
            ImageInfo imageInfo = mapping.getValue();
            bmpStr = imageInfo.getBase64();
        }

        // With no frame, the screen toasts and restarts capture through onResume without calling
        // the server.
        if (TextUtils.isEmpty(bmpStr)) {
            MyToast.makeText(this, "未获取到人脸数据，请重试！").show();
            if (mViewBg != null) {
                mViewBg.setVisibility(View.GONE);
            }
            onResume();
        }else {
            verificationPicInfo();
        }

    }

    @Override
    public void finish() {
        super.finish();

    }

    public void verificationPicInfo() {

        JsonObject jsonObject = new JsonObject();
        JsonObject object = new JsonObject();
        // Reads the "idNo" and "name" extras put by CardAuthActivity; this is the same endpoint as
        // the first check, now with "imageroll" carrying the chosen base64 frame.
        object.addProperty("idcard", getIntent().getExtras().getString("idNo"));
        object.addProperty("name", getIntent().getExtras().getString("name"));
        object.addProperty("phoneNumber", CacheUtils.getUser().getPhoneNumber());
        object.addProperty("imageroll", bmpStr);
        jsonObject.add("data", object);
        HttpManager.post(HttpApi.realNameAuth)
                .upJson(jsonObject)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Calls onPause before showing the retry/exit dialog, matching the
                        // onResume in its retry button.
                        onPause();
                        showVerificationDialog();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        Intent intent = new Intent();
                        intent.putExtra("state", true);
                        // CardAuthActivity.onActivityResult reads "state" from this intent and,
                        // when true, completes authentication.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });


    }


    private void showVerificationDialog() {

        AlertDialogUtils.alertDialog(this,"人脸验证失败！", "重试", "退出", new AlertDialogUtils.OnClickListener() {
            @Override
            public void onClick() {
                if (mViewBg != null) {
                    mViewBg.setVisibility(View.GONE);
                }
                onResume();
            }
        }, new AlertDialogUtils.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                Intent intent = new Intent();
                intent.putExtra("state", false);
                // Returns RESULT_OK with "state" false, so the caller sees a finished attempt but
                // takes no action.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
