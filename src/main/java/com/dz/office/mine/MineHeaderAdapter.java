/*
 * Fills the shortcut row in MineFragment's header with title entries: each cell shows the name in
 * black and loads the icon into imgMenu, with an extra argument of 25dp converted to pixels by
 * PtrLocalDisplay.dp2px.
 */
package com.dz.office.mine;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.MenuNewBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class MineHeaderAdapter extends BaseQuickAdapter<MenuNewBean.TitleBean, BaseViewHolder> {
    public MineHeaderAdapter() {
        super(R.layout.layout_item_tab_top);
    }

    @Override
    protected void convert(BaseViewHolder holder, MenuNewBean.TitleBean item) {
        holder.setText(R.id.tvTitle, item.getName());
        holder.setTextColorRes(R.id.tvTitle, android.R.color.black);
        GlideLoadr.loaderMenu(getContext(), item.getIco(), holder.getView(R.id.imgMenu), PtrLocalDisplay.dp2px(25));
    }
}
