/*
 * Maps a feature status to a text and a colour resource and applies both to a label view,
 * colouring its background through ViewColorUtils.
 */
package ai.belmetor.featuresrequest.utils;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.models.FeatureRequest;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class StatusUtils {

    /**
     * Shows the server's label when there is one, else the status name, on the status colour.
     */
    public static void setStatus(FeatureRequest.FeatureStatus status, String label, TextView textView, Context context) {
        // Any null argument leaves the view untouched.
        if (status == null || textView == null || context == null) return;
        int text;
        int color;
        switch (status) {
            case Completed:
                text = R.string.ib_feature_rq_status_completed;
                color = R.color.ib_fr_color_completed;
                break;
            case MaybeLater:
                text = R.string.ib_feature_rq_status_maybe_later;
                color = R.color.ib_fr_color_maybe_later;
                break;
            case InProgress:
                text = R.string.ib_feature_rq_status_inprogress;
                color = R.color.ib_fr_color_in_progress;
                break;
            case Planned:
                text = R.string.ib_feature_rq_status_planned;
                color = R.color.ib_fr_color_planned;
                break;
            // Every status not listed above falls back to the open text and colour.
            default:
                text = R.string.ib_feature_rq_status_open;
                color = R.color.ib_fr_color_opened;
        }
        // A non-empty label replaces only the text; the colour still follows the status, so a
        // Planned feature with a custom label keeps the planned colour.
        textView.setText(TextUtils.isEmpty(label) ? context.getString(text) : label);
        ViewColorUtils.setColor(textView, ContextCompat.getColor(context, color));
    }
}
