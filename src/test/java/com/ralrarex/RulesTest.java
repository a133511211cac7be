/*
 * Checks small rules behind the app: which page a touch point selects among a group's polygons,
 * and that quick successive random draws vary. It also checks how share texts are read from the
 * stored info file, and that a dish whose picture is not packed is still listed without one.
 */
package com.ralrarex;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralrarex.common.utils.Collision;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.RandomUtils;
import com.ralrarex.common.utils.ShareUtils;
import com.ralrarex.modules.custom.Regions;
import com.ralrarex.modules.main.DishesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void touchRegionsGiveThePageOfTheFirstPolygonHit() {
        assertEquals(0, Regions.calcPageIndex("group20024a1", new Collision.Point(100, 100), 0));
        assertEquals(2, Regions.calcPageIndex("group20002a1", new Collision.Point(100, 100), 0));
        // inside two overlapping polygons: the earlier one wins
        assertEquals(1, Regions.calcPageIndex("group20025a1", new Collision.Point(100, 490), 0));
        // A point outside every polygon of the group gives -1.
        assertEquals(-1, Regions.calcPageIndex("group20025a1", new Collision.Point(600, 900), 0));
    }

    @Test
    public void randomNumbersDifferWithinOneMillisecond() {
        Set<Integer> drawn = new HashSet<Integer>();
        for (int i = 0; i < 20; i++) {
            // Twenty draws in a tight loop, mostly within the same millisecond, must not all be
            // equal.
            drawn.add(RandomUtils.getRandomInt(100));
        }
        assertTrue(drawn.size() > 1);
    }

    @Test
    public void shareTextsAreEmptyUntilInfoIsStoredAndForAMissingField() throws Exception {
        AppHost.freshInstall();
        Context context = RuntimeEnvironment.getApplication();
        // A missing info file reads back as "error", and every share text is then empty.
        assertEquals("error", FileUtils.readFileData(context, "info.txt"));
        assertEquals(Arrays.asList("", "", "", "", "", ""), Arrays.asList(ShareUtils.getWeChatText(context),
                ShareUtils.getWechatMomentText(context), ShareUtils.getQzoeText(context),
                ShareUtils.getTxWeiboText(context), ShareUtils.getSinaWeiboText(context),
                ShareUtils.getRenrenText(context)));
        // Only the wechat message is stored, so the moments text falls back to empty for its
        // missing field.
        FileUtils.writeFileData(context, "info.txt", "{\"wechat\": {\"message\": \"来做菜\"}}");
        assertEquals("来做菜", ShareUtils.getWeChatText(context));
        assertEquals("", ShareUtils.getWechatMomentText(context));
    }

    @Test
    public void aDishWhosePictureIsNotPackedIsListedWithoutAPicture() throws Exception {
        Activity home = AppHost.current(AppHost.startMain());
        // Id 188 is the second row of the list this tile opens. Only that row loses its picture,
        // while the first keeps one.
        AppHost.update("update singlemenu set mainpicname = ? where _id = ?", "nopic01", 188);
        AppHost.view(home, R.id.ib_zrlt).performClick();
        GridView grid = (GridView) AppHost.next(home, DishesActivity.class).findViewById(R.id.gv_list);
        assertEquals(Arrays.asList("莲藕排骨汤", "玉米胡萝卜汤"), AppHost.texts(grid));
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.iv_main_pic)).getDrawable());
        assertNull(((ImageView) grid.getChildAt(1).findViewById(R.id.iv_main_pic)).getDrawable());
    }
}
