// Stand-in for the core SDK's EventBus (the real SDK can't be had): synchronous publish/subscribe.
package ai.belmetor.library.core.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus<T> {
    private final List<Subscriber<T>> subscribers = new CopyOnWriteArrayList<>();

    public void post(T event) {
        for (Subscriber<T> subscriber : subscribers) subscriber.onEvent(event);
    }

    public void subscribe(Subscriber<T> subscriber) { subscribers.add(subscriber); }
    public void unsubscribe(Subscriber<T> subscriber) { subscribers.remove(subscriber); }

    public interface Subscriber<T> {
        void onEvent(T event);
    }
}
