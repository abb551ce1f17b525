// Stand-in for the core SDK's SettingsManager (the real SDK can't be had): the primary colour.
package ai.belmetor.library.settings;

public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();
    private volatile int primaryColor = 0xFF1D82DC;

    public static SettingsManager getInstance() { return instance; }
    public int getPrimaryColor() { return primaryColor; }
    public void setPrimaryColor(int color) { primaryColor = color; }
}
