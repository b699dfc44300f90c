/*
 * Supplies the settings rows as CommTabEntity items, each carrying a code, a title and a subtitle
 * bound to two text views. getListEntity builds the rows from current state: four always, plus
 * password change and account cancellation when logged in. SettingActivity switches on these
 * codes.
 */
package com.dz.office.functionmodel.setting;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.entity.CommTabEntity;
import com.dz.office.librarybundle.utils.CacheUtils;
import com.dz.office.librarybundle.utils.DeviceUtils;
import com.dz.office.librarybundle.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseQuickAdapter<CommTabEntity, BaseViewHolder> {
    /**
     * A single list instance is reused. Every call to getListEntity clears and refills it, so
     * callers always get the same object back.
     */
    private List<CommTabEntity> listEntity = new ArrayList<>();
    /**
     * Used as the Context for measuring the cache size.
     */
    private SettingActivity activity;

    public SettingAdapter(SettingActivity settingActivity) {
        super(R.layout.item_tab_setting);
        activity = settingActivity;

    }

    @Override
    protected void convert(BaseViewHolder helper, CommTabEntity item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setText(R.id.tvDes, item.getSub());
    }

    public List<CommTabEntity> getListEntity() {
        listEntity.clear();
        // Only the first two rows get a live subtitle, the cache size and the version name. A
        // logged-out user gets 4 rows and a logged-in user 6.
        listEntity.add(new CommTabEntity(1002, "清除缓存", FileUtils.getCacheSizes(activity), null));
        listEntity.add(new CommTabEntity(1004, "检查版本", DeviceUtils.getVersionName(), null));
        listEntity.add(new CommTabEntity(1005, "用户协议", "", null));
        listEntity.add(new CommTabEntity(1006, "隐私政策", "", null));
        if (CacheUtils.isLogin()) {
            listEntity.add(new CommTabEntity(1007, "修改密码", null, null));
            listEntity.add(new CommTabEntity(1008, "注销账号", null, null));
        }
        return listEntity;
    }
}
