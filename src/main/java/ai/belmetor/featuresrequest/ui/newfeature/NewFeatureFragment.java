/*
 * Fragment that shows a form for a new feature request, with title, description, name and email
 * fields, and handles their styling, validation and hand-off to a NewFeaturePresenter. initViews
 * binds the views, tints the layouts with the primary color, installs the focus and text
 * listeners, shows a snackbar on first creation, disables the submit toolbar action and starts the
 * presenter. The presenter is stored in the shared presenter field only after start. The
 * NewFeatureView methods read field values, prefill name and email, hide fields, and show progress
 * or move on to the thanks screen; getTitleText and getValidEmail also mark invalid fields as they
 * read them. The close action and back press both go through confirmDiscardIfNeeded, which asks
 * for confirmation before popping the back stack whenever any field has text.
 */
package ai.belmetor.featuresrequest.ui.newfeature;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.featuresrequest.ui.BackPressHandler;
import ai.belmetor.featuresrequest.ui.FeaturesRequestActivity;
import ai.belmetor.featuresrequest.ui.custom.FeatureRequestBaseFragment;
import ai.belmetor.featuresrequest.ui.custom.FeedbackSnackbar;
import ai.belmetor.featuresrequest.ui.custom.ToolbarAction;
import ai.belmetor.featuresrequest.utils.InputColorUtils;
import ai.belmetor.featuresrequest.utils.ViewExtensions;
import ai.belmetor.library.BelmetorCustomTextPlaceHolder;
import ai.belmetor.library.settings.SettingsManager;
import ai.belmetor.library.ui.custom.InstabugAlertDialog;
import ai.belmetor.library.util.AttrResolver;
import ai.belmetor.library.util.KeyboardUtils;
import ai.belmetor.library.util.LocaleHelper;
import ai.belmetor.library.util.PlaceHolderUtils;
import ai.belmetor.library.util.SimpleTextWatcher;
import ai.belmetor.library.view.ViewUtils;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * handleBackPress returns true when it has taken over a back press by opening the discard dialog,
 * and false when there is nothing to lose.
 */
