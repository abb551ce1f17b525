package ai.belmetor.featuresrequest.utils;

import android.content.res.ColorStateList;

import com.google.android.material.textfield.TextInputLayout;

public class InputColorUtils {

    /**
     * Colours the floating hint and the box stroke of the layout.
     */
    public static void setInputLayoutColor(TextInputLayout layout, int color) {
        if (layout == null) return;
        layout.setHintTextColor(ColorStateList.valueOf(color));
        layout.setBoxStrokeColor(color);
    }
}
