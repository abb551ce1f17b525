/*
 * Handles vote toggling and timeline loading for the details screen. A toggle changes the passed
 * FeatureRequest in place, saves it to FeatureRequestCache, starts the sync thread, posts it on
 * the event bus and asks the view to restyle its vote button. Timeline fetches run on the IO pool
 * through TimelineRepository, and results reach the view on the main thread.
 */
package ai.belmetor.featuresrequest.ui.featuredetails;

import ai.belmetor.featuresrequest.cache.FeatureRequestCache;
import ai.belmetor.featuresrequest.eventbus.EventBusProvider;
import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.models.FeatureRequestsResponse;
import ai.belmetor.featuresrequest.network.service.SyncService;
import ai.belmetor.featuresrequest.network.timelinerepository.TimelineCallback;
import ai.belmetor.featuresrequest.network.timelinerepository.TimelineRepository;
import ai.belmetor.library.core.ui.BaseContract;
import ai.belmetor.library.core.ui.BasePresenter;
import ai.belmetor.library.util.threading.PoolProvider;

import androidx.fragment.app.Fragment;

import org.json.JSONException;

/**
 * Feature details screen presenter.
 */
public class FeatureDetailsPresenter extends BasePresenter implements BaseContract.Presenter, TimelineCallback<FeatureRequestsResponse> {

  private FeatureDetailsView view;
  private TimelineRepository repository;

  /**
   * The repository is obtained only when the view's context is a Fragment that has a context;
   * otherwise it stays null and fetchFeatureDetails does nothing.
   */
  public FeatureDetailsPresenter(FeatureDetailsView view) {
    super(view);

    if (super.view != null) {
      this.view = (FeatureDetailsView) super.view.get();
      if (view.getViewContext() != null && ((Fragment) view.getViewContext()).getContext() != null) {
        this.repository = TimelineRepository.getInstance();
      }
    }
  }

  private void voteUp(FeatureRequest featureRequest) {
    // The state is set before saving so the cached copy and event bus subscribers both see the new
    // vote.
    featureRequest.setVoteState(FeatureRequest.VoteState.USER_VOTED_UP);
    try {
      FeatureRequestCache.save(featureRequest);
    } catch (JSONException e) {
    }
    startSyncService();
    EventBusProvider.getEventBus().post(featureRequest);
  }

  private void startSyncService() {
    // Starts the sync thread only while the view's fragment still has a context.
    if (view != null && ((Fragment) view.getViewContext()).getContext() != null)
      SyncService.getSyncThread().start();
  }


  private void voteDown(FeatureRequest featureRequest) {

    featureRequest.setVoteState(FeatureRequest.VoteState.USER_UN_VOTED);
    try {
      FeatureRequestCache.save(featureRequest);
    } catch (JSONException e) {
    }
    startSyncService();
    EventBusProvider.getEventBus().post(featureRequest);
  }

  public void goBack() {
    if (view != null) {
      view.goBack();
    }
  }

  public void toggleVote(FeatureRequest item) {
    // Flips the vote and adjusts the count together: a voted feature with 5 votes becomes unvoted
    // with 4 and goes through voteDown.
    if (item.isVoted()) {
      item.setVoted(false);
      item.setVotesCount(item.getVotesCount() - 1);
      voteDown(item);
    } else {
      item.setVoted(true);
      item.setVotesCount(item.getVotesCount() + 1);
      voteUp(item);
    }
    if (view != null) {
      view.refreshVote(item);
    }
  }

  public void fetchFeatureDetails(long featureRequestId) {
    // The fetch runs on the IO pool; the callback may come from that thread, hence the main-thread
    // hop in onSuccess.
    PoolProvider.postIOTask(() -> {
      if (repository != null) {
        repository.fetchTimeline(featureRequestId, FeatureDetailsPresenter.this);
      }
    });
  }

  @Override
  public void onSuccess(FeatureRequestsResponse response) {
    PoolProvider.postMainThreadTask(new Runnable() {
      @Override
      public void run() {
        if (view == null) return;
        // A null or empty item list shows the empty state; otherwise the comments are shown first
        // and then the timeline's status decides whether commenting and voting stay open.
        if (response.getItems() != null && response.getItems().size() > 0) {
          view.showComments(response);
          view.updateCommentsVisibility();
        } else {
          view.showNoComments();
        }
      }
    });
  }

  @Override
  public void onError(Throwable error) {
    error.printStackTrace();
  }
}
