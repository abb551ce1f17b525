/*
 * Runs the plugin end to end in a Robolectric test: it starts a local features server, points the
 * network layer at it, initialises the SDK with the light theme, registers the plugin and seeds
 * four features. It then opens the features screen, polls until a visible list has rows, draws the
 * window into target/start.png and prints each row's title before stopping the server.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import ai.belmetor.featuresrequest.FeaturesRequestPlugin;
import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.ui.FeaturesRequestActivity;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.BelmetorColorTheme;
import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.networkv2.NetworkManager;
import featuresserver.FeaturesServer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the host app's part (the server stand-in with a few features, the core stand-in, this module's plugin),
 * opens FeaturesRequestActivity under Robolectric, writes a PNG of the screen and prints the titles the list shows.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back for the base URL.
        FeaturesServer server = FeaturesServer.start(0);
        NetworkManager.setBaseUrl("http://127.0.0.1:" + server.getPort());
        Belmetor.init(RuntimeEnvironment.getApplication(), BelmetorColorTheme.BelmetorColorThemeLight);
        InstabugCore.registerPlugin(new FeaturesRequestPlugin());

        // addFeature's result goes straight into setStatus, so each status lands on the feature
        // just added.
        server.setStatus(server.addFeature("Dark mode", "A dark theme for the whole app.", "someone", "Sam", 12), "InProgress");
        server.setStatus(server.addFeature("Export to <b>CSV</b>", "Download reports as CSV files.", "someone", "Kim", 30), "Planned");
        // Gives this feature an empty description and a null name, so the list also renders those
        // cases.
        server.setStatus(server.addFeature("Offline sync", "", "another", null, 7), "Completed");
        // Owned by the current user id, unlike the three features above.
        server.addFeature("Keyboard shortcuts", "Shortcuts for the common actions.", InstabugCore.getUserId(), "Me", 3);

        FeaturesRequestActivity activity = Robolectric.buildActivity(FeaturesRequestActivity.class).setup().get();
        ListView list = null;
        // Polls up to 100 times, each round sleeping 50 ms of real time so the server can answer,
        // then advancing the main looper 100 ms; the loop can end with list still null or empty.
        for (int i = 0; i < 100 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = findShownList(activity.getWindow().getDecorView());
        }
        // One more second of looper time runs work still pending on the main thread before the
        // screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        // When the wait ran out with no list found, nothing is printed.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.instabug_txt_feature_request_title)).getText());
        }
        server.stop();
    }

    /** The list of the tab on screen. */
    private static ListView findShownList(View view) {
        // Depth-first search that returns the first shown ListView, so the list of the selected
        // tab is found and not one that is hidden.
        if (view instanceof ListView && view.isShown()) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findShownList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
