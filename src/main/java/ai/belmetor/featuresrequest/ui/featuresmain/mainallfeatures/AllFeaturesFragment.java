/*
 * Builds the list screen for all users' feature requests. The factory stores the sort choice and a
 * false "my_posts" flag in the arguments Bundle. createPresenter wires an AllFeaturesPresenter to
 * a FeaturesPresenter backed by the singleton AllFeaturesPaginator.
 */
package ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures;

import ai.belmetor.featuresrequest.ui.base.FeaturesPresenter;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListFragment;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListPresenter;

import android.os.Bundle;

public class AllFeaturesFragment extends FeaturesListFragment {

    public static AllFeaturesFragment newInstance(boolean sortByTopVoted) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("sort_by_top_voted", sortByTopVoted);
        bundle.putBoolean("my_posts", false);
        AllFeaturesFragment fragment = new AllFeaturesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public FeaturesListPresenter createPresenter() {
        // Every presenter created here gets the same paginator instance, so its loaded items
        // outlive this fragment.
        return new AllFeaturesPresenter(this, new FeaturesPresenter(AllFeaturesPaginator.getInstance()));
    }
}
