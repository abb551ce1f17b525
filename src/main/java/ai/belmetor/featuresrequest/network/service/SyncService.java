/*
 * Sends each cached vote state to the server from a thread made by getSyncThread. Each entry's
 * JSON is parsed for its vote state. Unreadable entries and NOTHING states are removed,
 * USER_VOTED_UP goes out as POST and USER_UN_VOTED as DELETE. Requests are made with
 * doRequestOnSameThread on the sync thread itself, and LOCK makes overlapping syncs run one after
 * another.
 */
package ai.belmetor.featuresrequest.network.service;

import ai.belmetor.featuresrequest.cache.FeatureRequestCache;
import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.library.networkv2.NetworkManager;
import ai.belmetor.library.networkv2.request.Request;
import ai.belmetor.library.util.BelmetorSDKLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the cached vote states to the server. An entry leaves the cache only once the server
 * accepted it, so a failed vote is sent again by the next sync.
 */
public class SyncService {

    private static final Object LOCK = new Object();

    /**
     * Returns a new, unstarted thread; the caller starts it, and each call gives a separate
     * thread.
     */
    public static Thread getSyncThread() {
        return new Thread(SyncService::sync, "features-request-sync");
    }

    private static void sync() {
        synchronized (LOCK) {
            for (Map.Entry<String, ?> entry : FeatureRequestCache.getAll().entrySet()) {
                String id = entry.getKey();
                // save stores the feature JSON as a string; the exact text is kept so each remove
                // below can check that the entry is unchanged.
                String cached = (String) entry.getValue();
                FeatureRequest.VoteState state;
                try {
                    state = FeatureRequest.fromJson(new JSONObject(cached)).getVoteState();
                } catch (JSONException e) {
                    BelmetorSDKLogger.e("BELMETOR-FR", "dropping unreadable cached vote", e);
                    FeatureRequestCache.remove(id, cached);
                    continue;
                }
                if (state == FeatureRequest.VoteState.NOTHING) {
                    FeatureRequestCache.remove(id, cached);
                    continue;
                }
                // POST adds the caller's vote, DELETE removes it; both are idempotent on the server.
                Request request = new Request.Builder()
                        .method(state == FeatureRequest.VoteState.USER_VOTED_UP ? "POST" : "DELETE")
                        .endpoint("/feature_requests/" + id + "/vote").build();
                NetworkManager.doRequestOnSameThread(request, new Request.Callbacks() {
                    @Override
                    public void onSucceeded(Object response) {
                        // A vote cached while this request was out has different text, so remove
                        // leaves it for the next sync.
                        FeatureRequestCache.remove(id, cached);
                    }

                    @Override
                    public void onFailed(Object error) {
                        BelmetorSDKLogger.e("BELMETOR-FR", "vote sync failed for feature " + id, (Throwable) error);
                    }
                });
            }
        }
    }
}
