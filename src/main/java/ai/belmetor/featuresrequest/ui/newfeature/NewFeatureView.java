/*
 * Lists what a presenter can do with the new-feature form. It can read the title, description,
 * name and email input, prefill or hide the name and email fields, show progress, and report a
 * failed submit or close the screen.
 */
package ai.belmetor.featuresrequest.ui.newfeature;

import ai.belmetor.library.core.ui.BaseContract;

interface NewFeatureView extends BaseContract.View {

    void closeScreen();

    void onSubmitFailed(int errorCode);

    void showProgress();

    void hideProgress();

    void setName(String name);

    String getTitleText();

    String getDescriptionText();

    String getValidEmail();

    void hideEmailField();

    void hideNameField();

    String getEmailText();

    String getNameText();

    void setEmail(String email);

    void setEmailRequired(boolean required);
}
