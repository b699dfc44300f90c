/*
 * Lists the child events of one lifecycle category, each row showing the event name with a
 * background and a right-side icon. One shared index, mPosition, picks the same background and
 * icon for every row. setPosition reduces the caller's position modulo 3 and redraws the whole
 * list.
 */
package com.dz.office.home.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.LifeCycleBean;

/**
 * @describe 全生命周期 事项
 */
public class TabDataAdapter extends BaseQuickAdapter<LifeCycleBean.ChildrenListBean, BaseViewHolder> {

    /**
     * backgroundResources and icons are read with the same index, so both need three entries to
     * match the modulo in setPosition.
     */
    private Integer[] backgroundResources = {R.drawable.shape_view_20_01, R.drawable.shape_view_20_02, R.drawable.shape_view_20_03};
    private Integer[] icons = {R.mipmap.res_icon_1011_01, R.mipmap.res_icon_1011_02, R.mipmap.res_icon_1011_03};
    private int mPosition = 0;

    public TabDataAdapter() {
        super(R.layout.item_tab_data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LifeCycleBean.ChildrenListBean bean) {
        holder.setText(R.id.tvDataView, bean.getEventName());
        holder.setBackgroundResource(R.id.tvDataView, backgroundResources[mPosition]);
        ((TextView) holder.getView(R.id.tvDataView)).setCompoundDrawables(null, null, getDrawable(mPosition), null);
    }

    public void setPosition(int position) {
        // For example, position 4 gives index 1, which selects the second background and the
        // second icon.
        this.mPosition = position % 3;
        notifyDataSetChanged();
    }

    private Drawable getDrawable(int position) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT > 21) {
            drawable = getContext().getResources().getDrawable(icons[position]);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), icons[position]);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
