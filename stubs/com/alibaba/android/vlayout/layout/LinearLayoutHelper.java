package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Stand-in for vlayout's LinearLayoutHelper: a section with one item per row.
 */
public class LinearLayoutHelper extends LayoutHelper {
}
