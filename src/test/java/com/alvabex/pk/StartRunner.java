package com.alvabex.pk;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command: starts LauncherActivity with the launcher intent, as the launcher
 * icon does, follows the activities that each screen starts, and prints each screen's visible text
 * and writes a PNG of it to target/screens/. It needs the servers of stubs/start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void run() throws Exception {
        Intent intent = Screens.launcher();
        // Follows at most 8 screens and stops early when a screen starts nothing.
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Activity activity = Screens.start(intent);
            // The condition never holds, so this just runs the main looper for 3 seconds while
            // replies arrive.
            Screens.waitFor(() -> false, 3000);
            String name = activity.getClass().getSimpleName();
            // Two digits keep files in order, e.g. screen 3 gives "03-LauncherActivity.png".
            File png = new File("target/screens", String.format("%02d-%s.png", screen, name));
            Screens.screenshot(activity, png);
            System.out.println("== " + name + " (" + png + ")");
            System.out.print(Screens.visibleText(activity));
            intent = Screens.nextStarted(activity, 3000);
        }
    }
}
