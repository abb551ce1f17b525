package ai.belmetor.featuresrequest.ui.newfeature;

import ai.belmetor.library.core.ui.BaseContract;

interface NewFeatureView extends BaseContract.View {

    void showLoading();

    /**
     * Takes an int, unlike the String-based title and description setters.
     */
    void showErrorMessage(int message);

    void hideLoading();

    void finish();

    void setTitle(String title);

    String getTitle();

    String getDescription();

    String getEmail();

    String getName();

    void setDescription(String description);

    void setSubmitEnabled(boolean isEnabled);

    String getPhone();

    void hideKeyboard();

    void dismiss();
}
