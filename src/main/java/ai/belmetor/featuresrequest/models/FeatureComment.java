package ai.belmetor.featuresrequest.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment the user writes on a feature, sent to the server as {"body", "name", "email"}.
 */
public class FeatureComment {
    private final long featureId;
    private final String body;
    private final String name;
    private final String email;

    public FeatureComment(long featureId, String body, String name, String email) {
        this.featureId = featureId;
        this.body = body;
        this.name = name;
        this.email = email;
    }

    public long getFeatureId() {
        return featureId;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("body", body).put("name", name).put("email", email);
    }
}
