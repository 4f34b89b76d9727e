/*
 * Wraps one private SharedPreferences file with typed save and get methods. Saves go through
 * apply, so memory updates at once and the disk write happens in the background. Reads fall back
 * to a default, which the one-argument getters set to an empty string or 0.
 */
package info.brilezo.baseframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置的读写，所有数据保存在同一个配置文件中
 */
public class FrameUtilSharePreferences {

    public static final String SHARE_NAME = "frame_share_preferences"; // 配置文件名

    private SharedPreferences sharedPreferences;

    public FrameUtilSharePreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public void saveDataString(String key, String value) {
        // Each save uses its own editor, so several saves in a row are separate changes and not
        // one atomic update.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void saveDataInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void saveDataLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void saveDataBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getDataString(String key) {
        return getDataString(key, "");
    }

    public String getDataString(String key, String defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return sharedPreferences.getString(key, defValue);
    }

    public int getDataInt(String key) {
        return getDataInt(key, 0);
    }

    public int getDataInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public long getDataLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * 不存在时为false
     */
    public boolean getDataBooleanFalse(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 不存在时为true
     */
    public boolean getDataBooleanTrue(String key) {
        return sharedPreferences.getBoolean(key, true);
    }
}
