/*
 * Turns an array of Android permission strings into list rows, each with an icon, a title and text
 * explaining why that permission is requested. The constructor passes the array through
 * getListEntity and gives the result to setList. convert then binds each row's icon, title and sub
 * text. Permissions with no matching row are left out. Rows follow the order in which their
 * permission first appears in the input.
 */
package com.dz.office.librarybundle.permission;

import android.Manifest;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.R;
import com.dz.office.librarybundle.entity.CommTabEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AuthorityAdapter extends BaseQuickAdapter<CommTabEntity,BaseViewHolder> {

    /**
     * Scratch list reused by every getListEntity call. It is cleared at the start of each call,
     * and callers receive a new list built from it, so it is never the adapter's data itself.
     */
    private List<CommTabEntity> listEntity=new ArrayList<>();

    public AuthorityAdapter(String[] permission) {
        super(R.layout.item_authority_list);
        setList(getListEntity(permission));
    }

    @Override
    protected void convert(BaseViewHolder holder, CommTabEntity item) {
        // getIcon() goes straight to setImageResource, so it must hold a drawable resource id.
        ImageView imageView = holder.getView(R.id.ivImg);
        imageView.setImageResource(item.getIcon());
        holder.setText(R.id.tvTitle,item.getTitle());
        holder.setText(R.id.tvSub,item.getSub());
    }
    public List<CommTabEntity> getListEntity(String[] permission){
        listEntity.clear();
        CommTabEntity entity=new CommTabEntity(1003,"当前位置", R.mipmap.res_permission_01,false,
                "首页需要获取您的当前所在地位置，位置信息仅用于切换当前所在站点，便于您更快的找到所在地的相关服务。",
                null
        );
        CommTabEntity entity4=new CommTabEntity(1001,"手机设备信息", R.mipmap.res_permission_04,false,
                "该权限主要用于极光推送：需要收集用户设备标识符（包括Android ID、GAID、OAID、UAID、IDFA、AAID、Boot ID）等，仅用于设备的安全管控,以确保能准确进行消息推送，保证服务在不同设备上的兼容性，确保消息准确下发。",
                null
        );
        CommTabEntity entity2=new CommTabEntity(1002,"存储空间权限", R.mipmap.res_permission_03,false,
                "我们将使用存储权限，用来存储首页加载的信息、应用图标等缓存文件和您自主下载的文本文件、升级包等，若拒绝可能导致app使用异常。我们的存储数据都为加密存储，全力保障您的信息安全。",
                null
                );
        CommTabEntity entity3=new CommTabEntity(1004,"相机", R.mipmap.res_permission_02,false,
                "该功能需要拍摄照片或录制视频",
                null
        );
        CommTabEntity entity5=new CommTabEntity(1005,"获取安装包列表", R.mipmap.res_permission_03,false,
                "该权限主要用于极光推送：减少无用推送内容对用户的打扰，进一步提升用户体验。",
                null
        );
        // Each recognised permission adds its row. Coarse and fine location add the same location
        // object, and read and write storage add the same storage object. Example:
        // {READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION} gives device-info,
        // location, location.
        for (String pers : permission) {

            if (pers.equals(Manifest.permission.READ_PHONE_STATE)) {
                listEntity.add(entity4);
            }
            if (pers.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || pers.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                listEntity.add(entity);
            }
            if (pers.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || pers.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                listEntity.add(entity2);
            }
            if (pers.equals(Manifest.permission.CAMERA)) {
                listEntity.add(entity3);
            }
            if (pers.equals(Manifest.permission.QUERY_ALL_PACKAGES)) {
                listEntity.add(entity5);
            }
        }
        // The LinkedHashSet drops the repeated object and keeps first-seen order, so the example
        // above ends as device-info, location. An empty input array returns an empty list.
        Set<CommTabEntity> set = new LinkedHashSet<>(listEntity);
        return new ArrayList<>(set);
    }
}
