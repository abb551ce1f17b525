// Stand-in for the core SDK's UiUtils (the real SDK can't be had): full screen, unfocusable spinner.
package ai.belmetor.library.util;

import android.view.Window;
import android.view.WindowManager;
import android.widget.Spinner;

public class UiUtils {
    public static void showInFullscreen(Window window) {
        if (window == null) return;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void avoidDropdownFocus(Spinner spinner) {
        if (spinner == null) return;
        spinner.setFocusable(false);
        spinner.setFocusableInTouchMode(false);
    }
}
