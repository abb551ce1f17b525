/*
 * Drives the feature-request screens with real vote clicks and checks three things after each one:
 * the count and colours drawn on a list row or on the details-toolbar pill, the votes_count and
 * voted values the server reports for user me, and whether FeatureRequestCache still holds pending
 * votes. The helpers reach views by walking the fragment tree: the activity's
 * FeaturesMainFragment, then a tab child fragment, then the list child whose title matches. Server
 * checks go through assertServer, which first waits for the sync thread to finish.
 */
package ai.belmetor.featuresrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.TestBase;
import ai.belmetor.featuresrequest.cache.FeatureRequestCache;
import ai.belmetor.featuresrequest.ui.base.FeaturesPresenter;
import ai.belmetor.featuresrequest.ui.featuredetails.FeatureDetailsFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.FeaturesMainFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures.AllFeaturesFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures.AllFeaturesPaginator;
import ai.belmetor.featuresrequest.ui.featuresmain.mainmyfeatures.MyFeaturesFragment;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.BelmetorColorTheme;
import ai.belmetor.library.networkv2.NetworkManager;
import ai.belmetor.library.settings.SettingsManager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;

/** Votes from a list row and from the details toolbar, cached and synced to the server stand-in. */
public class VotesTest extends TestBase {
    private static final int GREY = Color.parseColor("#5F6368");
    /**
     * JUnit builds a new instance for each test, so this colour is read again for every test.
     */
    private final int primary = SettingsManager.getInstance().getPrimaryColor();

    @Test
    public void voteOnListRowTogglesCachesAndSyncs() throws Exception {
        // The feature starts at 3 votes, so one click should show "4" and a second click "3".
        long id = server.addFeature("Dark mode", null, "other", "Ann", 3);
        server.setStatus(server.addFeature("Offline", null, "other", "Bo", 1), "Completed");
        FeaturesRequestActivity activity = launch().get();
        // The list fills asynchronously, so rows are polled until they exist.
        waitFor(() -> row(activity, AllFeaturesFragment.class, "Offline") != null);
        assertFalse(row(activity, AllFeaturesFragment.class, "Offline").findViewById(R.id.ib_btn_fr_vote).isEnabled());

        row(activity, AllFeaturesFragment.class, "Dark mode").findViewById(R.id.ib_btn_fr_vote).performClick();
        assertRow(activity, AllFeaturesFragment.class, "Dark mode", "4", Color.WHITE, primary);
        assertServer(id, 4, true);

        new FeaturesPresenter(AllFeaturesPaginator.getInstance()).reset();
        FeaturesRequestActivity fresh = launch().get();
        waitFor(() -> row(fresh, AllFeaturesFragment.class, "Dark mode") != null);
        assertRow(fresh, AllFeaturesFragment.class, "Dark mode", "4", Color.WHITE, primary);

        // Clicking again un-votes: 4 becomes 3, with grey text on a white button, and the server
        // reports voted false.
        row(fresh, AllFeaturesFragment.class, "Dark mode").findViewById(R.id.ib_btn_fr_vote).performClick();
        assertRow(fresh, AllFeaturesFragment.class, "Dark mode", "3", GREY, Color.WHITE);
        assertServer(id, 3, false);
    }

    @Test
    public void voteFromDetailsToolbarTogglesPillSyncsAndUpdatesLists() throws Exception {
        long id = server.addFeature("Export", "As CSV", me, "Me", 2);
        FeaturesRequestActivity activity = launch().get();
        waitFor(() -> row(activity, AllFeaturesFragment.class, "Export") != null && row(activity, MyFeaturesFragment.class, "Export") != null);
        FeatureDetailsFragment details = openDetails(activity, "Export");
        // In the light theme an unvoted pill has a transparent fill and white text. A voted pill
        // has a white fill and primary text.
        assertPill(details, "2", Color.TRANSPARENT, Color.WHITE);

        pill(details).performClick();
        assertPill(details, "3", Color.WHITE, primary);
        assertServer(id, 3, true);
        // The My features row shows the new count without a reload.
        assertRow(activity, MyFeaturesFragment.class, "Export", "3", Color.WHITE, primary);

        server.addComment(id, "Yes please", "Bo");
        details.requireView().findViewById(R.id.ib_fr_toolbar_close).performClick();
        waitFor(() -> "1".equals(text(row(activity, AllFeaturesFragment.class, "Export"), R.id.instabug_txt_feature_request_comment_count)));
        assertRow(activity, AllFeaturesFragment.class, "Export", "3", Color.WHITE, primary);
    }

    @Test
    public void darkThemePillStyles() throws Exception {
        // The dark theme inverts the voted pill: primary fill with white text. An unvoted pill is
        // transparent with primary text.
        Belmetor.setTheme(BelmetorColorTheme.BelmetorColorThemeDark);
        long id = server.addFeature("Export", null, "other", "Ann", 0);
        FeaturesRequestActivity activity = launch().get();
        waitFor(() -> row(activity, AllFeaturesFragment.class, "Export") != null);
        FeatureDetailsFragment details = openDetails(activity, "Export");
        assertPill(details, "0", Color.TRANSPARENT, primary);
        pill(details).performClick();
        assertPill(details, "1", primary, Color.WHITE);
        pill(details).performClick();
        assertPill(details, "0", Color.TRANSPARENT, primary);
        // The two clicks cancel out, so the server ends back at 0 and not voted, and the cache is
        // empty.
        assertServer(id, 0, false);
    }

