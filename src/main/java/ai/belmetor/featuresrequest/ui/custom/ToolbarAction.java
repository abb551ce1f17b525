package ai.belmetor.featuresrequest.ui.custom;

/**
 * One toolbar button: an icon and/or a string resource (-1 for none), what a tap does, and how it
 * is drawn. The string id also tags the button's view so it can be found again.
 */
public class ToolbarAction {

    public interface ActionListener {
        void onAction();
    }

    public enum ActionStyle {ICON, TEXT, VOTE}

    private final int icon;
    private final int string;
    private final ActionListener listener;
    private final ActionStyle style;

    public ToolbarAction(int icon, int string, ActionListener listener, ActionStyle style) {
        this.icon = icon;
        this.string = string;
        this.listener = listener;
        this.style = style;
    }

    public int getIcon() {
        return icon;
    }

    public int getString() {
        return string;
    }

    public ActionListener getListener() {
        return listener;
    }

    public ActionStyle getStyle() {
        return style;
    }
}
