/*
 * Supplies the rows of the share sheet. Each row is a map whose code, name, platformName and icon
 * keys are read by convert and by ShareActionSheet's click handler. The constructor fills the
 * adapter from generateData, and convert binds each row's icon and name.
 */
package com.dz.office.librarybundle.share;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 分享Adapter
 */

public class ShareActionAdapter extends BaseQuickAdapter<LinkedHashMap<String,Object>,BaseViewHolder> {

    private List<LinkedHashMap<String,Object>> mList=new ArrayList<>();

    public ShareActionAdapter() {
        super(R.layout.item_share_action);
        setList(generateData());
    }

    @Override
    protected void convert(BaseViewHolder holder, LinkedHashMap<String, Object> itemData) {
        // The icon value is unboxed to int and name is converted with toString, so every row map
        // needs both keys or binding throws.
        holder.setImageResource(R.id.imgMenu,(int)itemData.get("icon"));
        holder.setText(R.id.tvTitle,itemData.get("name").toString());

    }
    public List<LinkedHashMap<String, Object>> generateData() {
        // Returns the field list itself, not a copy, so each call clears and refills the same list
        // object.
        mList.clear();
        LinkedHashMap<String, Object> map=new LinkedHashMap<String, Object>();
        map = new LinkedHashMap<String, Object>();
        map.put("code",1001);
        map.put("name", "微信");
        // platformName holds the share SDK's platform name, which ShareActionSheet passes to
        // JShareInterface.share. A row without it does nothing when clicked.
        map.put("platformName", Wechat.Name);
        map.put("icon", R.mipmap.res_share_01);
        mList.add(map);
        map = new LinkedHashMap<String, Object>();
        map.put("code",1002);
        map.put("name", "微信朋友圈");
        map.put("platformName", WechatMoments.Name);
        map.put("icon", R.mipmap.res_share_02);
        mList.add(map);
        map = new LinkedHashMap<String, Object>();
        map.put("code",1003);
        map.put("name", "QQ");
        map.put("platformName", QQ.Name);
        map.put("icon", R.mipmap.res_share_03);
        map = new LinkedHashMap<String, Object>();
        map.put("code",1004);
        map.put("name", "QQ空间");
        map.put("platformName", QZone.Name);
        map.put("icon", R.mipmap.res_share_04);
        return mList;
    }

}
