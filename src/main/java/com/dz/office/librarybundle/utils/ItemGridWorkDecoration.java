/*
 * Spaces a RecyclerView grid 10 dp apart between columns and rows, leaving no space above the
 * first row or at the outer edges.
 */
package com.dz.office.librarybundle.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：列间与行间等距（10dp），首行上方与两侧不留白
 */
public class ItemGridWorkDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;

    public ItemGridWorkDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int space = (int) (10 * parent.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spanCount 3 and space 30 px, columns get left/right 0/20, 10/10, 20/0: each inner
        // gap sums to 30 and every item loses 20.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
