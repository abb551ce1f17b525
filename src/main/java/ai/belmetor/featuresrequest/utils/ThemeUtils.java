/*
 * Picks the light style only for the light theme; any other value, null included, gets the dark
 * style.
 */
package ai.belmetor.featuresrequest.utils;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.library.BelmetorColorTheme;

public class ThemeUtils {

    public static int getThemeResource(BelmetorColorTheme theme) {
        return theme == BelmetorColorTheme.BelmetorColorThemeLight
                ? R.style.InstabugSdkTheme_Light : R.style.InstabugSdkTheme_Dark;
    }
}
