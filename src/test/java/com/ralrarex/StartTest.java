/*
 * Covers the splash's first-run database copy and its delayed hand-off to the main tabs. The copy
 * happens during setup, and the tabs start between 1700 and 1800 ms later. A failed copy is
 * retried on the next start, and a database that is already copied is left as it is.
 */
package com.ralrarex;

import android.app.Activity;
import android.widget.TextView;

import com.ralrarex.modules.entry.SplashActivity;
import com.ralrarex.modules.home.HomeActivity;
import com.ralrarex.modules.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The app's copied database, at the same path the other tests read.
     */
    private static final File DB = new File("/data/data/com.ralrarex/databases/qcw.db3");

    @Test
    public void firstStartCopiesTheDatabaseAndOpensTheHomeTab() throws Exception {
        AppHost.freshInstall();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(DB.exists());
        AppHost.idle(1700);
        // Nothing may be started at 1700 ms; the tabs must be started by 1800 ms.
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.idle(100);
        MainTabActivity main = AppHost.next(splash, MainTabActivity.class);
        assertTrue(splash.isFinishing());

        Activity home = AppHost.current(main);
        assertTrue(home instanceof HomeActivity);
        TextView name = AppHost.view(home, R.id.tv_name);
        assertTrue(name.getText().toString().matches("推荐:.+"));
    }

    @Test
    public void aFailedCopyIsTriedAgainAndMainOpensOnceAndNotAfterBack() throws Exception {
        AppHost.freshInstall();
        // A directory at the database path makes the copy fail.
        File blocker = new File(DB, "folder");
        blocker.mkdirs();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving before the delay ends must cancel the hand-off.
        c.pause().stop().destroy();
        AppHost.idle(1800);
        assertNull("backed out", shadowOf(c.get()).getNextStartedActivity());

        blocker.delete();
        DB.delete();
        c = Robolectric.buildActivity(SplashActivity.class).setup();
        // Once the path is free, the next start copies the file again.
        assertTrue(DB.isFile());
        AppHost.idle(1000);
        // Pausing and resuming during the wait must not schedule a second launch: exactly one
        // intent is started.
        c.pause().resume();
        AppHost.idle(1800);
        assertNotNull(shadowOf(c.get()).getNextStartedActivity());
        assertNull("once", shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void laterStartsKeepTheCopiedDatabase() throws Exception {
        AppHost.freshInstall();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The old timestamp shows whether the second start rewrote the file.
        DB.setLastModified(1000L);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1000L, DB.lastModified());
        assertFalse(DB.length() == 0);
    }
}
