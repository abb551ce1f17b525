/*
 * Builds the list screen for the current user's own feature requests. The factory stores the sort
 * choice and a true "my_posts" flag in the arguments Bundle. createPresenter pairs a
 * MyFeaturesPresenter with a FeaturesPresenter backed by the singleton MyFeaturesPaginator.
 */
package ai.belmetor.featuresrequest.ui.featuresmain.mainmyfeatures;

import ai.belmetor.featuresrequest.ui.base.FeaturesPresenter;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListFragment;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListPresenter;

import android.os.Bundle;

public class MyFeaturesFragment extends FeaturesListFragment {

    public static MyFeaturesFragment newInstance(boolean sortByTopVoted) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("sort_by_top_voted", sortByTopVoted);
        bundle.putBoolean("my_posts", true);
        MyFeaturesFragment fragment = new MyFeaturesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FeaturesListPresenter createPresenter() {
        // Each presenter reuses the one paginator instance, so its loaded items outlive this
        // fragment.
        return new MyFeaturesPresenter(this, new FeaturesPresenter(MyFeaturesPaginator.getInstance()));
    }
}
