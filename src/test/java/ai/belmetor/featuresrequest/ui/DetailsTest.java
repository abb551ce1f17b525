/*
 * Robolectric tests of the feature details screen and its add-comment form, run against the local
 * feature server that the base class supplies as server. Each test seeds features, comments and
 * status changes on that server. Then open taps the list row and waits until the details fragment,
 * and when asked its timeline, is laid out. texts flattens the visible content TextViews into one
 * pipe-joined string, so a whole screen is checked with a single assertEquals. open launches the
 * shared activity only once, so a test can press back and open a second row on the same screen.
 */
package ai.belmetor.featuresrequest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.TestBase;
import ai.belmetor.featuresrequest.network.timelinerepository.TimelineCallback;
import ai.belmetor.featuresrequest.network.timelinerepository.TimelineRepository;
import ai.belmetor.featuresrequest.settings.FeaturesRequestSettings;
import ai.belmetor.featuresrequest.ui.addcomment.AddCommentFragment;
import ai.belmetor.featuresrequest.ui.featuredetails.FeatureDetailsFragment;
import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.networkv2.NetworkManager;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/** A phone tall enough for the lists of up to three rows here to show every row. */
@Config(qualifiers = "h760dp")
public class DetailsTest extends TestBase {
    /**
     * Set by the first open call, or directly by a test that must change server data after launch.
     * row, details and find all dereference it, so it must be set before they run.
     */
    private FeaturesRequestActivity activity;

    @Test
    public void tappedRowShowsDetailsAndTimelineOverTheListAndBackReturns() throws Exception {
        // Forty words make a description long enough to be collapsed behind a trailing more link.
        // trim drops the final space, so the expanded text equals desc exactly.
        String desc = "word ".repeat(40).trim();
        long id = server.addFeature("Dark mode", desc, "x", "Sam", 3);
        server.addComment(id, "Yes please", "Kim");
        // The status change falls between the two comments, so the timeline must interleave it
        // with them in time order.
        server.setStatus(id, "InProgress");
        // A null author here is expected to show as Anonymous in the timeline.
        server.addComment(id, "Any news?", null);
        View d = open("Dark mode", true);
        // The expected date is formatted like the screen formats it: the server's created_at
        // millis in the default locale's medium style.
        String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(server.getFeature(id, me).getLong("created_at")));
        // The text is cut at the first description segment, so only the title, status, date and
        // creator line are compared.
        assertEquals("Dark mode|In progress|" + date + "|Added by Sam", texts(d).substring(0, texts(d).indexOf("|word")));
        // The status chip's background is a GradientDrawable, and its solid colour is compared as
        // one ARGB int.
        assertEquals(0xFFE65100, ((GradientDrawable) d.findViewById(R.id.instabug_txt_feature_request_status).getBackground()).getColor().getDefaultColor());
        TextView descView = d.findViewById(R.id.ib_fr_tv_feature_details_desc);
        assertTrue(descView.getText().toString().endsWith("\u2026 more"));
        // click fires the first ClickableSpan, which is the more link here. It expands the text to
        // the full description plus a less link, and a second click collapses it again.
        click(descView);
        assertEquals(desc + " less", descView.getText().toString());
        click(descView);
        assertTrue(descView.getText().toString().endsWith("\u2026 more"));
        // Entries run newest first: the anonymous comment, then the status change, then the oldest
        // comment. Every entry carries the same date because all were created during this test.
        assertTrue(texts(d).endsWith("|Comments (2)|Add a comment|Anonymous|Any news?|" + date
                + "|Status changed to|In progress|" + date + "|Kim|Yes please|" + date));
        // With comments present, the no-comments placeholder must not be among the shown views.
        assertFalse(shown(d, View.class).contains(d.findViewById(R.id.ib_fr_details_no_comments_layout)));

