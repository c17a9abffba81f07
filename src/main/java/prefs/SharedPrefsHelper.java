package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device-add module's settings (the open platform's app id, secret and address), in their own preferences file.
 */
public class SharedPrefsHelper {
    private static SharedPrefsHelper instance;
    private final SharedPreferences preferences;

    private SharedPrefsHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("device_add_module", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsHelper(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
