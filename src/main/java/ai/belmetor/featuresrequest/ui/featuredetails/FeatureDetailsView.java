/*
 * Callbacks the presenter uses to drive the details screen: going back, showing or emptying the
 * comments timeline, restyling the vote button, and updating comment and vote availability.
 */
package ai.belmetor.featuresrequest.ui.featuredetails;

import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.models.FeatureRequestsResponse;
import ai.belmetor.library.core.ui.BaseContract;

/**
 * View interface for feature details including timeline and comments.
 */
public interface FeatureDetailsView extends BaseContract.View {
  void goBack();

  void showComments(FeatureRequestsResponse item);

  void showNoComments();

  void refreshVote(FeatureRequest feature);

  void updateCommentsVisibility();

  void refreshCommentsList();
}
