/*
 * Loads images into views through Glide with one of three option sets: default placeholders, the
 * same with 6dp rounded corners, or a circular crop with the default avatar. Each public method
 * only picks a set and calls load, and several share identical options, differing by name alone.
 * The helpers build new RequestOptions per call, so modifying one, as the sized loaderMenu does,
 * leaves other loads unaffected.
 */
package com.dz.office.librarybundle.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dz.office.librarybundle.R;

import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * Glide图片加载
 */
public class GlideLoadr {

    /**
     * 菜单图标
     */
    public static void loaderMenu(Context context, String url, ImageView imageView) {
        load(context, url, imageView, defaultOptions());
    }

    /**
     * 菜单图标，缩放为size*size（px）
     */
    public static void loaderMenu(Context context, String url, ImageView imageView, int size) {
        // override with one argument sets both width and height, so 48 gives a 48x48 result.
        load(context, url, imageView, defaultOptions().override(size));
    }

    /**
     * 专区图片（圆角）
     */
    public static void loaderZone(Context context, String url, ImageView imageView) {
        load(context, url, imageView, roundedOptions());
    }

    /**
     * 更多专区图片（圆角）
     */
    public static void loaderMoreZone(Context context, String url, ImageView imageView) {
        load(context, url, imageView, roundedOptions());
    }

    /**
     * 矩形图片（圆角）
     */
    public static void loaderRectangleImg(Context context, String url, ImageView imageView) {
        load(context, url, imageView, roundedOptions());
    }

    /**
     * 头像（圆形），url为空时显示默认头像
     */
    public static void loaderHeader(Context context, String url, ImageView imageView) {
        load(context, url, imageView, headerOptions());
    }

    /**
     * 个人信息页头像（圆形）
     */
    public static void loaderSetHeader(Context context, String url, ImageView imageView) {
        load(context, url, imageView, headerOptions());
    }

    private static RequestOptions defaultOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image);
    }

    private static RequestOptions roundedOptions() {
        // Builds on defaultOptions so rounded images keep the default placeholder and error image;
        // the 6dp radius is converted to pixels for the device density.
        return defaultOptions().transform(new RoundedCorners(PtrLocalDisplay.dp2px(6)));
    }

    /**
     * An empty url fails the load, so the error drawable shows the default avatar.
     */
    private static RequestOptions headerOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.view_default_avatar)
                .error(R.drawable.view_default_avatar)
                .circleCrop();
    }

    /**
     * into() replaces any earlier request on the same view, so a recycled view does not end up
     * showing an older image.
     */
    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
