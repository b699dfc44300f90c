/*
 * Binds each GovernmentCodeBean record into an item_handling_list row showing its name, code,
 * apply time and a status label. The label comes from the record's stage and flow type taken
 * together. The adapter also declares a click callback interface whose handler is passed in
 * through setOnItemChildClickListener.
 */
package com.dz.office.functionmodel.handling;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.GovernmentCodeBean;
import com.dz.office.librarybundle.bean.HandlingListBean;
import com.dz.office.librarybundle.view.AutoLinefeedLayout;

/**
 * Implementing LoadMoreModule enables getLoadMoreModule() on this adapter.
 */
public class HandlingListAdapter extends BaseQuickAdapter<GovernmentCodeBean.RecordsBean, BaseViewHolder> implements LoadMoreModule{

    /**
     * Holds the handler given to setOnItemChildClickListener; it is null until that setter is
     * called.
     */
    private OnClickListener listener;

    public HandlingListAdapter() {
        super(R.layout.item_handling_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GovernmentCodeBean.RecordsBean item) {
        helper.setText(R.id.eventName,item.getReceiveName());
        helper.setText(R.id.eventCode,item.getReceiveCode());
        helper.setText(R.id.createTime,item.getApplyTime());

        // Pairs not listed below leave the label as the empty string.
        String state = "";
        // Stage and flow type are matched as a pair: stage "21" shows "受理" with flow type "10" but
        // "办结" with flow type "20".
        if(item.getStage().equals("21") && item.getFlowType().equals("10")){
            state = "受理";
        }else if(item.getStage().equals("60") && item.getFlowType().equals("10")){
            state = "待取件";
        }else if(item.getStage().equals("21") && item.getFlowType().equals("20")){
            state = "办结";
        }else if(item.getStage().equals("22") && item.getFlowType().equals("20")){
            state = "不予受理";
        }else if(item.getStage().equals("30") && item.getFlowType().equals("10")){
            state = "待预审";
        }else if(item.getStage().equals("20") && item.getFlowType().equals("10")){
            state = "待受理";
        }else if(item.getStage().equals("44") && item.getFlowType().equals("10")){
            state = "待认领";
        }

        // The label is written even when empty, so a recycled row does not keep the previous
        // record's status.
        helper.setText(R.id.state,state);
    }


    private void setActionView(AutoLinefeedLayout linearLayout, String code, HandlingListBean.RowsBean data) {
        linearLayout.removeAllViews();
        switch (code) {
            case "10":
                if(!TextUtils.isEmpty(data.getRemark()) && data.getRemark().equals("fromAcceptHandle")
                      &&  "2".equals(data.getTakingWay())){
                    addButton(linearLayout, "取消", 1002, data, R.drawable.shape_handling_button_02, Color.parseColor("#009CFF"));
                }
                break;
            case "40": //评价
                addButton(linearLayout, "办件评价", 1001, data, R.drawable.shape_handling_button_02, Color.parseColor("#009CFF"));
                break;
            case "50":
                if(!TextUtils.isEmpty(data.getRemark()) && data.getRemark().equals("fromAcceptHandle")
                        &&  "2".equals(data.getTakingWay())){
                    addButton(linearLayout, "取消", 1002, data, R.drawable.shape_handling_button_02, Color.parseColor("#009CFF"));
                }
                break;
        }

        // The action area is shown only when at least one button was added, and hidden otherwise.
        linearLayout.setVisibility(linearLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }


    private void addButton(AutoLinefeedLayout ll, String title, int clickCode, HandlingListBean.RowsBean data, int background, int textColor) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_handling_button, null);
        TextView tvAction = view.findViewById(R.id.tvAction);
        tvAction.setText(title);
        tvAction.setBackgroundResource(background);
        tvAction.setTextColor(textColor);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickListener(clickCode, data);
            }
        });
        ll.addItem(view, 5);
    }

    /**
     * Carries the action code and the RowsBean that the button was built for.
     */
    public interface OnClickListener {
        void clickListener(int clickCode, HandlingListBean.RowsBean data);
    }

    public void setOnItemChildClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
