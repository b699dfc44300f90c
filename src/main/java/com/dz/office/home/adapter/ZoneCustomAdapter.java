/*
 * Shows up to five items from mData as one zone of image slots in two rows: slots one to three in
 * the first row, and slots four and five in the second. Each bind first hides both rows, then
 * shows and fills rows by item count. One or two items use only the second row, exactly three use
 * only the first row, and four or more use both. Each slot gets a click listener that opens its
 * item through JumpHelper. With null or empty data, both rows stay hidden and no listeners are
 * set.
 */
package com.dz.office.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.librarybundle.utils.JumpHelper;

/**
 * @describe 自定义区域Adapter
 */
public class ZoneCustomAdapter extends BaseDelegateAdapter {
    public ZoneCustomAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, R.layout.layout_item_zone_custom, 1);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both rows start hidden on every bind, so a recycled view never keeps rows from an
        // earlier bind. The branches below show only the rows they fill.
        holder.setGone(R.id.llItem01, true);
        holder.setGone(R.id.llItem02, true);
        // Slot five shows only an item loaded into it below, never the image of an earlier bind.
        Glide.with(mContext).clear((ImageView) holder.getView(R.id.ivImg05));
        holder.setImageDrawable(R.id.ivImg05, null);
        if (mData != null && mData.size() != 0) {
            // One or two items fill slots four and five in the second row, and the first row stays
            // hidden.
            if (mData.size() <= 2) {
                //显示第四，五位置的Item
                holder.setGone(R.id.llItem02, false);
                GlideLoadr.loaderZone(mContext, mData.get(0).getIconUrl(), holder.getView(R.id.ivImg04));
                // With a single item, only slot four gets an image, and slot five stays cleared
                // from the step above.
                if (mData.size() == 2) {
                    GlideLoadr.loaderZone(mContext, mData.get(1).getIconUrl(), holder.getView(R.id.ivImg05));
                }
            } else if (mData.size() <= 3) {
                //只显示第一排第一、二、三
                holder.setGone(R.id.llItem01, false);
                // This branch runs only for exactly three items, because one or two items are
                // handled by the branch above.
                GlideLoadr.loaderZone(mContext, mData.get(0).getIconUrl(), holder.getView(R.id.ivImg01));
                GlideLoadr.loaderZone(mContext, mData.get(1).getIconUrl(), holder.getView(R.id.ivImg02));
                GlideLoadr.loaderZone(mContext, mData.get(2).getIconUrl(), holder.getView(R.id.ivImg03));
            } else {
                //4个及以上
                holder.setGone(R.id.llItem01, false);
                holder.setGone(R.id.llItem02, false);
                // With four items slot five stays empty, and with five items every slot is filled.
                GlideLoadr.loaderZone(mContext, mData.get(0).getIconUrl(), holder.getView(R.id.ivImg01));
                GlideLoadr.loaderZone(mContext, mData.get(1).getIconUrl(), holder.getView(R.id.ivImg02));
                GlideLoadr.loaderZone(mContext, mData.get(2).getIconUrl(), holder.getView(R.id.ivImg03));
                GlideLoadr.loaderZone(mContext, mData.get(3).getIconUrl(), holder.getView(R.id.ivImg04));
                // Slot five is loaded only when there are exactly five items, and no item past
                // index 4 is ever shown.
                if (mData.size() == 5) {
                    GlideLoadr.loaderZone(mContext, mData.get(4).getIconUrl(), holder.getView(R.id.ivImg05));
                }
            }

            // Each slot opens the item it shows: slot one item 0 through slot five item 4, or, with
            // one or two items, slots four and five items 0 and 1. mData is read at click time, and
            // the size check makes the tap do nothing when that index does not exist.
            holder.getView(R.id.ivImg01).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with two items slot one is hidden, but this check would still
                    // pass and open item 0.
                    if (mData.size() > 0) {
                        JumpHelper.jumpCommWeb(mContext, mData.get(0).getUrl(), mData.get(0).getId());
                    }
                }
            });

            holder.getView(R.id.ivImg02).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mData.size() > 1) {
                        JumpHelper.jumpCommWeb(mContext, mData.get(1).getUrl(), mData.get(1).getId());
                    }
                }
            });

            holder.getView(R.id.ivImg03).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mData.size() > 2) {
                        JumpHelper.jumpCommWeb(mContext, mData.get(2).getUrl(), mData.get(2).getId());
                    }
                }
            });

            holder.getView(R.id.ivImg04).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is worked out from the size at click time, so a list that changed
                    // after binding picks its mapping from the new size. Two items open item 0,
                    // and four items open item 3.
                    int index = mData.size() <= 2 ? 0 : 3;
                    if (mData.size() > index) {
                        JumpHelper.jumpCommWeb(mContext, mData.get(index).getUrl(), mData.get(index).getId());
                    }
                }
            });

            holder.getView(R.id.ivImg05).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With three items the index is 4 and the size check fails, so the hidden slot
                    // five does nothing. With one item the index is 1, and the check fails the
                    // same way.
                    int index = mData.size() <= 2 ? 1 : 4;
                    if (mData.size() > index) {
                        JumpHelper.jumpCommWeb(mContext, mData.get(index).getUrl(), mData.get(index).getId());
                    }
                }
            });
        }
    }
}
