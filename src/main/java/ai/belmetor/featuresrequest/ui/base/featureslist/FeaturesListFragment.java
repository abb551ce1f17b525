/*
 * Shows a paged, pull-to-refresh feature list and hands every decision to a FeaturesListPresenter
 * that the subclass creates in onCreate. onCreateView wires the refresh, the adapter, scroll
 * paging and the retry button, then starts the presenter with the sort and filter from the
 * arguments. The presenter answers through the FeaturesListView methods here, which only toggle
 * and redraw views. Vote changes on the shared event bus reach the presenter on the main thread
 * from onCreate until onDestroy. The presenter must exist before onCreateView, as the adapter and
 * the retry button use it.
 */
package ai.belmetor.featuresrequest.ui.base.featureslist;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.eventbus.EventBusProvider;
import ai.belmetor.featuresrequest.listeners.FeatureRequestListener;
import ai.belmetor.featuresrequest.listeners.SortChangeListener;
import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.ui.featuredetails.FeatureDetailsFragment;
import ai.belmetor.library.core.eventbus.EventBus;
import ai.belmetor.library.settings.SettingsManager;
import ai.belmetor.library.util.threading.PoolProvider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * A pull-to-refresh, paged list of features. Subclasses choose the presenter; the arguments
 * "sort_by_top_voted" and "my_posts" choose what is listed.
 */
public abstract class FeaturesListFragment extends Fragment implements FeaturesListView,
        FeatureRequestListener, SortChangeListener, FeaturesListCallback, SwipeRefreshLayout.OnRefreshListener {

    protected FeaturesListPresenter presenter;
    private FeaturesListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private View loadingView;
    private View emptyView;
    private View networkErrorView;

    /**
     * Each event is reposted to the main thread, where the presenter updates the paginator and the
     * list.
     */
    private final EventBus.Subscriber<FeatureRequest> featureSubscriber = feature ->
            PoolProvider.postMainThreadTask(() -> {
                if (presenter != null) presenter.onFeatureUpdated(feature);
            });

    public abstract FeaturesListPresenter createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The bus also carries this fragment's own votes, since the presenter's sendVote posts
        // each voted feature.
        EventBusProvider.getEventBus().subscribe(featureSubscriber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ib_fr_features_list_fragment, container, false);
        swipeRefresh = view.findViewById(R.id.ib_fr_features_swipe_refresh);
        listView = view.findViewById(R.id.ib_fr_features_list);
        loadingView = view.findViewById(R.id.ib_fr_features_loading);
        emptyView = view.findViewById(R.id.ib_fr_features_empty);
        networkErrorView = view.findViewById(R.id.ib_fr_features_network_error);
        view.findViewById(R.id.ib_fr_features_retry).setOnClickListener(v -> presenter.retry());

        swipeRefresh.setColorSchemeColors(SettingsManager.getInstance().getPrimaryColor());
        swipeRefresh.setOnRefreshListener(this);
        // This fragment is the adapter's FeatureRequestListener, so row and vote taps arrive here
        // and go on to the presenter.
        adapter = new FeaturesListAdapter(presenter, this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // first + visible >= total means the last row is on screen: with 20 rows, first 15 and
            // 5 visible, it is 20 >= 20. total 0 is skipped so an empty list never pages, and
            // isLoading plus loadMore's own checks keep it to one page load at a time.
            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // At the end of the list the next page is asked for.
                if (total > 0 && first + visible >= total && !isLoading()) presenter.loadMore();
            }
        });

        Bundle args = getArguments();
        // Without arguments the list is sorted by recent update and shows all posts, matching
        // getBoolean's false default.
        presenter.start(args != null && args.getBoolean("sort_by_top_voted"), args != null && args.getBoolean("my_posts"));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusProvider.getEventBus().unsubscribe(featureSubscriber);
    }

    @Override
    public void onRefresh() {
        // Before the views exist there is nothing to refresh: the first load is yet to come.
        if (swipeRefresh != null) presenter.refresh();
    }

    /**
     * The presenter is told only once the views exist; before that, the saved argument alone
     * reaches start.
     */
    @Override
    public void onSortChanged(boolean sortByTopVoted) {
        // Kept in the arguments so a recreated list uses the latest sort.
        if (getArguments() != null) getArguments().putBoolean("sort_by_top_voted", sortByTopVoted);
        if (swipeRefresh != null) presenter.onSortChanged(sortByTopVoted);
    }

    /**
     * A vote changed on the details screen is picked up by reloading page 1.
     */
    @Override
    public void onVoteChanged() {
        onRefresh();
    }

    @Override
    public void onFeatureClicked(int position) {
        presenter.onFeatureClicked(position);
    }

    @Override
    public void onVoteAdded(FeatureRequest feature) {
        presenter.onVoteAdded(feature);
    }

    @Override
    public void onVoteRemoved(FeatureRequest feature) {
        presenter.onVoteRemoved(feature);
    }

    @Override
    public void showCount(int count) {
        // The count is shown only as the list's content description, read by accessibility
        // services.
        listView.setContentDescription(listView.getContext().getString(R.string.ib_fr_features_count, count));
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void hideNetworkError() {
        networkErrorView.setVisibility(View.GONE);
    }

    /**
     * The details fragment is added over the list rather than replacing it, and goes on the back
     * stack, so Back returns to the list as it was. This fragment is passed as its
     * FeaturesListCallback.
     */
    @Override
    public void showFeatureDetails(FeatureRequest feature) {
        if (getActivity() == null) return;
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.instabug_fragment_container, FeatureDetailsFragment.newInstance(feature, this))
                .addToBackStack("feature_details")
                .commit();
    }

    @Override
    public void showNoFeatures() {
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The whole list hides while the error shows; showFeaturesList and hideNetworkError undo this.
     */
    @Override
    public void showNetworkError() {
        swipeRefresh.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public boolean isLoading() {
        return presenter.isLoading();
    }

    @Override
    public void showFeaturesList() {
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Only views change here; the presenter's reset has already emptied the data before it calls
     * this.
     */
    @Override
    public void clearFeatures() {
        hideEmptyState();
        notifyDataChanged();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        swipeRefresh.setRefreshing(isRefresh);
    }

    /**
     * The presenter uses this when a load fails while rows are already listed; nothing shows once
     * the fragment has no context.
     */
    @Override
    public void showErrorDialog() {
        if (getContext() == null) return;
        Toast.makeText(getContext(), R.string.ib_fr_features_load_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSnackbar() {
        if (getView() == null || !getView().isAttachedToWindow()) return;
        Snackbar.make(getView(), R.string.ib_fr_features_load_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public Object getViewContext() {
        return this;
    }
}
