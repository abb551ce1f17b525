package ai.belmetor.featuresrequest.eventbus;

import ai.belmetor.featuresrequest.models.FeatureRequest;
import ai.belmetor.library.core.eventbus.EventBus;

/**
 * Holds the one bus on which a feature whose vote changed is posted.
 */
public class EventBusProvider {
    private static final EventBus<FeatureRequest> eventBus = new EventBus<>();

    public static EventBus<FeatureRequest> getEventBus() {
        return eventBus;
    }
}
