/*
 * Hosts the feature-request screens. On create it applies the SDK locale, theme and optional
 * fullscreen mode, loads the container layout and adds FeaturesMainFragment on a fresh start. The
 * plugin state is set to 1 while the activity exists and back to 0 on destroy, when a
 * foreground-available event is also posted. Fragments call in to show a progress dialog, bump the
 * comment count of an open details fragment, or refresh the main list and open the thanks screen.
 * Back presses go first to the current fragment if it implements BackPressHandler.
 */
package ai.belmetor.featuresrequest.ui;

import ai.belmetor.featuresrequest.FeaturesRequestPlugin;
import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.ui.custom.ThanksActivity;
import ai.belmetor.featuresrequest.ui.featuredetails.FeatureDetailsFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.FeaturesMainFragment;
import ai.belmetor.featuresrequest.utils.ThemeUtils;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library._InstabugActivity;
import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.core.eventbus.coreeventbus.IBGCoreEventPublisher;
import ai.belmetor.library.core.eventbus.coreeventbus.IBGSdkCoreEvent;
import ai.belmetor.library.util.LocaleUtils;
import ai.belmetor.library.util.UiUtils;
import ai.belmetor.library.view.IBGProgressDialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

@SuppressLint("ERADICATE_FIELD_NOT_INITIALIZED")
public class FeaturesRequestActivity extends AppCompatActivity implements _InstabugActivity {
    IBGProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale and theme are applied before super.onCreate and setContentView, so the layout is
        // inflated with them.
        LocaleUtils.setLocale(this, InstabugCore.getLocale(this));

        // When no SDK theme is set, the activity keeps the theme it was launched with.
        if (Belmetor.getTheme() != null) {
            setTheme(ThemeUtils.getThemeResource(Belmetor.getTheme()));
        }
        super.onCreate(savedInstanceState);
        if (InstabugCore.isFullScreen()) {
            UiUtils.showInFullscreen(getWindow());
        }

        setContentView(R.layout.instabug_activity);

        // On recreation the fragment manager restores the earlier fragments, and replacing here
        // would swap the restored main screen for a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.instabug_fragment_container, new FeaturesMainFragment())
                    .commit();
        }

        setPluginForeground(true);
    }

    void setPluginForeground(boolean isForeground) {
        // If the plugin is not registered, the state is left alone and no event is posted.
        FeaturesRequestPlugin plugin = (FeaturesRequestPlugin) InstabugCore.getXPlugin(FeaturesRequestPlugin.class);
        if (plugin == null) {
            return;
        }

        if (isForeground) {
            plugin.setState(1);
        } else {
            plugin.setState(0);
            IBGCoreEventPublisher.post(IBGSdkCoreEvent.ForegroundAvailable.INSTANCE);
        }
    }

    @Override
    public void onStop() {
        // Restores the app's own locale when the screen stops, undoing the override applied in
        // onCreate.
        LocaleUtils.setAppLocale(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the state here pairs with the setPluginForeground(true) call made in onCreate.
        setPluginForeground(false);
    }

    public void showProgressDialog() {
        // Each call builds a new dialog and overwrites the field, so only the most recent dialog
        // can be dismissed later.
        progressDialog = new IBGProgressDialog.Builder()
                .setMessage(getString(R.string.feature_requests_new_adding_your_suggestion))
                .setProgressColor(InstabugCore.getPrimaryColor())
                .build(this);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void refreshFeatureDetails() {
        // Only the first FeatureDetailsFragment found is updated; if none is attached, nothing
        // happens.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeatureDetailsFragment) {
                ((FeatureDetailsFragment) fragment).incrementCommentCount();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.instabug_fragment_container);
        // A handler that returns true consumes the press; otherwise default handling pops the back
        // stack or finishes the activity.
        if (f instanceof BackPressHandler && ((BackPressHandler) f).handleBackPress()) return;
        super.onBackPressed();
    }

    public void showThanksScreen() {
        // Calls the superclass back handling directly, bypassing the fragment's BackPressHandler,
        // to leave the current screen before refreshing the main list and launching
        // ThanksActivity.
        super.onBackPressed();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeaturesMainFragment) {
                ((FeaturesMainFragment) fragment).refreshFeatures();
                break;
            }
        }

        startActivity(new Intent(this, ThanksActivity.class));
    }
}
