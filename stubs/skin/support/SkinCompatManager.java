package skin.support;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import skin.support.app.SkinLayoutInflater;
import skin.support.load.SkinSDCardLoader;
import skin.support.utils.SkinPreference;
import skin.support.utils.Slog;

/**
 * Stand-in for skin-support's SkinCompatManager. A skin engine is a renderer and is not rebuilt:
 * views and the window background are not re-skinned. What it does: keeps the loader strategies
 * by type; loadSkin(name, type) picks the strategy of that type, resolves the skin file through
 * it, checks that the file exists and then remembers name and type in SkinPreference (a skin
 * that is not found leaves the current one); loadSkin() checks the remembered skin again and
 * forgets it when its file is gone, so that it is downloaded again; restoreDefaultTheme() forgets
 * the skin.
 */
public class SkinCompatManager {

    private static SkinCompatManager sInstance;
    private final Context mAppContext;
    private final SparseArray<SkinSDCardLoader> mStrategyMap = new SparseArray<>();

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
        SkinPreference.init(mAppContext);
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            sInstance = new SkinCompatManager(application);
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public SkinCompatManager addStrategy(SkinSDCardLoader strategy) {
        mStrategyMap.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /** 加载上次使用的皮肤；皮肤文件已不在时恢复默认皮肤 */
    public void loadSkin() {
        String skinName = SkinPreference.getInstance().getSkinName();
        if (!TextUtils.isEmpty(skinName) && skinFile(skinName, SkinPreference.getInstance().getSkinStrategy()) == null) {
            restoreDefaultTheme();
        }
    }

    /** 使用 strategy 类型的加载策略加载皮肤 */
    public void loadSkin(String skinName, int strategy) {
        if (skinFile(skinName, strategy) != null) {
            SkinPreference.getInstance().setSkin(skinName, strategy);
        }
    }

    private String skinFile(String skinName, int strategy) {
        SkinSDCardLoader loader = mStrategyMap.get(strategy);
        String path = loader == null || TextUtils.isEmpty(skinName) ? null : loader.loadSkinFile(mAppContext, skinName);
        Slog.i("skin " + skinName + " (strategy " + strategy + "): " + (path == null ? "not found" : path));
        return path;
    }

    public void restoreDefaultTheme() {
        SkinPreference.getInstance().setSkin("", SkinPreference.SKIN_STRATEGY_NONE);
    }
}
