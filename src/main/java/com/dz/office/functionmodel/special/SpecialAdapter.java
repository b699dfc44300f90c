/*
 * Binds each content item to the list row by loading only its image, read from attr, then oldImg,
 * then url, into ivImg through GlideLoadr. No text is set on the row.
 */
package com.dz.office.functionmodel.special;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.bean.BannerAdvertBean;
import com.dz.office.librarybundle.loader.GlideLoadr;

public class SpecialAdapter extends BaseQuickAdapter<BannerAdvertBean, BaseViewHolder> {
    public SpecialAdapter() {
        super(R.layout.item_special_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, BannerAdvertBean item) {

        GlideLoadr.loaderMoreZone(getContext(),item.getAttr().getOldImg().getUrl(), holder.getView(R.id.ivImg));

    }
}
