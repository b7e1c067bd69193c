package com.jalranex.android.boldapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): with the HR server replacement on 127.0.0.1, launches the launcher activity
 * as the system would, follows it to the screen the user sees and writes a screenshot of it.
 * Not part of the test suite: run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("HR server replacement at " + TestApp.server().getUrlBase());
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Activity next = TestApp.startNextActivity(screen); next != null; next = TestApp.startNextActivity(screen)) {
            screen = next;
        }
        System.out.println("Screenshot of " + screen.getClass().getSimpleName() + ": "
                + TestApp.screenshot(screen.getWindow().getDecorView(), "start"));
    }
}
