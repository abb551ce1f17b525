/*
 * Renders one feature request in detail (title, expandable description, owner, status, creation
 * date, comment count and a themed vote button in the toolbar) and lists its timeline of comments
 * and status changes below. newInstance puts the feature into the arguments bundle and sets the
 * callback on the instance. onCreate reads the feature back and builds the presenter, and
 * initViews renders that local copy at once and asks the presenter to fetch the timeline. The
 * presenter answers through the FeatureDetailsView methods and changes this same FeatureRequest
 * object in place when a vote is toggled, while any vote tap is remembered so onDestroy can tell
 * the list callback.
 */
package ai.belmetor.featuresrequest.ui.featuredetails;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.models.FeatureRequestsResponse;
import ai.belmetor.featuresrequest.models.FeedItem;
import ai.belmetor.featuresrequest.models.StatusFeedItem;
import ai.belmetor.featuresrequest.ui.addcomment.AddCommentFragment;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListCallback;
import ai.belmetor.featuresrequest.ui.custom.FeatureRequestBaseFragment;
import ai.belmetor.featuresrequest.ui.custom.ToolbarAction;
import ai.belmetor.featuresrequest.utils.DateFormatUtils;
import ai.belmetor.featuresrequest.utils.ExpandableTextUtils;
import ai.belmetor.featuresrequest.utils.ListUtils;
import ai.belmetor.featuresrequest.utils.StatusUtils;
import ai.belmetor.featuresrequest.utils.ViewExtensions;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.BelmetorColorTheme;
import ai.belmetor.library.settings.SettingsManager;
import ai.belmetor.library.util.AttrResolver;
import ai.belmetor.library.view.ViewUtils;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;

/**
 * Fragment to show feature details including comments list.
 */
public class FeatureDetailsFragment extends FeatureRequestBaseFragment implements FeatureDetailsView {
    /**
     * Set by any tap on the toolbar vote action and read in onDestroy to decide whether the list
     * callback hears about a vote change.
     */
    private boolean voteChanged = false;
    private TextView voteCountView;
    private ImageView voteIcon;
    private LinearLayout voteLayout;
    private TextView descView;
    private TextView titleView;
    private TextView statusView;
    private TextView dateView;
    private TextView ownerView;
    private TextView commentCountView;
    /**
     * Remembers whether the description is expanded, so a re-render through showFeature keeps the
     * state the user chose; flipped by the toggle runnable handed to ExpandableTextUtils.
     */
    private boolean descExpanded = false;
    private ListView commentsList;
    /**
     * Raw list backing the comments adapter; showComments swaps in a new instance, and
     * updateCommentsVisibility casts each element to FeedItem.
     */
    private ArrayList comments = new ArrayList<>();
    private CommentsAdapter commentsAdapter;
    private LinearLayout noCommentsLayout;
    private LinearLayout addCommentLayout;
    /**
     * Shared with the presenter: toggleVote and incrementCommentCount change this same object, so
     * its vote and comment counts follow the user's actions without a reload.
     */
    private FeatureRequest feature;
    private FeaturesListCallback listener;

    /**
     * Only the feature goes into the arguments bundle, under "key_feature", so it must be
     * Serializable; the callback is stored straight on the new instance.
     */
    public static FeatureDetailsFragment newInstance(FeatureRequest feature, FeaturesListCallback listener) {
        FeatureDetailsFragment featureFragment = new FeatureDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_feature", feature);
        featureFragment.setFeaturesListCallback(listener);
        featureFragment.setArguments(bundle);
        return featureFragment;
    }

    private void setFeaturesListCallback(FeaturesListCallback callback) {
        this.listener = callback;
    }

