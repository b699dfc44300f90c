/*
 * Shows the signed-in account's profile rows and avatar, and lets the user change the avatar or
 * log out. Each onResume fetches the user from the server, stores it with CacheUtils.saveUser, and
 * loadData rebuilds the rows from that cache; a local EXT_MSG broadcast also reruns loadData.
 * Tapping the avatar leads through an action sheet and a permission request to a gallery pick
 * (request 1005) or a camera capture into tempFile (request 1004). The picture is then cropped
 * square with uCrop, uploaded, and its URL posted by updateUser. The broadcast receiver is
 * registered in onCreate, EventBus in onResume, and both are released in onDestroy.
 */
package com.dz.office.functionmodel.info;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dz.office.functionmodel.R;
import com.dz.office.functionmodel.auth.CardAuthActivity;
import com.dz.office.functionmodel.update.UpdateNickNameActivity;
import com.dz.office.librarybundle.TitleBaseActivity;
import com.dz.office.librarybundle.api.HttpApi;
import com.dz.office.librarybundle.api.HttpManager;
import com.dz.office.librarybundle.api.LocationApi;
import com.dz.office.librarybundle.bean.UserBean;
import com.dz.office.librarybundle.entity.MessageEvent;
import com.dz.office.librarybundle.entity.UserEntity;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.librarybundle.permission.RequestCode;
import com.dz.office.librarybundle.permission.XPermission;
import com.dz.office.librarybundle.utils.AlertDialogUtils;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.Constants;
import com.dz.office.librarybundle.utils.FileUtils;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.dz.office.librarybundle.view.ActionSheet;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe：个人中心
 * 更新用户信息 头像 昵称
 */
public class UserInfoActivity extends TitleBaseActivity {

    /**
     * Tapping it opens the photo source sheet. The image is set by loadData from the cached
     * headImg and by updateUser right after a successful change.
     */
    private ImageView ivHeader;
    private RecyclerView recyclerView;
    private UserInfoAdapter mUserInfoAdapter;
    /**
     * Built once in initViews, so the same view and its retry click listener are reused as the
     * adapter's empty view after every failed getUserInfo.
     */
    private View errorView;
    /**
     * Set just before the camera is launched and read back for request 1004. It stays null until
     * the camera option has been used once.
     */
    private File tempFile;
    // 定义接受方对象
    private BroadcastReceiver broadcastReceiver;
    /**
     * Kept so unregisterBroadcastReceiver removes the receiver from the same manager instance that
     * registered it.
     */
    private LocalBroadcastManager broadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initViews must come first: initListener uses ivHeader, mUserInfoAdapter and errorView,
        // which are created there.
        initViews();
        initListener();

        // There is no return after finish(), so the receiver below is still registered in this
        // case and is released in onDestroy.
        if (!CacheUtils.isLogin()) {
            JumpHelper.jumpClass(this, LocationApi.loginApi, null);
            finish();
        }

