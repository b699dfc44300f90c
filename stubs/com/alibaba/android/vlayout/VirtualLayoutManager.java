package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Stand-in for vlayout's VirtualLayoutManager, on androidx: a GridLayoutManager whose span count and
 * span sizes come from the sections of the DelegateAdapter set on the same RecyclerView
 * (one section per sub-adapter). Margins, padding, gaps and backgrounds are applied by the
 * DelegateAdapter's item decoration. Vertical lists only (the one orientation the app uses).
 */
public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context, int orientation) {
        super(context, 1, orientation, false);
    }
}
