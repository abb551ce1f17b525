package ai.belmetor.featuresrequest.utils;

import java.text.NumberFormat;

public class NumberFormatUtils {

    /**
     * A whole number in the default locale's digits and grouping ("12345" -> "12,345"); text that
     * is not a number comes back unchanged.
     */
    public static String formatNumber(String number) {
        try {
            return NumberFormat.getIntegerInstance().format(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
