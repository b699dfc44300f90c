package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for skin-support's SkinPreference: the loaded skin's name and loader type, kept in
 * SharedPreferences so that a skin is downloaded once and loaded again on the next start.
 * Set up by SkinCompatManager.withoutActivity.
 */
public class SkinPreference {

    private static final String FILE_NAME = "skin-meta-data";
    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";
    public static final int SKIN_STRATEGY_NONE = -1;

    private static SkinPreference sInstance;
    private final SharedPreferences mPref;

    private SkinPreference(Context context) {
        mPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new SkinPreference(context.getApplicationContext());
        }
    }

    public static SkinPreference getInstance() {
        return sInstance;
    }

    /** 当前皮肤名，默认皮肤为 "" */
    public String getSkinName() {
        return mPref.getString(KEY_SKIN_NAME, "");
    }

    public int getSkinStrategy() {
        return mPref.getInt(KEY_SKIN_STRATEGY, SKIN_STRATEGY_NONE);
    }

    public void setSkin(String skinName, int strategy) {
        mPref.edit().putString(KEY_SKIN_NAME, skinName).putInt(KEY_SKIN_STRATEGY, strategy).apply();
    }
}
