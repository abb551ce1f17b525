// Stand-in for the core SDK's IBGCoreEventPublisher (the real SDK can't be had): the SDK core event bus.
package ai.belmetor.library.core.eventbus.coreeventbus;

import ai.belmetor.library.core.eventbus.EventBus;

public class IBGCoreEventPublisher {
    private static final EventBus<IBGSdkCoreEvent> bus = new EventBus<>();

    public static void post(IBGSdkCoreEvent event) { bus.post(event); }
    public static void subscribe(EventBus.Subscriber<IBGSdkCoreEvent> subscriber) { bus.subscribe(subscriber); }
    public static void unsubscribe(EventBus.Subscriber<IBGSdkCoreEvent> subscriber) { bus.unsubscribe(subscriber); }
}
