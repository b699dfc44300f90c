/*
 * Supplies the image loading that the picture selector library calls: plain loads, preview loads
 * that choose between a normal and a subsampling view, and 200-pixel thumbnails for album covers
 * and grid cells. One shared instance is handed out by createGlideEngine. Every load goes through
 * Glide bound to the given context, so requests follow that context's lifecycle.
 */
package com.dz.office.librarybundle.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.dz.office.librarybundle.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector的Glide图片加载引擎
 */
public class GlideEngine implements ImageEngine {
    /**
     * Lazily created shared instance; the private constructor leaves createGlideEngine as the only
     * way to obtain one.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Loads at the view's size with Glide defaults; no placeholder or error drawable is set
        // here.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 预览图片：长图交给longImageView显示，其他图片交给imageView
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // Loads as a Bitmap because the long-image test needs the decoded width and height, and
        // the subsampling view takes a bitmap source.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // super sets the placeholder, passing null to setResource, before the
                        // loading indicator appears.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed load only hides the indicator; neither view's visibility is
                        // changed.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        // Also called with null when a load starts or fails.
                        if (resource == null) {
                            return;
                        }
                        // Hides the indicator only once a real bitmap arrives, pairing with
                        // onShowLoading from onLoadStarted.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // Without a long-image view every image counts as normal, so a null
                        // longImageView is never dereferenced below.
                        boolean isLongImg = longImageView != null && MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        if (longImageView != null) {
                            // Exactly one of the two views is left visible: a tall bitmap that
                            // isLongImg accepts hides imageView and shows longImageView.
                            longImageView.setVisibility(isLongImg ? View.VISIBLE : View.GONE);
                        }
                        imageView.setVisibility(isLongImg ? View.GONE : View.VISIBLE);
                        if (isLongImg) {
                            longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                        } else {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * 相册目录封面
     */
    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Album covers and grid cells share one thumbnail setup, so changing loadThumbnail changes
        // both.
        loadThumbnail(context, url, imageView);
    }

    /**
     * 图片列表缩略图
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        loadThumbnail(context, url, imageView);
    }

    private void loadThumbnail(Context context, String url, ImageView imageView) {
        // override plus centerCrop yields a 200x200 bitmap whatever the view size; the default
        // image shows while loading and also on failure, since no error drawable is set.
        RequestOptions options = new RequestOptions()
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.default_image);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
