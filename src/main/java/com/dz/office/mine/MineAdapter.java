/*
 * Shows each outer row, a JsonArray of menu entries, as its own nested list: convert reparses the
 * array into TitleBean objects with Gson, feeds them to a fresh MineChildAdapter, and makes a tap
 * open that entry's URL through JumpHelper.jumpCommWeb.
 */
package com.dz.office.mine;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.R;
import com.dz.office.librarybundle.bean.MenuNewBean;
import com.dz.office.librarybundle.utils.JumpHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<JsonArray, BaseViewHolder> {
    public MineAdapter() {
        super(R.layout.item_tab_new_mine);
    }
    @Override
    protected void convert(BaseViewHolder holder, JsonArray item) {
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // A new child adapter per bind means a recycled row never shows the previous group's
        // entries or click listener.
        MineChildAdapter mineChildAdapter = new MineChildAdapter();
        recyclerView.setAdapter(mineChildAdapter);
        // The anonymous TypeToken keeps the List<TitleBean> element type that erasure would drop;
        // the JsonArray is serialized to text and parsed again.
        List<MenuNewBean.TitleBean> mRvData = new Gson().fromJson(item.toString(), new TypeToken<List<MenuNewBean.TitleBean>>() {}.getType());
        mineChildAdapter.setList(mRvData);
        mineChildAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MenuNewBean.TitleBean menuNewBean = (MenuNewBean.TitleBean) adapter.getItem(position);
                // Taps on entries without a URL do nothing.
                if(!TextUtils.isEmpty(menuNewBean.getUrl())) {
                    JumpHelper.jumpCommWeb(getContext(),menuNewBean.getUrl(),menuNewBean.getId());
                }
            }
        });
    }
}
