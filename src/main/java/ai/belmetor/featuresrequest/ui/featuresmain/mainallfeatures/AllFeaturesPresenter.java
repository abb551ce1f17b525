/*
 * Adds nothing to FeaturesListPresenter; it passes the list view and shared features presenter up
 * and keeps all of its parent's behaviour.
 */
package ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures;

import ai.belmetor.featuresrequest.ui.base.FeaturesPresenter;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListPresenter;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListView;

public class AllFeaturesPresenter extends FeaturesListPresenter {

    public AllFeaturesPresenter(FeaturesListView view, FeaturesPresenter featuresPresenter) {
        super(view, featuresPresenter);
    }
}
