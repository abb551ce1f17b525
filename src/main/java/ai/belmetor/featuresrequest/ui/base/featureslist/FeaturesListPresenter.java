/*
 * Loads the feature list and handles taps and votes on its rows. start, refresh, retry and sort
 * changes load page 1, and loadMore loads the paginator's next page. Each reply is parsed in the
 * network callback and applied on the main thread. Loaded features, the page and the has-more flag
 * live in the shared FeaturesPresenter, while the view is only told what to show. A vote is set on
 * the feature, cached, sent by a new sync thread and posted on the bus, from which
 * onFeatureUpdated applies it to loaded copies. start sets the sort and filter that every later
 * load sends.
 */
package ai.belmetor.featuresrequest.ui.base.featureslist;

import ai.belmetor.featuresrequest.cache.FeatureRequestCache;
import ai.belmetor.featuresrequest.eventbus.EventBusProvider;
import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.network.service.FeaturesRequestService;
import ai.belmetor.featuresrequest.network.service.SyncService;
import ai.belmetor.featuresrequest.ui.base.FeaturesPresenter;
import ai.belmetor.library.core.ui.BaseContract;
import ai.belmetor.library.core.ui.BasePresenter;
import ai.belmetor.library.networkv2.request.Request;
import ai.belmetor.library.util.threading.PoolProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the feature list page by page into the paginator and handles taps and votes on its rows.
 * The paginator and the view are only touched on the main thread.
 */
public class FeaturesListPresenter extends BasePresenter implements BaseContract.Presenter {

    private final FeaturesListView listView;
    private final FeaturesPresenter featuresPresenter;
    private boolean sortByTopVoted;
    private boolean myPosts;
    /**
     * Set when a request goes out and cleared when the latest answer is applied; loadMore and the
     * fragment's scroll check use it to avoid stacking page loads.
     */
    private boolean loading;
    /**
     * Numbers the requests; only the answer to the latest one is applied.
     */
    private int lastRequest;

    public FeaturesListPresenter(FeaturesListView view, FeaturesPresenter featuresPresenter) {
        super(view);
        this.listView = view;
        this.featuresPresenter = featuresPresenter;
    }

    public void start(boolean sortByTopVoted, boolean myPosts) {
        this.sortByTopVoted = sortByTopVoted;
        this.myPosts = myPosts;
        // Loading covers the list only when the paginator is empty, so rows already loaded stay
        // visible while page 1 reloads.
        if (featuresPresenter.getCount() == 0) listView.showLoading();
        loadFeatures(1);
    }

    public int getCount() {
        return featuresPresenter.getCount();
    }

    public boolean isLoading() {
        return loading;
    }

    public void bindFeature(int position, FeatureViewHolder holder) {
        FeatureRequest feature = featuresPresenter.getFeature(position);
        holder.setTitle(feature.getTitle());
        holder.setStatus(feature);
        holder.setVoteCount(feature.getVotesCount());
        holder.setCommentCount(feature.getCommentsCount());
        holder.setDate(feature.getCreatedAt());
        holder.setVoted(feature.isVoted());
        holder.setVoteClickListener(feature);
    }

