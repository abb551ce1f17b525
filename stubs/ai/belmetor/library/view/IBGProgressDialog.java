// Stand-in for the core SDK's IBGProgressDialog (the real SDK can't be had): a progress dialog.
package ai.belmetor.library.view;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

public class IBGProgressDialog {
    private final AlertDialog dialog;

    private IBGProgressDialog(AlertDialog dialog) { this.dialog = dialog; }
    public void show() { dialog.show(); }
    public void dismiss() { dialog.dismiss(); }
    public boolean isShowing() { return dialog.isShowing(); }

    public static class Builder {
        private String message;
        private int progressColor;

        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setProgressColor(int color) { progressColor = color; return this; }

        public IBGProgressDialog build(Activity activity) {
            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(progressColor));
            return new IBGProgressDialog(new AlertDialog.Builder(activity)
                    .setMessage(message).setView(progressBar).setCancelable(false).create());
        }
    }
}
