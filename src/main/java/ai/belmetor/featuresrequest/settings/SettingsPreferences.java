/*
 * Persists the last sort action and last activity time in a dedicated SharedPreferences file
 * obtained from the core service locator. Every setter writes through the single Editor made in
 * the constructor and calls apply(), so the disk write happens asynchronously. If no preferences
 * are returned, reads give 0 and writes are ignored. getInstance initializes lazily from the
 * application context and returns null while no context exists; calling init again replaces the
 * instance.
 */
package ai.belmetor.featuresrequest.settings;

import ai.belmetor.library.Belmetor;
import ai.belmetor.library.internal.servicelocator.CoreServiceLocator;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPreferences {
    private static SettingsPreferences instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SettingsPreferences(Context context) {
        preferences = CoreServiceLocator.getInstabugSharedPreferences(context, "instabug_feature_requests");

        if (preferences != null) {
            // One editor is created up front and reused for every later write.
            editor = preferences.edit();
        }
    }

    public static void init(Context context) {
        // Overwrites any existing instance with one opened from the given context.
        instance = new SettingsPreferences(context);
    }

    public static SettingsPreferences getInstance() {
        if (instance == null && Belmetor.getApplicationContext() != null) {
            init(Belmetor.getApplicationContext());
        }
        return instance;
    }

    public void setLastSortAction(int action) {
        if (editor == null) return;
        editor.putInt("last_sort_by_action", action);
        editor.apply();
    }

    public int getLastSortAction() {
        // 0 is both the missing-key default and the no-preferences result, so callers cannot tell
        // these apart.
        return preferences == null ? 0 : preferences.getInt("last_sort_by_action", 0);
    }

    public long getLastActivity() {
        return preferences == null ? 0 : preferences.getLong("last_activity", 0);
    }

    public void setLastActivity(long time) {
        if (editor == null) return;
        editor.putLong("last_activity", time);
        editor.apply();
    }
}