    /**
     * Restyles the toolbar vote pill from the feature's vote state and count. The work is posted
     * to voteLayout so it runs on the UI thread after the view is attached; by then the fragment
     * may have been removed, hence the isAdded, isRemoving and context checks inside. Nothing
     * happens when the toolbar views were never found.
     */
    private void updateVoteButton(final FeatureRequest feature) {
        if (voteLayout != null) {
            voteLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isRemoving() && getContext() != null && voteLayout != null) {
                        GradientDrawable gradientDrawable;
                        if (voteIcon != null && voteCountView != null) {
                            voteIcon.setImageResource(R.drawable.ibg_fr_ic_vote_arrow_white);
                            // The layout's existing background is expected to be a
                            // GradientDrawable; it is changed in place and set back below.
                            gradientDrawable = (GradientDrawable) voteLayout.getBackground();
                            voteCountView.setText(getLocalizedString(R.string.feature_request_votes_count, feature.getVotesCount()));

                            // Four styles: light and voted gives a white fill with primary-colored
                            // text and arrow; light and not voted a transparent fill, the toolbar
                            // stroke color and white text; dark and voted a primary fill with
                            // white text; dark and not voted a transparent fill with primary
                            // stroke, text and arrow. Every case uses a 2 dp stroke.
                            if (Belmetor.getTheme() == BelmetorColorTheme.BelmetorColorThemeLight) {
                                if (feature.isVoted()) {
                                    gradientDrawable.setStroke(ViewUtils.convertDpToPx(getContext(), 2), ContextCompat.getColor(getContext(), android.R.color.white));
                                    gradientDrawable.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
                                    voteCountView.setTextColor(SettingsManager.getInstance().getPrimaryColor());
                                    DrawableCompat.setTint(voteIcon.getDrawable(), SettingsManager.getInstance().getPrimaryColor());
                                } else {
                                    gradientDrawable.setStroke(ViewUtils.convertDpToPx(getContext(), 2), ContextCompat.getColor(getContext(), R.color.ib_fr_toolbar_vote_btn_stroke_color));
                                    gradientDrawable.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                                    voteCountView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                                    DrawableCompat.setTint(voteIcon.getDrawable(), ContextCompat.getColor(getContext(), android.R.color.white));
                                }
                            } else { // Dark
                                if (feature.isVoted()) {
                                    gradientDrawable.setStroke(ViewUtils.convertDpToPx(getContext(), 2), SettingsManager.getInstance().getPrimaryColor());
                                    gradientDrawable.setColor(SettingsManager.getInstance().getPrimaryColor());
                                    voteCountView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                                    DrawableCompat.setTint(voteIcon.getDrawable(), ContextCompat.getColor(getContext(), android.R.color.white));
                                } else {
                                    gradientDrawable.setStroke(ViewUtils.convertDpToPx(getContext(), 2), SettingsManager.getInstance().getPrimaryColor());
                                    gradientDrawable.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                                    voteCountView.setTextColor(SettingsManager.getInstance().getPrimaryColor());
                                    DrawableCompat.setTint(voteIcon.getDrawable(), SettingsManager.getInstance().getPrimaryColor());
                                }
                            }

                            if (voteLayout != null) {
                                // setBackground exists from API 16; older devices fall back to
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    voteLayout.setBackground(gradientDrawable);
                                } else {
                                    //noinspection deprecation
                                    voteLayout.setBackgroundDrawable(gradientDrawable);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the feature stays null, and initViews then skips both rendering and
        // the fetch.
        if (getArguments() != null) {
            feature = (FeatureRequest) this.getArguments().getSerializable("key_feature");
        }

        // The presenter must exist before initViews runs, since initViews reads it to start the
        // fetch.
        presenter = new FeatureDetailsPresenter(this);
    }

    @Override
    protected ToolbarAction createCloseAction() {
        // The back arrow goes through the presenter, which calls goBack on this view and so ends
        // in the activity's back handling.
        return new ToolbarAction(R.drawable.ibg_core_ic_back, R.string.feature_request_go_back, () -> {
            if (presenter != null) {
                ((FeatureDetailsPresenter) presenter).goBack();
            }
        }, ToolbarAction.ActionStyle.ICON);
    }

    @Override
    protected void addToolbarActions() {
        // A VOTE-style action with no icon resource (-1); its look is set later by
        // updateVoteButton through the views found in initViews.
        toolbarActions.add(new ToolbarAction(-1, R.string.ib_feature_rq_str_votes, () -> {
            // Set before the null checks, so even a tap that toggles nothing still counts as a
            // change in onDestroy.
            voteChanged = true;
            if (presenter != null && feature != null) {
                ((FeatureDetailsPresenter) presenter).toggleVote(feature);
            }
        }, ToolbarAction.ActionStyle.VOTE));
    }

    @Override
    protected String getTitle() {
        return getLocalizedString(R.string.feature_requests_details);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ib_fr_features_details_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        final FeatureDetailsPresenter presenter = (FeatureDetailsPresenter) this.presenter;
        if (toolbarLayout != null) {
            // The vote controls live in the toolbar, not in the fragment layout; if toolbarLayout
            // is null these fields stay null and the vote button is never styled or enabled.
            voteLayout = toolbarLayout.findViewById(R.id.ib_feature_request_toolbar_vote_action_layout);
            voteCountView = toolbarLayout.findViewById(R.id.ib_toolbar_vote_count);
            voteIcon = toolbarLayout.findViewById(R.id.ib_toolbar_vote_icon);
        }

        descView = view.findViewById(R.id.ib_fr_tv_feature_details_desc);
        titleView = view.findViewById(R.id.ib_fr_details_title);
        statusView = view.findViewById(R.id.instabug_txt_feature_request_status);
        dateView = view.findViewById(R.id.ib_txt_feature_request_date);
        ownerView = view.findViewById(R.id.ib_txt_feature_request_owner);
        View buttonAddComment = view.findViewById(R.id.tv_add_comment);
        commentCountView = view.findViewById(R.id.ib_features_request_comment_count);
        noCommentsLayout = view.findViewById(R.id.ib_fr_details_no_comments_layout);
        ImageView noCommentIcon = view.findViewById(R.id.ib_fr_details_no_comments_icon);
        commentsList = view.findViewById(R.id.instabug_feature_details_comments_list);
        addCommentLayout = view.findViewById(R.id.addCommentLayoutContainer);
        // Only on API levels above 34 is the main layout padded by the system insets.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            LinearLayout mainLayout = findViewById(R.id.ib_fr_tv_feature_details_main_layout);
            if (mainLayout != null) {
                ViewExtensions.applyPaddingWithInsets(mainLayout, true, false, true, true);
            }
        }
        if (noCommentIcon != null && getContext() != null) {
            noCommentIcon.setColorFilter(AttrResolver.getColor(getContext(), R.attr.ib_fr_no_comments_icon_color));
        }
        if (buttonAddComment != null) {
            buttonAddComment.setOnClickListener(this);
        }
        // Bound first to the empty list so the ListView has an adapter before any data arrives.
        commentsAdapter = new CommentsAdapter(comments, this);
        if (commentsList != null) {
            commentsList.setAdapter(commentsAdapter);
        }
        // The passed-in feature is shown immediately, and the fetched timeline fills the comments
        // when the presenter replies.
        if (presenter != null && feature != null) {
            showFeature(feature);
            presenter.fetchFeatureDetails(feature.getId());
        }

    }

    /**
     * Renders every header field from the given feature and stores it as the current one. It can
     * be called again after a change, as incrementCommentCount does, and the description keeps its
     * expanded state through descExpanded.
     */
    public void showFeature(final FeatureRequest _feature) {
        feature = _feature;
        if (titleView != null) {
            titleView.setText(_feature.getTitle());
        }
        if (descView != null) {
            // Text is shown only when it is non-null, not the literal "null" in any letter case,
            // and non-empty; otherwise the view is hidden.
            if (_feature.getDescription() != null && !_feature.getDescription().equalsIgnoreCase("null") && !TextUtils.isEmpty(_feature.getDescription())) {
                descView.setVisibility(View.VISIBLE);
                ExpandableTextUtils.setExpandableText(descView, _feature.getDescription(),
                        getLocalizedString(R.string.feature_request_str_more),
                        getLocalizedString(R.string.feature_request_str_less),
                        !descExpanded,
                        new Runnable() {
                            @Override
                            public void run() {
                                descExpanded = !descExpanded;
                            }
                        });
            } else {
                descView.setVisibility(View.GONE);
            }
        }

        // A closed feature hides the add-comment row and disables voting; this is skipped unless
        // both views were found. updateCommentsVisibility can later override it from the timeline.
        if (addCommentLayout != null && voteLayout != null) {
            if (_feature.isClosed()) {
                addCommentLayout.setVisibility(View.GONE);
                voteLayout.setEnabled(false);
            } else {
                addCommentLayout.setVisibility(View.VISIBLE);
                voteLayout.setEnabled(true);
            }
        }

        // Without a context, title, description and the closed state are already applied, but
        // owner, comment count, status, date and the vote styling are left as they were.
        if (getContext() == null) return;
        if (ownerView != null) {
            // Same blank test as the description; a missing owner shows the anonymous label
            // instead.
            if (_feature.getOwnerName() != null && !_feature.getOwnerName().equalsIgnoreCase("null") && !TextUtils.isEmpty(_feature.getOwnerName())) {
                ownerView.setText(getLocalizedString(R.string.feature_request_owner, _feature.getOwnerName()));
            } else {
                ownerView.setText(getLocalizedString(R.string.feature_request_owner_anonymous));
            }
        }
        if (commentCountView != null) {
            commentCountView.setText(getLocalizedString(R.string.feature_request_comments_count, _feature.getCommentsCount()));
        }
        StatusUtils.setStatus(_feature.getStatus(), _feature.getStatusLabel(), statusView, getContext());
        if (dateView != null) {
            dateView.setText(DateFormatUtils.formatDate(getContext(), _feature.getCreatedAt()));
        }

        updateVoteButton(feature);
    }

    @Override
    public void goBack() {
        if (getActivity() != null) getActivity().onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // AddCommentFragment is added on top of this one rather than replacing it, and goes on the
        // back stack as "add_comment", so back returns to this screen with its state.
        if (v.getId() == R.id.tv_add_comment && getActivity() != null && feature != null) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.instabug_fragment_container, AddCommentFragment.newInstance(feature.getId()))
                    .addToBackStack("add_comment")
                    .commit();
        }
    }

