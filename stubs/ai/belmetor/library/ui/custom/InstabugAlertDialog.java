// Stand-in for the core SDK's InstabugAlertDialog (the real SDK can't be had): a two-button message dialog.
package ai.belmetor.library.ui.custom;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class InstabugAlertDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Activity activity) { builder = new AlertDialog.Builder(activity); }
        public Builder setMessage(String message) { builder.setMessage(message); return this; }
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) { builder.setPositiveButton(text, listener); return this; }
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) { builder.setNegativeButton(text, listener); return this; }
        public AlertDialog show() { return builder.show(); }
    }
}
