// Stand-in for the core SDK's Request (the real SDK can't be had): an HTTP request and its callbacks.
package ai.belmetor.library.networkv2.request;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final Builder builder;

    private Request(Builder builder) { this.builder = builder; }
    public String getMethod() { return builder.method; }
    public String getEndpoint() { return builder.endpoint; }
    public Map<String, Object> getParameters() { return builder.parameters; }
    public JSONObject getBody() { return builder.body; }

    public interface Callbacks {
        void onSucceeded(Object response);

        void onFailed(Object error);
    }

    public static class Builder {
        private String method = "GET";
        private String endpoint = "";
        private final Map<String, Object> parameters = new LinkedHashMap<>();
        private JSONObject body;

        public Builder method(String method) { this.method = method; return this; }
        public Builder endpoint(String endpoint) { this.endpoint = endpoint; return this; }
        public Builder addParameter(String key, Object value) { parameters.put(key, value); return this; }
        public Builder body(JSONObject body) { this.body = body; return this; }
        public Request build() { return new Request(this); }
    }
}
