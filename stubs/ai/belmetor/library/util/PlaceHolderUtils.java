// Stand-in for the core SDK's PlaceHolderUtils (the real SDK can't be had): custom text or default.
package ai.belmetor.library.util;

import ai.belmetor.library.BelmetorCustomTextPlaceHolder;

public class PlaceHolderUtils {
    public static String getPlaceHolder(BelmetorCustomTextPlaceHolder.Key key, String defaultValue) {
        String text = BelmetorCustomTextPlaceHolder.get(key);
        return text != null ? text : defaultValue;
    }
}
