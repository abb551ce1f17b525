// Stand-in for the core SDK's InstabugCore (the real SDK can't be had): locale, full screen, plugins, user data.
package ai.belmetor.library.core;

import ai.belmetor.library.Belmetor;
import ai.belmetor.library.core.plugin.Plugin;
import ai.belmetor.library.internal.servicelocator.CoreServiceLocator;
import ai.belmetor.library.settings.SettingsManager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstabugCore {
    private static final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private static volatile Locale locale;
    private static volatile boolean fullScreen;

    public static Locale getLocale(Context context) {
        Locale sdkLocale = locale;
        return sdkLocale != null ? sdkLocale : context.getResources().getConfiguration().locale;
    }

    public static void setLocale(Locale sdkLocale) { locale = sdkLocale; }
    public static boolean isFullScreen() { return fullScreen; }
    public static void setFullScreen(boolean isFullScreen) { fullScreen = isFullScreen; }
    public static void registerPlugin(Plugin plugin) { plugins.add(plugin); }

    public static Object getXPlugin(Class<?> pluginClass) {
        for (Plugin plugin : plugins) {
            if (pluginClass.isInstance(plugin)) return plugin;
        }
        return null;
    }

    public static int getPrimaryColor() { return SettingsManager.getInstance().getPrimaryColor(); }
    public static String getEnteredEmail() { return get("entered_email"); }
    public static void setEnteredEmail(String email) { put("entered_email", email); }
    public static String getEnteredUsername() { return get("entered_username"); }
    public static void setEnteredUsername(String username) { put("entered_username", username); }

    public static synchronized String getUserId() {
        String id = get("user_id");
        if (id == null && prefs() != null) put("user_id", id = UUID.randomUUID().toString());
        return id;
    }

    private static SharedPreferences prefs() {
        return CoreServiceLocator.getInstabugSharedPreferences(Belmetor.getApplicationContext(), "sdk_core");
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }

    private static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }
}
