/*
 * Renders a form for posting a comment on one feature, with optional name and email fields, and
 * keeps the post action enabled only while the inputs pass validation. It is the view half of a
 * pair with AddCommentPresenter: the toolbar actions send close and submit to the presenter, which
 * calls back into closeScreen, submitComment, setName, setEmail, showProgress and onCommentAdded.
 * initViews must run after onCreate because it calls the presenter created there; it binds the
 * views, installs focus and text listeners, then either asks the presenter to prefill or hides the
 * name and email views. The focus listeners and text watchers read each TextInputLayout's error
 * state to choose underline color and thickness.
 */
package ai.belmetor.featuresrequest.ui.addcomment;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.models.FeatureComment;
import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.featuresrequest.ui.FeaturesRequestActivity;
import ai.belmetor.featuresrequest.ui.custom.FeatureRequestBaseFragment;
import ai.belmetor.featuresrequest.ui.custom.ToolbarAction;
import ai.belmetor.featuresrequest.utils.InputColorUtils;
import ai.belmetor.featuresrequest.utils.ViewExtensions;
import ai.belmetor.library.settings.SettingsManager;
import ai.belmetor.library.util.AttrResolver;
import ai.belmetor.library.util.KeyboardUtils;
import ai.belmetor.library.util.SimpleTextWatcher;
import ai.belmetor.library.view.IBGProgressDialog;
import ai.belmetor.library.view.ViewUtils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class AddCommentFragment extends FeatureRequestBaseFragment
        implements AddCommentView {

    /**
     * Read from the "featureId" argument in onCreate; it stays 0 when the fragment has no
     * arguments, and it is copied into every FeatureComment that submitComment builds.
     */
    private long featureId;

    private TextInputLayout commentLayout, nameLayout, emailLayout;

    private TextInputEditText commentEditText, nameEditText, emailEditText;

    /**
     * Separate views drawn under each input. The focus listeners switch them between 1dp and 2dp
     * high, and between the theme underline color, the primary color and the error color.
     */
    private View commentUnderline, nameUnderline, emailUnderline;

    /**
     * Visible only while the email field is empty; the email text watcher hides it once any text
     * is typed.
     */
    private TextView emailDisclaimer;

    /**
     * The toolbar's post action view, looked up at the end of initViews. Until then it is null and
     * setPostButtonEnabled does nothing.
     */
    private TextView postButton;

    private AddCommentPresenter presenter;

    private IBGProgressDialog progressDialog;

    /**
     * Called when email fields are disabled. The null checks let it run even if the layout lacks
     * one of these views.
     */
    private void hideNameViews() {
        if (nameLayout != null) {
            nameLayout.setVisibility(View.GONE);
        }
        if (nameUnderline != null) {
            nameUnderline.setVisibility(View.GONE);
        }
    }

    private void hideEmailViews() {
        if (emailLayout != null)
            emailLayout.setVisibility(View.GONE);
        if (emailUnderline != null)
            emailUnderline.setVisibility(View.GONE);
        if (emailDisclaimer != null)
            emailDisclaimer.setVisibility(View.GONE);
    }

    /**
     * The setup is nested: the name listener is attached only when the comment field exists, and
     * the email listeners and both text watchers only when the name field exists too. Each focus
     * handler makes the underline 2dp on focus and 1dp on blur, then calls requestLayout, because
     * changing the LayoutParams height alone does not re-measure the view.
     */
    private void setupFocusListeners() {
        if (commentEditText != null) {
            commentEditText.setOnFocusChangeListener((view, hasFocus) -> {
                if (this.getContext() == null || commentUnderline == null) return;
                if (hasFocus) {
                    commentUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 2);
                    // While an error is showing, focus keeps the error color instead of the
                    // primary color, so the error stays visible.
                    if (commentLayout != null && commentLayout.isErrorEnabled()) {
                        InputColorUtils.setInputLayoutColor(commentLayout, ContextCompat.getColor(this.getContext(), R.color.ib_fr_add_comment_error));
                        commentUnderline.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.ib_fr_add_comment_error));
                    } else {
                        InputColorUtils.setInputLayoutColor(commentLayout, SettingsManager.getInstance().getPrimaryColor());
                        commentUnderline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
                    }
                } else {
                    InputColorUtils.setInputLayoutColor(commentLayout, SettingsManager.getInstance().getPrimaryColor());
                    commentUnderline.setBackgroundColor(AttrResolver.getColor(this.getContext(), R.attr.ib_fr_add_comment_edit_text_underline_color));
                    commentUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 1);
                }
                commentUnderline.requestLayout();
            });

            if (nameEditText != null) {
                nameEditText.setOnFocusChangeListener((view, hasFocus) -> {
                    if (this.getContext() == null || nameUnderline == null) return;
                    if (hasFocus) {
                        nameUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 2);
                        nameUnderline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
                    } else {
                        nameUnderline.setBackgroundColor(AttrResolver.getColor(this.getContext(), R.attr.ib_fr_add_comment_edit_text_underline_color));
                        nameUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 1);
                    }
                    nameUnderline.requestLayout();
                });
                if (emailEditText != null) {
                    emailEditText.setOnFocusChangeListener((view, hasFocus) -> {
                        if (this.getContext() == null || emailUnderline == null || emailLayout == null || nameLayout == null)
                            return;
                        if (hasFocus) {
                            emailUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 2);
                            // Copies the email layout's error state onto the name layout's
                            // errorEnabled flag whenever the email field gains focus.
                            if (emailLayout.isErrorEnabled()) {
                                nameLayout.setErrorEnabled(true);
                                InputColorUtils.setInputLayoutColor(emailLayout, ContextCompat.getColor(this.getContext(), R.color.ib_fr_add_comment_error));
                                emailUnderline.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.ib_fr_add_comment_error));
                            } else {
                                nameLayout.setErrorEnabled(false);
                                InputColorUtils.setInputLayoutColor(emailLayout, SettingsManager.getInstance().getPrimaryColor());
                                emailUnderline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
                            }
                        } else {
                            InputColorUtils.setInputLayoutColor(emailLayout, SettingsManager.getInstance().getPrimaryColor());
                            emailUnderline.setBackgroundColor(AttrResolver.getColor(this.getContext(), R.attr.ib_fr_add_comment_edit_text_underline_color));
                            emailUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 1);
                        }
                        emailUnderline.requestLayout();
                    });
                    emailEditText.addTextChangedListener(new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            if (presenter != null) {
                                // Only revalidate when the email differs from the one already stored
                                if (presenter.isEmailRequired()) {
                                    if (!editable.toString().equals(presenter.getEnteredEmail())) {
                                        if (isEmailValid()) {
                                            // A valid email enables posting only when the comment
                                            // has non-blank text; otherwise the button keeps its
                                            // current state.
                                            if (commentEditText != null && commentEditText.getText() != null && !commentEditText.getText().toString().trim().isEmpty()) {
                                                setPostButtonEnabled(true);
                                            }
                                        } else {
                                            setPostButtonEnabled(false);
                                        }
                                    }
                                }
                                if(emailDisclaimer != null) {
                                    // Sits inside the presenter null check, so the disclaimer
                                    // toggles only once the presenter exists.
                                    if (!TextUtils.isEmpty(editable.toString())) {
                                        emailDisclaimer.setVisibility(View.GONE);
                                    } else {
                                        emailDisclaimer.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                    commentEditText.addTextChangedListener(new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            super.afterTextChanged(editable);
                            if (commentUnderline == null) return;

                            // The check uses trimmed text. For "   " the field gets the
                            // empty-comment error and posting is disabled, while any other text
                            // clears the error.
                            if (commentEditText.getText() != null && commentEditText.getText().toString().trim().isEmpty()) {
                                setFieldError(true, commentLayout, commentUnderline, getLocalizedString(R.string.feature_request_str_add_comment_comment_empty));

                                setPostButtonEnabled(false);
                            } else {
                                setFieldError(false, commentLayout, commentUnderline, getLocalizedString(R.string.feature_request_str_add_comment_comment_empty));

                                // When email is required, posting also needs a non-blank email
                                // that matches Patterns.EMAIL_ADDRESS. This check, unlike
                                // isEmailValid, sets no error on the email field and does not move
                                // focus.
                                if (emailEditText != null && presenter.isEmailRequired()) {
                                    Editable email = emailEditText.getText();
                                    setPostButtonEnabled(email != null && !email.toString().trim().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches());
                                } else {
                                    setPostButtonEnabled(true);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Stores the id in the arguments Bundle under "featureId" so it survives fragment recreation;
     * onCreate reads the same key.
     */
    public static AddCommentFragment newInstance(long featureId) {
        AddCommentFragment fragment = new AddCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("featureId", featureId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns false without marking an error when the context or views are missing. An empty
     * comment gets the error, moves focus to the comment layout and paints the underline with the
     * error color; any other text clears the error. submitComment calls this before the email
     * check.
     */
    private boolean isCommentValid() {
        if (this.getContext() == null || commentEditText == null || commentUnderline == null) {
            return false;
        }
        if (commentEditText.getText() != null && TextUtils.isEmpty(commentEditText.getText().toString())) {
            setFieldError(true, commentLayout, commentUnderline, getLocalizedString(R.string.feature_request_str_add_comment_comment_empty));

            if (commentLayout != null) {
                commentLayout.requestFocus();
            }
            commentUnderline.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.ib_fr_add_comment_error));
            return false;
        } else {
            setFieldError(false, commentLayout, commentUnderline, null);
        }
        return true;
    }

    /**
     * Valid means non-empty and matching Patterns.EMAIL_ADDRESS. On failure it sets the localized
     * error and moves focus to the email field, and any missing view returns false. The email text
     * watcher also calls this, so typing an invalid address shows the error straight away.
     */
    private boolean isEmailValid() {
        if (emailLayout != null && emailUnderline != null) {
            if (emailEditText != null && emailEditText.getText() != null) {
                if (!TextUtils.isEmpty(emailEditText.getText().toString()) && Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()).matches()) {
                    setFieldError(false, emailLayout, emailUnderline, null);
                    return true;
                } else {
                    setFieldError(true, emailLayout, emailUnderline, getLocalizedString(R.string.feature_request_str_add_comment_valid_email));

                    emailEditText.requestFocus();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * With status true it shows the error text and paints the layout and underline with the error
     * color. With false it restores the primary color, and gives the underline the primary color
     * only if the layout's edit text has focus, otherwise the theme's underline color, which is
     * what the focus listeners would draw. It does nothing without a context or layout, and
     * expects underline to be non-null whenever layout is.
     */
    private void setFieldError(boolean status, TextInputLayout layout, View underline, String error) {
        if (getContext() != null && layout != null) {
            if (status) {
                layout.setErrorEnabled(true);
                layout.setError(error);
                InputColorUtils.setInputLayoutColor(layout, ContextCompat.getColor(getContext(), R.color.ib_fr_add_comment_error));
                underline.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ib_fr_add_comment_error));
            } else {
                InputColorUtils.setInputLayoutColor(layout, SettingsManager.getInstance().getPrimaryColor());
                layout.setError(null);
                if (layout.getEditText() != null && layout.getEditText().isFocused()) {
                    underline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
                } else {
                    underline.setBackgroundColor(AttrResolver.getColor(getContext(), R.attr.ib_fr_add_comment_edit_text_underline_color));
                }
                layout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Pairs the enabled flag with white text when enabled and darker gray when disabled. The boxed
     * Boolean is unboxed, so a null argument would throw.
     */
    private void setPostButtonEnabled(Boolean isEnabled) {
        if (postButton != null) {
            if (isEnabled) {
                postButton.setEnabled(true);
                postButton.setTextColor(this.getResources().getColor(android.R.color.white));
            } else {
                postButton.setEnabled(false);
                postButton.setTextColor(this.getResources().getColor(android.R.color.darker_gray));
            }
        }
    }

    @Override
    protected ToolbarAction createCloseAction() {
        // The close icon goes through the presenter, which calls back closeScreen.
        return new ToolbarAction(R.drawable.ibg_core_ic_close, R.string.close, new ToolbarAction.ActionListener() {
            @Override
            public void onAction() {
                presenter.onCloseClicked();
            }
        }, ToolbarAction.ActionStyle.ICON);
    }

    @Override
    protected void addToolbarActions() {
        // A text-style action uses -1 as its icon. Its string id is also the key initViews uses to
        // find this action's view.
        toolbarActions.add(
                new ToolbarAction(-1, R.string.feature_request_str_post_comment, new ToolbarAction.ActionListener() {
                    @Override
                    public void onAction() {
                        presenter.onSubmitClicked();
                    }
                }, ToolbarAction.ActionStyle.TEXT)
        );
    }

    @Override
    protected String getTitle() {
        return getLocalizedString(R.string.feature_request_comments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before initViews runs, because initViews calls prefillFields and
        // updateEmailRequirement.
        presenter = new AddCommentPresenter(this);
        if (getArguments() != null) {
            featureId = getArguments().getLong("featureId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ib_fr_add_comment_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        commentLayout = view.findViewById(R.id.feature_request_comment_text_input_layout);
        nameLayout = view.findViewById(R.id.feature_request_name_text_input_layout);
        emailLayout = view.findViewById(R.id.feature_request_email_text_input_layout);
        commentEditText = view.findViewById(R.id.feature_request_comment_edittext_layout);
        if (commentLayout != null)
            commentLayout.setHint(getLocalizedString(R.string.add_feature) + "*");
        nameEditText = view.findViewById(R.id.feature_request_name_edittext_layout);
        emailEditText = view.findViewById(R.id.feature_request_email_edittext_layout);
        commentUnderline = view.findViewById(R.id.feature_requests_comment_text_underline);
        nameUnderline = view.findViewById(R.id.feature_requests_name_text_underline);
        emailUnderline = view.findViewById(R.id.feature_requests_email_text_underline);
        emailDisclaimer = view.findViewById(R.id.feature_request_email_disclaimer);
        // Inset padding is applied only on API levels above UPSIDE_DOWN_CAKE, and only if the main
        // layout is found.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            RelativeLayout layout = findViewById(R.id.ib_fr_comment_fragment_main_layout);
            if (layout != null) {
                ViewExtensions.applyPaddingWithInsets(layout, true, false, true, true);
            }
        }
        // All three layouts start with the primary color; the focus listeners and setFieldError
        // recolor them afterwards.
        InputColorUtils.setInputLayoutColor(commentLayout, SettingsManager.getInstance().getPrimaryColor());
        InputColorUtils.setInputLayoutColor(nameLayout, SettingsManager.getInstance().getPrimaryColor());
        InputColorUtils.setInputLayoutColor(emailLayout, SettingsManager.getInstance().getPrimaryColor());
        setupFocusListeners();

        // When the email fields are disabled, the name and email views are hidden and nothing is prefilled.
        if (FeaturesRequestSettings.getInstance().isEmailEnabled()) {
            presenter.prefillFields();
        } else {
            hideEmailViews();
            hideNameViews();
        }
        // Runs in both branches, so the email hint gets its "*" even when the email views are
        // hidden.
        presenter.updateEmailRequirement();

        // The post view is looked up by its string id, matching the action added in
        // addToolbarActions. It starts disabled until a text watcher enables it.
        postButton = (TextView) findToolbarActionView(R.string.feature_request_str_post_comment);
        setPostButtonEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (activity != null) {
            // Hides the soft keyboard whenever the fragment stops, for example when the screen
            // closes.
            KeyboardUtils.hide(getActivity());
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void closeScreen() {
        Activity activity = getActivity();
        if (activity == null) return;
        // Closing hands off to the activity's back handling rather than removing the fragment
        // directly.
        activity.onBackPressed();
    }

    @Override
    public void submitComment() {
        // The comment is validated first. The email is checked only when required, so an optional
        // email is sent whatever its format. Either failure returns before the progress dialog is
        // shown.
        if (!isCommentValid() || (presenter.isEmailRequired() && !isEmailValid()))
            return;
        // All three fields must exist even when name and email are hidden. Hidden views are only
        // set to GONE, so their text, empty or prefilled, is still sent.
        if (commentEditText == null || nameEditText == null || emailEditText == null || commentEditText.getText() == null || nameEditText.getText() == null || emailEditText.getText() == null)
            return;
        presenter.submitRequest(new FeatureComment(featureId, commentEditText.getText().toString(), nameEditText.getText().toString(), emailEditText.getText().toString()));
    }

    @Override
    public void setName(String name) {
        if (nameEditText != null)
            nameEditText.setText(name);
    }

    @Override
    public void setEmail(String email) {
        if (emailEditText != null)
            emailEditText.setText(email);
    }

    @Override
    public void showProgress() {
        // The dialog is built once, only while attached to an activity, and is reused on later
        // calls without being shown twice.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (getActivity() != null) {
            progressDialog = new IBGProgressDialog.Builder()
                    .setProgressColor(SettingsManager.getInstance().getPrimaryColor())
                    .setMessage(getLocalizedString(R.string.feature_request_str_adding_your_comment))
                    .build(getActivity());
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showAddCommentError() {
        // A toast needs an activity context, so nothing is shown after detaching.
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), R.string.feature_request_str_add_comment_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getName() {
        // Returns "" instead of null so the presenter can store the value directly.
        if (nameEditText == null || nameEditText.getText() == null) return "";
        return nameEditText.getText().toString();
    }

    @Override
    public String getEmail() {
        if (emailEditText == null || emailEditText.getText() == null) return "";
        return emailEditText.getText().toString();
    }

    @Override
    public void setEmailRequired(boolean required) {
        if (emailLayout == null) {
            return;
        }
        if (required) {
            // A "*" marks the field as required, the same marker initViews adds to the comment
            // hint.
            emailLayout.setHint(getLocalizedString(R.string.ib_email_label) + "*");
        } else {
            emailLayout.setHint(getLocalizedString(R.string.ib_email_label));
        }
    }

    @Override
    public void onCommentAdded() {
        // Only inside FeaturesRequestActivity does it refresh the feature details and go back; in
        // any other host the screen stays open.
        if (getActivity() == null || !(getActivity() instanceof FeaturesRequestActivity)) return;
        ((FeaturesRequestActivity) getActivity()).refreshFeatureDetails();
        getActivity().onBackPressed();
    }
}
