/*
 * Robolectric tests of the single-dish detail screen and the screens it leads to. A recipe is
 * loaded by its extra_id, and parts of the screen are shown or hidden per dish. Step timers run in
 * a popup, the favourite button writes to the singlemenu table, and the share popup leads into
 * ShareSDK screens. Most tests build SingleDetailActivity directly with an id and read its decor
 * view. Popups come from the shadow application's latest popup window, and database checks open
 * the database through DbHelper. Background work is awaited with waitUntil, which polls on the
 * real clock while running queued main-thread work.
 */
package com.ralrarex;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZoneWebActivity;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralrarex.common.utils.FavGroupUtils;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modules.main.DishesActivity;
import com.ralrarex.modules.main.SingleDetailActivity;
import com.ralrarex.modules.product.CookwareActivity;
import com.ralrarex.modules.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void aDishTappedInACategoryShowsItsRecipe() throws Exception {
        // AppHost.current gives the activity shown in the main screen's current tab, where the
        // category button is.
        Activity home = AppHost.current(AppHost.startMain());
        AppHost.view(home, R.id.ib_jkss).performClick();
        DishesActivity dishes = AppHost.next(home, DishesActivity.class);
        GridView grid = (GridView) dishes.findViewById(R.id.gv_list);
        // Lets the grid fill before its first child is read.
        AppHost.idle(100);
        // Passes the first item's own view and id, as a real tap on it would.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        View d = AppHost.next(dishes, SingleDetailActivity.class).getWindow().getDecorView();

        // The recipe's name, time, calories, cookware, ingredients and three numbered steps must
        // all appear somewhere on the screen.
        assertTrue(AppHost.texts(d).containsAll(Arrays.asList("香菇菜心", "约8分钟", "约110千卡", "26cm煎锅",
                "菜心 300g", "干香菇 6朵", "蚝油 10ml、盐 2g、淀粉 3g", "1.", "2.", "3.")));
        assertFalse(text(d, R.id.tv_tip_content).isEmpty());
        assertNotNull(pic(d, R.id.iv_main_pic));
        assertNotNull(pic(d, R.id.iv_cooker_pic));
        assertEquals(R.drawable.oil_water_0, res(d, R.id.iv_oil_water));
        ViewGroup steps = (ViewGroup) d.findViewById(R.id.layout_steps);
        View step2 = steps.getChildAt(1);
        assertTrue(text(step2, R.id.tv_step).contains("下香菇炒香"));
        assertNotNull(pic(step2, R.id.iv_step));
        // The first step has no timer button, while the second has one.
        assertEquals(View.GONE, vis(steps.getChildAt(0), R.id.btn_step));
        assertEquals(View.VISIBLE, vis(step2, R.id.btn_step));
        assertEquals(View.GONE, vis(d, R.id.layout_top0));
    }

    @Test
    public void detailRulesFollowTheDish() throws Exception {
        AppHost.startMain();
        // Dish 184 hides the top block and the heating block and shows oil-water level 2.
        View d = detail(184);
        assertEquals(View.GONE, vis(d, R.id.layout_top0));
        assertEquals(View.GONE, vis(d, R.id.block_heating));
        assertEquals(R.drawable.oil_water_2, res(d, R.id.iv_oil_water));

        // Dish 185 shows one top dish, with its name and picture, and keeps the second top slot
        // hidden.
        d = detail(185);
        assertEquals(View.VISIBLE, vis(d, R.id.layout_top0));
        assertEquals(View.GONE, vis(d, R.id.layout_top1));
        assertEquals("地三鲜", text(d, R.id.tv_top_name));
        assertNotNull(pic(d, R.id.iv_top_pic));

        float normal = ((TextView) d.findViewById(R.id.tv_name)).getTextSize();
        d = detail(118);
        // Dish 118's name is drawn at 16/20 of the usual size; a normal size of 20 px gives 16 px.
        assertEquals(normal * 16 / 20, ((TextView) d.findViewById(R.id.tv_name)).getTextSize(), 0.01);
        assertEquals(R.drawable.oil_water_1, res(detail(160), R.id.iv_oil_water));
        assertEquals(R.drawable.oil_water_3, res(detail(192), R.id.iv_oil_water));
        View step3 = ((ViewGroup) detail(53).findViewById(R.id.layout_steps)).getChildAt(2);
        assertEquals(View.GONE, vis(step3, R.id.iv_step));
    }

    @Test
    public void anIdThatMatchesNothingLeavesTheScreenUnfilled() throws Exception {
        AppHost.startMain();
        // An id with no row leaves the name empty and builds no step rows, and the favourite
        // button is hidden.
        View d = detail(999);
        assertEquals("", text(d, R.id.tv_name));
        assertEquals(0, ((ViewGroup) d.findViewById(R.id.layout_steps)).getChildCount());
        assertEquals(View.GONE, vis(d, R.id.btn_title_right));
    }

    @Test
    public void aStepTimerCountsDownAndStops() throws Exception {
        AppHost.startMain();
        View d = detail(53);
        // Step 0 of dish 53 opens a five-minute timer; popupTime joins the two time texts.
        PopupWindow pop = stepTimer(d, 0);
        View p = pop.getContentView();
        assertEquals("05:00", popupTime(pop));
        p.findViewById(R.id.btn_start).performClick();
        // Polls in real time for up to 3 s until the first second has ticked off.
        waitUntil(() -> "04:59".equals(text(p, R.id.tv_time_text1)), 3000);
        assertEquals(View.GONE, vis(p, R.id.tv_time_text2));
        // A second tap on the same button closes the timer popup.
        p.findViewById(R.id.btn_start).performClick();
        assertFalse(pop.isShowing());

        // A longer timer is shown with hours.
        assertEquals("01:20:00", popupTime(stepTimer(d, 1)));
    }

    @Test
    public void aStepTimerRingsAtTheEnd() throws Exception {
        AppHost.startMain();
        SingleDetailActivity a = detailActivity(26);
        PopupWindow pop = stepTimer(a.getWindow().getDecorView(), 2);
        assertEquals("01:00", popupTime(pop));
        pop.getContentView().findViewById(R.id.btn_start).performClick();
        // The one-minute countdown gets 70 s, leaving 10 s of slack before the wait fails.
        waitUntil(() -> !pop.isShowing(), 70000);
        // The ring plays through the activity's own private pool, which is read by reflection.
        Field f = SingleDetailActivity.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        assertTrue(shadowOf((SoundPool) f.get(a)).wasResourcePlayed(R.raw.ring));
    }

    @Test
    public void favouriteGoesIntoTheChosenFolderAndOutAtOnce() throws Exception {
        AppHost.startMain();
        // The folder is created before the detail opens, so the folder chooser lists it.
        FavGroupUtils.createFolder(RuntimeEnvironment.getApplication(), "早餐");
        View d = detail(71);
        assertEquals(R.drawable.unfavor, res(d, R.id.btn_title_right));
        d.findViewById(R.id.btn_title_right).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The chooser lists created folders followed by 未分类.
        assertEquals(Arrays.asList("早餐", "未分类"), Arrays.asList(dialog.getItems()));
        dialog.clickOnItem(0);
        // The row reads favor then fav_file_id, joined by a bar.
        assertEquals("1|2", favourite(71));
        assertEquals(R.drawable.favor, res(d, R.id.btn_title_right));

        // After the reset, a null latest dialog proves that the second tap raised no chooser.
        ShadowAlertDialog.reset();
        d.findViewById(R.id.btn_title_right).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The second tap unfavours at once, setting both columns back to 0.
        assertEquals("0|0", favourite(71));
        assertEquals(R.drawable.unfavor, res(d, R.id.btn_title_right));
    }

    @Test
    public void cookerButtonOpensTheCookware() throws Exception {
        AppHost.startMain();
        SingleDetailActivity d = detailActivity(26);
        d.findViewById(R.id.btn_cooker).performClick();
        CookwareActivity c = AppHost.next(d, CookwareActivity.class);
        assertNotNull(pic(c.getWindow().getDecorView(), R.id.imageView));
        // The left title button finishes the cookware screen.
        c.findViewById(R.id.btn_title_left).performClick();
        assertTrue(c.isFinishing());
    }

    @Test
    public void sharingStoresTheServerInfoAndSendsToEachPlatform() throws Exception {
        AppHost.startMain();
        ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, null);
        ShareSDK.setPlatformDevInfo(Wechat.NAME, null);
        SingleDetailActivity a = detailActivity(26);
        View d = a.getWindow().getDecorView();
        PopupWindow pop = sharePopup(d);
        File info = new File(RuntimeEnvironment.getApplication().getFilesDir(), "info.txt");
        // info.txt appears only after background work once the popup has opened, so this waits up
        // to 5 s for it.
        waitUntil(info::exists, 5000);
        assertTrue(new String(Files.readAllBytes(info.toPath()), "UTF-8").contains("sina_weibo"));

        tap(pop.getContentView(), "新浪微博");
        assertFalse(pop.isShowing());
        ShareActivity share = AppHost.next(a, ShareActivity.class);
        View s = share.getWindow().getDecorView();
        assertEquals("分享到新浪微博", text(s, R.id.tv_share));
        assertEquals("转发: 香菇菜心", text(s, R.id.tv_food));
        assertNotNull(pic(s, R.id.iv_pic));
        // Absolute path of the app's files directory, where the shared picture is cached.
        assertTrue(new File("/data/data/com.ralrarex/files/cache.png").exists());
        ((EditText) s.findViewById(R.id.et_content)).setText("好吃");
        tap(s, "发送");
        // The sending state is visible before queued work runs; after 100 ms of idling it must
        // read as sent.
        assertEquals("正在发送...", text(s, R.id.tv_state));
        AppHost.idle(100);
        assertEquals("发送成功", text(s, R.id.tv_state));
        tap(s, "关闭");
        assertTrue(share.isFinishing());

        // WeChat shows no share screen and reports only by toast once queued work has run.
        tap(sharePopup(d).getContentView(), "微信好友");
        AppHost.idle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        tap(sharePopup(d).getContentView(), "QQ空间");
        share = AppHost.next(a, ShareActivity.class);
        tap(share.getWindow().getDecorView(), "发送");
        // Sending to QQ空间 opens the SDK's web activity instead of posting directly.
        QZoneWebActivity web = AppHost.next(share, QZoneWebActivity.class);
        assertTrue(AppHost.texts(web.getWindow().getDecorView()).contains("QQ空间分享"));
    }

    @Test
    public void aShareBeforeTheServerAnsweredFails() throws Exception {
        AppHost.startMain();
        // The popup is opened and tapped at once, without waiting for info.txt, and the toast must
        // report failure.
        PopupWindow pop = sharePopup(detail(26));
        ShareSDK.setPlatformDevInfo(Wechat.NAME, null); // never configured in this run
        tap(pop.getContentView(), "微信好友");
        AppHost.idle(100);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    private static SingleDetailActivity detailActivity(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SingleDetailActivity.class);
        // setup takes the activity through create, start and resume with the id as a long extra.
        return Robolectric.buildActivity(SingleDetailActivity.class, i.putExtra("extra_id", id)).setup().get();
    }

    private static View detail(long id) {
        return detailActivity(id).getWindow().getDecorView();
    }

    private static PopupWindow stepTimer(View d, int step) {
        ((ViewGroup) d.findViewById(R.id.layout_steps)).getChildAt(step).findViewById(R.id.btn_step).performClick();
        return popup();
    }

    private static String popupTime(PopupWindow pop) {
        return text(pop.getContentView(), R.id.tv_time_text1) + text(pop.getContentView(), R.id.tv_time_text2);
    }

    private static PopupWindow sharePopup(View d) {
        d.findViewById(R.id.btn_title_right2).performClick();
        return popup();
    }

    /**
     * Fails the test if the latest popup is not showing.
     */
    private static PopupWindow popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    /**
     * Walks depth first and clicks every TextView whose whole text equals the label, so a label
     * that appears twice is clicked twice.
     */
    private static void tap(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Object pic(View v, int id) {
        return ((ImageView) v.findViewById(id)).getDrawable();
    }

    private static int vis(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    private static int res(View v, int id) {
        // Returns the resource id the image's drawable was created from.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String favourite(long id) {
        SQLiteDatabase db = DbHelper.getDatabase(RuntimeEnvironment.getApplication());
        // Joins the favourite flag and the folder id into one string, such as "1|2" or "0|0".
        String s = DatabaseUtils.stringForQuery(db,
                "select favor || '|' || fav_file_id from singlemenu where _id = ?", new String[] {"" + id});
        db.close();
        return s;
    }

    private static void waitUntil(BooleanSupplier done, long millis) throws Exception {
        // The deadline is fixed once, and each round sleeps 50 ms and then runs queued main-looper
        // work, so results posted from other threads are applied. The final assert fails the test
        // when the deadline passes with the condition still false.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            AppHost.idle(0);
        }
        assertTrue(done.getAsBoolean());
    }
}
