package skin.support.utils;

import android.util.Log;

/**
 * Stand-in for skin-support's Slog: the skin stand-in's log, written only when DEBUG is on.
 */
public final class Slog {

    public static boolean DEBUG = false;
    private static final String TAG = "skin-support";

    private Slog() {
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
