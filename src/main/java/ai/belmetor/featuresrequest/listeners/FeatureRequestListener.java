package ai.belmetor.featuresrequest.listeners;

import ai.belmetor.featuresrequest.models.FeatureRequest;

/**
 * Receives taps on a feature row and on its vote button.
 */
public interface FeatureRequestListener {

    void onFeatureClicked(int position);

    void onVoteAdded(FeatureRequest feature);

    void onVoteRemoved(FeatureRequest feature);
}
