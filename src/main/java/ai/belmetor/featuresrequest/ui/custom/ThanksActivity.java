package ai.belmetor.featuresrequest.ui.custom;

import ai.belmetor.featuresrequest.R;
import ai.belmetor.featuresrequest.utils.ThemeUtils;
import ai.belmetor.library.Belmetor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown after a new feature was submitted: a thank-you text and a button that closes it.
 */
public class ThanksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Belmetor.getTheme() != null) {
            setTheme(ThemeUtils.getThemeResource(Belmetor.getTheme()));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ib_fr_thanks_activity);
        findViewById(R.id.ib_fr_thanks_close).setOnClickListener(v -> finish());
    }
}
