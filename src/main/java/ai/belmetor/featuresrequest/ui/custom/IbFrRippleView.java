/*
 * A frame layout that draws a ripple of the given color over its children, replacing the
 * foreground on each setRippleColor call.
 */
package ai.belmetor.featuresrequest.ui.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose touch ripple, drawn over its content, takes the color given.
 */
public class IbFrRippleView extends FrameLayout {

    public IbFrRippleView(Context context) {
        super(context);
    }

    public IbFrRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleColor(int color) {
        // The opaque white mask is not drawn; it only confines the ripple to the view's bounds.
        setForeground(new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE)));
    }
}
