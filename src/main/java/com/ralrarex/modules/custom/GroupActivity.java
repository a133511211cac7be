/*
 * Lets the user pick one people option and one scene option from two horizontal pickers, each
 * driven by a GalleryAdapter that remembers a single selected position. onDoClick turns both
 * selections into a WHERE clause on groupmenu. It uses checkResult to confirm that at least one
 * row matches, then opens GroupResultActivity with the clause. Otherwise it shows an alert on
 * CustomContainerActivity.mContext.
 */
package com.ralrarex.modules.custom;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.widget.LinearLayoutFroListView;
import com.ralrarex.modle.DbHelper;

import java.util.LinkedList;
import java.util.List;

public class GroupActivity extends BaseActivity {

    private GalleryAdapter mPeopleAdapter;
    private GalleryAdapter mSceneAdapter;

    private LinearLayoutFroListView mLvPeople;
    private LinearLayoutFroListView mLvScene;

    /**
     * The icon, label and column-name arrays are index-aligned. Position i in the people adapter
     * maps to column PEOPLE[i], and the scene arrays pair up the same way.
     */
    private static final int[] PEOPLE_RES_ID = new int[]{R.drawable.icon_ersj,
            R.drawable.icon_skzj, R.drawable.icon_ffjy,
            R.drawable.icon_pyhj};
    private static final String[] PEOPLE_STRING = new String[]{"二人世界", "三口之家",
            "丰富家宴", "朋友欢聚"};
    private static final String[] PEOPLE = new String[]{"tag_ersj",
            "tag_skzj", "tag_ffjy", "tag_pyhj"};

    private static final int[] SCENE_RES_ID = new int[]{R.drawable.icon_lunch,
            R.drawable.icon_afternoon_tea, R.drawable.icon_dinner};
    private static final String[] SCENE_STRING = new String[]{"营养午餐", "周末精选",
            "滋味晚餐"};
    private static final String[] SCENES = new String[]{"tag_yywc",
            "tag_zmjx", "tag_zwwc"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group);
        findViews();
    }

    private void findViews() {
        mLvPeople = (LinearLayoutFroListView) findViewById(R.id.hlv_people);
        mLvScene = (LinearLayoutFroListView) findViewById(R.id.hlv_scene);
        mPeopleAdapter = new GalleryAdapter(PEOPLE_RES_ID, PEOPLE_STRING);
        mSceneAdapter = new GalleryAdapter(SCENE_RES_ID, SCENE_STRING);

        mLvPeople.setAdapter(mPeopleAdapter);
        mLvScene.setAdapter(mSceneAdapter);
    }

    public void onDoClick(View v) {
        // Each adapter's selection stays -1 until one of its items is tapped, so both pickers must
        // have a choice.
        if (mPeopleAdapter.selection != -1 && mSceneAdapter.selection != -1) {
            // Example: people position 1 and scene position 2 give "tag_skzj = 1 AND tag_zwwc = 1
            // ORDER BY RANDOM() LIMIT 4". The ORDER BY and LIMIT text travel inside the selection
            // string.
            String where = PEOPLE[mPeopleAdapter.selection] + " = 1 AND " + SCENES[mSceneAdapter.selection] + " = 1 " + "ORDER BY RANDOM() LIMIT 4";
            if (checkResult(where)) {
                Intent i = new Intent(this, GroupResultActivity.class);
                // The same clause used for the check is handed to the result screen, so it picks
                // random matching rows, up to four.
                i.putExtra("extra_selection", where);
                startActivity(i);
            } else {
                new AlertDialog.Builder(CustomContainerActivity.mContext).setTitle("提示").setMessage("暂无符合条件的菜式").setPositiveButton("确定", null).create().show();
            }
        } else {
            new AlertDialog.Builder(CustomContainerActivity.mContext).setTitle("提示").setMessage("请完整选择您的定制条件").setPositiveButton("确定", null).create().show();
        }
    }

    /**
     * 检查是否存在符合条件的菜式
     */
    private boolean checkResult(String where) {
        SQLiteDatabase db = DbHelper.getDatabase(this);
        boolean result = false;
        String[] cols = new String[]{"_id"};

        // Only _id is fetched because just the row count matters. The count is taken under the
        // same clause, including its LIMIT.
        Cursor cur = db.query("groupmenu", cols, where, null, null, null, null);

        if (cur != null) {
            // A null cursor or a count of zero both yield false.
            result = cur.getCount() != 0;
            cur.close();
        }

        db.close();
        return result;
    }

    private final class GalleryAdapter extends BaseAdapter {

        private int[] mIds;

        private String[] mTitle;

        /**
         * Holds every view this adapter inflated, so resetViews can clear the highlight on all of
         * them. Recycled views are not added again.
         */
        private List<View> views = new LinkedList<View>();

        /**
         * The position of the highlighted item, or -1 before any tap.
         */
        public int selection = -1;

        public void resetViews() {
            for (View v : views) {
                v.setBackgroundResource(R.drawable.custom_gallery_item_unselected);
            }
        }

        public GalleryAdapter(int[] ids, String[] title) {
            mIds = ids;
            mTitle = title;
        }

        @Override
        public int getCount() {
            return mIds.length;
        }

        @Override
        public Object getItem(int position) {
            return mIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = View.inflate(GroupActivity.this,
                        R.layout.layout_custom_gallery_item, null);
                views.add(v);
            } else {
                v = convertView;
            }

            ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
            iv.setImageResource(mIds[position]);
            TextView tv = (TextView) v.findViewById(R.id.tv_describe);
            tv.setText(mTitle[position]);

            // Both the icon and the label get a listener, so tapping either one selects the item.
            iv.setOnClickListener(new OnClick(v, position));
            tv.setOnClickListener(new OnClick(v, position));

            // Every bind draws the item in the unselected style. Only a tap highlights it.
            v.setBackgroundResource(R.drawable.custom_gallery_item_unselected);

            return v;
        }

        private class OnClick implements View.OnClickListener {

            View v;

            int i;

            public OnClick(View v, int i) {
                this.v = v;
                this.i = i;
            }

            @Override
            public void onClick(View v) {
                resetViews();
                // The onClick parameter hides the field, so OnClick.this.v reaches the stored row
                // view rather than the tapped child.
                OnClick.this.v
                        .setBackgroundResource(R.drawable.custom_gallery_item_selected);
                // Records the position only after every other view has been cleared, so at most
                // one item looks selected.
                selection = i;
            }
        }

    }
}
