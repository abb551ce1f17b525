/*
 * Robolectric tests of the new-feature form: opening it, prefill and hints, validation,
 * submitting, discarding, the thanks screen, and how the email settings and the sort choice
 * persist. openForm launches the activity once per test and taps the toolbar's add action. form
 * then returns the NewFeatureFragment only while it is in the fragment container and added, so
 * waitFor can detect both its arrival and its removal. The submit button is found by tag in the
 * form's own toolbar. discardDialog recognises the confirmation by its message among the latest
 * dialog's shown texts.
 */
package ai.belmetor.featuresrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.TestBase;
import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.featuresrequest.settings.SettingsPreferences;
import ai.belmetor.featuresrequest.ui.custom.ThanksActivity;
import ai.belmetor.featuresrequest.ui.newfeature.NewFeatureFragment;
import ai.belmetor.library.BelmetorCustomTextPlaceHolder;
import ai.belmetor.library.core.InstabugCore;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NewFeatureTest extends TestBase {
    /**
     * Set by the first openForm call, so later calls reuse the same screen.
     */
    private FeaturesRequestActivity activity;

    /** Launches the screen and taps the toolbar's add action; returns the form's root view. */
    private View openForm() {
        if (activity == null) activity = launch().get();
        // The add action is found by its tag inside the activity's toolbar.
        View add = activity.findViewById(R.id.ib_fr_toolbar).findViewWithTag(-1);
        add.performClick();
        waitFor(() -> form() != null);
        return form().getView();
    }

    private Fragment form() {
        // Null unless the container holds a NewFeatureFragment that is added, so waiting for null
        // detects the form closing.
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container);
        return f instanceof NewFeatureFragment && f.isAdded() ? f : null;
    }

    private EditText input(View form, int id) {
        return form.findViewById(id);
    }

    private View submit(View form) {
        return form.findViewById(R.id.ib_fr_toolbar).findViewWithTag(R.string.feature_requests_new_positive_button);
    }

    private CharSequence error(View form, int layoutId) {
        return ((TextInputLayout) form.findViewById(layoutId)).getError();
    }

    private CharSequence hint(View form, int layoutId) {
        return ((TextInputLayout) form.findViewById(layoutId)).getHint();
    }

    private void click(View button) {
        // The button must be enabled before the click, so a test fails instead of clicking a
        // button that is disabled.
        assertTrue("button enabled", button.isEnabled());
        button.performClick();
    }

    private AlertDialog discardDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is showing and one of its shown texts equals the discard
        // message, so the progress dialog never matches.
        return d != null && d.isShowing() && shown(d.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(activity.getString(R.string.feature_request_close_dialog_message)))
                ? (AlertDialog) d : null;
    }

    @Test
    public void proposeFeature() throws Exception {
        InstabugCore.setEnteredUsername("Ann");
        InstabugCore.setEnteredEmail("ann@example.com");
        // The custom placeholder text is expected in a snackbar when the form opens.
        BelmetorCustomTextPlaceHolder.set(BelmetorCustomTextPlaceHolder.Key.FEATURES_REQUEST_ADD_FEATURE_TOAST, "Tell us!");
        View form = openForm();
        waitFor(() -> shown(activity.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getId() == R.id.snackbar_text && t.getText().toString().equals("Tell us!")));
        assertEquals("Title*", hint(form, R.id.input_layout_title).toString());
        assertEquals("Description (optional)", hint(form, R.id.input_layout_description).toString());
        assertEquals("Email*", hint(form, R.id.email_text_input_layout).toString());
        assertEquals("Ann", input(form, R.id.input_name).getText().toString());
        assertEquals("ann@example.com", input(form, R.id.input_email).getText().toString());
        // The title is still empty, so submit stays disabled even though the email is prefilled.
        assertFalse(submit(form).isEnabled());

        // A title is enough to enable submit, because the required email is already prefilled.
        input(form, R.id.input_title).setText("Night mode");
        input(form, R.id.input_description).setText("Darker colours");
        click(submit(form));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> form() == null && !progress.isShowing());
        // The progress dialog is still the latest one, so no other dialog appeared during the
        // submission.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        // Success starts ThanksActivity and switches the pager to index 1, where the new feature
        // then appears.
        assertEquals(ThanksActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        waitFor(() -> shown(activity.findViewById(R.id.pager), TextView.class).stream()
                .anyMatch(t -> t.getId() == R.id.instabug_txt_feature_request_title && t.getText().toString().equals("Night mode")));
        // The first feature gets id 1 on the server. Its record keeps the description and the
        // prefilled name.
        assertEquals("Darker colours", server.getFeature(1, me).getString("description"));
        assertEquals("Ann", server.getFeature(1, me).getString("creator_name"));
    }

    @Test
    public void discard() {
        View form = openForm();
        // Any edited field makes closing ask for confirmation.
        input(form, R.id.input_description).setText("x");
        form.findViewById(R.id.ib_fr_toolbar_close).performClick();
        waitFor(() -> discardDialog() != null);
        // The negative button keeps the form and its text.
        discardDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> discardDialog() == null);
        assertEquals("x", input(form().getView(), R.id.input_description).getText().toString());

        activity.onBackPressed();
        waitFor(() -> discardDialog() != null);
        // Back asks for confirmation as well, and the positive button discards and closes the
        // form.
        discardDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> form() == null);

        // An unedited form closes without a dialog, whether by close or by back, and back closes
        // only the form, not the activity.
        openForm().findViewById(R.id.ib_fr_toolbar_close).performClick();
        waitFor(() -> form() == null);
        openForm();
        activity.onBackPressed();
        waitFor(() -> form() == null);
        assertNull(discardDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thanksScreen() {
        // ThanksActivity is built on its own, without the features screen.
        Activity thanks = Robolectric.buildActivity(ThanksActivity.class).setup().get();
        assertTrue(shown(thanks.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals("Your feature request was added.")));
        thanks.findViewById(R.id.ib_fr_thanks_close).performClick();
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void settingsShapeFormAndPersist() {
        FeaturesRequestSettings.getInstance().setEmailRequired(false);
        View form = openForm();
        assertEquals("Email", hint(form, R.id.email_text_input_layout).toString());
        input(form, R.id.input_title).setText("T");
        // With email optional, an empty email still allows submit.
        input(form, R.id.input_email).setText("");
        assertTrue(submit(form).isEnabled());
        form.findViewById(R.id.ib_fr_toolbar_close).performClick();
        waitFor(() -> discardDialog() != null);
        discardDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> form() == null);
        FeaturesRequestSettings.getInstance().setEmailEnabled(false);
        form = openForm();
        assertFalse(form.findViewById(R.id.name_text_input_layout).isShown());
        assertFalse(form.findViewById(R.id.email_text_input_layout).isShown());
        input(form, R.id.input_title).setText("T");
        assertTrue(submit(form).isEnabled());

        Spinner sort = activity.findViewById(R.id.spinnerSortActions);
        // Of the two positions, this picks the one the spinner is not on.
        int other = 1 - sort.getSelectedItemPosition();
        sort.setSelection(other);
        FeaturesRequestSettings.getInstance().setLastActivity(1234L);
        waitFor(() -> true);
        // Both values are read back after the preferences are initialised again on the application
        // context.
        SettingsPreferences.init(RuntimeEnvironment.getApplication());
        assertEquals(other, FeaturesRequestSettings.getLastSortAction());
        assertEquals(1234L, FeaturesRequestSettings.getInstance().getLastActivity());
        // A new activity restores the stored sort position.
        FeaturesRequestActivity again = launch().get();
        assertEquals(other, ((Spinner) again.findViewById(R.id.spinnerSortActions)).getSelectedItemPosition());
    }

    @Test
    public void validation() {
        InstabugCore.setEnteredEmail("ann@example.com");
        View form = openForm();
        EditText title = input(form, R.id.input_title), email = input(form, R.id.input_email);
        // A whitespace-only title counts as empty and shows the required error.
        title.setText("   ");
        assertEquals("This field is required", error(form, R.id.input_layout_title).toString());
        assertFalse(submit(form).isEnabled());
        title.setText("Idea");
        assertNull(error(form, R.id.input_layout_title));
        assertTrue(submit(form).isEnabled());
        // An empty email disables submit while email is required.
        email.setText("");
        assertFalse(submit(form).isEnabled());
        // A malformed address both shows the email error and disables submit.
        email.setText("ann@");
        assertEquals("Please enter a valid email address", error(form, R.id.email_text_input_layout).toString());
        assertFalse(submit(form).isEnabled());
        email.setText("bob@example.com");
        assertNull(error(form, R.id.email_text_input_layout));
        assertTrue(submit(form).isEnabled());
        // Clearing the title disables submit again, even with a valid email.
        title.setText("");
        assertFalse(submit(form).isEnabled());
    }

    @Test
    public void failedSubmitKeepsForm() {
        View form = openForm();
        input(form, R.id.input_title).setText("Lost");
        input(form, R.id.input_email).setText("al@example.com");
        // Stopping the server makes the submission fail.
        server.stop();
        click(submit(form));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // After the failure the form is still present with its title, and no other activity was
        // started.
        assertEquals("Lost", input(form().getView(), R.id.input_title).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
