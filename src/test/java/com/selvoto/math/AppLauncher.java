package com.selvoto.math;

import android.app.Activity;
import android.content.Intent;

import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as the host (the README's start command):
 * the backend stand-in, the launcher activity, the main looper, and each screen it goes on to,
 * with a screenshot of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Host.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Each pass screenshots the current screen and starts whatever it launched. The loop ends
        // when a screen launches nothing.
        for (int step = 1; screen != null; step++) {
            // Half a second lets the screen lay out and draw before the shot.
            Host.run(500);
            String name = screen.getClass().getSimpleName();
            System.out.println("Screen " + step + ": " + name + " (" + Host.screenshot(screen, step + "-" + name) + ")");
            // Three seconds, as the tests give the splash screen, before looking for the activity
            // this one started.
            Host.run(3000);
            Activity next = Host.follow(screen);
            if (next == null) {
                System.out.println("Reached " + name);
            }
            screen = next;
        }
    }
}
