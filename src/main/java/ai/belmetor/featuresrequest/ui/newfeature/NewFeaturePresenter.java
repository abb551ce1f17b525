/*
 * Drives the new-feature form: start prepares the name and email fields from the settings and the
 * last entered values, and submit reads the form back and sends it through the features service.
 * The view's getters return null to stop a submit, so each null check is a point where validation
 * ends the flow. Both request callbacks post their view updates to the main thread.
 */
package ai.belmetor.featuresrequest.ui.newfeature;

import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.featuresrequest.network.service.FeaturesRequestService;
import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.core.ui.BaseContract;
import ai.belmetor.library.core.ui.BasePresenter;
import ai.belmetor.library.networkv2.RequestException;
import ai.belmetor.library.networkv2.request.Request;
import ai.belmetor.library.util.threading.PoolProvider;

/**
 * Prefills the new-feature form and sends it.
 */
public class NewFeaturePresenter extends BasePresenter implements BaseContract.Presenter {

    private final NewFeatureView newFeatureView;
    /**
     * Null until start reads it, and stays null when email is off because start returns first.
     */
    private String initialEmail;

    public NewFeaturePresenter(NewFeatureView view) {
        super(view);
        newFeatureView = view;
    }

    /**
     * Hides name and email when they are off; otherwise fills them with what was entered last.
     */
    public void start() {
        if (!FeaturesRequestSettings.getInstance().isEmailEnabled()) {
            newFeatureView.hideNameField();
            newFeatureView.hideEmailField();
            // Returning here also skips the prefill and the required flag.
            return;
        }
        String name = InstabugCore.getEnteredUsername();
        if (name != null) newFeatureView.setName(name);
        initialEmail = InstabugCore.getEnteredEmail();
        if (initialEmail != null) newFeatureView.setEmail(initialEmail);
        newFeatureView.setEmailRequired(FeaturesRequestSettings.getInstance().isEmailRequired());
    }

    public String getInitialEmail() {
        return initialEmail;
    }

    /**
     * Sends the form when the title, and the email when one is required, are valid.
     */
    public void submit() {
        String title = newFeatureView.getTitleText();
        if (title == null) return;
        FeaturesRequestSettings settings = FeaturesRequestSettings.getInstance();
        // The view validates the email only when it is both enabled and required; otherwise the
        // raw field text is taken.
        String email = settings.isEmailEnabled() && settings.isEmailRequired()
                ? newFeatureView.getValidEmail() : newFeatureView.getEmailText();
        // A null email ends the submit in either branch, before anything is saved or sent.
        if (email == null) return;
        String name = newFeatureView.getNameText();
        // Name and email are stored for the next prefill only while email is enabled, the same
        // condition start checks.
        if (settings.isEmailEnabled()) {
            InstabugCore.setEnteredUsername(name);
            InstabugCore.setEnteredEmail(email);
        }
        FeatureRequest feature = new FeatureRequest();
        feature.setTitle(title);
        feature.setDescription(newFeatureView.getDescriptionText());
        feature.setOwnerName(name);
        // Shown before the request so that both callbacks can hide it.
        newFeatureView.showProgress();
        FeaturesRequestService.getInstance().addFeatureRequest(feature, email, new Request.Callbacks() {
            @Override
            public void onSucceeded(Object response) {
                PoolProvider.postMainThreadTask(() -> {
                    newFeatureView.hideProgress();
                    newFeatureView.closeScreen();
                });
            }

            @Override
            public void onFailed(Object error) {
                // Only a RequestException carries a code; any other error object reports -1.
                int code = error instanceof RequestException ? ((RequestException) error).getCode() : -1;
                PoolProvider.postMainThreadTask(() -> {
                    newFeatureView.hideProgress();
                    newFeatureView.onSubmitFailed(code);
                });
            }
        });
    }
}
