// Stand-in for the core SDK's LocaleUtils (the real SDK can't be had): switches resources' locale.
package ai.belmetor.library.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {
    public static void setLocale(Context context, Locale locale) {
        if (context == null || locale == null) return;
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setAppLocale(Context context) { setLocale(context, Locale.getDefault()); }
}
