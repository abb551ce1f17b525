/*
 * Facade over two stores: the sort action and last-activity time persisted through
 * SettingsPreferences, and the first and email flags held in memory by SettingsFlags. The
 * sort-action methods are static, while the rest are reached through getInstance, which creates
 * the object lazily. Each preference-backed call first checks SettingsPreferences.getInstance()
 * for null, reading 0 or doing nothing in that case, since that instance only exists once an
 * application context is available.
 */
package ai.belmetor.featuresrequest.settings;

public class FeaturesRequestSettings {

    private static FeaturesRequestSettings instance;

    private FeaturesRequestSettings() {
    }

    public static FeaturesRequestSettings getInstance() {
        if (instance == null) {
            instance = new FeaturesRequestSettings();
        }
        return instance;
    }

    public static void setLastSortAction(int action) {
        if (SettingsPreferences.getInstance() == null) {
            return;
        }
        SettingsPreferences.getInstance().setLastSortAction(action);
    }

    public static int getLastSortAction() {
        return SettingsPreferences.getInstance() == null ? 0 : SettingsPreferences.getInstance().getLastSortAction();
    }

    /**
     * Reports default both when no preferences exist and when the stored value is 0, which is also
     * the read fallback, so an unset sort and an explicit 0 look the same.
     */
    public static boolean isLastSortActionDefault() {
        return SettingsPreferences.getInstance() == null
                || SettingsPreferences.getInstance().getLastSortAction() == 0;
    }

    /**
     * Flag values live only in memory, so they return to true whenever the process restarts.
     */
    public void setFirstFlag(boolean firstFlag) {
        SettingsFlags.getInstance().setFirstFlag(firstFlag);
    }

    public boolean isFirstFlag() {
        return SettingsFlags.getInstance().isFirstFlag();
    }

    public void setEmailRequired(boolean emailRequired) {
        SettingsFlags.getInstance().setEmailRequired(emailRequired);
    }

    public boolean isEmailRequired() {
        return SettingsFlags.getInstance().isEmailRequired();
    }

    public void setEmailEnabled(boolean emailEnabled) {
        SettingsFlags.getInstance().setEmailEnabled(emailEnabled);
    }

    public boolean isEmailEnabled() {
        return SettingsFlags.getInstance().isEmailEnabled();
    }

    public long getLastActivity() {
        return SettingsPreferences.getInstance() == null ? 0 : SettingsPreferences.getInstance().getLastActivity();
    }

    public void setLastActivity(long time) {
        if (SettingsPreferences.getInstance() == null) {
            return;
        }
        SettingsPreferences.getInstance().setLastActivity(time);
    }
}
