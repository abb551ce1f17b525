/*
 * Forwards toolbar actions to the features screen through FeaturesMainView.
 */
package ai.belmetor.featuresrequest.ui.featuresmain;

import ai.belmetor.library.core.ui.BaseContract;
import ai.belmetor.library.core.ui.BasePresenter;

public class FeaturesMainPresenter extends BasePresenter implements BaseContract.Presenter {

    private final FeaturesMainView featuresView;

    public FeaturesMainPresenter(FeaturesMainView view) {
        super(view);
        // The view is read once here; the null checks below cover a view that was already gone at
        // construction.
        featuresView = (FeaturesMainView) super.view.get();
    }

    public void openNewFeature() {
        if (featuresView != null) {
            featuresView.openNewFeature();
        }
    }

    public void onCloseClicked() {
        if (featuresView != null) {
            featuresView.closeScreen();
        }
    }
}
