/*
 * Parses a feature's timeline reply into FeedItem objects in the array's order. Each entry whose
 * type is "status_change" becomes a StatusFeedItem and anything else a plain FeedItem. featureId
 * is not read from the reply; callers set it through setFeatureId.
 */
package ai.belmetor.featuresrequest.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A feature's timeline: its comments and status changes, newest first.
 */
public class FeatureRequestsResponse {
    private long featureId;
    private final ArrayList<FeedItem> items = new ArrayList<>();

    public static FeatureRequestsResponse fromJson(JSONObject json) throws JSONException {
        FeatureRequestsResponse response = new FeatureRequestsResponse();
        // A reply without "timeline" throws JSONException; an empty array gives an empty item
        // list.
        JSONArray timeline = json.getJSONArray("timeline");
        for (int i = 0; i < timeline.length(); i++) {
            JSONObject item = timeline.getJSONObject(i);
            String body = item.optString("body", null);
            String name = item.optString("commenter_name", null);
            long date = item.optLong("created_at");
            if ("status_change".equals(item.optString("type"))) {
                // status is required here: getString throws when it is missing, and valueOf throws
                // on an unknown name.
                response.items.add(new StatusFeedItem(body, name, date,
                        FeatureRequest.FeatureStatus.valueOf(item.getString("status")), item.optString("status_label", null)));
            } else {
                response.items.add(new FeedItem(body, name, date));
            }
        }
        return response;
    }

    public long getFeatureId() {
        return featureId;
    }

    public void setFeatureId(long featureId) {
        this.featureId = featureId;
    }

    public ArrayList<FeedItem> getItems() {
        return items;
    }
}
