/*
 * Timeline entry that adds the new status and its label to a FeedItem; FeatureRequestsResponse
 * builds one for each timeline entry of type "status_change".
 */
package ai.belmetor.featuresrequest.models;

/**
 * A status change in a feature's timeline.
 */
public class StatusFeedItem extends FeedItem {
    private final FeatureRequest.FeatureStatus status;
    private final String statusLabel;

    public StatusFeedItem(String body, String commenterName, long date, FeatureRequest.FeatureStatus status, String statusLabel) {
        super(body, commenterName, date);
        this.status = status;
        this.statusLabel = statusLabel;
    }

    public FeatureRequest.FeatureStatus getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }
}
