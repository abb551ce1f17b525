package ai.belmetor.featuresrequest.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

public class ViewColorUtils {

    /**
     * Recolours a shape background in place (mutated, so other views sharing it keep theirs), or
     * else sets a plain background colour.
     */
    public static void setColor(View view, int color) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background.mutate()).getPaint().setColor(color);
            background.invalidateSelf();
        } else {
            view.setBackgroundColor(color);
        }
    }
}
