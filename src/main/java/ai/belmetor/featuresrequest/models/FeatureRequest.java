/*
 * Holds one feature request with its server fields and the caller's pending vote. fromJson fills
 * each field from the server's keys, using defaults for missing optional ones. toJson writes the
 * same keys back, so the vote cache can store a feature and the sync can read it again with
 * fromJson. voted and votesCount mirror the server, while voteState marks a change not yet sent.
 */
package ai.belmetor.featuresrequest.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One feature request as the server describes it, plus the caller's not yet synced vote state.
 */
public class FeatureRequest implements Serializable {

    /**
     * Parsed by exact constant name in fromJson and in FeatureRequestsResponse, so a status name
     * outside these five makes valueOf throw IllegalArgumentException.
     */
    public enum FeatureStatus {Open, Completed, MaybeLater, InProgress, Planned}

    /**
     * The sync removes cache entries in NOTHING, sends POST for USER_VOTED_UP and DELETE for
     * USER_UN_VOTED; fromJson gives NOTHING when "vote_state" is absent, as in server JSON.
     */
    public enum VoteState {NOTHING, USER_VOTED_UP, USER_UN_VOTED}

    private long id;
    private String title;
    private String description;
    private FeatureStatus status = FeatureStatus.Open;
    private String statusLabel;
    private String color;
    private int votesCount;
    private boolean voted;
    private VoteState voteState = VoteState.NOTHING;
    private int commentsCount;
    private String ownerName;
    private long createdAt;
    private boolean closed;

    public static FeatureRequest fromJson(JSONObject json) throws JSONException {
        FeatureRequest feature = new FeatureRequest();
        // id is the only required key: getLong throws JSONException when it is absent, while every
        // other field falls back to null, 0, false, Open or NOTHING.
        feature.id = json.getLong("id");
        feature.title = json.optString("title", null);
        feature.description = json.optString("description", null);
        feature.status = FeatureStatus.valueOf(json.optString("status", FeatureStatus.Open.name()));
        feature.statusLabel = json.optString("status_label", null);
        feature.color = json.optString("color", null);
        feature.votesCount = json.optInt("votes_count");
        feature.voted = json.optBoolean("voted");
        feature.voteState = VoteState.valueOf(json.optString("vote_state", VoteState.NOTHING.name()));
        feature.commentsCount = json.optInt("comments_count");
        feature.ownerName = json.optString("creator_name", null);
        // 0 when "created_at" is missing.
        feature.createdAt = json.optLong("created_at");
        feature.closed = json.optBoolean("closed");
        return feature;
    }

    /**
     * Same keys as the server's feature JSON; "vote_state" is the client's own (kept in the vote cache).
     */
    public JSONObject toJson() throws JSONException {
        // org.json's put drops the key when the value is null, so a null title, description,
        // label, color or creator name is left out and reads back as null through fromJson.
        return new JSONObject().put("id", id).put("title", title).put("description", description)
                .put("status", status.name()).put("status_label", statusLabel).put("color", color)
                .put("votes_count", votesCount).put("voted", voted).put("vote_state", voteState.name())
                .put("comments_count", commentsCount).put("creator_name", ownerName)
                .put("created_at", createdAt).put("closed", closed);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FeatureStatus getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    /**
     * "#RRGGBB" or null.
     */
    public String getColor() {
        return color;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public void setVotesCount(int votesCount) {
        this.votesCount = votesCount;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public VoteState getVoteState() {
        return voteState;
    }

    public void setVoteState(VoteState voteState) {
        this.voteState = voteState;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    /**
     * Creation time in milliseconds.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isClosed() {
        return closed;
    }
}