    @Override
    public void showNoComments() {
        // Only reveals the empty state; the current list contents are not cleared.
        if (noCommentsLayout != null) {
            noCommentsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshVote(FeatureRequest feature) {
        updateVoteButton(feature);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback hears of a change only if some vote tap happened while this fragment was
        // alive.
        if (listener != null && voteChanged) {
            listener.onVoteChanged();
        }
    }

    @Override
    public void showComments(FeatureRequestsResponse item) {
        if (commentsList != null) {
            // A fresh list and adapter each time, so a new response replaces the earlier comments
            // rather than being appended; items are added after binding and the adapter is then
            // told of the change.
            comments = new ArrayList<>();
            commentsAdapter = new CommentsAdapter(comments, this);
            commentsList.setAdapter(commentsAdapter);
            comments.addAll(item.getItems());
            commentsAdapter.notifyDataSetChanged();
            if (noCommentsLayout != null) {
                noCommentsLayout.setVisibility(View.GONE);
            }
            commentsList.invalidate();
            // Runs after the adapter holds the new rows.
            ListUtils.setListHeight(commentsList);
        }
    }

    @Override
    public void updateCommentsVisibility() {
        // Only the first StatusFeedItem in the list decides: if its status is Completed,
        // commenting is hidden and voting disabled, otherwise both are turned on. For a comment,
        // then a Completed status item, then an open one, the result is hidden and disabled. If
        // either layout is missing, no item matches and nothing changes.
        if (comments.size() > 0) {
            for (int i = 0; i < comments.size(); i++) {
                FeedItem item = (FeedItem) comments.get(i);
                if (item instanceof StatusFeedItem
                        && addCommentLayout != null
                        && voteLayout != null) {

                    if (((StatusFeedItem) item).getStatus() == FeatureRequest.FeatureStatus.Completed) {
                        addCommentLayout.setVisibility(View.GONE);
                        voteLayout.setEnabled(false);
                    } else {
                        addCommentLayout.setVisibility(View.VISIBLE);
                        voteLayout.setEnabled(true);
                    }

                    break;
                }

            }
        }
    }

    @Override
    public void refreshCommentsList() {
        // Repeats the ListUtils.setListHeight step from showComments without touching the data.
        ListUtils.setListHeight(commentsList);

    }

    /**
     * Bumps the local count, for example 3 to 4, so the header changes at once, then refetches the
     * timeline to pick up the new comment. Does nothing if the feature or presenter is missing.
     */
    public void incrementCommentCount() {
        if (feature != null && presenter != null) {
            FeatureDetailsPresenter presenter = (FeatureDetailsPresenter) this.presenter;
            feature.setCommentsCount(feature.getCommentsCount() + 1);
            showFeature(feature);
            presenter.fetchFeatureDetails(feature.getId());
        }
    }
}
