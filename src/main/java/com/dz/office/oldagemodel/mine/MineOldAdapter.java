/*
 * Binds each menu item to a square cell with its title in black and its icon loaded through
 * GlideLoadr.
 */
package com.dz.office.oldagemodel.mine;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.bean.MenuBean;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.oldagemodel.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class MineOldAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public MineOldAdapter() {
        super(R.layout.layout_item_mine_old);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        LinearLayout llItemView = helper.getView(R.id.llItemView);
        // The side is half of the screen width minus 40 dp; at 1080 px wide and 3x density, (1080
        // - 120) / 2 = 480 px.
        int itemSize = (PtrLocalDisplay.SCREEN_WIDTH_PIXELS - PtrLocalDisplay.dp2px(40)) / 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llItemView.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        llItemView.setLayoutParams(layoutParams);

        ImageView imgMenu = helper.getView(R.id.imgMenu);
        helper.setText(R.id.tvTitle, item.getName());
        // The black color is set on every bind, so recycled cells never keep another color.
        helper.setTextColorRes(R.id.tvTitle, android.R.color.black);
        GlideLoadr.loaderMenu(getContext(), item.getIco(), imgMenu);
    }
}
