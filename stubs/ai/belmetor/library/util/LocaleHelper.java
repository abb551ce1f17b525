// Stand-in for the core SDK's LocaleHelper (the real SDK can't be had): right-to-left check.
package ai.belmetor.library.util;

import android.content.Context;
import android.view.View;

public class LocaleHelper {
    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
