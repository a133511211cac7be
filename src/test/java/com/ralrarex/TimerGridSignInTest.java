/*
 * Exercises the timers, the all-dishes grid and the sign-in page through real views under
 * Robolectric. The timers tick on their own thread, so the helpers wait in real time, idling the
 * main looper between checks, and give up after three seconds. Expected values are asserted
 * afterwards, so a timeout fails with the text actually shown. The grid checks compare the
 * adapter's cursor rows with a direct query on the copied database. The usage events posted to
 * AppHost's server are polled for in the same way.
 */
package com.ralrarex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrarex.common.widget.wheel.WheelVerticalView;
import com.ralrarex.modules.main.AnliActivity;
import com.ralrarex.modules.main.MainTabActivity;
import com.ralrarex.modules.main.SingleDetailActivity;
import com.ralrarex.modules.main.SingleGridActivity;
import com.ralrarex.modules.timer.FoodTimerActivity;
import com.ralrarex.modules.timer.TimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerGridSignInTest {

    @Test
    public void foodTimerCountsDownWhatTheWheelsPickPausesResumesAndResets() throws Exception {
        Activity ft = timerTab();
        // Upward drags of 50, 100 and 150 pixels must pick growing values. Requiring s above 1
        // keeps s - 2 a valid second for the later check.
        int h = drag(AppHost.view(ft, R.id.wheel_hour), -50);
        int m = drag(AppHost.view(ft, R.id.wheel_minute), -100);
        int s = drag(AppHost.view(ft, R.id.wheel_second), -150);
        assertTrue(h > 0 && m > h && s > 1);

        click(ft, R.id.btn_start);
        TextView tvSecond = AppHost.view(ft, R.id.tv_second);
        // The count starts at the picked second and then drops by one.
        waitFor(tvSecond, String.format("%02d", s));
        assertEquals(String.format("%02d", h), text(ft, R.id.tv_hour));
        assertEquals(String.format("%02d", m), text(ft, R.id.tv_minute));
        waitFor(tvSecond, String.format("%02d", s - 1));

        click(ft, R.id.btn_stop);
        assertEquals("暂停", text(ft, R.id.tv_state));
        // While paused, 1.3 s of real time must leave the second unchanged.
        sleepIdle(1300);
        assertEquals(String.format("%02d", s - 1), tvSecond.getText().toString());
        click(ft, R.id.btn_restart);
        // Resuming continues from the paused value instead of catching up on the paused time.
        sleepIdle(300);
        assertEquals(String.format("%02d", s - 1), tvSecond.getText().toString());
        waitFor(tvSecond, String.format("%02d", s - 2));

        // Ending the countdown restores the prompt and shows the wheels again.
        click(ft, R.id.btn_over);
        assertEquals("请选择时间", text(ft, R.id.tv_state));
        assertEquals(View.VISIBLE, AppHost.view(ft, R.id.wheel_minute).getVisibility());
    }

    @Test
    public void foodTimerAtZeroRingsUntilCompleteAndNotifiesOnlyInTheBackground() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Every data source gets default media info so the ring can be prepared. The shadow of
        // each created player is kept so its state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity ft = timerTab();
        ActivityManager am = (ActivityManager) ft.getSystemService(Context.ACTIVITY_SERVICE);
        NotificationManager nm = (NotificationManager) ft.getSystemService(Context.NOTIFICATION_SERVICE);
        ((WheelVerticalView) AppHost.view(ft, R.id.wheel_second)).setCurrentItem(1);

        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo("com.ralrarex", 1, null);
        shadowOf(am).setProcesses(Collections.singletonList(app)); // in the foreground
        // The second wheel was set to 1, so this is a one-second countdown.
        click(ft, R.id.btn_start);
        waitFor((TextView) AppHost.view(ft, R.id.tv_state), "完成");
        TextView tvSecond = AppHost.view(ft, R.id.tv_second);
        // At zero the seconds show "00" in red, the complete button appears and the ring keeps
        // playing. With the app in the foreground, no notification is posted.
        assertEquals("00", tvSecond.getText().toString());
        assertEquals(ft.getResources().getColor(R.color.red), tvSecond.getCurrentTextColor());
        assertEquals(View.VISIBLE, AppHost.view(ft, R.id.btn_complete).getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(0, shadowOf(nm).size());

        click(ft, R.id.btn_complete);
        // Complete releases the player (END) and resets the timer.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals("请选择时间", text(ft, R.id.tv_state));

        // Marking the process as background makes the next finish post a notification instead.
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(app));
        click(ft, R.id.btn_start);
        waitFor((TextView) AppHost.view(ft, R.id.tv_state), "完成");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("时间到了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void timerKeepsAMinuteCountsDownRingsAndStopsOnASecondTap() throws Exception {
        AppHost.freshInstall();
        Activity t = Robolectric.buildActivity(TimerActivity.class).setup().get();
        // Opening the timer posts a "1:jsq" usage event.
        waitForEvent("1:jsq");
        WheelVerticalView hour = AppHost.view(t, R.id.wheel_hour);
        WheelVerticalView minute = AppHost.view(t, R.id.wheel_minute);
        drag(minute, 100); // both wheels at zero: the minute wheel moves back to 1
        assertEquals(1, minute.getCurrentItem());

        int h = drag(hour, -50);
        TextView time = AppHost.view(t, R.id.tv_time);
        click(t, R.id.btn_start);
        // With a non-zero hour the time shows three fields, the picked hours then 01:00. While
        // running, the wheel frame is hidden; a second tap on start stops the timer and shows the
        // frame again.
        waitFor(time, String.format("%02d:01:00", h));
        assertEquals(View.GONE, AppHost.view(t, R.id.frame).getVisibility());
        click(t, R.id.btn_start);
        assertEquals(View.VISIBLE, AppHost.view(t, R.id.frame).getVisibility());

        hour.setCurrentItem(0);
        click(t, R.id.btn_start);
        // With zero hours the display drops to two fields.
        waitFor(time, "01:00");
        // Stands in for the ticks down to 00:01; the last tick comes from the timer itself.
        Handler ticks = (Handler) field(t, "updateHandler");
        // Each empty message is handled before the text is read again, so the loop stops exactly
        // at 00:01.
        while (!"00:01".equals(time.getText().toString())) {
            ticks.sendEmptyMessage(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At zero the time text disappears, the wheel frame returns and the ring has been played
        // through the activity's SoundPool.
        waitUntil(() -> time.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, AppHost.view(t, R.id.frame).getVisibility());
        assertTrue(shadowOf((SoundPool) field(t, "soundPool")).wasResourcePlayed(R.raw.ring));
    }

    @Test
    public void allDishesGridFiltersByCategoryFromThePopupAndOpensADish() throws Exception {
        AppHost.startMain();
        // A grid that is gone within its first second must not show the category popup later.
        Robolectric.buildActivity(SingleGridActivity.class).setup().pause().stop().destroy();
        AppHost.idle(1000);
        assertNull("left within a second", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        SingleGridActivity grid = Robolectric.buildActivity(SingleGridActivity.class).setup().get();
        GridView gv = AppHost.view(grid, R.id.gv_list);
        List<String> all = names("1");
        // The grid opens on every dish, since "1" matches all rows, sorted by descending sort
        // value. The first two visible cells show the same names.
        assertEquals(all, rows(gv));
        assertEquals(all.subList(0, 2), AppHost.texts(gv).subList(0, 2));
        assertNotNull(((ImageView) gv.getChildAt(0).findViewById(R.id.iv_main_pic)).getDrawable());

        // The popup opens by itself about a second after the grid appears.
        AppHost.idle(1000);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Choosing a category relabels the title, requeries the grid and posts that category's
        // usage event.
        pop.getContentView().findViewById(R.id.btn_pop_1).performClick();
        assertEquals("营养主粮", text(grid, R.id.tv_category));
        assertEquals(names("category_yyzl = 1"), rows(gv));
        waitForEvent("1:sy_yyzl");

        View right = AppHost.view(grid, R.id.btn_title_right);
        right.performClick();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.btn_pop_6).performClick();
        assertEquals("文火膳食", text(grid, R.id.tv_category));
        assertEquals(names("category_whss = 1"), rows(gv));
        waitForEvent("1:sy_jyss");
        // The right title button toggles the popup, so two taps open it and then close it again.
        right.performClick();
        right.performClick();
        assertFalse(pop.isShowing());

        // The adapter's row id is what the detail intent must carry as extra_id.
        long id = gv.getAdapter().getItemId(1);
        gv.performItemClick(gv.getChildAt(1), 1, id);
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(SingleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("extra_id", -1));
    }

    @Test
    public void signInPageHandsTheOpenidOnAndReturnsToTheMainTabs() throws Exception {
        AppHost.freshInstall();
        AnliActivity anli = Robolectric.buildActivity(AnliActivity.class).setup().get();
        WebView web = AppHost.view(anli, R.id.webviewf);
        ShadowWebView page = shadowOf(web);
        // The page opens an https address containing /sso.aspx, and the spinner shows until the
        // page finishes.
        assertTrue(page.getLastLoadedUrl().startsWith("https://"));
        assertTrue(page.getLastLoadedUrl().contains("/sso.aspx"));
        assertEquals(View.VISIBLE, AppHost.view(anli, R.id.progressbar).getVisibility());

        // Finishing the page hides the spinner and loads a script that hands the page's content to
        // the HTMLOUT bridge.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertEquals(View.GONE, AppHost.view(anli, R.id.progressbar).getVisibility());
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        // The bridge is called the way the page script would call it. setAccessible lets the
        // reflective call through even if the bridge class is not public.
        Object htmlout = page.getJavascriptInterface("HTMLOUT");
        Method processHTML = htmlout.getClass().getMethod("processHTML", String.class);
        processHTML.setAccessible(true);
        processHTML.invoke(htmlout, "oid-4711");

        // The intent is only peeked while waiting, so it is still there to be taken on the next
        // line.
        waitUntil(() -> shadowOf(anli).peekNextStartedActivity() != null);
        Intent next = shadowOf(anli).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(anli.isFinishing());
        // The openid must be stored under "openid", and the first-run flag turned off, in the
        // "beilijian" preferences.
        SharedPreferences prefs = anli.getSharedPreferences("beilijian", 0);
        assertEquals("oid-4711", prefs.getString("openid", null));
        assertFalse(prefs.getBoolean("isFirst", true));
    }

    /**
     * Opens the tabs, checks the timer radio button directly instead of clicking it, and returns
     * the timer screen.
     */
    private static Activity timerTab() throws Exception {
        MainTabActivity main = AppHost.startMain();
        ((RadioButton) main.findViewById(R.id.rdBtn_timer)).setChecked(true);
        Activity ft = AppHost.current(main);
        assertTrue(ft instanceof FoodTimerActivity);
        return ft;
    }

    /** A finger drag of dy pixels on the wheel, then time for it to settle; the item it shows. */
    private static int drag(WheelVerticalView wheel, float dy) {
        // Sends DOWN at y=100, then MOVE and UP at 100 + dy, 50 ms apart, so a negative dy drags
        // upward.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
        AppHost.idle(1000);
        return wheel.getCurrentItem();
    }

    private static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a tap on a view without one
        // fails here.
        assertTrue(AppHost.view(activity, id).performClick());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) AppHost.view(activity, id)).getText().toString();
    }

    /** The timers tick on a real thread: real time passes while the main looper runs. */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for at most 3000 ms of real time and returns quietly on timeout.
        for (long end = System.currentTimeMillis() + 3000; !done.call() && System.currentTimeMillis() < end; ) {
            sleepIdle(20);
        }
    }

    private static void waitFor(TextView tv, String expected) throws Exception {
        waitUntil(() -> expected.equals(tv.getText().toString()));
        assertEquals(expected, tv.getText().toString());
    }

    private static void sleepIdle(long millis) throws InterruptedException {
        // The real sleep comes first, then whatever the timer thread posted to the main looper is
        // run.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForEvent(String event) throws Exception {
        waitUntil(() -> AppHost.server().events().contains(event));
        assertTrue(AppHost.server().events().contains(event));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses;
        // setAccessible opens private fields.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The dish names the database holds under where, newest sort first. */
    private static List<String> names(String where) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.ralrarex/databases/qcw.db3",
                null, SQLiteDatabase.OPEN_READONLY);
        // where is inserted into the query text, so callers pass SQL conditions such as
        // "category_yyzl = 1". The cursor is read in full before the database is closed.
        List<String> names = rows(db.rawQuery("select _id, name from singlemenu where " + where
                + " order by sort desc", null));
        db.close();
        return names;
    }

    private static List<String> rows(GridView gv) {
        // Requires a CursorAdapter and reads its current cursor, so the rows reflect the last
        // requery.
        return rows(((CursorAdapter) gv.getAdapter()).getCursor());
    }

    private static List<String> rows(Cursor c) {
        List<String> names = new ArrayList<String>();
        // Column 1 is the name in the query that built the cursor; an empty cursor gives an empty
        // list.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            names.add(c.getString(1));
        }
        return names;
    }
}
