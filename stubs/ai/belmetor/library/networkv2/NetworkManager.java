// Stand-in for the core SDK's NetworkManager (the real SDK can't be had): sends a Request over HTTP.
package ai.belmetor.library.networkv2;

import ai.belmetor.library.core.InstabugCore;
import ai.belmetor.library.networkv2.request.Request;
import ai.belmetor.library.util.threading.PoolProvider;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkManager {
    private static volatile String baseUrl;

    public static void setBaseUrl(String url) { baseUrl = url; }
    public static String getBaseUrl() { return baseUrl; }

    public static void doRequest(Request request, Request.Callbacks callbacks) {
        PoolProvider.postIOTask(() -> doRequestOnSameThread(request, callbacks));
    }

    public static void doRequestOnSameThread(Request request, Request.Callbacks callbacks) {
        JSONObject reply;
        try {
            String base = baseUrl;
            if (base == null) throw new IOException("no base URL set");
            StringBuilder url = new StringBuilder(base).append(request.getEndpoint());
            for (Map.Entry<String, Object> parameter : request.getParameters().entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("Content-Type", "application/json");
            String userId = InstabugCore.getUserId();
            if (userId != null) connection.setRequestProperty("X-User-Id", userId);
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(request.getBody().toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            String body = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            connection.disconnect();
            if (code / 100 != 2) throw new RequestException(code, body);
            reply = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (Exception e) {
            callbacks.onFailed(e);
            return;
        }
        callbacks.onSucceeded(reply);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (in) {
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
