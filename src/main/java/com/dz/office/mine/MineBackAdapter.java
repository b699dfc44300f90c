/*
 * Renders MenuBean rows in one of two forms: an entry with a URL shows its icon and name, while an
 * entry with an empty URL collapses to only the divider line, so URL-less entries appear as
 * separators.
 */
package com.dz.office.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.MenuBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class MineBackAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {
    public MineBackAdapter() {
        super(R.layout.item_tab_mine);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MenuBean item) {
        LinearLayout llItemView = helper.getView(R.id.llItemView);
        View viewLine = helper.getView(R.id.viewLine);
        ImageView ivIcon = helper.getView(R.id.ivIcon);
        // Both views are set in each branch because holders are recycled; setting only one would
        // leave a reused row showing the previous item's visibility.
        if (TextUtils.isEmpty(item.getUrl())) {
            viewLine.setVisibility(View.VISIBLE);
            llItemView.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.GONE);
            llItemView.setVisibility(View.VISIBLE);
            GlideLoadr.loaderMenu(getContext(), item.getIco(), ivIcon);
            helper.setText(R.id.tvTitle, item.getName());
        }
    }
}
