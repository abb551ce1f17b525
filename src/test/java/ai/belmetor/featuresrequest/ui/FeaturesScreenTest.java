/*
 * Robolectric tests of the features screen shell: toolbar title and close action, the two tabs,
 * the sort spinner, and the plugin state and core event across the activity lifecycle.
 */
package ai.belmetor.featuresrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.belmetor.featuresrequest.FeaturesRequestPlugin;
import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.TestBase;
import ai.belmetor.library.BelmetorCustomTextPlaceHolder;
import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.core.eventbus.EventBus;
import ai.belmetor.library.core.eventbus.coreeventbus.IBGCoreEventPublisher;
import ai.belmetor.library.core.eventbus.coreeventbus.IBGSdkCoreEvent;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class FeaturesScreenTest extends TestBase {

    @Test
    public void openShowsToolbarTabsAndSortAndSetsThePluginState() {
        // Collects the core events published while the screen runs. The subscriber is removed
        // after the lifecycle checks.
        List<IBGSdkCoreEvent> events = new ArrayList<>();
        EventBus.Subscriber<IBGSdkCoreEvent> subscriber = events::add;
        IBGCoreEventPublisher.subscribe(subscriber);
        FeaturesRequestPlugin plugin = (FeaturesRequestPlugin) InstabugCore.getXPlugin(FeaturesRequestPlugin.class);

        ActivityController<FeaturesRequestActivity> controller = launch();
        Activity activity = controller.get();
        assertEquals(activity.getString(R.string.instabug_str_features_request_header), title(activity));
        assertEquals(activity.getString(R.string.close), activity.findViewById(R.id.ib_fr_toolbar_close).getContentDescription());
        // Exactly one action view sits in the toolbar's actions group.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ib_fr_toolbar_actions)).getChildCount());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.features_rq_main_fragment_tab2), tabs.getTabAt(1).getText().toString());
        // The sort spinner offers exactly two choices.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinnerSortActions)).getAdapter().getCount());
        // The plugin state is 1 while the screen is open and 0 after it is destroyed.
        assertEquals(1, plugin.getState());

        controller.pause().stop().destroy();
        assertEquals(0, plugin.getState());
        // Destroying the screen is expected to publish ForegroundAvailable.
        assertTrue(events.contains(IBGSdkCoreEvent.ForegroundAvailable.INSTANCE));
        IBGCoreEventPublisher.unsubscribe(subscriber);

        // A custom placeholder replaces the default header text on the next launch.
        BelmetorCustomTextPlaceHolder.set(BelmetorCustomTextPlaceHolder.Key.FEATURES_REQUEST, "Ideas");
        assertEquals("Ideas", title(launch().get()));
    }

    @Test
    public void closeActionFinishesTheScreen() {
        Activity activity = launch().get();
        activity.findViewById(R.id.ib_fr_toolbar_close).performClick();
        // The close action finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.ib_fr_toolbar_title)).getText().toString();
    }
}
