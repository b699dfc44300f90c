/*
 * Builds a short-duration Toast without showing it, so callers can adjust it before show().
 */
package com.dz.office.librarybundle.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast，由调用方 show()
 */
public class MyToast {

    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
