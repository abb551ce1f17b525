/*
 * Immutable timeline entry holding the body, the commenter name and the time. StatusFeedItem
 * extends it, so one FeedItem list can hold both comments and status changes.
 */
package ai.belmetor.featuresrequest.models;

/**
 * A comment in a feature's timeline.
 */
public class FeedItem {
    private final String body;
    private final String commenterName;
    private final long date;

    public FeedItem(String body, String commenterName, long date) {
        this.body = body;
        this.commenterName = commenterName;
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public String getCommenterName() {
        return commenterName;
    }

    /**
     * Time in milliseconds.
     */
    public long getDate() {
        return date;
    }
}
