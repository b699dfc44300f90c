/*
 * Shows a fixed placeholder row from layout_item_place. convert binds nothing because the row has
 * no item-specific content.
 */
package com.dz.office.librarybundle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.librarybundle.R;

import java.util.ArrayList;

public class PlaceHolderAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Reused on every call, so clearing it first keeps the size at one.
     */
    ArrayList<String> mList = new ArrayList<>();

    public PlaceHolderAdapter() {
        super(R.layout.layout_item_place);
    }

    /**
     * Replaces the displayed data with the single item "1", so exactly one placeholder row appears
     * however often this is called.
     */
    public void setListData() {
        mList.clear();
        mList.add("1");
        setList(mList);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }
}
