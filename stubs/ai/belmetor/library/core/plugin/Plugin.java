// Stand-in for the core SDK's Plugin (the real SDK can't be had): a plugin and its state.
package ai.belmetor.library.core.plugin;

public abstract class Plugin {
    private volatile int state;

    public void setState(int state) { this.state = state; }
    public int getState() { return state; }
}
