/*
 * Runs the app interactively under Robolectric against a local CookbookServer. The server's url is
 * published as the "cookbook.server" system property before the splash is built. For ten simulated
 * seconds it idles the main looper one second at a time, builds whatever activity the current
 * screen started and prints the visible texts of each new screen. The server is stopped even if a
 * step throws.
 */
package com.ralrarex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrarex.modules.entry.SplashActivity;

import cookbook.server.CookbookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric as its host (README: "Start"): launches SplashActivity, lets
 * the clock run while the app waits, starts each activity the app asks for and prints the texts
 * its screen shows. Not a test of its own: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CookbookServer server = CookbookServer.start(0);
        System.setProperty("cookbook.server", server.url());
        try {
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(screen);
            for (int seconds = 0; seconds < 10; seconds++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    // The next screen is built from the started intent so its extras reach it. It
                    // gets one more second of looper time before printing so its views can fill
                    // in.
                    screen = Robolectric.buildActivity(classOf(next), next).setup().get();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    print(screen);
                }
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent's component name is the activity class; a name not on the classpath
            // becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view prunes its whole subtree. Only non-empty TextView texts are printed, in
        // depth-first order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
