package ai.belmetor.featuresrequest.utils;

import java.util.Locale;

public class TextFormatter {

    /**
     * Trims the text and capitalises its first letter ("top rated" -> "Top rated").
     */
    public static String format(String text) {
        if (text == null || text.trim().isEmpty()) return text;
        String trimmed = text.trim();
        return trimmed.substring(0, 1).toUpperCase(Locale.getDefault()) + trimmed.substring(1);
    }
}
