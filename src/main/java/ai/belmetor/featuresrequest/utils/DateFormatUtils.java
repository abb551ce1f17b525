/*
 * Turns milliseconds since the epoch into a medium-length date in the locale the core reports for
 * the given context.
 */
package ai.belmetor.featuresrequest.utils;

import ai.belmetor.library.core.InstabugCore;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public class DateFormatUtils {

    /**
     * Medium date (e.g. "Mar 5, 2024") in the SDK locale.
     */
    public static String formatDate(Context context, long ms) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, InstabugCore.getLocale(context)).format(new Date(ms));
    }
}