    public void loadFeatures(final int page) {
        // Each load takes a new number. If page 2 went out as request 2 and a refresh then sent
        // request 3, the page-2 answer arrives stale and is dropped.
        final int request = ++lastRequest;
        loading = true;
        FeaturesRequestService.getInstance().getFeaturesRequests(page, sortByTopVoted, myPosts, new Request.Callbacks() {
            @Override
            public void onSucceeded(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    JSONArray array = json.getJSONArray("feature_requests");
                    ArrayList<FeatureRequest> features = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        features.add(FeatureRequest.fromJson(array.getJSONObject(i)));
                    }
                    boolean hasMore = json.optBoolean("has_next_page");
                    PoolProvider.postMainThreadTask(() -> onFeaturesLoaded(request, page, features, hasMore));
                } catch (JSONException e) {
                    // A malformed reply is handled exactly like a network failure.
                    onFailed(e);
                }
            }

            @Override
            public void onFailed(Object error) {
                PoolProvider.postMainThreadTask(() -> onLoadFailed(request));
            }
        });
    }

    private void onFeaturesLoaded(int request, int page, ArrayList<FeatureRequest> features, boolean hasMore) {
        // A stale answer leaves loading set, since the newer request is still running.
        if (request != lastRequest) return;
        loading = false;
        // Only a page-1 answer resets the paginator, so refresh, retry and sort changes replace
        // the list, while loadMore answers are added without a reset.
        if (page == 1) featuresPresenter.reset();
        featuresPresenter.setFeatures(features);
        featuresPresenter.setHasMore(hasMore);
        featuresPresenter.nextPage();
        listView.hideLoading();
        listView.hideRefreshing();
        listView.hideNetworkError();
        listView.showFeaturesList();
        if (featuresPresenter.getCount() == 0) {
            listView.showEmptyState();
        } else {
            listView.hideEmptyState();
        }
        listView.showCount(featuresPresenter.getCount());
        listView.notifyDataChanged();
    }

    private void onLoadFailed(int request) {
        if (request != lastRequest) return;
        loading = false;
        listView.hideLoading();
        listView.hideRefreshing();
        // With no rows, the full-screen error with its retry button shows; with rows already
        // listed they stay, and only a toast reports the failure.
        if (featuresPresenter.getCount() == 0) {
            listView.hideEmptyState();
            listView.showNetworkError();
        } else {
            listView.showErrorDialog();
        }
    }

    /**
     * Loads the next page when there is one and nothing is loading.
     */
    public void loadMore() {
        // For example, once an answer said has_next_page false, reaching the end of the list does
        // nothing.
        if (loading || !featuresPresenter.isHasMore()) return;
        loadFeatures(featuresPresenter.getPage());
    }

    public void refresh() {
        listView.setRefreshing(true);
        loadFeatures(1);
    }

    public void retry() {
        listView.hideNetworkError();
        listView.showFeaturesList();
        listView.showLoading();
        loadFeatures(1);
    }

    public void onSortChanged(boolean sortByTopVoted) {
        // Choosing the sort already in use does not reload the list.
        if (this.sortByTopVoted == sortByTopVoted) return;
        this.sortByTopVoted = sortByTopVoted;
        // Old rows go and the loader shows at once, before the newly sorted page 1 arrives.
        featuresPresenter.reset();
        listView.clearFeatures();
        listView.showLoading();
        loadFeatures(1);
    }

    public void onFeatureClicked(int position) {
        listView.showFeatureDetails(featuresPresenter.getFeature(position));
    }

    public void onVoteAdded(FeatureRequest feature) {
        sendVote(feature, FeatureRequest.VoteState.USER_VOTED_UP);
    }

    public void onVoteRemoved(FeatureRequest feature) {
        sendVote(feature, FeatureRequest.VoteState.USER_UN_VOTED);
    }

    /**
     * Caches the vote for the sync thread, which sends it, and tells the other screens.
     */
    private void sendVote(FeatureRequest feature, FeatureRequest.VoteState state) {
        // The state is set on the very object the row shows; the cache keeps a copy keyed by id,
        // so a later vote on the feature replaces an unsent earlier one.
        feature.setVoteState(state);
        try {
            FeatureRequestCache.save(feature);
        } catch (JSONException e) {
        }
        // Each vote starts its own sync thread; SyncService's lock runs overlapping syncs one
        // after another.
        SyncService.getSyncThread().start();
        EventBusProvider.getEventBus().post(feature);
    }

    /**
     * Copies the vote of a feature changed elsewhere onto the loaded feature with the same id.
     */
    public void onFeatureUpdated(FeatureRequest updated) {
        // Only voted and the vote count are copied, to every loaded feature with the id; its other
        // fields stay as loaded.
        for (Object item : featuresPresenter.getFeatures()) {
            FeatureRequest feature = (FeatureRequest) item;
            if (feature.getId() == updated.getId()) {
                feature.setVoted(updated.isVoted());
                feature.setVotesCount(updated.getVotesCount());
            }
        }
        listView.notifyDataChanged();
    }
}
