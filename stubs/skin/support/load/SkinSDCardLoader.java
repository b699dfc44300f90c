package skin.support.load;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for skin-support's SkinSDCardLoader: a loader strategy for skin files on storage.
 * Subclasses say where a named skin file lies and under which type the strategy is registered.
 */
public abstract class SkinSDCardLoader {

    protected abstract String getSkinPath(Context context, String skinName);

    public abstract int getType();

    /** The skin file for skinName, or null when the loader has none. */
    public String loadSkinFile(Context context, String skinName) {
        String path = getSkinPath(context, skinName);
        return path != null && new File(path).isFile() ? path : null;
    }
}
