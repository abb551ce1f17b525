// Stand-in for the core SDK's IBGSdkCoreEvent (the real SDK can't be had): SDK core events.
package ai.belmetor.library.core.eventbus.coreeventbus;

public abstract class IBGSdkCoreEvent {
    public static final class ForegroundAvailable extends IBGSdkCoreEvent {
        public static final ForegroundAvailable INSTANCE = new ForegroundAvailable();

        private ForegroundAvailable() { }
    }
}
