// Stand-in for the core SDK's AttrResolver (the real SDK can't be had): theme colour attributes.
package ai.belmetor.library.util;

import android.content.Context;
import android.content.res.TypedArray;

public class AttrResolver {
    public static int getColor(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        int color = values.getColor(0, 0);
        values.recycle();
        return color;
    }
}
