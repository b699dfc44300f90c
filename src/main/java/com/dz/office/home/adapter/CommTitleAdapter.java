/*
 * Renders a one-row section title from a HomeInfoBean: the channel name, plus an optional action
 * view and a corner image, both chosen by channel id. integers lists the ids that show the action
 * view, and subscripts lists those that show the image. notifyData sets the bean and triggers a
 * rebind.
 */
package com.dz.office.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 类名：CommTitleAdapter.java
 */


public class CommTitleAdapter extends BaseDelegateAdapter {

    /**
     * Channel ids whose title row shows the viewMore action.
     */
    public Integer[] integers = new Integer[]{2612,2516,2613};

    /**
     * Channel ids whose title row shows the ivSubscriptsImg image; every id here also appears in
     * integers.
     */
    private List<Integer> subscripts;

    public HomeInfoBean data = null;

    public CommTitleAdapter(Context context, LayoutHelper helper) {
        super(context, helper, R.layout.layout_comm_title, 1);
        subscripts = new ArrayList<>();
        subscripts.clear();
        subscripts.add(2613);
        subscripts.add(2516);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.setText(R.id.tvTitle,data ==null ? "" : data.getChannelName());
        // The action view is hidden first, so the row starts with no action. The branch below
        // shows it again only for a listed channel.
        holder.setGone(R.id.viewMore,true);

        if (data == null){
            holder.setGone(R.id.viewMore,true);
            holder.setGone(R.id.ivSubscriptsImg,true);

        }else{

            // For example, 2516 is listed, so viewMore shows for it, while any id not listed keeps
            // it hidden.
            holder.setGone(R.id.viewMore,!Arrays.asList(integers).contains(data.getChannelId()));

            holder.setGone(R.id.ivSubscriptsImg,!subscripts.contains(data.getChannelId()));


            // Each listed id gets its own label. 2612 is not in subscripts, so its image stays
            // hidden, and only its label and a leading icon change.
            if (data.getChannelId() == 2613){
                holder.setText(R.id.viewMore,"更多专区");
                holder.setImageResource(R.id.ivSubscriptsImg,R.mipmap.res_icon_1001);

            }

            if (data.getChannelId() == 2516){
                holder.setText(R.id.viewMore,"查看更多");
                holder.setImageResource(R.id.ivSubscriptsImg,R.mipmap.res_icon_1002);
            }

            if (data.getChannelId() == 2612){
                ((TextView) holder.getView(R.id.viewMore)).setCompoundDrawables(getDrawable(), null, null, null);
                holder.setText(R.id.viewMore,"添加服务");
            }
        }

        holder.getView(R.id.viewMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(holder, data, view);
                }
            }
        });

    }

    private Drawable getDrawable() {
        Drawable right;

        // Both branches load the same icon: above API 21 straight from Resources, otherwise
        // through ContextCompat.
        if (Build.VERSION.SDK_INT > 21) {
            right = mContext.getResources().getDrawable(R.mipmap.res_icon_1005);
        } else {
            right = ContextCompat.getDrawable(mContext, R.mipmap.res_icon_1005);
        }
        // The bounds are set to the icon's minimum size because setCompoundDrawables draws with
        // the drawable's own bounds; without them the icon has no size.
        right.setBounds(0, 0,
                right.getMinimumWidth(),
                right.getMinimumHeight());

        return right;
    }
    public void notifyData( HomeInfoBean data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
