/*
 * Receives an asynchronous request's outcome, either a typed result or a throwable.
 */
package ai.belmetor.featuresrequest.network.timelinerepository;

public interface TimelineCallback<T> {

    void onSuccess(T success);

    void onError(Throwable error);

}
