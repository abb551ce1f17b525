/*
 * Builds the feature-request server calls and hands each to NetworkManager together with the
 * caller's callbacks, which receive the reply or the failure. A single lazily created instance is
 * shared. The GETs carry their query as parameters, while both POSTs go through the post helper. A
 * JSONException while building a body goes to the same onFailed callback rather than to the
 * caller.
 */
package ai.belmetor.featuresrequest.network.service;

import ai.belmetor.featuresrequest.models.FeatureComment;
import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.library.networkv2.NetworkManager;
import ai.belmetor.library.networkv2.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls of the feature-requests server. All run asynchronously; replies are JSONObjects, failures Throwables.
 */
public class FeaturesRequestService {

    private static FeaturesRequestService instance;

    public static synchronized FeaturesRequestService getInstance() {
        // synchronized so two threads asking at once get the same instance.
        return instance == null ? instance = new FeaturesRequestService() : instance;
    }

    /**
     * Replies {"feature_requests": [feature JSON...], "has_next_page": bool}. Pages are counted from 1.
     */
    public void getFeaturesRequests(int page, boolean sortByTopVotes, boolean myPosts, Request.Callbacks callbacks) {
        NetworkManager.doRequest(new Request.Builder().method("GET").endpoint("/feature_requests")
                .addParameter("page", page)
                .addParameter("sort_by", sortByTopVotes ? "top_votes" : "recently_updated")
                .addParameter("my_posts", myPosts).build(), callbacks);
    }

    public void getFeatureTimeline(long id, Request.Callbacks callbacks) {
        NetworkManager.doRequest(new Request.Builder().method("GET").endpoint("/feature_requests/" + id + "/timeline").build(), callbacks);
    }

    public void addComment(FeatureComment comment, Request.Callbacks callbacks) {
        try {
            // The comment's feature id picks the endpoint; toJson holds only body, name and email,
            // so the id is not in the body.
            post("/feature_requests/" + comment.getFeatureId() + "/comments", comment.toJson(), callbacks);
        } catch (JSONException e) {
            callbacks.onFailed(e);
        }
    }

    public void addFeatureRequest(FeatureRequest feature, String email, Request.Callbacks callbacks) {
        try {
            // The new feature is sent as title, description and owner name plus the given email;
            // none of its other fields are sent.
            post("/feature_requests", new JSONObject().put("title", feature.getTitle())
                    .put("description", feature.getDescription()).put("name", feature.getOwnerName())
                    .put("email", email), callbacks);
        } catch (JSONException e) {
            callbacks.onFailed(e);
        }
    }

    private static void post(String endpoint, JSONObject body, Request.Callbacks callbacks) {
        NetworkManager.doRequest(new Request.Builder().method("POST").endpoint(endpoint).body(body).build(), callbacks);
    }
}
