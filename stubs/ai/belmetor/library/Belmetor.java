// Stand-in for the core SDK's Belmetor (the real SDK can't be had): the app context and theme.
package ai.belmetor.library;

import android.content.Context;

public class Belmetor {
    private static volatile Context applicationContext;
    private static volatile BelmetorColorTheme theme;

    public static void init(Context appContext, BelmetorColorTheme colorTheme) {
        applicationContext = appContext;
        theme = colorTheme;
    }

    public static Context getApplicationContext() { return applicationContext; }
    public static BelmetorColorTheme getTheme() { return theme; }
    public static void setTheme(BelmetorColorTheme colorTheme) { theme = colorTheme; }
}
