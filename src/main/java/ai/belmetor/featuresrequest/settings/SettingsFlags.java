/*
 * Holds three boolean flags in one process-wide instance; each starts as true, changes only
 * through its setter and is never persisted.
 */
package ai.belmetor.featuresrequest.settings;

public class SettingsFlags {
    private static SettingsFlags instance;

    /**
     * Starting at true means email counts as both required and enabled until a setter says
     * otherwise.
     */
    private boolean firstFlag = true;
    private boolean emailRequired = true;
    private boolean emailEnabled = true;

    private SettingsFlags() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized SettingsFlags getInstance() {
        return instance == null ? instance = new SettingsFlags() : instance;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    public void setEmailRequired(boolean emailRequired) {
        this.emailRequired = emailRequired;
    }

    public boolean isEmailRequired() {
        return emailRequired;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }
}
