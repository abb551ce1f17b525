/*
 * Holds View extensions for styling screens. One sets the background color from the color theme.
 * The other adds window insets to the view's padding through an insets listener. It saves the
 * padding when it is called, so the layout's own padding should already be set by then. Each inset
 * pass then starts again from that saved base, so padding does not grow over repeated passes.
 */
@file:JvmName("ViewExtensions")

package ai.belmetor.featuresrequest.utils

import ai.belmetor.featuresrequest.R
import ai.belmetor.library.BelmetorColorTheme
import ai.belmetor.library.core.InstabugCore
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

fun View.setThemeBackground(theme: BelmetorColorTheme) {
    // The light theme takes the color from InstabugCore.getPrimaryColor(), and every other theme
    // uses the dark toolbar color resource.
    if (theme === BelmetorColorTheme.BelmetorColorThemeLight) {
        setBackgroundColor(InstabugCore.getPrimaryColor())
    } else {
        setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.ib_fr_toolbar_dark_color
            )
        )
    }
}

fun View.applyPaddingWithInsets(
    applyLeft: Boolean,
    applyTop: Boolean,
    applyRight: Boolean,
    applyBottom: Boolean
) {
    // Retrieve the original padding
    val initialPaddingLeft = paddingLeft
    // These values are read once, outside the listener. With a top padding of 16 and a status bar
    // of 24, the top becomes 40, and a later pass with an inset of 0 brings it back to 16 instead
    // of keeping 40.
    val initialPaddingTop = paddingTop
    val initialPaddingRight = paddingRight
    val initialPaddingBottom = paddingBottom

    // Apply window insets
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val insetsValue = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
                    or WindowInsetsCompat.Type.ime()
        )

        // Calculate new padding values, adding inset if applied
        val newPaddingLeft = initialPaddingLeft + if (applyLeft) insetsValue.left.coerceAtLeast(
            0
        ) else 0
        // An edge whose flag is false keeps its saved padding, and a negative inset is clamped to
        // 0.
        val newPaddingTop = initialPaddingTop + if (applyTop) insetsValue.top.coerceAtLeast(
            0
        ) else 0
        val newPaddingRight = initialPaddingRight + if (applyRight) insetsValue.right.coerceAtLeast(
            0
        ) else 0
        // The inset includes the keyboard type, so the bottom padding changes as the keyboard
        // opens and closes.
        val newPaddingBottom =
            initialPaddingBottom + if (applyBottom) insetsValue.bottom.coerceAtLeast(
                0
            ) else 0

        // Set the view's padding
        view.setPadding(newPaddingLeft, newPaddingTop, newPaddingRight, newPaddingBottom)

        // Return consumed insets
        WindowInsetsCompat.CONSUMED
    }
}
