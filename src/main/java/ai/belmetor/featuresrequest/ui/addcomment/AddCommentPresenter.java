/*
 * Connects the add-comment view to the timeline repository. It relays toolbar clicks to the view,
 * reads the saved name and email on an IO thread for prefilling, and sends the comment through the
 * repository. Results come back through the TimelineCallback methods and are posted to the main
 * thread, where the view hides its progress and then either refreshes and closes or shows an error
 * toast. Whether email is required depends on two settings: email enabled and email required.
 */
package ai.belmetor.featuresrequest.ui.addcomment;

import ai.belmetor.featuresrequest.models.FeatureComment;
import ai.belmetor.featuresrequest.network.timelinerepository.TimelineCallback;
import ai.belmetor.featuresrequest.network.timelinerepository.TimelineRepository;
import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.core.ui.BasePresenter;
import ai.belmetor.library.util.threading.PoolProvider;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public class AddCommentPresenter extends BasePresenter implements TimelineCallback<JSONObject> {

    /**
     * Taken from the base presenter's view reference at construction and never reassigned.
     */
    private final AddCommentView commentView;
    /**
     * Left null when the view has no context at construction; submitRequest then skips the network
     * call.
     */
    private TimelineRepository repository;
    /**
     * volatile because an IO-pool task writes it and main-thread text watchers read it. It stays
     * null until that task finishes, and getEnteredEmail falls back to a direct read meanwhile.
     */
    private volatile String enteredEmail;

    public AddCommentPresenter(AddCommentView commentView) {
        super(commentView);
        // Fetched on an IO thread so construction does not wait for the stored value.
        PoolProvider.postIOTask(() -> enteredEmail = InstabugCore.getEnteredEmail());
        this.commentView = (AddCommentView) view.get();
        // Casts the view context to Fragment, so the view must supply a Fragment as its context.
        if (commentView.getViewContext() == null || ((Fragment) commentView.getViewContext()).getContext() == null)
            return;

        repository = TimelineRepository.getInstance();
    }

    private static boolean isEmailEnabled() {
        return FeaturesRequestSettings.getInstance().isEmailEnabled();
    }

    public void onCloseClicked() {
        if (commentView != null)
            commentView.closeScreen();
    }

    public void onSubmitClicked() {
        if (commentView != null)
            commentView.submitComment();
    }

    public void prefillFields() {
        // Reads on an IO thread, then applies the values on the main thread because setText
        // touches views. Null values are skipped, so those fields keep their content.
        PoolProvider.postIOTask(() -> {
            String name = getEnteredUsername();
            String email = getEnteredEmail();
            PoolProvider.postMainThreadTask(() -> {
                if (commentView == null) return;
                if (name != null) commentView.setName(name);
                if (email != null) commentView.setEmail(email);
            });
        });
    }

    /**
     * The name and email are saved before sending, so the next prefill uses them. Progress is
     * shown before the asynchronous call, which reports back through onSuccess or onError.
     */
    public void submitRequest(FeatureComment featureComment) {
        if (commentView != null) {
            // The name and email are saved only when the email fields are enabled.
            if (isEmailEnabled()) {
                InstabugCore.setEnteredUsername(commentView.getName());
                InstabugCore.setEnteredEmail(commentView.getEmail());
            }
            commentView.showProgress();
        }

        if (repository != null)
            repository.addComment(featureComment, this);
    }

    @Override
    public void onSuccess(final JSONObject response) {
        // Repository callbacks may arrive off the main thread, so the view updates are posted to
        // it.
        PoolProvider.postMainThreadTask(new Runnable() {
            @Override
            public void run() {
                if (commentView != null) {
                    commentView.hideProgress();
                    commentView.onCommentAdded();
                }
            }
        });
    }

    @Override
    public void onError(final Throwable throwable) {
        // Same main-thread hop as onSuccess, ending in a toast while the form stays open for a
        // retry.
        PoolProvider.postMainThreadTask(new Runnable() {
            @Override
            public void run() {
                if (commentView != null) {
                    commentView.hideProgress();
                    commentView.showAddCommentError();
                }
            }
        });
    }

    public boolean isEmailRequired() {
        // Email is required only when the email fields are enabled too.
        if (FeaturesRequestSettings.getInstance().isEmailRequired() && isEmailEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    public String getEnteredEmail() {
        return enteredEmail != null ? enteredEmail : InstabugCore.getEnteredEmail();
    }

    public String getEnteredUsername() {
        // Read directly each time, unlike the email, which is cached.
        return InstabugCore.getEnteredUsername();
    }

    public void updateEmailRequirement() {
        if (commentView != null) {
            // Only the email-required setting decides the "*" on the email hint.
            commentView.setEmailRequired(FeaturesRequestSettings.getInstance().isEmailRequired());
        }
    }

}
