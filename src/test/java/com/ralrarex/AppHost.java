package com.ralrarex;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrarex.modules.entry.SplashActivity;
import com.ralrarex.modules.main.MainTabActivity;

import cookbook.server.CookbookServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app the way its host does. Each test starts from a fresh install (no
 * copied database, no private files, none of the app's static singletons from an earlier test).
 */
public final class AppHost {

    private static CookbookServer server;

    private AppHost() {
    }

    /** The replacement of the app's server on this machine, which the app's setting points at. */
    public static CookbookServer server() throws Exception {
        if (server == null) {
            server = CookbookServer.start(0);
        }
        System.setProperty("cookbook.server", server.url());
        return server;
    }

    /** Removes what an earlier test left: the copied database, private files, static singletons. */
    public static void freshInstall() throws Exception {
        server();
        delete(new File("/data/data/com.ralrarex"));
        clearStatic("com.ralrarex.common.ShakeDetector", "mInstance");
        clearStatic("com.ralrarex.common.GlobalSoundPool", "mInstance");
    }

    /** Starts the launcher activity and follows the app into MainTabActivity. */
    public static MainTabActivity startMain() throws Exception {
        freshInstall();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1800);
        return next(splash, MainTabActivity.class);
    }

    /** The activity that {@code from} asked for, started by the host (created, started, resumed). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The activity shown in the current tab or child of a TabActivity / ActivityGroup. Robolectric
     * answers getParent() from its own field, so the host hands the child its real parent.
     */
    public static Activity current(ActivityGroup group) {
        Activity child = group.getLocalActivityManager().getCurrentActivity();
        shadowOf(child).setParent(group);
        return child;
    }

    /** Changes rows of the copied database, as data the app may meet. */
    public static void update(String sql, Object... args) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.ralrarex/databases/qcw.db3", null,
                SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, args);
        db.close();
    }

    /** Lets the main looper's clock run. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A view of a child activity, through its own window. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, int id) {
        View view = activity.getWindow().getDecorView().findViewById(id);
        assertNotNull("no view " + id + " in " + activity.getClass().getSimpleName(), view);
        return (V) view;
    }

    /** Every non-empty text shown under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void clearStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
