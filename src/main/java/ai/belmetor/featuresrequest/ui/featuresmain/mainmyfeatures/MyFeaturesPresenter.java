/*
 * A FeaturesListPresenter with no additions: the constructor hands its view and shared features
 * presenter to the parent unchanged.
 */
package ai.belmetor.featuresrequest.ui.featuresmain.mainmyfeatures;

import ai.belmetor.featuresrequest.ui.base.FeaturesPresenter;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListPresenter;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListView;

public class MyFeaturesPresenter extends FeaturesListPresenter {

    public MyFeaturesPresenter(FeaturesListView view, FeaturesPresenter featuresPresenter) {
        super(view, featuresPresenter);
    }
}
