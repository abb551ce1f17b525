/*
 * Holds the views of one feature-request row and paints a FeatureRequest onto them: the title as
 * HTML, a localized status with a color, formatted counts and date, and a vote button whose look
 * follows the voted state. Views are found once by id in the constructor, and each setter skips
 * its work when a view it needs is absent. The vote button's click handler changes the
 * FeatureRequest in place, repaints the button through setVoted, then reports the change to the
 * FeatureRequestListener.
 */
package ai.belmetor.featuresrequest.ui.base.featureslist;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.listeners.FeatureRequestListener;
import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.ui.custom.IbFrRippleView;
import ai.belmetor.featuresrequest.utils.DateFormatUtils;
import ai.belmetor.featuresrequest.utils.NumberFormatUtils;
import ai.belmetor.featuresrequest.utils.ViewColorUtils;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.BelmetorColorTheme;
import ai.belmetor.library.settings.SettingsManager;
import ai.belmetor.library.util.AttrResolver;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public class FeatureViewHolder {
    /**
     * Receives the vote added and vote removed events from the handler set in
     * setVoteClickListener.
     */
    private final FeatureRequestListener listener;
    /**
     * Row root; its context resolves the colors, drawables and date formatting used by the
     * setters.
     */
    private final View itemView;
    private final TextView voteText;
    private final ImageView voteIcon;
    private final TextView titleText;
    private final TextView voteCount;
    private final TextView commentCount;
    private final TextView statusText;
    private final TextView dateText;
    private final IbFrRippleView voteButton;

    /**
     * findViewById returns null for ids the inflated layout lacks, which is why every setter
     * null-checks the views it touches.
     */
    FeatureViewHolder(View itemView, FeatureRequestListener listener) {
        this.itemView = itemView;
        this.listener = listener;
        voteText = itemView.findViewById(R.id.instabug_txt_feature_request_vote_txt);
        voteIcon = itemView.findViewById(R.id.instabug_txt_feature_request_vote_icon);
        titleText = itemView.findViewById(R.id.instabug_txt_feature_request_title);
        voteCount = itemView.findViewById(R.id.instabug_txt_feature_request_vote_count);
        commentCount = itemView.findViewById(R.id.instabug_txt_feature_request_comment_count);
        statusText = itemView.findViewById(R.id.instabug_txt_feature_request_status);
        dateText = itemView.findViewById(R.id.instabug_txt_feature_request_date);
        voteButton = itemView.findViewById(R.id.ib_btn_fr_vote);
    }

    /**
     * A color string on the feature wins over the per-status default resource; it must be a format
     * Color.parseColor accepts, such as #RRGGBB, or that call throws IllegalArgumentException.
     * From setStatus, viewHolder is always this.
     */
    private void applyStatusColor(FeatureRequest feature, FeatureViewHolder viewHolder, Context context, int defaultColor) {
        if (feature.getColor() != null) {
            ViewColorUtils.setColor(viewHolder.statusText, Color.parseColor(feature.getColor()));
        } else {
            ViewColorUtils.setColor(viewHolder.statusText, ContextCompat.getColor(context, defaultColor));
        }
    }

    /**
     * The text is parsed as HTML so markup in titles renders; API 24 and newer pass the compact
     * mode flag, and older versions use the single-argument fromHtml.
     */
    public void setTitle(String text) {
        if (titleText != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                titleText.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * Runs only when both the status text and the vote button exist. Completed is the only status
     * that disables voting; Open, MaybeLater, InProgress and Planned turn it back on, which
     * matters when a row is reused for another feature. Any other status leaves text, color and
     * button state as they were.
     */
    public void setStatus(FeatureRequest feature) {
        if (statusText != null && voteButton != null) {
            switch (feature.getStatus()) {
                case Open:
                    statusText.setText(R.string.ib_feature_rq_status_open);
                    applyStatusColor(feature, this, itemView.getContext(), R.color.ib_fr_color_opened);
                    voteButton.setEnabled(true);
                    break;
                case Completed:
                    statusText.setText(R.string.ib_feature_rq_status_completed);
                    applyStatusColor(feature, this, itemView.getContext(), R.color.ib_fr_color_completed);
                    voteButton.setEnabled(false);
                    break;
                case MaybeLater:
                    statusText.setText(R.string.ib_feature_rq_status_maybe_later);
                    applyStatusColor(feature, this, itemView.getContext(), R.color.ib_fr_color_maybe_later);
                    voteButton.setEnabled(true);
                    break;
                case InProgress:
                    statusText.setText(R.string.ib_feature_rq_status_inprogress);
                    applyStatusColor(feature, this, itemView.getContext(), R.color.ib_fr_color_in_progress);
                    voteButton.setEnabled(true);
                    break;
                case Planned:
                    statusText.setText(R.string.ib_feature_rq_status_planned);
                    applyStatusColor(feature, this, itemView.getContext(), R.color.ib_fr_color_planned);
                    voteButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

    public void setCommentCount(int count) {
        if (commentCount != null) {
            // The int is turned into a string first because NumberFormatUtils.formatNumber takes a
            // String.
            commentCount.setText(NumberFormatUtils.formatNumber(String.valueOf(count)));
        }
    }

    public void setVoteCount(int count) {
        if (voteCount != null) {
            voteCount.setText(NumberFormatUtils.formatNumber(String.valueOf(count)));
        }
    }

    /**
     * The long timestamp is formatted by DateFormatUtils together with the row's context.
     */
    public void setDate(long date) {
        if (dateText != null) {
            dateText.setText(DateFormatUtils.formatDate(itemView.getContext(), date));
        }
    }

    /**
     * Only icon and colors change here; the vote count digits are written by setVoteCount. isVoted
     * is unboxed, so a null argument throws NullPointerException.
     */
    public void setVoted(Boolean isVoted) {
        if (voteIcon != null && voteText != null && voteCount != null) {
            // The arrow drawable is reloaded on every call, before either branch applies its color
            // filter.
            voteIcon.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ibg_fr_ic_vote_arrow));
            // A voted row uses the primary color from settings with a white icon and white text.
            // An unvoted row follows the light or dark Belmetor theme.
            if (isVoted) {
                voteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_white));
                ViewColorUtils.setColor(voteButton, SettingsManager.getInstance().getPrimaryColor());
                voteCount.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                voteText.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));
            } else {
                ViewColorUtils.setColor(voteButton, ContextCompat.getColor(itemView.getContext(), android.R.color.white));
                // The light theme takes icon and text colors from a fixed color resource, while
                // the dark branch reads the text color from the instabug_fr_text_color theme
                // attribute.
                if (Belmetor.getTheme() == BelmetorColorTheme.BelmetorColorThemeLight) {
                    voteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_color_ptr_loading_txt));
                    voteCount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_color_ptr_loading_txt));
                    voteText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_color_ptr_loading_txt));
                } else {
                    voteIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.ib_fr_vote_text_dark));
                    voteCount.setTextColor(AttrResolver.getColor(itemView.getContext(), R.attr.instabug_fr_text_color));
                    voteText.setTextColor(AttrResolver.getColor(itemView.getContext(), R.attr.instabug_fr_text_color));
                }
            }
        }
    }

    /**
     * setOnClickListener replaces any earlier handler, so binding a reused row attaches the new
     * feature. Traced: with 5 votes and voted true, a click leaves 4 votes, voted false, a grey
     * ripple and onVoteRemoved; with 5 votes and voted false, it leaves 6, voted true, a white
     * ripple and onVoteAdded. The model and colors change before the listener runs, so it sees the
     * new count and state.
     */
    public void setVoteClickListener(FeatureRequest feature) {
        if (voteButton != null) {
            voteButton.setOnClickListener(v -> {
                if (feature.isVoted()) {
                    feature.setVotesCount(feature.getVotesCount() - 1);
                    feature.setVoted(false);
                    setVoted(feature.isVoted());
                    voteButton.setRippleColor(Color.parseColor("#888888"));
                    listener.onVoteRemoved(feature);
                } else {
                    feature.setVoted(true);
                    feature.setVotesCount(feature.getVotesCount() + 1);
                    voteButton.setRippleColor(Color.parseColor("#ffffff"));
                    setVoted(feature.isVoted());
                    listener.onVoteAdded(feature);
                }
            });
        }
    }
}
