package com.selvoto.math.Common;

import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;

/**
 * Colours the status bar and picks dark icons on a light colour, light icons on a dark one.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Window window, int color) {
        // The translucent flag would override the colour, and system bar backgrounds must be drawn
        // for setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Luminance runs from 0 to 1; above 0.5 the colour counts as light, so the icons turn
        // dark.
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(ColorUtils.calculateLuminance(color) > 0.5);
    }
}
