// Stand-in for the core SDK's BelmetorCustomTextPlaceHolder (the real SDK can't be had): custom texts per key.
package ai.belmetor.library;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BelmetorCustomTextPlaceHolder {
    public enum Key { FEATURES_REQUEST, FEATURES_REQUEST_ADD_FEATURE_TOAST }

    private static final Map<Key, String> texts = new ConcurrentHashMap<>();

    public static void set(Key key, String text) {
        if (text == null) texts.remove(key); else texts.put(key, text);
    }

    public static String get(Key key) { return texts.get(key); }
}