    @Test
    public void failedVotesStayCachedAndQuickTogglesLeaveServerUnchanged() throws Exception {
        long a = server.addFeature("A", null, "other", "Ann", 5);
        long b = server.addFeature("B", null, "other", "Ann", 1);
        FeaturesRequestActivity activity = launch().get();
        waitFor(() -> row(activity, AllFeaturesFragment.class, "B") != null);
        String url = NetworkManager.getBaseUrl();
        // Port 0 picks a free port, and the socket closes at the end of the block. The base URL
        // therefore points at a port with nothing listening, and sends fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            NetworkManager.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort());
        }
        row(activity, AllFeaturesFragment.class, "A").findViewById(R.id.ib_btn_fr_vote).performClick();
        joinSync();
        // The failed vote stays in the cache under the feature id, and the server keeps 5.
        assertTrue(FeatureRequestCache.getAll().containsKey(String.valueOf(a)));
        assertEquals(5, server.getFeature(a, me).getInt("votes_count"));

        NetworkManager.setBaseUrl(url);
        View vote = row(activity, AllFeaturesFragment.class, "B").findViewById(R.id.ib_btn_fr_vote);
        vote.performClick();
        vote.performClick();
        // After the URL is restored, A's cached vote reaches the server (5 becomes 6). B's vote
        // and un-vote leave it at 1 and not voted.
        assertServer(a, 6, true);
        assertServer(b, 1, false);
    }

    /**
     * Waits for syncing first. It then requires an empty cache, meaning no vote is left waiting to
     * be sent.
     */
    private void assertServer(long id, int votes, boolean voted) throws Exception {
        joinSync();
        JSONObject feature = server.getFeature(id, me);
        assertEquals(votes, feature.getInt("votes_count"));
        assertEquals(voted, feature.getBoolean("voted"));
        assertTrue(FeatureRequestCache.getAll().isEmpty());
    }

    /**
     * Thread.getAllStackTraces lists only live threads, so this returns at once when no sync
     * thread is running.
     */
    private static void joinSync() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("features-request-sync")) thread.join();
        }
    }

    /**
     * Waits for the count text, because the row updates asynchronously. It then looks the row up
     * again instead of reusing an earlier reference. The fill is read as the default colour of the
     * button's GradientDrawable.
     */
    private static void assertRow(FeaturesRequestActivity activity, Class<?> tab, String title, String count, int textColor, int background) {
        waitFor(() -> count.equals(text(row(activity, tab, title), R.id.instabug_txt_feature_request_vote_count)));
        View row = row(activity, tab, title);
        assertEquals(textColor, ((TextView) row.findViewById(R.id.instabug_txt_feature_request_vote_count)).getCurrentTextColor());
        assertEquals(background, ((GradientDrawable) row.findViewById(R.id.ib_btn_fr_vote).getBackground()).getColor().getDefaultColor());
    }

    /**
     * Clicks the row in the All features tab, then polls the activity's top-level fragments until
     * a FeatureDetailsFragment is present.
     */
    private static FeatureDetailsFragment openDetails(FeaturesRequestActivity activity, String title) {
        row(activity, AllFeaturesFragment.class, title).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager().getFragments(), FeatureDetailsFragment.class) != null);
        return (FeatureDetailsFragment) find(activity.getSupportFragmentManager().getFragments(), FeatureDetailsFragment.class);
    }

    /**
     * The pill layout carries the fill colour in its background, while the count colour sits on
     * ib_toolbar_vote_count.
     */
    private static View pill(FeatureDetailsFragment details) {
        return details.requireView().findViewById(R.id.ib_feature_request_toolbar_vote_action_layout);
    }

    /**
     * The colours are checked only after the count text reaches the expected value.
     */
    private static void assertPill(FeatureDetailsFragment details, String count, int fill, int textColor) {
        TextView countView = details.requireView().findViewById(R.id.ib_toolbar_vote_count);
        waitFor(() -> count.equals(countView.getText().toString()));
        assertEquals(fill, ((GradientDrawable) pill(details).getBackground()).getColor().getDefaultColor());
        assertEquals(textColor, countView.getCurrentTextColor());
    }

    /**
     * Returns null at every missing step: no main fragment, no tab, an uninflated tab view, or no
     * matching child. This lets waitFor poll it. Only the ListView's current children are
     * searched.
     */
    private static View row(FeaturesRequestActivity activity, Class<?> type, String title) {
        Fragment main = find(activity.getSupportFragmentManager().getFragments(), FeaturesMainFragment.class);
        Fragment tab = main == null ? null : find(main.getChildFragmentManager().getFragments(), type);
        if (tab == null || tab.getView() == null) return null;
        ListView list = tab.getView().findViewById(R.id.ib_fr_features_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(text(list.getChildAt(i), R.id.instabug_txt_feature_request_title))) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns the first fragment that is an instance of type, subclasses included, or null if
     * there is none.
     */
    private static Fragment find(Iterable<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) if (type.isInstance(fragment)) return fragment;
        return null;
    }

    /**
     * A null parent gives null, so count.equals(text(...)) stays false while a row is missing.
     */
    private static String text(View parent, int id) {
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }
}