public class NewFeatureFragment extends FeatureRequestBaseFragment
        implements NewFeatureView, View.OnClickListener, BackPressHandler {

    /**
     * The layouts and inputs are bound in initViews. findViewById leaves a field null when the
     * layout has no such id, which is why every use checks for null first.
     */
    private TextInputLayout titleLayout;
    private TextInputLayout descriptionLayout;
    private TextInputLayout nameLayout;
    private TextInputLayout emailLayout;
    private TextInputEditText titleInput;
    private TextInputEditText descriptionInput;
    private TextInputEditText nameInput;
    private TextInputEditText emailInput;

    /**
     * Underlines are separate views whose color and height are set by hand: 1 dp while idle and 2
     * dp while focused.
     */
    private View titleUnderline;
    private View descriptionUnderline;
    private View nameUnderline;
    private View emailUnderline;

    private RelativeLayout rootLayout;

    /**
     * Visible only while the email input is empty, and hidden together with the email field.
     */
    private TextView bottomHint;

    /**
     * View of the submit toolbar action, found by its label in initViews. setSubmitEnabled toggles
     * its enabled state and text color.
     */
    private TextView submitButton;

    /**
     * Apply field error state or normal color state to a field and its underline
     *
     * @param hasError      Whether the field has an error
     * @param inputLayout   The TextInputLayout to apply color to
     * @param underline     The underline view to apply color to
     * @param errorText     The error text to display (null to clear)
     */
        private void applyFieldState(boolean hasError, TextInputLayout inputLayout, View underline, String errorText) {
        // Colors are resolved from the fragment's context, so nothing is changed once the fragment
        // is detached.
        if ( getContext() == null) return;

        if (inputLayout == null || underline == null) return;

        // setErrorEnabled(true) comes before setError so the message has an error area to show in.
        // The layout and underline then both take the error color.
        if (hasError) {
            // Apply error state
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(errorText);
            InputColorUtils.setInputLayoutColor(
                    inputLayout,
                    ContextCompat.getColor(getContext(), R.color.ib_fr_add_comment_error)
            );
            underline.setBackgroundColor(
                    ContextCompat.getColor(getContext(), R.color.ib_fr_add_comment_error)
            );
        } else {
            // Apply normal state
            InputColorUtils.setInputLayoutColor(
                    inputLayout,
                    SettingsManager.getInstance().getPrimaryColor()
            );
            // The focus listeners treat isErrorEnabled as the field's error flag. Clearing the
            // message and then disabling errors lets a later focus switch back to the primary
            // color.
            inputLayout.setError(null);

            // Check if field is currently focused
            if (inputLayout.getEditText() != null && inputLayout.getEditText().isFocused()) {
                underline.setBackgroundColor(SettingsManager.getInstance().getPrimaryColor());
            } else {
                underline.setBackgroundColor(
                        AttrResolver.getColor(getContext(), R.attr.ib_fr_add_comment_edit_text_underline_color)
                );
            }
            inputLayout.setErrorEnabled(false);
        }
    }
    /**
     * Each focus listener thickens its underline to 2 dp on focus and returns it to 1 dp on blur.
     * Only the title and email also get text watchers that drive the submit button.
     */
    private void setupFocusListeners() {
        // handle change style when focus changed to title field
        if (titleInput != null) {
            titleInput.setOnFocusChangeListener((v, hasFocus) -> {
                if ( getContext() == null || titleUnderline == null
                        || titleLayout == null
                ) {
                    return;
                }
                if (hasFocus) {
                    // Changing the height through layout params only takes effect after
                    // requestLayout, at the end of the listener.
                    titleUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 2);
                    // The error flag kept by applyFieldState decides whether the focused field
                    // shows the error color or the primary color.
                    if (titleLayout.isErrorEnabled()) {
                        InputColorUtils.setInputLayoutColor(
                                titleLayout,
                                ContextCompat.getColor(getContext(), R.color.ib_fr_add_comment_error)
                        );
                        titleUnderline.setBackgroundColor(
                                ContextCompat.getColor(getContext(),
                                        R.color.ib_fr_add_comment_error
                                )
                        );
                    } else {
                        InputColorUtils.setInputLayoutColor(
                                titleLayout,
                                SettingsManager.getInstance().getPrimaryColor()
                        );
                        titleUnderline.setBackgroundColor(
                                SettingsManager.getInstance().getPrimaryColor()
                        );
                    }
                } else {
                    // On blur the colors reset to primary and the themed underline whatever the
                    // error flag says; the flag itself is not changed here.
                    InputColorUtils.setInputLayoutColor(
                            titleLayout,
                            SettingsManager.getInstance().getPrimaryColor()
                    );
                    titleUnderline.setBackgroundColor(
                            AttrResolver.getColor(getContext(),
                                    R.attr.ib_fr_add_comment_edit_text_underline_color
                            )
                    );
                    titleUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 1);
                }
                titleUnderline.requestLayout();
            });
            // Runs on every edit, so the title's error state and the submit state follow the text
            // live.
            titleInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    if (titleInput != null) {
                        // Emptiness is checked after trimming, so a title of "   " shows the
                        // required error and disables submit.
                        if (titleInput.getText() != null && titleInput.getText().toString().trim().isEmpty()) {
                            applyFieldState(true, titleLayout, titleUnderline, getLocalizedString(R.string.feature_requests_new_err_msg_required));
                            setSubmitEnabled(false);
                        } else {
                            applyFieldState(false, titleLayout, titleUnderline, getLocalizedString(R.string.feature_requests_new_err_msg_required));
                            if (FeaturesRequestSettings.getInstance().isEmailEnabled() && FeaturesRequestSettings.getInstance().isEmailRequired()) {
                                // With no email input bound, the submit state is left as it was.
                                if (emailInput != null) {
                                    setSubmitEnabled(emailInput.getText() != null
                                            && !emailInput.getText().toString().trim().isEmpty()
                                            && Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()
                                    );
                                }
                            } else {
                                setSubmitEnabled(true);
                            }
                        }
                    }
                }
            });
        }
        // handle change style when focus changed to description field
        if (descriptionInput != null) {
            // The description is styled on focus but has no text watcher, so it never affects the
            // submit button.
            descriptionInput.setOnFocusChangeListener((v, hasFocus) -> {
                if ( getContext() == null || descriptionUnderline == null) {
                    return;
                }
                if (hasFocus) {
                    descriptionUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 2);
                    if (descriptionLayout != null && descriptionLayout.isErrorEnabled()) {
                        InputColorUtils.setInputLayoutColor(
                                descriptionLayout,
                                ContextCompat.getColor(getContext(), R.color.ib_fr_add_comment_error)
                        );
                        descriptionUnderline.setBackgroundColor(
                                ContextCompat.getColor(getContext(),
                                        R.color.ib_fr_add_comment_error
                                )
                        );
                    } else {
                        InputColorUtils.setInputLayoutColor(
                                descriptionLayout,
                                SettingsManager.getInstance().getPrimaryColor()
                        );
                        descriptionUnderline.setBackgroundColor(
                                SettingsManager.getInstance().getPrimaryColor()
                        );
                    }
                } else {
                    InputColorUtils.setInputLayoutColor(
                            descriptionLayout,
                            SettingsManager.getInstance().getPrimaryColor()
                    );
                    descriptionUnderline.setBackgroundColor(
                            AttrResolver.getColor(getContext(),
                                    R.attr.ib_fr_add_comment_edit_text_underline_color
                            )
                    );
                    descriptionUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 1);
                }

                descriptionUnderline.requestLayout();
            });
        }
        // handle change style when focus changed to name field
        if (nameInput != null) {
            // The name field has no error styling of its own; only its underline height and color
            // follow focus, and its layout color is left untouched.
            nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if ( getContext() == null || nameUnderline == null) {
                        return;
                    }
                    if (hasFocus) {
                        nameUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 2);
                        nameUnderline.setBackgroundColor(
                                SettingsManager.getInstance().getPrimaryColor()
                        );
                    } else {
                        nameUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 1);
                        nameUnderline.setBackgroundColor(
                                AttrResolver.getColor(getContext(),
                                        R.attr.ib_fr_add_comment_edit_text_underline_color
                                )
                        );
                    }

                    nameUnderline.requestLayout();
                }
            });
        }
        // handle change style when focus changed to email field
        if (emailInput != null) {
            emailInput.setOnFocusChangeListener((v, hasFocus) -> {
                if ( getContext() == null || emailUnderline == null) {
                    return;
                }
                if (hasFocus) {
                    emailUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 2);
                    // Focusing the email copies its error flag onto nameLayout: errors are enabled
                    // there when the email is in error and disabled otherwise.
                    if (emailLayout != null && emailLayout.isErrorEnabled()) {
                        if (nameLayout != null) {
                            nameLayout.setErrorEnabled(true);
                        }
                        InputColorUtils.setInputLayoutColor(
                                emailLayout,
                                ContextCompat.getColor(getContext(), R.color.ib_fr_add_comment_error)
                        );
                        emailUnderline.setBackgroundColor(
                                ContextCompat.getColor(getContext(),
                                        R.color.ib_fr_add_comment_error
                                )
                        );
                    } else {
                        if (nameLayout != null) {
                            nameLayout.setErrorEnabled(false);
                        }
                        InputColorUtils.setInputLayoutColor(
                                emailLayout,
                                SettingsManager.getInstance().getPrimaryColor()
                        );
                        emailUnderline.setBackgroundColor(
                                SettingsManager.getInstance().getPrimaryColor()
                        );
                    }
                } else {
                    InputColorUtils.setInputLayoutColor(
                            emailLayout,
                            SettingsManager.getInstance().getPrimaryColor()
                    );
                    emailUnderline.setBackgroundColor(
                            AttrResolver.getColor(getContext(),
                                    R.attr.ib_fr_add_comment_edit_text_underline_color
                            )
                    );
                    emailUnderline.getLayoutParams().height = ViewUtils.convertDpToPx(getContext(), 1);
                }

                emailUnderline.requestLayout();
            });

            // Keeps submit and the bottom hint in step with each email edit.
            emailInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // While presenter is still null, this returns before any check, including the
                    // bottom hint update. initViews assigns the presenter only after start().
                    if (presenter == null) return;
                    // check if email entered is valid and title field is not empty to enable submit button
                    if (FeaturesRequestSettings.getInstance().isEmailRequired()
                            && !s.toString().equals(((NewFeaturePresenter) presenter).getInitialEmail())) {
                        // getValidEmail also applies the error state and requests focus when the
                        // email is invalid, so each invalid keystroke shows the email error. A
                        // valid email enables submit only when the title is non-blank; otherwise
                        // the submit state is left unchanged.
                        if (getValidEmail() != null) {
                            if (titleInput != null && titleInput.getText() != null
                                    && !titleInput.getText().toString().trim().isEmpty()) {
                                setSubmitEnabled(true);
                            }
                        } else {
                            setSubmitEnabled(false);
                        }
                    }
                    // The hint stays visible only while the email text is empty; any character
                    // hides it.
                    if (bottomHint != null) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            bottomHint.setVisibility(View.GONE);
                        } else {
                            bottomHint.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        }
    }

    /**
     * With no container view bound yet, no snackbar is shown.
     */
    private void showNewFeatureToast() {
        if (containerView == null) return;

        // post defers the work to a later pass of the UI thread, so context is checked again
        // because the fragment may have been detached by then.
        containerView.post(() -> {
            if (getContext() == null) return;

            // A custom placeholder text takes priority. If the lookup yields null, the localized
            // default message is used.
            String placeHolderText = PlaceHolderUtils.getPlaceHolder(
                    BelmetorCustomTextPlaceHolder.Key.FEATURES_REQUEST_ADD_FEATURE_TOAST,
                    getLocalizedString(R.string.feature_requests_new_toast_message)
            );

            FeedbackSnackbar feedbackSnackbar = FeedbackSnackbar.make(
                    rootLayout,
                    placeHolderText == null ?
                            getLocalizedString(R.string.feature_requests_new_toast_message)
                            : placeHolderText,
                    Snackbar.LENGTH_LONG
            );

            feedbackSnackbar.setTextColor(Color.WHITE);
            // The close icon goes on the left in right-to-left locales and on the right otherwise.
            if (LocaleHelper.isRTL(getContext())) {
                feedbackSnackbar.setLeftIcon(R.drawable.ibg_core_ic_close, 24f);
            } else {
                feedbackSnackbar.setRightIcon(R.drawable.ibg_core_ic_close, 24f);
            }

            feedbackSnackbar.setDuration(3000);

            View snackbarView = feedbackSnackbar.getView();
            snackbarView.setBackgroundColor(getResources().getColor(R.color.ib_fr_new_feature_toast_bg));

            // The text color is also set directly on the snackbar_text view. The snackbar is shown
            // only when that view is found.
            TextView snackTextView = snackbarView.findViewById(R.id.snackbar_text);
            if (snackTextView != null) {
                snackTextView.setTextColor(Color.WHITE);

                feedbackSnackbar.show();
            }
        });
    }

    /**
     * Takes a boxed Boolean, so the argument must not be null; every caller here passes a
     * primitive. Enabled shows white text and disabled shows darker_gray.
     */
    private void setSubmitEnabled(Boolean isEnable) {
        if (submitButton == null) return;

        if (isEnable) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(android.R.color.darker_gray));
        }
    }

    /**
     * Unlike title validation, text is not trimmed here, so a single space in any field counts as
     * input. It returns false when any of the four inputs is unbound.
     */
    private boolean hasAnyInput() {
        if (titleInput != null && descriptionInput != null
                && nameInput != null && emailInput != null) {
            return (
                            (titleInput.getText() != null && !titleInput.getText().toString().isEmpty())
                                    || (descriptionInput.getText() != null && !descriptionInput.getText().toString().isEmpty())
                                    || (nameInput.getText() != null && !nameInput.getText().toString().isEmpty())
                                    || (emailInput.getText() != null && !emailInput.getText().toString().isEmpty())
                    );
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Casts the host to FeaturesRequestActivity, so this fragment must be hosted by that activity.
     */
    @Override
    public void closeScreen() {
        if (getActivity() == null) return;

        ((FeaturesRequestActivity) getActivity()).showThanksScreen();
    }

    @Override
    public void onSubmitFailed(int errorCode) {

    }

    /**
     * Uses the same cast to FeaturesRequestActivity as closeScreen.
     */
    @Override
    public void showProgress() {
        if (getActivity() == null) return;

        ((FeaturesRequestActivity) getActivity()).showProgressDialog();
    }

    /**
     * Uses the same cast to FeaturesRequestActivity as closeScreen.
     */
    @Override
    public void hideProgress() {
        if (getActivity() == null) return;

        ((FeaturesRequestActivity) getActivity()).dismissProgressDialog();
    }

    /**
     * If the user confirms discarding, pops the back stack; otherwise stays on the current screen.
     */
    public void showDiscardDialog() {
        // The activity is captured once so the positive button's lambda pops the back stack of the
        // same instance that built the dialog.
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        new InstabugAlertDialog.Builder(activity)
                .setMessage(getLocalizedString(R.string.feature_request_close_dialog_message))
                .setPositiveButton(getLocalizedString(R.string.instabug_alert_dialog_yes), (dialog, which) -> {
                    dialog.dismiss();
                    activity.getSupportFragmentManager().popBackStack();
                })
                .setNegativeButton(getLocalizedString(R.string.instabug_alert_dialog_no), (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void setName(String name) {
        // setText also fires any text watchers attached to the name input.
        if (nameInput != null) {
            nameInput.setText(name);
        }
    }

    @Override
    public String getTitleText() {
        // Returns null without validating when the title views are unbound.
        if (titleInput == null || titleUnderline == null) return null;

        // Reading the title also validates it. Non-blank text clears the error and is returned
        // untrimmed. Blank text sets the required error, moves focus to the title and returns
        // null.
        if (titleInput.getText() != null && !titleInput.getText().toString().trim().isEmpty()) {
            applyFieldState(false, titleLayout, titleUnderline, null);
            return titleInput.getText().toString();
        } else {
            applyFieldState(true, titleLayout, titleUnderline, getLocalizedString(R.string.feature_requests_new_err_msg_required));
            titleInput.requestFocus();
            return null;
        }
    }

    @Override
    public String getDescriptionText() {
        // Never returns null: an unbound input or null text both give "".
        if (descriptionInput == null) {
            return "";
        }

        if (descriptionInput.getText() == null) {
            return "";
        }

        return descriptionInput.getText().toString();
    }

    @Override
    public String getValidEmail() {
        // Returns null without touching any state when one of the three email views is unbound.
        if (emailInput != null && emailLayout != null && emailUnderline != null) {
            if (emailInput.getText() != null && !emailInput.getText().toString().trim().isEmpty()
                    && Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString()).matches()) {
                // Email is non-empty and matches the pattern
                emailInput.setError(null);
                applyFieldState(false, emailLayout, emailUnderline, null);
                return emailInput.getText().toString();
            } else {
                // An invalid email gets the error state and the focus, and the method then falls
                // through to return null.
                applyFieldState(true, emailLayout, emailUnderline, getLocalizedString(R.string.feature_request_str_add_comment_valid_email));
                emailInput.requestFocus();
            }
        }
        return null;
    }

    @Override
    public void hideEmailField() {
        // Hiding the email also hides the bottom hint and the underline, which sit outside the
        // email layout.
        if (emailLayout != null) {
            emailLayout.setVisibility(View.GONE);
        }
        if (bottomHint != null) {
            bottomHint.setVisibility(View.GONE);
        }
        if (emailUnderline != null) {
            emailUnderline.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideNameField() {
        // The name underline is hidden along with the name layout.
        if (nameLayout != null) {
            nameLayout.setVisibility(View.GONE);
        }
        if (nameUnderline != null) {
            nameUnderline.setVisibility(View.GONE);
        }
    }

    @Override
    public String getEmailText() {
        // Returns the raw, unvalidated text, or "" when unavailable; getValidEmail is the
        // validating read.
        if (emailInput != null && emailInput.getText() != null) {
            return emailInput.getText().toString();
        }
        return "";
    }

    @Override
    public String getNameText() {
        if (nameInput != null && nameInput.getText() != null) {
            return nameInput.getText().toString();
        }
        return "";
    }

    @Override
    public void setEmail(String email) {
        // setText fires the email watcher, which validates only once the presenter is assigned and
        // the text differs from the initial email.
        if (emailInput != null) {
            emailInput.setText(email);
        }
    }

    @Override
    protected ToolbarAction createCloseAction() {
        // When confirmDiscardIfNeeded shows the dialog, the dialog decides whether to leave.
        // Otherwise the back stack is popped at once.
        return new ToolbarAction(
                R.drawable.ibg_core_ic_close,
                R.string.close,
                () -> { if (!confirmDiscardIfNeeded() && getActivity() != null) getActivity().getSupportFragmentManager().popBackStack(); },
                ToolbarAction.ActionStyle.ICON
        );
    }

    @Override
    protected void addToolbarActions() {
        // The label string id is also the key initViews uses to find this action's view.
        toolbarActions.add(new ToolbarAction(
                R.drawable.ibg_fr_shape_add_feat_button,
                R.string.feature_requests_new_positive_button, () -> {
            // Submitting does nothing until initViews has assigned the presenter.
            if (presenter != null) {
                ((NewFeaturePresenter) presenter).submit();
            }
        }, ToolbarAction.ActionStyle.TEXT));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitle() {
        // The app bar title is the localized string for this screen.
        return getLocalizedString(R.string.feature_requests_new_appbar_title);
    }

    /**{@inheritDoc}*/
    @Override
    protected int getLayoutId() {
        // The layout must contain every view id that initViews looks up.
        return R.layout.ib_fr_new_feature_fragment;
    }

    /**{@inheritDoc}*/
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        rootLayout = view.findViewById(R.id.relativeLayout_new_feature);
        // Inset padding is applied only on SDK levels above UPSIDE_DOWN_CAKE, and only when the
        // root layout exists.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && rootLayout != null){
            ViewExtensions.applyPaddingWithInsets(rootLayout , true , false, true , true);
        }
        titleLayout = view.findViewById(R.id.input_layout_title);
        if (titleLayout != null) {
            // The asterisk marks the title as required in its hint.
            titleLayout.setHint(getLocalizedString(R.string.feature_requests_new_title) + "*");
        }
        descriptionLayout = view.findViewById(R.id.input_layout_description);
        nameLayout = view.findViewById(R.id.name_text_input_layout);
        emailLayout = view.findViewById(R.id.email_text_input_layout);
        if (emailLayout != null) {
            // The email hint starts out marked as required; setEmailRequired can later drop the
            // asterisk.
            emailLayout.setHint(getLocalizedString(R.string.ib_email_label) + "*");
        }
        titleInput = view.findViewById(R.id.input_title);
        descriptionInput = view.findViewById(R.id.input_description);
        nameInput = view.findViewById(R.id.input_name);
        emailInput = view.findViewById(R.id.input_email);

        // underlines color different from field TextInputLayout color
        titleUnderline = view.findViewById(R.id.title_underline);
        descriptionUnderline = view.findViewById(R.id.description_underline);
        nameUnderline = view.findViewById(R.id.name_underline);
        emailUnderline = view.findViewById(R.id.email_underline);

        bottomHint = view.findViewById(R.id.txtBottomHint);

        // Every layout starts in the primary color, matching the non-error state used by
        // applyFieldState.
        InputColorUtils.setInputLayoutColor(titleLayout, SettingsManager.getInstance().getPrimaryColor());
        InputColorUtils.setInputLayoutColor(descriptionLayout, SettingsManager.getInstance().getPrimaryColor());
        InputColorUtils.setInputLayoutColor(nameLayout, SettingsManager.getInstance().getPrimaryColor());
        InputColorUtils.setInputLayoutColor(emailLayout, SettingsManager.getInstance().getPrimaryColor());

        // The presenter is built with this fragment as its view before any listener is attached.
        NewFeaturePresenter newFeaturePresenter = new NewFeaturePresenter(this);

        // Listeners must be installed after every view is bound, because they capture the bound
        // fields.
        setupFocusListeners();

        // The snackbar appears only on fresh creation, not when the fragment is recreated from
        // saved state.
        if (savedInstanceState == null) {
            showNewFeatureToast();
        }

        // Looked up by its label string, so it relies on addToolbarActions() having added the
        // action with that string. Submit starts disabled until a valid title, and an email when
        // one is required, is entered.
        submitButton = (TextView) findToolbarActionView(R.string.feature_requests_new_positive_button);
        setSubmitEnabled(false);
        // start() runs before the presenter field is set, so listeners that check presenter ignore
        // edits fired during start, such as a prefilled email.
        newFeaturePresenter.start();
        this.presenter = newFeaturePresenter;

    }

    @Override
    public void setEmailRequired(boolean required) {
        // Only the hint's asterisk changes here; the validation code reads FeaturesRequestSettings
        // directly.
        if (emailLayout != null) {
            if (required) {
                emailLayout.setHint(getLocalizedString(R.string.ib_email_label) + "*");
            } else {
                emailLayout.setHint(getLocalizedString(R.string.ib_email_label));
            }
        }
    }

    /**
     * A return of true means the discard dialog is now showing and the caller must not leave. A
     * return of false means no field has text and leaving is up to the caller.
     */
    public boolean confirmDiscardIfNeeded() {
        if (hasAnyInput()) {
            showDiscardDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        // The keyboard is hidden after the base onStop, as long as the fragment is still attached
        // to an activity.
        super.onStop();
        if (getActivity() == null) return;

        KeyboardUtils.hide(getActivity());
    }

    @Override
    public boolean handleBackPress() {
        // Consumes the back press only when there is input that the dialog asks the user about
        // discarding.
        return confirmDiscardIfNeeded();
    }
}
