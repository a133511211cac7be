/*
 * Lets the user pick one taste, one scene and one variety from three horizontal rows, each backed
 * by a GalleryAdapter that records the index clicked. onDoClick turns the three indices into
 * column names and builds a WHERE clause. If singlemenu has at least one matching row, it starts
 * SingleResultActivity with that clause; otherwise it shows a dialog.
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

public class SingleActivity extends BaseActivity {
	/**
	 * Each icon array, label array and column array is read by the same index: 5 tastes, 4 scenes
	 * and 8 varieties. The adapter's selection indexes the column array, so the three arrays must
	 * stay the same length and order.
	 */
	private static final int[] TASTE_RES_ID = { R.drawable.icon_salty,
			R.drawable.icon_fresh, R.drawable.icon_hot, R.drawable.icon_sweet,
			R.drawable.icon_acid };
	private static final String[] TASTE_STRING = { "咸", "鲜", "辣", "甜", "酸" };
	private static final String[] TASTES = { "is_salty", "is_tastiness",
			"is_piquancy", "is_sweet", "is_sour" };
	private static final int[] SCENE_RES_ID = { R.drawable.icon_lunch,
			R.drawable.icon_afternoon_tea, R.drawable.icon_dinner,
			R.drawable.icon_last_night_snack };
	private static final String[] SCENE_STRING = { "营养午餐", "休闲下午茶", "滋味晚餐",
			"健康宵夜" };
	private static final String[] SCENES = { "tag_yywc", "tag_xxxwc",
			"tag_zwwc", "tag_jkxy" };
	private static final int[] VARIETY_RES_ID = { R.drawable.icon_jkss,
			R.drawable.icon_xxrp, R.drawable.icon_zrlt, R.drawable.icon_xsms,
			R.drawable.icon_czxc, R.drawable.icon_xxhw, R.drawable.icon_tmgd,
			R.drawable.icon_wspr };
	private static final String[] VARIETY_STRING = { "健康素食", "鲜香肉品", "滋润靓汤",
			"西式美食", "馋嘴小吃", "新鲜海味", "诱人甜品", "无水烹饪" };
	private static final String[] VARIETYS = { "tag_jkss", "tag_xxrp",
			"tag_zrlt", "tag_xsms", "tag_czxc", "tag_sxhw", "tag_tmgd",
			"tag_wspr" };
	private LinearLayoutFroListView mLvTaste;
	private LinearLayoutFroListView mLvScene;
	private LinearLayoutFroListView mLvVariety;
	private GalleryAdapter mTasteAdapter;
	private GalleryAdapter mSceneAdapter;
	private GalleryAdapter mVarietyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single);
		findViews();
	}

	private void findViews() {
		mLvTaste = (LinearLayoutFroListView) findViewById(R.id.hlv_taste);
		mLvScene = (LinearLayoutFroListView) findViewById(R.id.hlv_scene);
		mLvVariety = (LinearLayoutFroListView) findViewById(R.id.hlv_variety);

		mTasteAdapter = new GalleryAdapter(TASTE_RES_ID, TASTE_STRING);
		mSceneAdapter = new GalleryAdapter(SCENE_RES_ID, SCENE_STRING);
		mVarietyAdapter = new GalleryAdapter(VARIETY_RES_ID, VARIETY_STRING);

		mLvTaste.setAdapter(mTasteAdapter);
		mLvScene.setAdapter(mSceneAdapter);
		mLvVariety.setAdapter(mVarietyAdapter);
	}

	/**
	 * All three rows must have a pick; -1 means a row has none.
	 */
	public void onDoClick(View v) {
		if (mTasteAdapter.getSelection() == -1
				|| mSceneAdapter.getSelection() == -1
				|| mVarietyAdapter.getSelection() == -1) {
			new AlertDialog.Builder(CustomContainerActivity.mContext)
					.setTitle("提示")
					.setMessage("请完整选择您的定制条件")
					.setPositiveButton("确定", null).create().show();
			return;
		}

		// Example: taste 0, scene 2, variety 1 gives "is_salty = 1 AND tag_zwwc = 1 AND tag_xxrp =
		// 1 ORDER BY RANDOM() LIMIT 4".
		final String where0 = TASTES[mTasteAdapter.getSelection()] + " = 1 AND ";
		final String where1 = SCENES[mSceneAdapter.getSelection()] + " = 1 AND ";
		final String where2 = VARIETYS[mVarietyAdapter.getSelection()] + " = 1 ";
		// SQLiteDatabase.query places the selection text after WHERE, so this ordering and limit
		// become part of the statement, giving up to four random rows.
		final String order = "ORDER BY RANDOM() LIMIT 4";
		final String selection = where0 + where1 + where2 + order;
		if (checkResult(selection)) {
			Intent i = new Intent(SingleActivity.this,
					SingleResultActivity.class);
			i.putExtra("extra_selection", selection);
			startActivity(i);
		} else {
			new AlertDialog.Builder(CustomContainerActivity.mContext)
					.setTitle("提示")
					.setMessage("暂无符合条件的菜式")
					.setPositiveButton("确定", null).create().show();
		}
	}

	/**
	 * True when at least one singlemenu row matches. The full selection is used, so its LIMIT also
	 * applies here; it closes the cursor and the database.
	 */
	private boolean checkResult(String selection) {
		SQLiteDatabase db = DbHelper.getDatabase(this);
		String[] cols = new String[] { "_id" };
		boolean result = false;
		Cursor cur = db.query("singlemenu", cols, selection, null,
				null, null, null);
		if (cur != null) {
			result = cur.getCount() != 0;
			cur.close();
		}
		db.close();
		return result;
	}

	private final class GalleryAdapter extends BaseAdapter {
		/**
		 * -1 until an item is clicked; it then keeps the last clicked index.
		 */
		public int selection = -1;
		/**
		 * Holds each view this adapter inflates, so resetViews can clear the highlight on all of
		 * them; recycled views are not added again.
		 */
		private List<View> views = new LinkedList<View>();
		private int[] mIds;
		private String[] mTitle;

		public GalleryAdapter(int[] ids, String[] title) {
			mIds = ids;
			mTitle = title;
		}

		public void resetViews() {
			for (View view : views) {
				view.setBackgroundResource(R.drawable.custom_gallery_item_unselected);
			}
		}

		public int getSelection() {
			return selection;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = null;
			if (convertView == null) {
				v = View.inflate(SingleActivity.this,
						R.layout.layout_custom_gallery_item, null);
				views.add(v);
			}else{
				v = convertView;
			}
			final ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
			iv.setImageResource(mIds[position]);
			final TextView tv = (TextView) v.findViewById(R.id.tv_describe);
			tv.setText(mTitle[position]);
			final OnClick onClick = new OnClick(v, position); 
			iv.setOnClickListener(onClick);
			tv.setOnClickListener(onClick);
			// Every bind resets the background, so a re-bound view loses its highlight even at the
			// selected position; the selection field itself is unchanged.
			v.setBackgroundResource(R.drawable.custom_gallery_item_unselected);
			return v;
		}
		
		/**
		 * Holds the item view and its position; a click clears every highlight, highlights this
		 * item and records its index.
		 */
		private class OnClick implements View.OnClickListener {
			View v;
			int i;
			
			public OnClick(View v, int i) {
				this.v = v;
				this.i = i;
			}
			
			@Override
			public void onClick(View view) {
				resetViews();
				v.setBackgroundResource(R.drawable.custom_gallery_item_selected);
				selection = i;
			}
		}
	}
}
