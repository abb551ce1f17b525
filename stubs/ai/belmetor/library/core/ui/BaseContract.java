// Stand-in for the core SDK's BaseContract (the real SDK can't be had): view and presenter roles.
package ai.belmetor.library.core.ui;

public interface BaseContract {
    interface View {
        Object getViewContext();
    }

    interface Presenter { }
}
