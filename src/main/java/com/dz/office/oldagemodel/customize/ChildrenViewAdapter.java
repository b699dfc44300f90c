/*
 * Binds each service of the selected group to a square tile whose corner icon shows whether the
 * user has added it; CustomizeViewActivity listens for taps on that icon.
 */
package com.dz.office.oldagemodel.customize;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.librarybundle.loader.GlideLoadr;
import com.dz.office.oldagemodel.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class ChildrenViewAdapter extends BaseQuickAdapter<HomeInfoBean.ContentBean, BaseViewHolder> {


    public ChildrenViewAdapter() {
        super(R.layout.layout_item_children_view);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeInfoBean.ContentBean item) {


        FrameLayout llItemView = helper.getView(R.id.llItemView);
        // "0" = not subscribed: show add icon, otherwise delete icon
        helper.setImageResource(R.id.ivActionImg,"0".equals(item.getIsSub())?R.mipmap.res_old_add:R.mipmap.res_old_detele);


        // Same square size as TopMineOldAdapter: (screen width - 40dp) / 2 for each side.
        int topSize = (PtrLocalDisplay.SCREEN_WIDTH_PIXELS - PtrLocalDisplay.dp2px(40)) / 2;

        // The FrameLayout's params are cast to LinearLayout ones, so its parent in the layout must
        // be a LinearLayout.
        LinearLayout.LayoutParams topParam = (LinearLayout.LayoutParams) llItemView.getLayoutParams();
        topParam.height = topSize;
        topParam.width = topSize;
        llItemView.setLayoutParams(topParam);

        ImageView imgMenu = helper.getView(R.id.imgMenu);
        helper.setText(R.id.tvTitle, item.getTitle());
        helper.setTextColorRes(R.id.tvTitle,android.R.color.black);
        GlideLoadr.loaderMenu(getContext(), item.getIconUrl(), imgMenu);


    }


}
