package app.settings.impl;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings.PackageSettings;

/**
 * The settings of one package: its default shared preferences, read as strings.
 */
public class PackageSettingsImpl extends PackageSettings {
    private final SharedPreferences preferences;

    public PackageSettingsImpl(Context context, String packageName) {
        preferences = context.getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public String getValue(String key) {
        return preferences.getString(key, null);
    }
}
