package ai.belmetor.featuresrequest.ui.addcomment;

import ai.belmetor.library.core.ui.BaseContract;

/**
 * View contract for the add-comment screen. Callers read the entered comment and email back
 * through getComment and getEmail.
 */
public interface AddCommentView extends BaseContract.View {

    void showLoading();

    void hideLoading();

    void setEmail(String email);

    void setComment(String comment);

    void showEmptyCommentError();

    void hideEmailField();

    void showEmailField();

    void closeScreen();

    String getComment();

    String getEmail();

    void setSendEnabled(boolean enabled);
}
