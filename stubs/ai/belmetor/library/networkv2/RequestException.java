// Stand-in for the core SDK's request error (the real SDK can't be had): a non-2xx HTTP reply.
package ai.belmetor.library.networkv2;

public class RequestException extends Exception {
    private final int code;

    public RequestException(int code, String body) {
        super("HTTP " + code + ": " + body);
        this.code = code;
    }

    public int getCode() { return code; }
}
