/*
 * Binds one menu entry per cell with the item_tab_mine layout, loading the icon through
 * GlideLoadr.loaderMenu and setting the name as title; unlike MineBackAdapter, every entry is
 * shown in full whatever its URL.
 */
package com.dz.office.mine;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.MenuNewBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class MineChildAdapter extends BaseQuickAdapter<MenuNewBean.TitleBean, BaseViewHolder> {
    public MineChildAdapter() {
        super(R.layout.item_tab_mine);
    }

    @Override
    protected void convert(BaseViewHolder holder, MenuNewBean.TitleBean item) {
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        GlideLoadr.loaderMenu(getContext(), item.getIco(), ivIcon);
        holder.setText(R.id.tvTitle, item.getName());
    }
}