        // 注册接收器
        registerBroadcastReceiver();
    }


    @Override
    protected void initViews() {
        ivHeader = findViewById(R.id.ivHeader);
        recyclerView = findViewById(R.id.recyclerView);
        mUserInfoAdapter = new UserInfoAdapter();
        recyclerView.setAdapter(mUserInfoAdapter);
        errorView = errorView(recyclerView);
    }

    @Override
    protected void initListener() {
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet();
            }
        });
        mUserInfoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                UserEntity entity = (UserEntity) adapter.getData().get(position);
                // Code 1001 (nickname) opens the nickname editor. Codes 1003 and 1004 (name and
                // ID) open card authentication only while the cached ID number is empty. Rows 1002
                // and 2001–2005 have no case, so tapping them does nothing.
                switch (entity.getCode()) {
                    case 1001:
                        JumpHelper.launchActivity(UserInfoActivity.this, UpdateNickNameActivity.class, null);
                        break;
                    case 1003:
                    case 1004:
                        if (TextUtils.isEmpty(CacheUtils.getUser().getIdNumber()))
                            JumpHelper.launchActivity(UserInfoActivity.this, CardAuthActivity.class, null);
                        break;
                }
            }

        });
        findViewById(R.id.tvLoginOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtils.alertDialog(UserInfoActivity.this, "确定要退出登录吗？", new AlertDialogUtils.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Logout runs in this order: delete the app's file folder, clear the
                        // cache, post SYSTEM_LOGINOUT on EventBus, then close this screen.
                        FileUtils.deleteFolder(FileUtils.getFileDir());
                        CacheUtils.clear();
                        EventBus.getDefault().post(new MessageEvent(Constants.SYSTEM_LOGINOUT, true));
                        finish();
                    }
                });
            }
        });

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume, but eventBusUnregister is called only in
        // onDestroy.
        eventBusRegister(this);
        // Refetching on every resume means the rows show the latest data on returning from the
        // nickname or authentication screens.
        getUserInfo();
    }

    public void loadData() {

        List<UserEntity> entityList = new ArrayList<>();
        entityList.clear();
        // When not logged in, it returns before setList, so whatever rows were shown before stay
        // in place.
        if (!CacheUtils.isLogin()) {
            return;
        }
        // isPerson "1" selects the enterprise title and rows 2001–2005; any other value selects
        // the personal rows. In each row, the fourth argument is the hint shown when the value is
        // empty, and the fifth shows the right arrow.
        if (CacheUtils.getUser().getIsPerson().equals("1")) {
            setHeaderTitle("企业信息");
            entityList.add(new UserEntity(2001, "企业名称：", CacheUtils.getUser().getDeptName(), "", false));
            entityList.add(new UserEntity(2002, "账号/手机号：", CacheUtils.getUser().getPhoneNumberMin(), "", false));
            entityList.add(new UserEntity(2003, "法定代表人：", CacheUtils.getUser().getRealNameMin(), "", false));
            entityList.add(new UserEntity(2004, "法定代表人证件号码：", CacheUtils.getUser().getIdNumberMin(), "", false));
            entityList.add(new UserEntity(2005, "统一社会信用代码：", CacheUtils.getUser().getDeptCode(), "", false));
        } else {
            setHeaderTitle("个人信息");
            entityList.add(new UserEntity(1001, "昵称：", CacheUtils.getUser().getNickName(), "未设置昵称", true));
            entityList.add(new UserEntity(1002, "帐号：", CacheUtils.getUser().getPhoneNumberMin(), "", false));
            // The arrow on the name and ID rows shows only while the matching cached field is
            // empty, e.g. an empty real name gives "未认证" as the hint plus an arrow.
            entityList.add(new UserEntity(1003, "真实姓名：", CacheUtils.getUser().getRealNameMin(), "未认证", TextUtils.isEmpty(CacheUtils.getUser().getRealName())));
            entityList.add(new UserEntity(1004, "身份证号：", CacheUtils.getUser().getIdNumberMin(), "未认证", TextUtils.isEmpty(CacheUtils.getUser().getIdNumber())));
        }
        mUserInfoAdapter.setList(entityList);
        GlideLoadr.loaderSetHeader(this, CacheUtils.getUser().getHeadImg(), findViewById(R.id.ivHeader));
    }

    /**
     * description :  上传照片
     */
    public void actionSheet() {
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.setOnActionSheetSelected(new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int which) {
                // The chosen index is passed straight on: 0 means gallery, any other index takes
                // the camera branch's permission list.
                sendPermission(which);
            }
        });
        actionSheet.show();
    }

    /**
     * description :  获取权限
     **/
    public void sendPermission(int which) {
        // The gallery needs only the storage read and write permissions; the camera branch also
        // needs CAMERA. Option selection happens only after every permission in the array is
        // granted.
        XPermission.requestPermissions(this, RequestCode.MORE,
                which == 0 ?
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new XPermission.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // The picked image comes back in onActivityResult under request
                                // 1005.
                                startActivityForResult(Intent.createChooser(intent, "请选择图片"), 1005);
                                break;
                            case 1:
                                // A new JPEG, named by the current millisecond count, is created
                                // in the app's file folder for the camera to write into.
                                tempFile = new File(FileUtils.getFileDir(), System.currentTimeMillis() + ".jpg");
                                Uri cameraFileUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    cameraFileUri = FileProvider.getUriForFile(UserInfoActivity.this, getPackageName() + ".fileProvider", tempFile);
                                } else {
                                    cameraFileUri = Uri.fromFile(tempFile);
                                }

                                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent1.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
                                startActivityForResult(intent1, 1004);
                                break;
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean never) {
                        // A toast is shown only when the user chose never to be asked again; a
                        // plain denial stays silent.
                        if (never) {
                            toast("您没有同意获取相关权限，请在应用管理中打开权限！");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With EXTRA_OUTPUT set, the photo is already in tempFile, so its file Uri is cropped and
        // the result intent is not read.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            if (tempFile != null) {
                imgCrop(Uri.fromFile(tempFile));
            }
        } else if (requestCode == 1005 && resultCode == RESULT_OK) {
            // A gallery pick returns the image's content Uri in the intent data.
            if (data != null) {
                imgCrop(data.getData());
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            // The cropped output Uri is resolved to a file path and uploaded as a one-item list.
            // The value the upload callback returns is passed to updateUser as the new avatar URL.
            final Uri resultUri = UCrop.getOutput(data);
            String path = FileUtils.getRealFilePathFromUri(getApplicationContext(), resultUri);
            List<String> photoList = new ArrayList<>();
            photoList.clear();
            photoList.add(path);
            HttpManager.upload(this, photoList, new HttpManager.OnSuccessListener() {
                @Override
                public void success(Object path) {
                    updateUser(path.toString());
                }
            });
        } else if (resultCode == RESULT_OK) {
            int imgIndex = Constants.CALLBACK_RESULT;
        }
    }

    /**
     * description : 图片裁剪
     */
    public void imgCrop(Uri uri) {
        // The image is cropped to a 1:1 square and scaled down to at most 200×200 pixels. The
        // result is written as a PNG at quality 100 to a new file in the app's folder. It returns
        // through onActivityResult under UCrop.REQUEST_CROP.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setAllowedGestures(
                UCropActivity.SCALE,
                UCropActivity.ROTATE,
                UCropActivity.ALL
        );
        options.setMaxScaleMultiplier(5);
        options.setDimmedLayerColor(Color.parseColor("#AA000000"));
        options.setShowCropFrame(true);
        options.setShowCropGrid(false);
        options.setHideBottomControls(true);
        options.setCropFrameColor(Color.WHITE);
        options.setCropFrameStrokeWidth(2);
        options.setCropGridColor(Color.GREEN);
        options.setStatusBarColor(Color.WHITE);
        options.withAspectRatio(1, 1);
        options.withMaxResultSize(200, 200);
        UCrop.of(uri, Uri.fromFile(new File(FileUtils.getFileDir(), System.currentTimeMillis() + ".png")))
                .withOptions(options)
                .start(this, UCrop.REQUEST_CROP);
    }

    /**
     * description :  更新头像
     */
    public void updateUser(String url) {
        // Only headImg is posted. On success the new avatar is shown at once from the url, and
        // HttpManager.getUserInfo(null) is called; on error the super handler runs first, then the
        // message is toasted.
        HttpParams params = new HttpParams();
        params.put("headImg", url);
        HttpManager.post(HttpApi.changeAccount)
                .upJson(params)
                .execute(new ProgressDialogCallBack<Object>(progressDialog) {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        toast(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object oo) {
                        GlideLoadr.loaderSetHeader(UserInfoActivity.this, url, findViewById(R.id.ivHeader));
                        HttpManager.getUserInfo(null);
                    }
                });
    }

    /**
     * An EXT_MSG broadcast only rebuilds the rows from the cached user through loadData; no
     * network request is made.
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.EXT_MSG);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadData();
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    // 注销广播
    private void unregisterBroadcastReceiver() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        eventBusUnregister(this);
    }

    public void getUserInfo() {
        HttpParams params = new HttpParams();
        // The loading placeholder stays until the reply arrives. Success caches the user and
        // rebuilds the rows; failure swaps in errorView, whose click repeats this request.
        mUserInfoAdapter.setEmptyView(loadingView(recyclerView));
        HttpManager.post(HttpApi.getUserInfo)
                .upJson(params)
                .execute(new SimpleCallBack<UserBean>() {
                    @Override
                    public void onError(ApiException e) {
                        mUserInfoAdapter.setEmptyView(errorView);
                    }

                    @Override
                    public void onSuccess(UserBean bean) {
                        CacheUtils.saveUser(bean);
                        loadData();
                    }
                });
    }
}
