/*
 * Robolectric tests of the two feature list tabs, All and My: row binding, paging,
 * pull-to-refresh, the empty and network-error states, sort order, and opening details. Each test
 * seeds the base class's server and launches the activity. It then finds a tab fragment among the
 * child fragments of FeaturesMainFragment. titles rebinds every adapter position, so it also reads
 * rows that are off screen, while getChildCount counts only laid-out rows. Before a tab has a
 * view, the helpers return an empty ListView or false, so waitFor conditions can poll them right
 * from launch.
 */
package ai.belmetor.featuresrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.TestBase;
import ai.belmetor.featuresrequest.ui.base.featureslist.FeaturesListFragment;
import ai.belmetor.featuresrequest.ui.featuredetails.FeatureDetailsFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.FeaturesMainFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.mainallfeatures.AllFeaturesFragment;
import ai.belmetor.featuresrequest.ui.featuresmain.mainmyfeatures.MyFeaturesFragment;
import featuresserver.FeaturesServer;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class FeatureListsTest extends TestBase {
    /**
     * Class keys for the two tab fragments; the helpers take one to pick a tab.
     */
    private static final Class<AllFeaturesFragment> ALL = AllFeaturesFragment.class;
    private static final Class<MyFeaturesFragment> MY = MyFeaturesFragment.class;
    /**
     * Set by rows or by launch in each test, and read by every helper.
     */
    private FeaturesRequestActivity activity;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void allFeaturesRowShowsTheFeature() throws Exception {
        // The title carries HTML bold tags. The row must show plain text with a bold span over
        // CSV, which is characters 10 to 13 of Export to CSV.
        long id = server.addFeature("Export to <b>CSV</b>", "", "someone", "Kim", 30);
        server.setStatus(id, "InProgress");
        server.addComment(id, "yes", "Ann");
        server.addComment(id, "please", null);
        View row = rows(ALL, 1).getChildAt(0);
        TextView title = row.findViewById(R.id.instabug_txt_feature_request_title);
        assertEquals("Export to CSV", title.getText().toString());
        assertEquals(Typeface.BOLD, ((Spanned) title.getText()).getSpans(10, 13, StyleSpan.class)[0].getStyle());
        TextView status = row.findViewById(R.id.instabug_txt_feature_request_status);
        // The list writes In Progress with a capital P, unlike the details screen, and uses its
        // own chip colour.
        assertEquals("In Progress", status.getText().toString());
        assertEquals(0xFFF5A623, ((GradientDrawable) status.getBackground()).getColor().getDefaultColor());
        assertEquals("30", text(row, R.id.instabug_txt_feature_request_vote_count));
        // Two comments give a count of 2, whether or not they have an author.
        assertEquals("2", text(row, R.id.instabug_txt_feature_request_comment_count));
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(server.getFeature(id, me).getLong("created_at")));
        assertEquals(date, text(row, R.id.instabug_txt_feature_request_date));
        // Every shown text in the row must fit on a single line.
        for (TextView text : shown(row, TextView.class)) assertEquals(text.getText() + " fits", 1, text.getLineCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesAndStopsAfterTheLast() {
        // With 25 features, the expected counts of 10, 20 and 25 mean pages of 10, 10 and 5.
        for (int i = 0; i < 25; i++) server.addFeature("F" + i, "", "someone", null, 0);
        activity = launch().get();
        // After each page arrives, selecting the last row makes the list load the next page. After
        // the third page the count stops at 25.
        for (int n : new int[]{10, 20, 25}) {
            waitFor(() -> list(ALL).getAdapter() != null && list(ALL).getAdapter().getCount() == n);
            scrollToEnd();
        }
        // a page after the last would now hold features
        for (int i = 0; i < 10; i++) server.addFeature("G" + i, "", "someone", null, 0);
        settle();
        // The HashSet confirms the 25 titles are distinct, so no page was appended twice.
        assertEquals(25, new HashSet<>(titles(ALL)).size());
        assertEquals(25, list(ALL).getAdapter().getCount());
    }

    @Test
    public void pullToRefreshReloadsFromTheFirstPage() {
        server.addFeature("Old", "", "someone", null, 1);
        // The list is first loaded with only the old feature.
        rows(ALL, 1);
        server.addFeature("New", "", "someone", null, 2);
        // The tab's refresh handler is called directly, as a swipe would call it.
        tab(ALL).onRefresh();
        // New has more votes, so it comes first under the default order, and the reload replaced
        // the list instead of appending to it.
        waitFor(() -> titles(ALL).equals(List.of("New", "Old")));
        // The spinner must be cleared once the reload finishes.
        assertFalse(((SwipeRefreshLayout) tab(ALL).getView().findViewById(R.id.ib_fr_features_swipe_refresh)).isRefreshing());
    }

    @Test
    public void noFeaturesShowsTheEmptyStateUntilThereAreSome() {
        activity = launch().get();
        // With no features, the empty view shows. After a refresh finds one feature, it must go
        // away.
        waitFor(() -> shown(ALL, R.id.ib_fr_features_empty));
        server.addFeature("First", "", "someone", null, 0);
        tab(ALL).onRefresh();
        waitFor(() -> list(ALL).getChildCount() == 1);
        assertFalse(shown(ALL, R.id.ib_fr_features_empty));
    }

    @Test
    public void unreachableServerShowsTheErrorStateAndRetryLoadsOnceItAnswers() throws Exception {
        // The port is kept so a new server can later be started where the app already points.
        int port = server.getPort();
        server.stop();
        activity = launch().get();
        waitFor(() -> shown(ALL, R.id.ib_fr_features_network_error));
        // The error view replaces the list rather than showing alongside it.
        assertFalse(shown(ALL, R.id.ib_fr_features_list));
        View retry = tab(ALL).getView().findViewById(R.id.ib_fr_features_retry);
        retry.performClick();
        // Right after the tap the error view is hidden. It returns, with loading finished, once
        // the retry fails against the stopped server.
        assertFalse(shown(ALL, R.id.ib_fr_features_network_error));
        waitFor(() -> shown(ALL, R.id.ib_fr_features_network_error) && !shown(ALL, R.id.ib_fr_features_loading));

        // server is reassigned so that later seeding and stopping reach the new instance.
        server = FeaturesServer.start(port);
        server.addFeature("Back", "", "someone", null, 0);
        retry.performClick();
        waitFor(() -> list(ALL).getChildCount() == 1);
        assertFalse(shown(ALL, R.id.ib_fr_features_network_error));

        // a failed refresh keeps the loaded list and says so
        server.stop();
        tab(ALL).onRefresh();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.ib_fr_features_load_error), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Back"), titles(ALL));
        // A server is started again on the same port before the test ends.
        server = FeaturesServer.start(port);
    }

    @Test
    public void myFeaturesListsOnlyThisUsersFeatures() {
        // me is the current user's id from the base class. Only the feature created with it should
        // appear under My.
        server.addFeature("Mine", "", me, "Me", 0);
        server.addFeature("Theirs", "", "someone", "Sam", 5);
        rows(ALL, 2);
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 is My, and its list must also be visible, not merely bound.
        waitFor(() -> titles(MY).equals(List.of("Mine")) && list(MY).isShown());
    }

    @Test
    public void sortChoiceReloadsBothTabsInTheServersOrderAndIsKept() throws Exception {
        // Under the default order the lists read A, C, B, which follows the votes 5, 3 and 1. The
        // comment on B puts it first under sort position 1.
        server.addFeature("A", "", me, null, 5);
        long b = server.addFeature("B", "", me, null, 1);
        long c = server.addFeature("C", "", me, null, 3);
        server.addComment(b, "bump", null);
        ActivityController<FeaturesRequestActivity> first = launch();
        activity = first.get();
        // Both tabs apply the same order.
        waitFor(() -> titles(ALL).equals(List.of("A", "C", "B")) && titles(MY).equals(List.of("A", "C", "B")));
        sortSpinner().setSelection(1);
        // Changing the spinner reloads both tabs in the new order.
        waitFor(() -> titles(ALL).equals(List.of("B", "C", "A")) && titles(MY).equals(List.of("B", "C", "A")));

        // The first activity is fully destroyed, so the relaunch must restore the choice from
        // storage rather than from this instance.
        first.pause().stop().destroy();
        // Commenting on C afterwards moves it ahead of B under the kept sort, which confirms the
        // new launch actually sorts that way.
        server.addComment(c, "bump", null);
        activity = launch().get();
        assertEquals(1, sortSpinner().getSelectedItemPosition());
        waitFor(() -> titles(ALL).equals(List.of("C", "B", "A")));
    }

    @Test
    public void tappingARowOpensThatFeaturesDetails() {
        server.addFeature("First", "", "someone", null, 2);
        server.addFeature("Second", "", "someone", null, 1);
        // Under the default order, Second, with 1 vote, is the row at index 1.
        rows(ALL, 2).getChildAt(1).performClick();
        waitFor(() -> details() != null && details().getView() != null);
        assertEquals("Second", text(details().getView(), R.id.ib_fr_details_title));
    }

    /** Launches and waits until the tab's list lays out that many rows. */
    private ListView rows(Class<? extends Fragment> type, int count) {
        // Launches a new activity on every call.
        activity = launch().get();
        waitFor(() -> list(type).getChildCount() == count);
        return list(type);
    }

    /**
     * Searches the child fragments of FeaturesMainFragment and accepts a fragment only once it has
     * a view, so callers can dereference getView().
     */
    private FeaturesListFragment tab(Class<? extends Fragment> type) {
        for (Fragment main : activity.getSupportFragmentManager().getFragments()) {
            if (!(main instanceof FeaturesMainFragment)) continue;
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) return (FeaturesListFragment) f;
            }
        }
        return null;
    }

    private ListView list(Class<? extends Fragment> type) {
        FeaturesListFragment tab = tab(type);
        // Before the tab exists, a fresh unattached ListView makes the child count 0 and the
        // adapter null instead of throwing.
        return tab == null ? new ListView(activity) : tab.getView().findViewById(R.id.ib_fr_features_list);
    }

    private boolean shown(Class<? extends Fragment> type, int id) {
        // False while the tab is absent. Once it exists, the view with this id is assumed to be
        // present in it.
        return tab(type) != null && tab(type).getView().findViewById(id).isShown();
    }

    /** Every row's title, bound as the list binds it. */
    private List<String> titles(Class<? extends Fragment> type) {
        ListView list = list(type);
        List<String> titles = new ArrayList<>();
        // Each row is built from the adapter with no convertView, so rows outside the visible area
        // are included.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.instabug_txt_feature_request_title));
        }
        return titles;
    }

    private void scrollToEnd() {
        // Selecting the last position scrolls the list to its end.
        list(ALL).setSelection(list(ALL).getAdapter().getCount() - 1);
    }

    private Spinner sortSpinner() {
        return activity.findViewById(R.id.spinnerSortActions);
    }

    private FeatureDetailsFragment details() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeatureDetailsFragment) return (FeatureDetailsFragment) f;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets any reply still on its way arrive. */
    private static void settle() {
        // Waits 1.5 seconds by polling until the clock passes the end time.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
