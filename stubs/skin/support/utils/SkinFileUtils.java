package skin.support.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for skin-support's SkinFileUtils: the folder that holds downloaded skin files
 * (the folder skins in the app's cache dir, created when missing).
 */
public final class SkinFileUtils {

    private SkinFileUtils() {
    }

    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "skins");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
