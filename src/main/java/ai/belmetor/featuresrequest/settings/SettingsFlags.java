package ai.belmetor.featuresrequest.settings;

/**
 * Process-wide in-memory flags. All start true and none are persisted.
 */
public class SettingsFlags {
    private static SettingsFlags instance;

    private boolean firstFlag = true;
    private boolean secondFlag = true;
    private boolean thirdFlag = true;

    private SettingsFlags() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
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

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    public boolean isSecondFlag() {
        return secondFlag;
    }

    public boolean isThirdFlag() {
        return thirdFlag;
    }

    public void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }
}
