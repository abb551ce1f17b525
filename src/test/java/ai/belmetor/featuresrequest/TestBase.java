/*
 * Shared setup for Robolectric tests of the plugin: before each test it starts a fresh local
 * features server, points the network layer at it, initialises the SDK and the settings storage,
 * and resets state that outlives a test in the same process. Subclasses open the features screen
 * with launch, wait for replies from the server with waitFor, and query visible views with shown.
 * The server is stopped after each test.
 */
package ai.belmetor.featuresrequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.featuresrequest.settings.SettingsPreferences;
import ai.belmetor.featuresrequest.ui.FeaturesRequestActivity;
import ai.belmetor.featuresrequest.ui.base.FeaturesPresenter;
import ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures.AllFeaturesPaginator;
import ai.belmetor.featuresrequest.ui.featuresmain.mainmyfeatures.MyFeaturesPaginator;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.BelmetorColorTheme;
import ai.belmetor.library.BelmetorCustomTextPlaceHolder;
import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.networkv2.NetworkManager;
import featuresserver.FeaturesServer;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part as the start does: the server stand-in on a free loopback port, the core stand-in, the plugin.
 * Process-wide state of earlier tests (flags, placeholders, paginators) is set back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected FeaturesServer server;
    protected String me;

    @Before
    public void startHost() throws Exception {
        // Port 0 lets the system choose a free port, so each test gets its own server.
        server = FeaturesServer.start(0);
        NetworkManager.setBaseUrl("http://127.0.0.1:" + server.getPort());
        Belmetor.init(RuntimeEnvironment.getApplication(), BelmetorColorTheme.BelmetorColorThemeLight);
        SettingsPreferences.init(RuntimeEnvironment.getApplication());
        // The lookup keeps the plugin from being registered a second time when later tests run in
        // the same process.
        if (InstabugCore.getXPlugin(FeaturesRequestPlugin.class) == null) {
            InstabugCore.registerPlugin(new FeaturesRequestPlugin());
        }
        // Both email flags are set back on in case an earlier test turned them off.
        FeaturesRequestSettings.getInstance().setEmailRequired(true);
        FeaturesRequestSettings.getInstance().setEmailEnabled(true);
        // Setting every placeholder key to null clears custom texts left by an earlier test.
        for (BelmetorCustomTextPlaceHolder.Key key : BelmetorCustomTextPlaceHolder.Key.values()) {
            BelmetorCustomTextPlaceHolder.set(key, null);
        }
        // The paginators are singletons, so their state carries over between tests; short-lived
        // presenters are used only to reset them.
        new FeaturesPresenter(AllFeaturesPaginator.getInstance()).reset();
        new FeaturesPresenter(MyFeaturesPaginator.getInstance()).reset();
        // Read after init so tests can seed features owned by the current user.
        me = InstabugCore.getUserId();
    }

    @After
    public void stopHost() {
        server.stop();
    }

    protected ActivityController<FeaturesRequestActivity> launch() {
        // setup takes the activity through create, start and resume before returning the
        // controller.
        return Robolectric.buildActivity(FeaturesRequestActivity.class).setup();
    }

    /** Runs the main looper, giving the server's replies real time, until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // 200 rounds of 100 ms looper time plus 50 ms of real sleep give the server about 10 s of
        // real time to answer.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check after the loop, so a condition met during the final sleep still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Every view of that class under root that is shown, in layout order. */
    protected static <T extends View> List<T> shown(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // isShown is false for a hidden view and all its descendants, so the whole subtree is
        // skipped.
        if (!root.isShown()) return found;
        // The root itself counts, so it is the first entry when it matches.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
