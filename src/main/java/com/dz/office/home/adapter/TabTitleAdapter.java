/*
 * Shows the lifecycle categories as tabs, each with its name and a count line built as "共" + child
 * count + "个事项". The tab whose layout position equals mPosition is the selected one. It gets an
 * accent title color, white count text on an accent background, and a visible down icon. Every
 * other tab gets grey text on a white background. setPosition moves the selection and redraws all
 * tabs.
 */
package com.dz.office.home.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.LifeCycleBean;

/**
 * @describe 全生命周期
 */
public class TabTitleAdapter extends BaseQuickAdapter<LifeCycleBean, BaseViewHolder> {

    private int mPosition = 0;
    private String[] textColor = {"#2E6CDF", "#F18825", "#20C280"};
    private Integer[] downIcons = {R.mipmap.res_icon_1010_01, R.mipmap.res_icon_1010_02, R.mipmap.res_icon_1010_03};
    private Integer[] backgroundResources = {R.drawable.shape_view_19_01, R.drawable.shape_view_19_02, R.drawable.shape_view_19_03};

    public TabTitleAdapter() {
        super(R.layout.item_tab_title);
    }

    @Override
    protected void convert(BaseViewHolder holder, LifeCycleBean bean) {
        holder.setText(R.id.tvTitle, bean.getCategoryName());
        holder.setText(R.id.tvTitleDes, "共" + bean.getChildrenCount() + "个事项");

        // Accent colors, backgrounds and icons repeat every three tabs by layout position, so tab
        // 4 uses index 1.
        int position = holder.getLayoutPosition() % 3;
        holder.setTextColor(R.id.tvTitle, holder.getLayoutPosition() == mPosition ? Color.parseColor(textColor[position]) : Color.parseColor("#333333"));
        holder.setTextColor(R.id.tvTitleDes, holder.getLayoutPosition() == mPosition ? Color.parseColor("#FFFFFF") : Color.parseColor("#999999"));
        holder.setBackgroundResource(R.id.tvTitleDes, holder.getLayoutPosition() == mPosition ? backgroundResources[position] : R.drawable.colorWhite);
        holder.setVisible(R.id.ivDownIcon, holder.getLayoutPosition() == mPosition);
        // The icon is set on every row, but the line above makes it visible only on the selected
        // row.
        holder.setImageResource(R.id.ivDownIcon, downIcons[position]);
    }

    public void setPosition(int position) {
        // The value is stored as given, with no modulo, because it is compared with the exact
        // layout position in convert.
        this.mPosition = position;
        notifyDataSetChanged();
    }
}
