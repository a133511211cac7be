/*
 * Robolectric tests of the favourites tab. Folders are created, renamed and deleted through
 * dialogs on CollectionActivity. A folder's dishes are listed, opened, deleted and moved on
 * FolderActivity, and edit modes on both screens are checked. The main field is set by
 * favourites(), which each test calls first; reopen() and the database helpers id(), favor() and
 * query() all depend on it. Dialog input goes through type(), which fills the first text field of
 * the latest alert dialog and presses its positive button. Each database read opens and closes its
 * own connection.
 */
package com.ralrarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrarex.common.utils.FavGroupUtils;
import com.ralrarex.common.widget.FavorView;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modules.favor.CollectionActivity;
import com.ralrarex.modules.favor.FolderActivity;
import com.ralrarex.modules.main.MainTabActivity;
import com.ralrarex.modules.main.SingleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavorTest {

    /**
     * Twenty characters: a new folder may have this many, one more is refused, and renaming
     * accepts one more.
     */
    private static final String TWENTY = "一二三四五六七八九十一二三四五六七八九十";
    /**
     * Set by favourites(); reopen() and the database reads use it, so it must be set first.
     */
    private MainTabActivity main;

    @Test
    public void foldersAreCreatedShownRenamedAndDeleted() throws Exception {
        CollectionActivity coll = favourites();
        create(coll, "早餐");
        create(coll, "晚餐");
        // An empty name must be refused with a toast.
        create(coll, "");
        assertEquals("不能为该名称", ShadowToast.getTextOfLatestToast());
        // Folder contents are written straight to the database as a dish id and a folder id, both
        // strings.
        FavGroupUtils.saveFavor(coll, "26", id("早餐"));
        FavGroupUtils.saveFavor(coll, "185", id("早餐"));
        FavGroupUtils.saveFavor(coll, "71", id("晚餐"));
        // Going away and back shows rows built after the direct writes above.
        coll = reopen();

        ViewGroup layout = AppHost.view(coll, R.id.layout);
        // The newest folder must come first and 未分类 last.
        assertEquals(Arrays.asList("晚餐", "早餐", "未分类"), names(layout));
        // Row 1 is 早餐, which holds two dishes.
        ViewGroup strip = layout.getChildAt(1).findViewById(R.id.hlv_food);
        assertEquals(2, strip.getChildCount());
        assertNotNull(((ImageView) strip.getChildAt(0).findViewById(R.id.iv_pic)).getDrawable());

        // In edit mode folder rows show delete, but the 未分类 row never shows rename.
        AppHost.view(coll, R.id.btn_title_right).performClick();
        assertEquals(View.VISIBLE, layout.getChildAt(0).findViewById(R.id.btn_del).getVisibility());
        assertEquals(View.INVISIBLE, layout.getChildAt(2).findViewById(R.id.btn_rename).getVisibility());
        // 早餐 is renamed to 午餐, then 晚餐 is deleted and the deletion confirmed.
        layout.getChildAt(1).findViewById(R.id.btn_rename).performClick();
        type("午餐");
        layout.getChildAt(0).findViewById(R.id.btn_del).performClick();
        confirm();

        assertEquals(Arrays.asList("午餐", "未分类"), names(layout));
        // A dish from the deleted folder must be unfavoured, with flag and folder id both 0.
        assertEquals("0/0", favor("71"));
        // The id is looked up by the new name, so this shows the rename kept the dish's folder.
        assertEquals("1/" + id("午餐"), favor("26"));

        // A FavorView built from an empty attribute set must still show its buttons.
        FavorView inflated = new FavorView(coll, Robolectric.buildAttributeSet().build());
        inflated.setName("早餐");
        inflated.showBtns();
        assertEquals(View.VISIBLE, inflated.findViewById(R.id.btn_del).getVisibility());
    }

    @Test
    public void aFoldersDishesOpenAreDeletedAndMoved() throws Exception {
        CollectionActivity coll = favourites();
        FavGroupUtils.createFolder(coll, "早餐");
        FavGroupUtils.createFolder(coll, "晚餐");
        FavGroupUtils.saveFavor(coll, "26", id("早餐"));
        FavGroupUtils.saveFavor(coll, "185", id("早餐"));
        // Dish 185 gets an empty picture name, so its row must show no picture.
        AppHost.update("update singlemenu set mainpicname = ? where _id = ?", "", 185);
        coll = reopen();
        ViewGroup layout = AppHost.view(coll, R.id.layout);
        // Row 1 is 早餐, because 晚餐 was created later and comes first.
        layout.getChildAt(1).findViewById(R.id.title_favor).performClick();
        FolderActivity folder = AppHost.next(coll, FolderActivity.class);

        assertEquals("早餐", ((TextView) AppHost.view(folder, R.id.tv_name)).getText().toString());
        ListView list = AppHost.view(folder, R.id.lv_result);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("香菇菜心", "地三鲜")));
        // The test does not fix the row order, so bare is the position of dish 185.
        int bare = list.getItemIdAtPosition(0) == 185 ? 0 : 1;
        View row = list.getAdapter().getView(1 - bare, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.iv_main_pic)).getDrawable());
        // Passing the pictured row back as the convert view checks that a reused row loses its old
        // picture.
        row = list.getAdapter().getView(bare, row, list);
        assertNull("no picture of the other dish", ((ImageView) row.findViewById(R.id.iv_main_pic)).getDrawable());
        long first = list.getItemIdAtPosition(0);
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(folder).getNextStartedActivity();
        assertEquals(SingleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getLongExtra(SingleDetailActivity.EXTRA_ID, -1));

        AppHost.view(folder, R.id.btn_title_right).performClick();
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        confirm();
        // Deleting and confirming must unfavour the dish.
        assertEquals("0/0", favor("" + first));
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        long second = list.getItemIdAtPosition(0);
        list.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        // Item 0 of the move chooser is 晚餐, and the dish must land there.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("1/" + id("晚餐"), favor("" + second));
        // Once no dish is left, the list must have no adapter.
        assertNull(list.getAdapter());
    }

    @Test
    public void createRejectsReservedAndLongNamesRenameOnlyEmptyOnes() throws Exception {
        CollectionActivity coll = favourites();
        // The name of the uncategorised folder is reserved.
        create(coll, "未分类");
        assertEquals("不能为该名称", ShadowToast.getTextOfLatestToast());
        create(coll, TWENTY + "一");
        assertEquals("名称过长", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed before the length check, so this twenty-character name is
        // accepted.
        create(coll, " " + TWENTY + " ");
        ViewGroup layout = AppHost.view(coll, R.id.layout);
        assertEquals(Arrays.asList(TWENTY, "未分类"), names(layout));

        AppHost.view(coll, R.id.btn_title_right).performClick();
        layout.getChildAt(0).findViewById(R.id.btn_rename).performClick();
        // A name of only a space is refused on rename too.
        type(" ");
        assertEquals("不能为该名称", ShadowToast.getTextOfLatestToast());
        layout.getChildAt(0).findViewById(R.id.btn_rename).performClick();
        // Renaming accepts the 21-character name that creating refused.
        type(TWENTY + "一");
        assertEquals(Arrays.asList(TWENTY + "一", "未分类"), names(layout));
    }

    @Test
    public void editModeBlocksOpeningCancelKeepsFolderAndReturningLeavesIt() throws Exception {
        CollectionActivity coll = favourites();
        FavGroupUtils.createFolder(coll, "早餐");
        FavGroupUtils.saveFavor(coll, "26", id("早餐"));
        coll = reopen();
        ViewGroup layout = AppHost.view(coll, R.id.layout);
        AppHost.view(coll, R.id.btn_title_right).performClick();
        // In edit mode, tapping a folder's title must not open it.
        layout.getChildAt(0).findViewById(R.id.title_favor).performClick();
        assertNull(shadowOf(coll).getNextStartedActivity());
        layout.getChildAt(0).findViewById(R.id.btn_del).performClick();
        // Cancelling the delete dialog must keep the folder and its dish.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1/" + id("早餐"), favor("26"));

        // Coming back to the tab must leave edit mode.
        coll = reopen();
        layout = AppHost.view(coll, R.id.layout);
        assertEquals(Arrays.asList("早餐", "未分类"), names(layout));
        assertEquals(View.INVISIBLE, layout.getChildAt(0).findViewById(R.id.btn_del).getVisibility());
        ((ViewGroup) layout.getChildAt(0).findViewById(R.id.hlv_food)).getChildAt(0).performClick();
        // Tapping a dish in a folder's strip opens that folder's screen.
        FolderActivity folder = AppHost.next(coll, FolderActivity.class);
        assertEquals("早餐", ((TextView) AppHost.view(folder, R.id.tv_name)).getText().toString());
    }

    @Test
    public void folderEditModeIgnoresRowTapsAndCancelKeepsTheDish() throws Exception {
        CollectionActivity coll = favourites();
        // The dish is saved under folder id "1" directly, with no folder created first.
        FavGroupUtils.saveFavor(coll, "26", "1");
        coll = reopen();
        ((ViewGroup) AppHost.view(coll, R.id.layout)).getChildAt(0).findViewById(R.id.title_favor).performClick();
        FolderActivity folder = AppHost.next(coll, FolderActivity.class);
        ListView list = AppHost.view(folder, R.id.lv_result);
        View edit = AppHost.view(folder, R.id.btn_title_right);
        edit.performClick();
        shadowOf(list).populateItems();
        // In edit mode, tapping a row must start nothing.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(folder).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1/1", favor("26"));

        // A second tap on the edit button leaves edit mode, after which rows open again.
        edit.performClick();
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_delete).getVisibility());
        shadowOf(list).performItemClick(0);
        assertNotNull(shadowOf(folder).getNextStartedActivity());
    }

    private CollectionActivity favourites() throws Exception {
        // Checking the favourites radio button is what switches the tab.
        main = AppHost.startMain();
        ((RadioButton) main.findViewById(R.id.rdBtn_favor)).setChecked(true);
        return (CollectionActivity) AppHost.current(main);
    }

    /** Goes to another tab and back, as a user returning to the favourites. */
    private CollectionActivity reopen() {
        ((RadioButton) main.findViewById(R.id.rdBtn_home)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.rdBtn_favor)).setChecked(true);
        // Returns whatever the container shows after switching through home and back to
        // favourites.
        return (CollectionActivity) AppHost.current(main);
    }

    private static void create(Activity coll, String name) {
        AppHost.view(coll, R.id.btn_title_left).performClick();
        type(name);
    }

    private static void type(String text) {
        // Uses the latest alert dialog and its first text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText et = findEdit(dialog.getWindow().getDecorView());
        et.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button, such as a toast or a refreshed list, run before the test
        // reads it.
        AppHost.idle(0);
    }

    private static void confirm() {
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        AppHost.idle(0);
    }

    /**
     * Searches depth first and returns the first EditText, or null when there is none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText et = findEdit(((ViewGroup) v).getChildAt(i));
                if (et != null) {
                    return et;
                }
            }
        }
        return null;
    }

    private static List<String> names(ViewGroup layout) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Takes the first text under each row's tv_name.
            names.add(AppHost.texts(layout.getChildAt(i).findViewById(R.id.tv_name)).get(0));
        }
        return names;
    }

    private String id(String folder) {
        return query("select _id from favgroup where favgroupname = ?", folder);
    }

    private String favor(String dish) {
        return query("select favor || '/' || fav_file_id from singlemenu where _id = ?", dish);
    }

    private String query(String sql, String arg) {
        SQLiteDatabase db = DbHelper.getDatabase(main);
        Cursor c = db.rawQuery(sql, new String[]{arg});
        // Returns the first column of the first row, or null when no row matches; the cursor and
        // the database are closed on each call.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return s;
    }
}
