// Stand-in for the core SDK's BelmetorSDKLogger (the real SDK can't be had): error logging.
package ai.belmetor.library.util;

import android.util.Log;

public class BelmetorSDKLogger {
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
