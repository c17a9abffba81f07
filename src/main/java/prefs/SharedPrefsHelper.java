/*
 * Wraps the private SharedPreferences file "prefs_config" with typed static getters that return
 * defaults for a null context, plus put, remove and clear, which submit edits through apply2. A
 * process-wide map behind a SoftReference caches values written by put or read by
 * getValueAsString. Because put skips a write whose value equals the cached one, remove and clear
 * drop cache entries too.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;
import androidx.core.content.SharedPreferencesCompat;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * SharedPreferences 读取辅助类
 *
 */
 public class SharedPrefsHelper {

    /**
     * Always an application context, set by getInstance, so holding it does not keep a
     * shorter-lived context alive.
     */
    private final Context context;

    private SharedPrefsHelper(Context context) {
        this.context = context;
    }

    /** An instance that writes through the given context. */
    public static SharedPrefsHelper getInstance(Context context) {
        return new SharedPrefsHelper(context.getApplicationContext());
    }

    public void putString(String key, String value) {
        // Goes through the static put, so an unchanged cached value skips the write.
        put(context, key, value);
    }

    /**
     * 软引用内存缓存
     */
    private static SoftReference<Map<String, Object>> memoryCache;

    /**
     * 清除内存缓存
     */
    private static void clearMemoryCache(){
        if (null != memoryCache) {
            Map<String, Object> map =memoryCache.get();
            if (null != map) {
                map.clear();
            }
        }
    }

    /** 清除 */
    static void clear(Context context) {
        final SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        // The clear is applied asynchronously, while the cache is emptied at once.
        apply2(editor);

        // 清除内存缓存
        clearMemoryCache();
    }

    /** 是否包含指定key */
    static boolean contains(Context context, String key) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return false;
        return prefs.contains(key);
    }

    /** 获取返回值 */
    static  String getValueAsString (Context context, String key, String type) {
        final Object value = getValue(context, key, type);
        putToMemory(key, value);
        // Concatenation gives the text "null" for a missing key or unknown type, and a stored int
        // 5 as "5".
        return value + "";
    }

    static Map<String, ?> getAll2(Context context) {
        return getPrefs(context).getAll();
    }

    /** 获取boolean类型值 */
    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getBoolean(key, defaultValue);
    }

    /** 从内存获取 */
    private static Object getFromMemory(String key){
        // Returns null for an absent key and for a missing or collected cache alike.
        if (null != memoryCache) {
            Map<String, Object> map =memoryCache.get();
            if (null != map) {
                return map.get(key);
            }
        }
        return null;
    }

    /** 获取float类型值  */
    static float getFloat(Context context, String key, float defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getFloat(key, defaultValue);
    }

    /** 获取int类型值  */
    static int getInt(Context context, String key, int defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 获取long类型值
     * @param defaultValue 默认值
     */
    static long getLong(Context context, String key, long defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getLong(key, defaultValue);
    }

    /** 获取String类型值  */
    static String getString(Context context, String key, String defaultValue) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return defaultValue;
        return prefs.getString(key, defaultValue);
    }

    /**
     * Checks presence first, so a missing key yields null rather than a default like false or 0.
     * Type matches ignoring case, e.g. "INT" reads via getInt.
     */
    private static Object getValue(Context context, String key, String type){
        if (!contains(context, key)) return null;
        if (type.equalsIgnoreCase("string")) {
            return getString(context, key, null);
        }else if (type.equalsIgnoreCase("boolean")) {
            return getBoolean(context, key, false);
        }else if (type.equalsIgnoreCase("int")) {
            return getInt(context, key, 0);
        }else if (type.equalsIgnoreCase("long")) {
            return getLong(context, key, 0);
        }else if (type.equalsIgnoreCase("float")) {
            return getFloat(context, key, 0);
        }else if (type.equalsIgnoreCase("string_set")) {
            return getPrefs(context).getStringSet(key, null);
        }
        // An unrecognised type falls through to null.
        return null;
    }

    /** 移除指定key  */
    static void remove(Context context, String key) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        apply2(editor);

        // 同步移除内存缓存，避免之后相同值的存储被跳过
        if (null != memoryCache) {
            Map<String, Object> map = memoryCache.get();
            if (null != map) {
                map.remove(key);
            }
        }
    }

    /** 存储 */
    static synchronized<T> void put(Context context, String key, T value) {
        // Synchronized on the class, so concurrent puts check and update the cache in turn.
        final SharedPreferences prefs = getPrefs(context);
        if (prefs == null) return;
        // Skips the write when the cache holds an equal value, e.g. put(k, "a") twice writes once.
        if (value.equals(getFromMemory(key))) return;

        SharedPreferences.Editor editor = prefs.edit();
        // Only Boolean, String, Integer, Long and Float are written, and at most one check matches
        // a value.
        if (value instanceof  Boolean) editor.putBoolean(key, (boolean) value);
        if (value instanceof  String) editor.putString(key, (String) value);
        if (value instanceof  Integer) editor.putInt(key, (int) value);
        if (value instanceof  Long) editor.putLong(key, (long) value);
        if (value instanceof  Float) editor.putFloat(key, (float) value);
        apply2(editor);

        putToMemory(key, value);
    }

    private static void putToMemory(String key, Object value) {
        Map<String, Object> map;
        // Creates the map lazily, and again after the garbage collector clears the soft reference.
        if (null == memoryCache) {
            map = new ArrayMap<>();
            memoryCache = new SoftReference<>(map);
        }else {
            map = memoryCache.get();
            if (null == map) {
                map = new ArrayMap<>();
                memoryCache = new SoftReference<>(map);
            }
        }
        map.put(key, value);
    }

    /**
     * 兼容APP Commit：apply方式提交
     * 兼容低版本：会自动切换到Commit提交
      */
    private static void apply2(SharedPreferences.Editor editor) {
        // Returns before the write reaches disk when apply is available.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    private static SharedPreferences getPrefs(Context context) {
        if (context == null) return null;
        // Every method uses this one file in private mode, so all keys share one namespace.
        return context.getSharedPreferences("prefs_config", Context.MODE_PRIVATE);
    }
}
