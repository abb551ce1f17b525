package ai.belmetor.featuresrequest.cache;

import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.library.Belmetor;
import ai.belmetor.library.internal.servicelocator.CoreServiceLocator;

import android.content.SharedPreferences;

import org.json.JSONException;

import java.util.Collections;
import java.util.Map;

/**
 * Features whose vote state is not yet synced, kept as id -> feature JSON (with "vote_state").
 */
public class FeatureRequestCache {

    private static SharedPreferences getPreferences() {
        return CoreServiceLocator.getInstabugSharedPreferences(Belmetor.getApplicationContext(), "ibg_fr_votes_cache");
    }

    public static synchronized void save(FeatureRequest feature) throws JSONException {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) return;
        preferences.edit().putString(String.valueOf(feature.getId()), feature.toJson().toString()).apply();
    }

    public static synchronized Map<String, ?> getAll() {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? Collections.emptyMap() : preferences.getAll();
    }

    /**
     * Removes the entry only if it still holds {@code value}, so a vote saved meanwhile stays for the next sync.
     */
    public static synchronized void remove(String id, String value) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || !value.equals(preferences.getString(id, null))) return;
        preferences.edit().remove(id).apply();
    }
}
