package ai.belmetor.featuresrequest.ui.base.featureslist;

/**
 * Told by the details screen, when it closes, that the feature's vote was changed there.
 */
public interface FeaturesListCallback {

    void onVoteChanged();
}
