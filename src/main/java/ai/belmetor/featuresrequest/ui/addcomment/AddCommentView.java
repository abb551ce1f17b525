package ai.belmetor.featuresrequest.ui.addcomment;

import ai.belmetor.library.core.ui.BaseContract;

/**
 * View contract for the add-comment screen. Callers read the entered name and email back
 * through getName and getEmail.
 */
public interface AddCommentView extends BaseContract.View {

    void closeScreen();

    void submitComment();

    void setEmail(String email);

    void setName(String name);

    void showProgress();

    void hideProgress();

    void onCommentAdded();

    void showAddCommentError();

    String getName();

    String getEmail();

    void setEmailRequired(boolean required);
}
