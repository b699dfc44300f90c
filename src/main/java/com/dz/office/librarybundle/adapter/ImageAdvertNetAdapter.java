/*
 * Feeds a youth-banner carousel with advert items. Each page inflates the shared banner_image
 * layout as an ImageView, and Glide loads the item's icon URL into it, showing default_image while
 * loading and after a failure.
 */
package com.dz.office.librarybundle.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dz.office.librarybundle.R;
import com.dz.office.librarybundle.bean.AdvertDataBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageAdvertNetAdapter extends BannerAdapter<AdvertDataBean, BannerImageHolder> {

    /**
     * The list passed here becomes the adapter's data through the superclass.
     */
    public ImageAdvertNetAdapter(List<AdvertDataBean> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The cast assumes banner_image has an ImageView as its root; any other root throws
        // ClassCastException here.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new BannerImageHolder( imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, AdvertDataBean data, int position, int size) {
        // DiskCacheStrategy.RESOURCE keeps only the decoded image on disk, not the original
        // download.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // Glide.with on the holder's own view ties the request to that view's lifecycle, and
        // into() replaces any earlier load on a recycled holder.
        Glide.with(holder.imageView)
                .load(data.getIconUrl())
                .apply(options)
                .into(holder.imageView);
    }

}
