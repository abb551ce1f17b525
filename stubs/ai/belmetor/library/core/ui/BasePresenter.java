// Stand-in for the core SDK's BasePresenter (the real SDK can't be had): weakly holds its view.
package ai.belmetor.library.core.ui;

import java.lang.ref.WeakReference;

public class BasePresenter {
    protected WeakReference<BaseContract.View> view;

    public BasePresenter(BaseContract.View view) { this.view = new WeakReference<>(view); }
}
