/*
 * Lists the service groups by channel name and highlights one row, the first by default, while
 * CustomizeViewActivity moves the highlight on tap.
 */
package com.dz.office.oldagemodel.customize;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.dz.office.oldagemodel.R;

public class ParentViewAdapter extends BaseQuickAdapter<HomeInfoBean, BaseViewHolder> {

    private int selectPosition = 0;


    public ParentViewAdapter() {
        super(R.layout.layout_item_parent_view);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeInfoBean item) {

        helper.setText(R.id.tvTitle, item.getChannelName());

         // The highlighted row gets white text on shape_view_18, every other row dark grey #333333
         // on shape_view_17.
         if (helper.getLayoutPosition() == selectPosition){
            helper.setTextColor(R.id.tvTitle, Color.parseColor("#FFFFFF"));
            helper.setBackgroundResource(R.id.tvTitle,R.drawable.shape_view_18);
        }else{
             helper.setTextColor(R.id.tvTitle, Color.parseColor("#333333"));
             helper.setBackgroundResource(R.id.tvTitle,R.drawable.shape_view_17);
        }

    }



    public  void setSelectPosition(int selectPosition){
        this.selectPosition =selectPosition;
        // Rebinds all rows so the old highlight is cleared as well as the new one drawn.
        notifyDataSetChanged();
    }
}
