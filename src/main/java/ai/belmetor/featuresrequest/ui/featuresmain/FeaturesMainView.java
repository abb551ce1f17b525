/*
 * Screen actions the presenter can trigger: opening the new-feature form and closing.
 */
package ai.belmetor.featuresrequest.ui.featuresmain;

import ai.belmetor.library.core.ui.BaseContract;

interface FeaturesMainView extends BaseContract.View {
    void openNewFeature();


    void closeScreen();
}
