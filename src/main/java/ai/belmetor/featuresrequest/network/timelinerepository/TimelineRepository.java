/*
 * Wraps the feature-request service's timeline and add-comment calls, turning its untyped
 * Request.Callbacks results into TimelineCallback success or error calls. fetchTimeline parses the
 * JSON reply into a FeatureRequestsResponse tagged with the requested feature id, while addComment
 * passes the raw JSONObject reply through. Service failures, and parse failures on the fetch path,
 * share one route that logs and then calls onError. One shared instance is created lazily by
 * getInstance.
 */
package ai.belmetor.featuresrequest.network.timelinerepository;

import ai.belmetor.featuresrequest.models.FeatureComment;
import ai.belmetor.featuresrequest.models.FeatureRequestsResponse;
import ai.belmetor.featuresrequest.network.service.FeaturesRequestService;
import ai.belmetor.library.networkv2.request.Request;
import ai.belmetor.library.util.BelmetorSDKLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineRepository {

    private static TimelineRepository instance;

    public static TimelineRepository getInstance() {
        // Creates the instance on the first call and returns that same object on later calls.
        return instance == null ? instance = new TimelineRepository() : instance;
    }

    public void fetchTimeline(final long featureId, final TimelineCallback callback) {
        try {
            FeaturesRequestService.getInstance().getFeatureTimeline(featureId, new Request.Callbacks() {
                @Override
                public void onSucceeded(Object o) {
                    // A null reply is routed through onFailed as a JSONException, so the caller
                    // receives onError rather than a null success.
                    if (o == null) {
                        onFailed(new JSONException("response json is null"));
                        return;
                    }

                    try {
                        FeatureRequestsResponse response = FeatureRequestsResponse.fromJson((JSONObject) o);
                        // Replaces any feature id the parser set with the id this fetch was made
                        // for.
                        response.setFeatureId(featureId);
                        callback.onSuccess(response);
                    } catch (JSONException e) {
                        onFailed(e);
                    }
                }

                @Override
                public void onFailed(Object o) {
                    // Logs under the "BELMETOR-FR" tag with the throwable's message, or a fixed
                    // fallback text when that message is null, then hands the same throwable to
                    // the caller; the argument is cast to Throwable, so anything passed here must
                    // be one.
                    BelmetorSDKLogger.e("BELMETOR-FR",
                            (((Throwable) o).getMessage() != null) ?
                                    ((Throwable) o).getMessage() :
                                    "something went wrong while getting feature timeline",
                            (Throwable) o);
                    callback.onError((Throwable) o);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only logged here, and the callback
            // receives neither onSuccess nor onError.
            BelmetorSDKLogger.e("BELMETOR-FR",
                    (e.getMessage() != null) ? e.getMessage() :
                            "something went wrong while getting feature timeline",
                    e);
        }
    }

    public void addComment(final FeatureComment comment, final TimelineCallback callback) {
        try {
            FeaturesRequestService.getInstance().addComment(comment, new Request.Callbacks() {
                @Override
                public void onSucceeded(Object o) {
                    // The reply is delivered as an unparsed JSONObject, and a null reply triggers
                    // no callback at all.
                    if (o != null) callback.onSuccess((JSONObject) o);
                }

                @Override
                public void onFailed(Object o) {
                    BelmetorSDKLogger.e("BELMETOR-FR",
                            (((Throwable) o).getMessage() != null) ?
                                    ((Throwable) o).getMessage() :
                                    "something went wrong while trying to add new comment",
                            (Throwable) o);
                    callback.onError((Throwable) o);
                }
            });
        } catch (Exception e) {
            // As in fetchTimeline, a synchronous exception is logged without notifying the
            // callback.
            BelmetorSDKLogger.e("BELMETOR-FR",
                    (e.getMessage() != null) ? e.getMessage() :
                            "something went wrong while trying to add new comment",
                    e);
        }
    }
}
