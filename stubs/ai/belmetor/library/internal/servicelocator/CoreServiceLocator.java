// Stand-in for the core SDK's CoreServiceLocator (the real SDK can't be had): the SDK's SharedPreferences.
package ai.belmetor.library.internal.servicelocator;

import android.content.Context;
import android.content.SharedPreferences;

public class CoreServiceLocator {
    public static SharedPreferences getInstabugSharedPreferences(Context context, String name) {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
