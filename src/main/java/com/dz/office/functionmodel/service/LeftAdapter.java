/*
 * Shows category names in a vertical list and highlights one selected row with a visible marker,
 * bold text, a white background and the primary colour. setSelectPosition stores the selected row
 * and scrolls it toward the middle of the visible rows. It then rebinds every row so the highlight
 * moves. The RecyclerView passed to the constructor must use a LinearLayoutManager, because
 * moveToMiddle casts its layout manager to that class.
 */
package com.dz.office.functionmodel.service;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;

public class LeftAdapter extends BaseQuickAdapter<HomeInfoBean, BaseViewHolder> {
    private RecyclerView recyclerView;

    public LeftAdapter(RecyclerView recyclerView) {
        super(R.layout.item_service_classify);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeInfoBean data) {
        // Each highlight attribute compares the holder's layout position with selectPosition, so
        // only one row is styled as selected.
        holder.setVisible(R.id.viewHorizontal, holder.getLayoutPosition() == selectPosition);
        TextView textView = holder.getView(R.id.tvTitle);
        holder.setText(R.id.tvTitle, data.getChannelName());
        textView.setTypeface(Typeface.defaultFromStyle(holder.getLayoutPosition() == selectPosition ? Typeface.BOLD : Typeface.NORMAL));
        holder.setBackgroundResource(R.id.tvTitle, holder.getLayoutPosition() == selectPosition ? android.R.color.white : android.R.color.transparent);
        holder.setTextColorRes(R.id.tvTitle, holder.getLayoutPosition() == selectPosition ? R.color.colorMainPrimary : R.color.color_333333);
    }

    /**
     * Starts at 0, so the first row is highlighted until setSelectPosition is called.
     */
    private int selectPosition = 0;

    public void setSelectPosition(int position) {
        selectPosition = position;
        moveToMiddle(selectPosition);
        // A full rebind is needed so the previously selected row also loses its highlight.
        notifyDataSetChanged();
    }

    /**
     * 将position位置移动到用户可看见的区域的中间
     *
     * @param position 要移动的列表项位置
     */
    public void moveToMiddle(int position) {
        int toPosition = position;

        //先从RecyclerView的LayoutManager中获取用户可以看到的第一个列表项的位置
        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();

        //获取最后一个列表项的位置
        int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastVisibleItemPosition();

        //然后区分情况
        int middleItem = (firstItem + lastItem) / 2;
        // Example: visible rows 0 to 10 give a middle of 5. A target of 8 or of 2 then gives a
        // distance of 3 rows.
        int movePosition = toPosition - middleItem;
        if (movePosition < 0) {
            movePosition = -movePosition;
        }

        // When the distance reaches or exceeds the number of attached child views, the list simply
        // jumps so the target is visible, without centring it.
        if (movePosition >= recyclerView.getChildCount()) {
            recyclerView.scrollToPosition(toPosition);
        } else {
            // The top of the child that many rows below the first attached view is roughly the
            // pixel distance of that many rows, so scrolling by it shifts the list by that many
            // rows.
            int top = recyclerView.getChildAt(movePosition).getTop();
            // A target above the middle scrolls up with a negative offset; any other target
            // scrolls down.
            if (toPosition < middleItem) {
                recyclerView.scrollBy(0, -top);
            } else {
                recyclerView.scrollBy(0, top);
            }
        }
    }
}
