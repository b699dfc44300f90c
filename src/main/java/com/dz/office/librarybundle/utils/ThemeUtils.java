/*
 * Turns a whole activity gray by rendering its window's root view through a hardware layer whose
 * paint removes color.
 */
package com.dz.office.librarybundle.utils;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

/**
 * 主题
 */
public class ThemeUtils {

    /**
     * 页面置灰：给 DecorView 设置饱和度为 0 的硬件层
     */
    public static void grayScale(Activity activity) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every color to its gray luminance; the layer paint applies to all
        // descendants, including views added later.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
