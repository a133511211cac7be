/*
 * Robolectric tests that drive the custom-menu tabs from the main screen through to the screens
 * their 定制 button opens. A picker is reached through the main screen's tab container. Items are
 * tapped in its lists, the button is pressed, and the result, detail, cooker and feature screens
 * that follow are checked. Each test starts from AppHost.startMain() and moves from screen to
 * screen with AppHost.next, while shared helpers send taps, drags, picture touches and
 * accelerometer readings and read bitmaps, texts and resource ids back. Waits on background work
 * and sensor timing use real sleeps.
 */
package com.ralrarex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

import com.ralrarex.common.GlobalSoundPool;
import com.ralrarex.common.widget.PageIndicator;
import com.ralrarex.modules.custom.*;
import com.ralrarex.modules.main.MainTabActivity;
import com.ralrarex.modules.main.SingleDetailActivity;
import com.ralrarex.modules.other.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomTest {

    /** Salty dinner meat. */
    private static final List<Long> MEAT = Arrays.asList(71L, 160L, 184L, 186L, 187L);
    /** By cooking time: calories, tips, cooker and dishes in region order. */
    private static final Map<String, List<String>> GROUPS = new HashMap<String, List<String>>();
    /**
     * Events the test server must have recorded after the single test has switched tabs; they are
     * matched as a set, in any order.
     */
    private static final List<String> TAB_EVENTS = Arrays.asList("1:dz_tctj", "1:dz_dgcs");

    static {
        // Only two groups are listed, which the shake test relies on when it expects a second
        // shake to bring back the first cook time.
        GROUPS.put("烹饪时间：60分钟", Arrays.asList("卡路里：680千卡", "一荤一素一汤，适合三口之家的晚餐。",
                "group20002b1", "开卷有益", "白灼菜心", "冬瓜排骨汤"));
        GROUPS.put("烹饪时间：30分钟", Arrays.asList("卡路里：720千卡", "鸡翅配西兰花，再来一碗清淡的汤。",
                "group20003b1", "红烧鸡翅", "蒜蓉西兰花", "紫菜蛋花汤"));
    }

    @Test
    public void singleDishesShowFourFramedDishesAndOpenTheTappedOne() throws Exception {
        MainTabActivity main = AppHost.startMain();
        // Clearing here means only events caused by the tab switches below can satisfy the wait at
        // the end of the test.
        AppHost.server().events().clear();
        // Opening the group tab first makes the later move to the single tab a change of tab too,
        // so both switches happen after the clear.
        picker(main, 1);
        Activity single = picker(main, 0);
        // Arguments are pairs of list id and child position; the second scene tap, at position 3,
        // must replace the one at 1, as the background resources checked next show.
        pick(single, R.id.hlv_taste, 4, R.id.hlv_scene, 1, R.id.hlv_scene, 3);
        assertEquals(R.drawable.custom_gallery_item_unselected, mark(single, R.id.hlv_scene, 1));
        assertEquals(R.drawable.custom_gallery_item_selected, mark(single, R.id.hlv_scene, 3));
        // No variety has been chosen yet, so the picker must refuse with its incomplete-choice
        // message.
        doClick(single, "请完整选择您的定制条件");
        // Variety 6 completes the choice, but together with taste 4 and scene 3 it matches no
        // dish.
        pick(single, R.id.hlv_variety, 6);
        doClick(single, "暂无符合条件的菜式");
        pick(single, R.id.hlv_taste, 0, R.id.hlv_scene, 2, R.id.hlv_variety, 1);
        // A null message asserts that no dialog came up, so a result screen must have been started
        // instead.
        doClick(single, null);
        SingleResultActivity result = AppHost.next(single, SingleResultActivity.class);
        Bitmap frame = BitmapFactory.decodeResource(result.getResources(), R.drawable.single_custom_frame);
        for (int slot : new int[] {R.id.iv_lt, R.id.iv_rt, R.id.iv_lb, R.id.iv_rb}) {
            // Each of the four dish images must differ in width from the frame drawable, which the
            // test reads as the dish having been turned inside its frame.
            assertNotEquals("turned in its frame", frame.getWidth(), bitmap(result, slot).getWidth());
        }
        AppHost.view(result, R.id.iv_rb).performClick();
        // Tapping the bottom-right dish must open its detail screen, and the id it carries must be
        // one of the MEAT ids.
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(SingleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(MEAT.contains(detail.getLongExtra("extra_id", 0)));
        // The events arrive from other threads, so this polls up to 50 times at 50 ms, about 2.5
        // s, before the final check.
        for (int i = 0; i < 50 && !AppHost.server().events().containsAll(TAB_EVENTS); i++) {
            Thread.sleep(50);
        }
        assertTrue(AppHost.server().events().containsAll(TAB_EVENTS));
    }

    @Test
    public void groupMenuShowsItsGroupTipsCookerAndFeaturePages() throws Exception {
        Activity group = picker(AppHost.startMain(), 1);
        // Choosing only the number of people leaves the scene open, so the incomplete-choice
        // message is expected.
        pick(group, R.id.hlv_people, 0);
        doClick(group, "请完整选择您的定制条件");
        pick(group, R.id.hlv_scene, 1);
        doClick(group, "暂无符合条件的菜式");
        pick(group, R.id.hlv_people, 1, R.id.hlv_scene, 2);
        doClick(group, null);
        GroupResultActivity result = AppHost.next(group, GroupResultActivity.class);
        // Expected values are looked up by the cook time the screen shows, so the test holds for
        // whichever listed group appears.
        List<String> shown = GROUPS.get(text(result, R.id.tv_cook_time));
        assertEquals(shown.get(0), text(result, R.id.tv_heat));
        assertNotNull(bitmap(result, R.id.iv_group_main));

        AppHost.view(result, R.id.btn_tips).performClick();
        PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tips.isShowing());
        assertEquals(shown.get(1), text(tips.getContentView(), R.id.tv_tip_content));
        // A touch at (2, 2) inside the tip's content must close the popup.
        tips.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        assertFalse(tips.isShowing());

        AppHost.view(result, R.id.btn_cooker).performClick();
        GroupRecommendCookerActivity cooker = AppHost.next(result, GroupRecommendCookerActivity.class);
        assertEquals(shown.get(2), cooker.getIntent().getStringExtra("extra_cooker_pic_name"));
        assertNotNull(bitmap(cooker, R.id.iv_cooker));
        AppHost.view(cooker, R.id.btn_featur).performClick();
        FeatureIntroActivity intro = AppHost.next(cooker, FeatureIntroActivity.class);
        ViewGroup pages = AppHost.view(intro, R.id.fliper);
        PageIndicator dots = AppHost.view(intro, R.id.indicator);
        assertEquals(6, pages.getChildCount());
        // Dragging half a page to the left must move the pages, and the indicator, on by one.
        swipe(pages, -0.5f);
        assertEquals(1, dots.getPosition());
        // A tenth of a page must not: with a width of 480 this is a 48 px drag, after which the
        // indicator stays at 1 and scrollX rests at exactly one page width.
        swipe(pages, -0.1f);
        assertEquals(1, dots.getPosition());
        assertEquals(pages.getWidth(), pages.getScrollX());
    }

    @Test
    public void touchingADishOnTheGroupPictureOpensItsPageAmongTheGroupsDishes() throws Exception {
        GroupResultActivity result = groupResult(AppHost.startMain());
        List<String> shown = GROUPS.get(text(result, R.id.tv_cook_time));
        ImageView picture = AppHost.view(result, R.id.iv_group_main);
        // Touch coordinates are given on the 480x800 picture; (240, 760) lies below every dish
        // region, so nothing may start.
        touch(picture, 240, 760);
        assertNull("below every dish", shadowOf(result).getNextStartedActivity());
        // (400, 100) hits a dish, and the detail it opens must start on page 1, as the indicator
        // check below shows.
        touch(picture, 400, 100);
        GroupDetailActivity detail = AppHost.next(result, GroupDetailActivity.class);
        // A second touch while that detail is still open must not start another one.
        touch(picture, 240, 550);
        assertNull("once at a time", shadowOf(result).getNextStartedActivity());

        // Lets the detail screen's queued work run before its pages and indicator are read.
        AppHost.idle(100);
        ViewGroup pages = AppHost.view(detail, R.id.content_fliper);
        PageIndicator dots = AppHost.view(detail, R.id.indicator);
        assertEquals(1, dots.getPosition());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            names.add(text(page, R.id.tv_name));
            assertNotNull(bitmap(page, R.id.iv_main_pic));
            assertFalse(text(page, R.id.tv_cooker_name).isEmpty());
            assertFalse(text(page, R.id.tv_zhuliao).isEmpty());
            // Every dish page must be filled in, and each of the group's dishes here has two
            // steps.
            assertEquals(2, ((ViewGroup) find(page, R.id.layout_steps)).getChildCount());
        }
        // Page order must follow the region order listed in GROUPS, entries 3 to 5.
        assertEquals(shown.subList(3, 6), names);
        swipe(pages, -0.5f);
        assertEquals(2, dots.getPosition());

        // Back must be consumed by the detail screen and finish it.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(detail.isFinishing());
        // Once the group screen has received the detail's cancelled result, a touch at (240, 550)
        // must open a detail again, this time on page 0.
        shadowOf(result).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        touch(picture, 240, 550);
        assertEquals(0, AppHost.next(result, GroupDetailActivity.class).getIntent().getIntExtra("extra_page_index", -1));
    }

    @Test
    public void aGroupWithoutUsablePictureNamesIsShownWithoutPictures() throws Exception {
        MainTabActivity main = AppHost.startMain();
        // Gives every group picture names that match no picture, so the main and cooker images
        // must come out empty.
        AppHost.update("update groupmenu set groupmainpic = ?, grouppanpicname = ?", "g1", "p1");
        GroupResultActivity result = groupResult(main);
        assertNull(bitmap(result, R.id.iv_group_main));
        AppHost.view(result, R.id.btn_cooker).performClick();
        assertNull(bitmap(AppHost.next(result, GroupRecommendCookerActivity.class), R.id.iv_cooker));
        // A group detail started with no extras must get through setup and 100 ms of queued work
        // without throwing.
        Robolectric.buildActivity(GroupDetailActivity.class).setup();
        AppHost.idle(100);
    }

    @Test
    public void aShakeOnAResultScreenDingsAndShowsTheNextDishes() throws Exception {
        // The shadow sensor manager gets an accelerometer before any screen starts, so the result
        // screens find one when they look it up.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainTabActivity main = AppHost.startMain();
        Activity single = picker(main, 0);
        pick(single, R.id.hlv_taste, 0, R.id.hlv_scene, 2, R.id.hlv_variety, 1);
        doClick(single, null);
        // The result is built from the intent the picker started, with the lifecycle calls for
        // main made by hand around it.
        ActivityController<SingleResultActivity> c = onTop(main, single, SingleResultActivity.class);
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // A null background package asserts that the app is not reported as gone to the background
        // while main is stopped.
        assertNull("the app lives on below", shadowOf(am).getBackgroundPackage());
        Bitmap first = bitmap(c.get(), R.id.iv_lt);
        shake();
        // A shake in front must replace the top-left image and play the ding.
        assertNotSame(first, bitmap(c.get(), R.id.iv_lt));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.ding));
        // After a pause, shakes must be ignored, so the same bitmap stays in place.
        c.pause();
        first = bitmap(c.get(), R.id.iv_lt);
        shake();
        assertSame("heard only in front", first, bitmap(c.get(), R.id.iv_lt));
        // Main comes back through restart, start and resume before the single result is torn down,
        // as on a return from that screen.
        Instrumentation host = new Instrumentation();
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        c.stop().destroy();

        GroupResultActivity result = onTop(main, groupOrdered(main), GroupResultActivity.class).get();
        String time = text(result, R.id.tv_cook_time);
        // Sounds from the single result are cleared, so the ding check below belongs to the group
        // screen.
        shadowOf(soundPool()).clearPlayed();
        shake();
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.ding));
        // One shake must change the cook time, and a second must bring the first one back.
        assertNotEquals(time, text(result, R.id.tv_cook_time));
        shake();
        assertEquals("two groups take turns", time, text(result, R.id.tv_cook_time));
    }

    /** The custom tab's single (0) or group (1) picker. */
    private static Activity picker(MainTabActivity main, int tab) {
        ((RadioButton) main.findViewById(R.id.rdBtn_group)).performClick();
        // the container embeds its tabs through a manager of its own
        LocalActivityManager own = ReflectionHelpers.getField(AppHost.current(main), "mLocalActivityManager");
        TabActivity tabs = (TabActivity) own.getCurrentActivity();
        // Clicking the tab view switches the embedded tab; AppHost.current then returns the picker
        // activity shown inside it.
        tabs.getTabWidget().getChildTabViewAt(tab).performClick();
        return AppHost.current(tabs);
    }

    /** The screen a picker asked for, coming on top of main in the platform's order. */
    private static <T extends Activity> ActivityController<T> onTop(MainTabActivity main, Activity picker,
            Class<T> type) {
        // Keeps the platform's order for one activity starting over another: main pauses, setup
        // creates, starts and resumes the new screen, and only then is main stopped.
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(main);
        ActivityController<T> c = Robolectric.buildActivity(type, shadowOf(picker).getNextStartedActivity()).setup();
        host.callActivityOnStop(main);
        return c;
    }

    /** The group menus for three at dinner. */
    private static GroupResultActivity groupResult(MainTabActivity main) {
        Activity group = groupOrdered(main);
        return AppHost.next(group, GroupResultActivity.class);
    }

    /** The group picker, with three at dinner chosen and 定制 pressed. */
    private static Activity groupOrdered(MainTabActivity main) {
        Activity group = picker(main, 1);
        // People 1 with scene 2 is the combination the group test found to have a match.
        pick(group, R.id.hlv_people, 1, R.id.hlv_scene, 2);
        doClick(group, null);
        return group;
    }

    /** Taps items, each given by its list and its place there. */
    private static void pick(Activity picker, int... listAndItem) {
        // Steps by two: even entries are list view ids and odd entries are child positions. Each
        // click goes to the item's tv_describe child rather than to the item itself.
        for (int i = 0; i < listAndItem.length; i += 2) {
            ((ViewGroup) AppHost.view(picker, listAndItem[i])).getChildAt(listAndItem[i + 1])
                    .findViewById(R.id.tv_describe).performClick();
        }
    }

    /**
     * Returns the resource id that the item's background was created from, which tells selected
     * and unselected items apart.
     */
    private static int mark(Activity picker, int list, int item) {
        return shadowOf(((ViewGroup) AppHost.view(picker, list)).getChildAt(item).getBackground()).getCreatedFromResId();
    }

    /** Taps "定制"; a message is then shown in a dialog, or none is. */
    private static void doClick(Activity picker, String message) {
        ArrayList<View> buttons = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches text by case-insensitive containment, and the first match
        // is taken as the button.
        picker.getWindow().getDecorView().findViewsWithText(buttons, "定制", View.FIND_VIEWS_WITH_TEXT);
        // Reset so that a dialog left from an earlier tap cannot be mistaken for one raised by
        // this tap.
        ShadowAlertDialog.reset();
        buttons.get(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, dialog == null ? null : shadowOf(dialog).getMessage().toString());
    }

    /** A touch at a point of the 480x800 picture the regions are drawn on. */
    private static void touch(View picture, float x, float y) {
        // Scales picture coordinates to the display: on a 960x1600 display (240, 760) becomes
        // (480, 1520), and on 480x800 it passes unchanged.
        DisplayMetrics dm = picture.getResources().getDisplayMetrics();
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                x * dm.widthPixels / 480, y * dm.heightPixels / 800, 0));
    }

    /** Drags by a part of the page width (to the left if negative) and lets go. */
    private static void swipe(ViewGroup pages, float part) {
        // Starts at 80% of the width so a leftward drag has room; with a width of 480 and part
        // -0.5 the drag starts at 384 and is released at 144.
        float x = pages.getWidth() * 0.8f, y = pages.getHeight() / 2f;
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        x += part * pages.getWidth();
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        // The page is given a second to settle before positions are read.
        AppHost.idle(1000);
    }

    /** The phone at rest, then jerked upwards, as its accelerometer reads it (on the wall clock). */
    private static void shake() throws InterruptedException {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading at rest (gravity on z) is followed by one of 20 on z; the 150 ms gaps and the
        // 600 ms after them are real time, which keeps consecutive shakes in a test apart.
        for (float z : new float[] {SensorManager.GRAVITY_EARTH, 20f}) {
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).build());
            Thread.sleep(150);
        }
        Thread.sleep(600);
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private static android.media.SoundPool soundPool() {
        // Reads the private static pool that GlobalSoundPool plays through, so its shadow can
        // report which resources were played.
        return ReflectionHelpers.getStaticField(GlobalSoundPool.class, "soundPool");
    }

    private static Bitmap bitmap(Object in, int id) {
        return ((BitmapDrawable) ((ImageView) find(in, id)).getDrawable()).getBitmap();
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    private static View find(Object in, int id) {
        // Looks the id up through AppHost for an activity, and with findViewById under any other
        // view.
        return in instanceof Activity ? AppHost.view((Activity) in, id) : ((View) in).findViewById(id);
    }
}
