/*
 * Shows home-page content items as banner pages. Each page is an ImageView inflated from
 * banner_image, and Glide loads the item's icon URL into it with default_image as the placeholder
 * and error image.
 */
package com.dz.office.librarybundle.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dz.office.librarybundle.R;
import com.dz.office.librarybundle.bean.HomeInfoBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.util.BannerUtils;

public class ImageHomeNetAdapter extends BannerAdapter<HomeInfoBean.ContentBean, BannerImageHolder> {
    /**
     * Unlike the list-taking banner adapters, this one takes no items at construction; the
     * superclass receives null as its initial data.
     */
    public ImageHomeNetAdapter() {
        super(null);
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new BannerImageHolder( imageView);
    }

    @Override
    public void onBindView(BannerImageHolder holder, HomeInfoBean.ContentBean data, int position, int size) {
        // Only the processed image is cached on disk, and default_image covers both the loading
        // state and a failed load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // into() cancels any request still pending on a recycled holder before it starts the new
        // one.
        Glide.with(holder.imageView)
                .load(data.getIconUrl())
                .apply(options)
                .into(holder.imageView);
    }

}
