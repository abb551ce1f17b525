/*
 * Display contract for the features list screen, extending BaseContract.View with calls for
 * loading, refresh, empty and network error states, showing the count, opening one feature's
 * details and refreshing the list's data.
 */
package ai.belmetor.featuresrequest.ui.base.featureslist;

import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.library.core.ui.BaseContract;

public interface FeaturesListView extends BaseContract.View {
    void showCount(int count);

    void showLoading();

    void hideLoading();

    void hideNetworkError();

    void showFeatureDetails(FeatureRequest feature);

    void showNoFeatures();

    void showEmptyState();

    void showNetworkError();

    void hideEmptyState();

    void hideRefreshing();

    boolean isLoading();

    void showFeaturesList();

    void clearFeatures();

    void notifyDataChanged();

    void setRefreshing(boolean isRefresh);

    void showErrorDialog();

    void showSnackbar();

}
