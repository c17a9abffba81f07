/*
 * Keeps one PackageSettings per package name, created on first request as a PackageSettingsImpl. A
 * single static lock guards creation. Subclasses answer getValue lookups.
 */
package app.settings;

import android.content.Context;

import app.settings.impl.PackageSettingsImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class PackageSettings {
    /**
     * Guarded by instanceLock. Entries are never removed, so a package keeps its first instance
     * for the life of the process.
     */
    private static final Map<String, PackageSettings> instances = new HashMap<String, PackageSettings>();
    private static final Object instanceLock = new Object();

    public abstract String getValue(String key);



    public static PackageSettings getInstance(Context context)
    {
        // Prefers the application context, so instances are built from it rather than from a
        // short-lived context. It falls back to the given context when that is null.
        Context appContext = context.getApplicationContext();
        if (appContext != null)
            context = appContext;
        return getInstanceForPackage(context, context.getPackageName());
    }
    public static PackageSettings getInstanceForPackage(Context context, String packagename)
    {
        // Lookup and insert happen under one lock, so concurrent first calls for one package
        // create a single instance. The context from the first of those calls is the one used.
        synchronized (instanceLock) {
            PackageSettings instance = instances.get(packagename);
            if (instance == null)
            {
                instance = new PackageSettingsImpl(context, packagename);
                instances.put(packagename, instance);
            }
            return instance;
        }
    }
}
