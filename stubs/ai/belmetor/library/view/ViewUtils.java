// Stand-in for the core SDK's ViewUtils (the real SDK can't be had): dp to px.
package ai.belmetor.library.view;

import android.content.Context;

public class ViewUtils {
    public static int convertDpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
