/*
 * Binds each UserEntity to an item_user_info_01 row: the title, the value text, the fallback text
 * set as the value's hint (so it shows only when the value is empty), and the visibility of the
 * right arrow taken from isRightView.
 */
package com.dz.office.functionmodel.info;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.entity.UserEntity;

public class UserInfoAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {

    public UserInfoAdapter() {
        super(R.layout.item_user_info_01);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, UserEntity entity) {

        TextView tvSub = baseViewHolder.getView(R.id.tvSub);
        TextView tvTitle = baseViewHolder.getView(R.id.tvTitle);

        tvTitle.setText(entity.getTitle());
        tvSub.setText(entity.getSub());
        tvSub.setHint(entity.getSubDef());
        baseViewHolder.setVisible(R.id.ivRightImg, entity.isRightView());

    }
}
