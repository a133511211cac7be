/*
 * Drives the home tab end to end under Robolectric through the AppHost helpers: the splash opening
 * the tabs, the five-tab bottom bar and its usage events, the auto-advancing banner, the category
 * tiles and their dish lists, and search. Dish names seen on screen are mapped back to ids by
 * reading the app's copied database directly. That way the intents a tap starts can be checked
 * against real rows. The private helpers at the end poll in real time or draw frames, because
 * paging and event posting only settle while the clock and the looper run.
 */
package com.ralrarex;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrarex.common.widget.PageIndicator;
import com.ralrarex.modules.custom.CustomContainerActivity;
import com.ralrarex.modules.entry.SplashActivity;
import com.ralrarex.modules.favor.CollectionActivity;
import com.ralrarex.modules.home.HomeActivity;
import com.ralrarex.modules.main.DishesActivity;
import com.ralrarex.modules.main.MainTabActivity;
import com.ralrarex.modules.main.SingleDetailActivity;
import com.ralrarex.modules.product.CookwareActivity;
import com.ralrarex.modules.search.SearchResultActivity;
import com.ralrarex.modules.timer.FoodTimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void bottomBarSwitchesTheFiveTabsAndUsageIsPosted() throws Exception {
        AppHost.freshInstall();
        // The server's event list is emptied after the fresh install, so the "1:index" counts
        // below start from zero.
        AppHost.server().events().clear();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1800 ms covers the splash delay; the tabs are then built from the intent the splash
        // actually started rather than from a hand-made one.
        AppHost.idle(1800);
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        MainTabActivity main = c.get();
        assertTrue(AppHost.current(main) instanceof HomeActivity);
        // Buttons and expected tab classes are paired by index. The order ends on home, so the
        // home tab is shown a second time.
        int[] buttons = {R.id.rdBtn_group, R.id.rdBtn_timer, R.id.rdBtn_favor, R.id.rdBtn_product, R.id.rdBtn_home};
        Class<?>[] tabs = {CustomContainerActivity.class, FoodTimerActivity.class, CollectionActivity.class,
                CookwareActivity.class, HomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            ((RadioButton) main.findViewById(buttons[i])).performClick();
            assertEquals(tabs[i], AppHost.current(main).getClass());
        }
        // The count must be two once the home tab has been shown at start and again at the end of
        // the loop; pausing and resuming the tabs must add a third.
        assertEquals(2, indexEvents(2));
        c.pause().resume();
        assertEquals(3, indexEvents(3));
    }

    @Test
    public void homeBannerShowsThreeRecommendedDishesThatAdvanceAndOpen() throws Exception {
        Activity home = AppHost.current(AppHost.startMain());
        ViewPager pager = AppHost.view(home, R.id.viewPager);
        PageIndicator indicator = AppHost.view(home, R.id.indicator);
        TextView name = AppHost.view(home, R.id.tv_name);
        assertEquals(3, pager.getAdapter().getCount());
        // The banner keeps a 480:270 shape; for example, a 720-pixel-wide pager must be 720 * 270
        // / 480 = 405 pixels high.
        assertEquals(pager.getWidth() * 270 / 480, pager.getHeight());
        List<String> shown = new ArrayList<String>();
        // Each 4500 ms stretch advances one page. Over the loop the pager sits on 0, 1, 2, wraps
        // back to 0 and ends on 1, so the first name seen repeats as the fourth.
        for (int page = 0; page < 4; page++) {
            assertEquals(page % 3, pager.getCurrentItem());
            assertEquals(page % 3, indicator.getPosition());
            assertNotNull(((BitmapDrawable) shownPage(pager).getDrawable()).getBitmap());
            // The label carries the "推荐:" prefix; stripping it leaves the plain dish name that
            // idOf looks up.
            shown.add(name.getText().toString().replace("推荐:", ""));
            frames(home, 4500);
        }
        assertEquals(shown.get(0), shown.get(3));
        assertEquals(3, new HashSet<String>(shown).size());
        for (String dish : shown) {
            // Every banner dish must have an id above 184, the same range the next test renames
            // pictures for.
            assertTrue(dish, idOf(dish) > 184);
        }
        // After four advances from page 0 the pager sits on page 1, so the tap must open the
        // second name seen.
        assertEquals(1, pager.getCurrentItem());
        shownPage(pager).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(idOf(shown.get(1)), detail.getLongExtra("extra_id", 0));
    }

    @Test
    public void aBannerDishWithoutALargePictureLeavesTheBannerAndTilesWorking() throws Exception {
        AppHost.freshInstall();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // This runs after setup has copied the database but before the splash delay ends, so the
        // home screen loads with the main picture of every dish above id 184 renamed to "nopic01".
        AppHost.update("update singlemenu set mainpicname = ? where _id > ?", "nopic01", 184);
        AppHost.idle(1800);
        Activity home = AppHost.current(AppHost.next(splash, MainTabActivity.class));
        // The banner must still build all three pages, and a tile must still start its activity.
        assertEquals(3, ((ViewPager) AppHost.view(home, R.id.viewPager)).getAdapter().getCount());
        AppHost.view(home, R.id.ib_xxhw).performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void categoryTilesShowAPictureAndOpenTheirDishesInSortOrder() throws Exception {
        Activity home = AppHost.current(AppHost.startMain());
        // Eight tiles, each checked for a bitmap set as its background rather than as image
        // content.
        int[] tiles = {R.id.ib_jkss, R.id.ib_xxrp, R.id.ib_zrlt, R.id.ib_xsms, R.id.ib_xxhw, R.id.ib_tmgd,
                R.id.ib_czxc, R.id.ib_wspr};
        for (int tile : tiles) {
            assertNotNull(((BitmapDrawable) AppHost.view(home, tile).getBackground()).getBitmap());
        }
        ViewGroup.LayoutParams size = AppHost.view(home, R.id.ib_xsms).getLayoutParams();
        assertEquals("half the screen", home.getResources().getDisplayMetrics().widthPixels / 2, size.width);
        // For example, a 480-pixel-wide screen gives a 240 x 135 tile.
        assertEquals(size.width * 270 / 480, size.height);
        AppHost.view(home, R.id.ib_xxhw).performClick();
        DishesActivity dishes = AppHost.next(home, DishesActivity.class);
        // The decor view's texts come out as the list's title first, then each dish name in screen
        // order.
        assertEquals(Arrays.asList("新鲜海味", "西芹腰果炒虾仁", "清蒸鲈鱼"), AppHost.texts(dishes.getWindow().getDecorView()));

        AppHost.view(home, R.id.ib_wspr).performClick();
        dishes = AppHost.next(home, DishesActivity.class);
        assertEquals(Arrays.asList("无水烹饪", "无水焖南瓜", "无水焗鸡"), AppHost.texts(dishes.getWindow().getDecorView()));
        GridView grid = (GridView) dishes.findViewById(R.id.gv_list);
        ImageView picture = (ImageView) grid.getChildAt(1).findViewById(R.id.iv_main_pic);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        // Item 1 of this list must open the dish with id 160.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        assertEquals(160L, AppHost.next(dishes, SingleDetailActivity.class).getIntent().getLongExtra("extra_id", 0));
        // The title's left button finishes the list screen.
        dishes.findViewById(R.id.btn_title_left).performClick();
        assertTrue(dishes.isFinishing());
    }

    @Test
    public void searchListsDishesByNameOrKeywordAndClosesAfterItsTitleAnimation() throws Exception {
        Activity home = AppHost.current(AppHost.startMain());
        AppHost.view(home, R.id.btn_title_right).performClick();
        SearchResultActivity search = AppHost.next(home, SearchResultActivity.class);
        EditText field = (EditText) search.findViewById(R.id.et_condition);
        ListView list = (ListView) search.findViewById(R.id.lv_result);
        // The keyword "下饭" appears in neither dish name, yet both are found. The padded " 汤 "
        // still matches the soups.
        assertEquals(Arrays.asList("红烧排骨", "宫保鸡丁"), typed(field, list, "下饭"));
        assertEquals(Arrays.asList("莲藕排骨汤", "玉米胡萝卜汤"), typed(field, list, " 汤 "));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_main_pic)).getDrawable());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Row 1 of the soup results must open the dish with id 188.
        assertEquals(188L, AppHost.next(search, SingleDetailActivity.class).getIntent().getLongExtra("extra_id", 0));
        assertEquals(Collections.emptyList(), typed(field, list, "榴莲"));
        // A real query runs first, so the next step shows that emptying the field empties the list
        // instead of keeping the old rows or listing everything.
        typed(field, list, "汤");
        typed(field, list, "");
        assertEquals(0, list.getAdapter().getCount());

        View title = search.findViewById(R.id.layout_title);
        // The clear button hides the title with an animation and finishes only afterwards. The
        // activity must therefore still be open right after the tap.
        search.findViewById(R.id.btn_clear).performClick();
        assertNotNull(title.getAnimation());
        assertEquals(View.INVISIBLE, title.getVisibility());
        assertFalse(search.isFinishing());
        // Waits up to 2 seconds of real time (100 x 20 ms) without idling the looper.
        for (int i = 0; i < 100 && !search.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(search.isFinishing());
    }

    /**
     * Enters the text, gives the search 100 ms to run and returns the texts the list then shows.
     */
    private static List<String> typed(EditText field, ListView list, String text) {
        field.setText(text);
        AppHost.idle(100);
        return AppHost.texts(list);
    }

    /** Lets the clock run while the screen draws its frames (a pager's scroll settles as it draws). */
    private static void frames(Activity activity, int millis) {
        // A fixed 480 x 800 canvas gets one draw per 50 ms step, so 4500 ms means 90 draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < millis; t += 50) {
            AppHost.idle(50);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static ImageView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page counts as shown when its left edge equals the pager's scroll offset.
            // Mid-scroll no child matches, and the error fails the test.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static long idOf(String dish) {
        // Opens the app's copied database read-only. longForQuery throws if no row has this name,
        // so an unknown dish fails the test.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.ralrarex/databases/qcw.db3", null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(db, "select _id from singlemenu where name = ?", new String[] {dish});
        } finally {
            db.close();
        }
    }

    private static int indexEvents(int expected) throws Exception {
        // Polls up to 50 times, each with 20 ms of real sleep plus 10 ms of looper time, until the
        // "1:index" count reaches expected. It returns the final count either way, so a shortfall
        // shows up as the actual number in the assertion.
        for (int i = 0; i < 50 && Collections.frequency(AppHost.server().events(), "1:index") < expected; i++) {
            Thread.sleep(20);
            AppHost.idle(10);
        }
        return Collections.frequency(AppHost.server().events(), "1:index");
    }
}
