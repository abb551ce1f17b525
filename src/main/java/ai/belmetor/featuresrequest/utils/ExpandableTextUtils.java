package ai.belmetor.featuresrequest.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ExpandableTextUtils {

    private static final int COLLAPSED_LENGTH = 150;

    /**
     * Text longer than COLLAPSED_LENGTH is shown cut with a clickable "more" while collapsed, and
     * whole with a clickable "less" while expanded. A click re-renders the other way, then runs
     * onToggle.
     */
    public static void setExpandableText(final TextView textView, final String text, final String more,
                                         final String less, final boolean collapsed, final Runnable onToggle) {
        if (textView == null || text == null) return;
        if (text.length() <= COLLAPSED_LENGTH) {
            textView.setText(text);
            return;
        }
        String shown = collapsed ? text.substring(0, COLLAPSED_LENGTH).trim() + "\u2026 " : text + " ";
        String link = collapsed ? more : less;
        SpannableString spannable = new SpannableString(shown + link);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                setExpandableText(textView, text, more, less, !collapsed, onToggle);
                if (onToggle != null) onToggle.run();
            }
        }, shown.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
