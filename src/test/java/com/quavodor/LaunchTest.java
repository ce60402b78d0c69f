/*
 * Starts the app as the platform does and checks where a fresh install lands, printing the
 * screen's class, its texts and a screenshot path. A second test drives the splash screen's
 * lifecycle by hand to check that its navigation waits while it is stopped and runs after it
 * returns. Native graphics mode makes the screenshot hold real rendered pixels.
 */
package com.quavodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quavodor.modules.app_init_auth.controller.AppIntroActivity;
import com.quavodor.modules.app_init_auth.controller.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start: the application, then the manifest's launcher activity, as Android runs them. Also the
 * README's start command: it prints the screen the app lands on and writes its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void freshInstallLandsOnTheIntro() throws Exception {
        Activity screen = host.launch();
        File png = AppHost.screenshot(screen, "start");
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppHost.visibleTexts(screen));
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertEquals("AppIntroActivity", screen.getClass().getSimpleName());
        // More than 1000 bytes shows the file holds a drawn screen rather than an empty picture.
        assertTrue(png.length() > 1000);
    }

    @Test
    public void splashLeftDuringTheConfigFetchStartsTheAppOnReturn() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // The splash is stopped right after resuming, while its startup work is still pending.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Thirty seconds pass while it is stopped and no activity starts, so navigation is held
        // back while the splash is away.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        splash.restart().resume();
        // After the return, 21 seconds of main-looper time are enough for the splash to start the
        // intro, as on a fresh install.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(AppIntroActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
