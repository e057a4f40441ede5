/*
 * Wraps the app's private preferences file as a lazily created singleton that stores strings,
 * booleans and lists. Lists are kept as Gson JSON text under a string key. Each call fetches the
 * preferences afresh through the application context from AppUtils, so that context must be
 * available before first use.
 */
package wish.education.com.university.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @title 本地存储（education_prefs）
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "education_prefs";
    private static SharedPreferencesUtil sInstance;
    private final Gson mGson = new Gson();

    /**
     * Synchronized, so two threads creating the first instance at the same moment still end up
     * sharing one.
     */
    public static synchronized SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppUtils.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but the in-memory value is visible to the next
        // get at once.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putList(String key, List<?> list) {
        // A list of the two strings a and b is stored as the text ["a","b"]; getList reads it back
        // with the matching array class.
        putString(key, mGson.toJson(list));
    }

    /**
     * @return 保存的列表；没有保存时为 null
     */
    public <T> List<T> getList(String key, Class<T[]> clazz) {
        // Passing null as the default sends an absent key to Gson as null. That yields a null
        // array and so a null list, not an empty one.
        T[] array = mGson.fromJson(getString(key, null), clazz);
        // Copies into an ArrayList so the caller gets a list it can grow, unlike the fixed-size
        // view that Arrays.asList returns.
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }
}
