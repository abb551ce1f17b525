/*
 * Wraps one Material Snackbar so callers can style it and put an icon beside its message, with
 * each public method forwarding to that single snackbar built by make. Both icon setters share
 * setIcon, which finds the snackbar's message view, scales the drawable to the requested size and
 * attaches it on one side.
 */
package ai.belmetor.featuresrequest.ui.custom;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.library.view.ViewUtils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.snackbar.Snackbar;

/**
 * A Snackbar that can carry an icon beside its text; once an icon is set, a tap on the snackbar
 * dismisses it.
 */
public class FeedbackSnackbar {

    private final Snackbar snackbar;

    private FeedbackSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static FeedbackSnackbar make(View view, String text, int duration) {
        return new FeedbackSnackbar(Snackbar.make(view, text, duration));
    }

    public void setTextColor(int color) {
        snackbar.setTextColor(color);
    }

    public void setLeftIcon(int drawableRes, float sizeDp) {
        setIcon(drawableRes, sizeDp, true);
    }

    public void setRightIcon(int drawableRes, float sizeDp) {
        setIcon(drawableRes, sizeDp, false);
    }

    private void setIcon(int drawableRes, float sizeDp, boolean left) {
        View view = snackbar.getView();
        TextView text = view.findViewById(R.id.snackbar_text);
        Drawable icon = AppCompatResources.getDrawable(view.getContext(), drawableRes);
        // When the message view or the drawable cannot be found, nothing changes, not even the
        // tap-to-dismiss listener.
        if (text == null || icon == null) return;
        int size = ViewUtils.convertDpToPx(view.getContext(), sizeDp);
        // Height is fixed to the requested size and width keeps the aspect ratio: 48 px for a
        // 96x64 icon gives 48*96/64 = 72 wide by 48 high, with integer math truncating.
        icon.setBounds(0, 0, size * icon.getIntrinsicWidth() / icon.getIntrinsicHeight(), size);
        // Only one side gets the icon; the other side is cleared, so a later call replaces an icon
        // set on the opposite side.
        text.setCompoundDrawables(left ? icon : null, null, left ? null : icon, null);
        // The gap is half the icon height, e.g. 24 px for a 48 px icon.
        text.setCompoundDrawablePadding(size / 2);
        view.setOnClickListener(v -> snackbar.dismiss());
    }

    public void setDuration(int duration) {
        snackbar.setDuration(duration);
    }

    public View getView() {
        return snackbar.getView();
    }

    public void show() {
        snackbar.show();
    }
}