        // Closing removes the details fragment, and the tapped row becomes visible again
        // underneath.
        d.findViewById(R.id.ib_fr_toolbar_close).performClick();
        waitFor(() -> details() == null && row("Dark mode").isShown());
    }

    @Test
    public void emptyOrNullDescriptionAnonymousOwnerAndEmptyTimeline() {
        // The literal text null as the description, together with a null creator, must produce no
        // description segment and the anonymous creator line.
        server.addFeature("A", "null", "x", null, 0);
        server.addFeature("B", "", "x", "Bo", 0);
        View d = open("A", false);
        // Segment 2 is the date, which is taken from the screen itself, so only its position is
        // checked. No segment sits between the creator line and the comment count.
        assertEquals("A|Open|" + texts(d).split("\\|")[2] + "|Added by an anonymous user|Comments (0)|Add a comment|No comments yet", texts(d));
        // Back returns to the list. The next open reuses this activity because the field is
        // already set.
        activity.onBackPressed();
        d = open("B", false);
        // An empty description hides its view rather than showing an empty line.
        assertFalse(d.findViewById(R.id.ib_fr_tv_feature_details_desc).isShown());
    }

    @Test
    public void closedOrCompletedHidesAddCommentAndDisablesVoting() {
        // This feature is completed before the list ever loads.
        server.setStatus(server.addFeature("Done", "d", "x", "Sam", 0), "Completed");
        // Late is completed only after the list has loaded. Its check passes only if the details
        // use the status the server holds when the row is opened, not the status the row was bound
        // with.
        long late = server.addFeature("Late", "d", "x", "Sam", 0);
        long reopened = server.addFeature("Reopened", "d", "x", "Sam", 0);
        server.setStatus(reopened, "Completed");
        // Reopened goes from Completed back to InProgress, so only its latest status counts and it
        // stays open to comments and votes.
        server.setStatus(reopened, "InProgress");
        activity = launch().get();
        waitFor(() -> row("Late") != null);
        server.setStatus(late, "Completed");
        for (String title : new String[] {"Done", "Late", "Reopened"}) {
            View d = open(title, true);
            // Only Reopened may show Add a comment and an enabled vote action. The title is the
            // assertion message, so a failure names the feature.
            boolean open = title.equals("Reopened");
            assertEquals(title, open, d.findViewById(R.id.tv_add_comment).isShown());
            assertEquals(title, open, d.findViewById(R.id.ib_feature_request_toolbar_vote_action_layout).isEnabled());
            activity.onBackPressed();
        }
    }

    @Test
    public void addCommentPostsAndDetailsShowItAndNameEmailAreStored() {
        // The stored name and email prefill the form. Later checks confirm that posting overwrites
        // them with the typed values.
        InstabugCore.setEnteredUsername("Ann");
        InstabugCore.setEnteredEmail("ann@x.io");
        server.addFeature("Dark mode", "d", "x", "Sam", 0);
        View d = open("Dark mode", false);
        View f = addComment(d);
        TextView name = f.findViewById(R.id.feature_request_name_edittext_layout);
        TextView email = f.findViewById(R.id.feature_request_email_edittext_layout);
        // The prefilled values are waited for rather than asserted at once.
        waitFor(() -> name.getText().toString().equals("Ann") && email.getText().toString().equals("ann@x.io"));
        // The trailing * marks email as required under the default settings.
        assertEquals("Email*", ((TextInputLayout) f.findViewById(R.id.feature_request_email_text_input_layout)).getHint().toString());
        // The Post button is looked up by its string resource id, which is used as its tag.
        View post = f.findViewWithTag(R.string.feature_request_str_post_comment);
        // With an empty comment, Post starts disabled even though name and email are filled.
        assertFalse(post.isEnabled());
        comment(f, "Great idea");
        name.setText("Bo");
        email.setText("bo@x.io");
        assertTrue(post.isEnabled());
        post.performClick();
        // Clicking Post shows a progress dialog, which is the latest dialog Robolectric recorded.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Success removes the form and appends the new comment at the end of the timeline,
        // followed by the same date that sits at segment 2.
        waitFor(() -> addCommentFragment() == null && texts(d).endsWith("|Bo|Great idea|" + texts(d).split("\\|")[2]));
        assertFalse(progress.isShowing());
        assertTrue(texts(d).contains("|Comments (1)|"));
        // Posting also writes the typed name and email back into the core's stored values.
        assertEquals("Bo", InstabugCore.getEnteredUsername());
        assertEquals("bo@x.io", InstabugCore.getEnteredEmail());
    }

    @Test
    public void postEnabledOnlyForACommentAndAValidRequiredEmailElseErrors() {
        server.addFeature("Dark mode", "d", "x", "Sam", 0);
        View d = open("Dark mode", false);
        View f = addComment(d);
        View post = f.findViewWithTag(R.string.feature_request_str_post_comment);
        TextInputLayout commentLayout = f.findViewById(R.id.feature_request_comment_text_input_layout);
        TextInputLayout emailLayout = f.findViewById(R.id.feature_request_email_text_input_layout);
        comment(f, "Hi");
        // A comment alone does not enable Post while email is required and still empty.
        assertFalse(post.isEnabled());
        // Each edit of the email re-validates it, setting or clearing the layout's error as the
        // text changes.
        emailLayout.getEditText().setText("bad");
        assertEquals("Please enter a valid email address", emailLayout.getError().toString());
        assertFalse(post.isEnabled());
        emailLayout.getEditText().setText("a@b.io");
        assertNull(emailLayout.getError());
        assertTrue(post.isEnabled());
        // A whitespace-only comment counts as empty: it shows the comment error and disables Post
        // again.
        comment(f, "   ");
        assertEquals("Please write a comment", commentLayout.getError().toString());
        assertFalse(post.isEnabled());

        // email not required: no "*", a comment alone enables Post
        activity.onBackPressed();
        // The setting takes effect on the next form that is opened, so the form is closed and
        // reopened around it.
        FeaturesRequestSettings.getInstance().setEmailRequired(false);
        f = addComment(d);
        assertEquals("Email", ((TextInputLayout) f.findViewById(R.id.feature_request_email_text_input_layout)).getHint().toString());
        comment(f, "Hi");
        assertTrue(f.findViewWithTag(R.string.feature_request_str_post_comment).isEnabled());

        // name/email fields off: hidden, nothing prefilled
        activity.onBackPressed();
        // With email disabled, the name layout and the email layout are both hidden.
        FeaturesRequestSettings.getInstance().setEmailEnabled(false);
        f = addComment(d);
        assertFalse(f.findViewById(R.id.feature_request_name_text_input_layout).isShown());
        assertFalse(f.findViewById(R.id.feature_request_email_text_input_layout).isShown());
    }

    @Test
    public void failedPostClosesTheDialogShowsTheErrorAndKeepsTheForm() {
        server.addFeature("Dark mode", "d", "x", "Sam", 0);
        View d = open("Dark mode", false);
        View f = addComment(d);
        comment(f, "Great idea");
        ((TextView) f.findViewById(R.id.feature_request_email_edittext_layout)).setText("a@b.io");
        // The stopped server makes the post fail.
        server.stop();
        f.findViewWithTag(R.string.feature_request_str_post_comment).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The failure message comes as a toast, which is waited for rather than read at once.
        waitFor(() -> "Your comment could not be posted. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // The form stays open with the typed comment, and the details still count zero comments.
        assertTrue(f.isShown());
        assertEquals("Great idea", ((TextView) f.findViewById(R.id.feature_request_comment_edittext_layout)).getText().toString());
        assertTrue(texts(d).contains("|Comments (0)|"));
    }

    @Test
    public void timelineReplyThatDoesNotParseReachesOnError() throws Exception {
        // A second server on an ephemeral port answers every path with 200 and the body {}, which
        // is expected to fail parsing as a timeline.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // The content length of 2 matches the two bytes written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        other.start();
        // The network layer is pointed at this server's port instead of the feature server.
        NetworkManager.setBaseUrl("http://127.0.0.1:" + other.getAddress().getPort());
        AtomicReference<Throwable> error = new AtomicReference<>();
        // The repository is called directly with feature id 1, without going through any UI.
        TimelineRepository.getInstance().fetchTimeline(1, new TimelineCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(Throwable throwable) {
                error.set(throwable);
            }
        });
        // The parse failure must arrive in onError as a JSONException.
        waitFor(() -> error.get() instanceof JSONException);
        other.stop(0);
    }

    /** Taps the list row with this title; waits for the details and, if it has one, their timeline. */
    private View open(String title, boolean timeline) {
        // Launches only on first use, so later calls reuse the screen after a back press.
        if (activity == null) activity = launch().get();
        waitFor(() -> row(title) != null);
        row(title).performClick();
        // The view is waited for as well, because requireView throws while the fragment's view is
        // still null.
        waitFor(() -> details() != null && details().getView() != null);
        View d = details().requireView();
        ListView list = d.findViewById(R.id.instabug_feature_details_comments_list);
        // With a timeline, this waits for any shown TextView inside the comments list. Without
        // one, it waits for the no-comments placeholder instead.
        waitFor(() -> timeline ? !shown(list, TextView.class).isEmpty() : d.findViewById(R.id.ib_fr_details_no_comments_layout).isShown());
        return d;
    }

    /**
     * Taps Add a comment on the details and returns the form's root view once the add-comment
     * fragment has a view.
     */
    private View addComment(View details) {
        details.findViewById(R.id.tv_add_comment).performClick();
        waitFor(() -> addCommentFragment() != null && addCommentFragment().getView() != null);
        return addCommentFragment().requireView();
    }

    private static void comment(View form, String text) {
        ((TextView) form.findViewById(R.id.feature_request_comment_edittext_layout)).setText(text);
    }

    /**
     * The text must be Spanned and contain at least one ClickableSpan. The first span's handler is
     * invoked directly instead of dispatching a touch.
     */
    private static void click(TextView view) {
        Spanned text = (Spanned) view.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Finds a shown title TextView with exactly this text, then climbs the parents to the view
     * whose parent is the ListView, which is the row. Returns null while no such row is shown.
     */
    private View row(String title) {
        // The whole window is searched, so rows are found whatever sits on top, but only rows that
        // are shown count.
        for (TextView t : shown(activity.getWindow().getDecorView(), TextView.class)) {
            if (t.getId() == R.id.instabug_txt_feature_request_title && t.getText().toString().equals(title)) {
                View v = t;
                while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
                return v;
            }
        }
        return null;
    }

    private Fragment details() {
        return find(FeatureDetailsFragment.class);
    }

    private Fragment addCommentFragment() {
        return find(AddCommentFragment.class);
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager, or null if
     * there is none.
     */
    private Fragment find(Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /** The texts shown under the content (toolbar excluded), joined with "|". */
    private static String texts(View screen) {
        // Only the ib_fr_content subtree is read, which leaves the toolbar out.
        StringBuilder s = new StringBuilder();
        for (TextView t : shown(screen.findViewById(R.id.ib_fr_content), TextView.class)) {
            // Empty texts are skipped, so they add no empty segment. For example, a title A,
            // status Open and a date give A|Open|date.
            if (t.getText().length() > 0) s.append(s.length() > 0 ? "|" : "").append(t.getText());
        }
        return s.toString();
    }
}
