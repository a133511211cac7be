/*
 * Lists the dishes of one category in a grid and opens a dish's detail screen when it is tapped.
 * The category extra names a column of the "singlemenu" table, and only rows with that column
 * equal to 1 are shown, sorted by "sort" ascending. A SimpleCursorAdapter maps each row's name and
 * mainpicname to the item's text and image. MyViewBinder loads each picture from the app's assets,
 * sizes it to half the screen width and caches the decoded drawable by picture name. The cursor is
 * passed to startManagingCursor, so the activity handles it through its lifecycle.
 */
package com.ralrarex.modules.main;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.ScreenUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.DbHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DishesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Intent extra key whose value is used directly as a column name in the query's WHERE clause.
	 */
	public static final String CATEGORY = "category";
	private GridView mGvList;
	private SimpleCursorAdapter mAdapter;
	private SQLiteDatabase db;
	private Cursor mCur;
	/**
	 * Keyed by mainpicname, so every grid cell with the same picture name reuses one drawable
	 * instead of decoding the asset again.
	 */
	private Map<String, Drawable> cacheDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dish_grid);
		cacheDrawable = new HashMap<String, Drawable>();
		db = DbHelper.getDatabase(this);
		initTitle();
		setupView();
		// The screen title comes from the caller's "title" extra.
		setTitleText(getIntent().getStringExtra("title"));
	}

	private void initTitle() {
		final View view = getTitleLeftButton();
		if (view != null) {
			ImageButton mBtnTitleLeft = (ImageButton) view;
			mBtnTitleLeft.setImageResource(R.drawable.selector_title_back);
			mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DishesActivity.this.finish();
				}
			});
		}
	}

	private void setupView() {
		mGvList = (GridView) findViewById(R.id.gv_list);
		mGvList.setOnItemClickListener(this);
		String category = getIntent().getStringExtra(CATEGORY);
		mCur = queryData(category);
		startManagingCursor(mCur);
		// The from columns and the view ids pair by position: name goes to tv_name and mainpicname
		// to iv_main_pic.
		String[] from = { "name", "mainpicname" };
		mAdapter = new SimpleCursorAdapter(this, R.layout.layout_dish_item,
				mCur, from, new int[] { R.id.tv_name, R.id.iv_main_pic });
		mAdapter.setViewBinder(new MyViewBinder());
		mGvList.setAdapter(mAdapter);
	}

	private Cursor queryData(String category) {
		// The column name is joined to "=1". For example, "category_jkss" gives "category_jkss=1".
		// A missing extra gives "null=1", which SQL evaluates to NULL, so no rows match.
		String selection = category + "=1";
		// SimpleCursorAdapter needs the _id column, and its value becomes the id passed to
		// onItemClick.
		String[] cols = { "_id", "name", "mainpicname" };
		return db.query("singlemenu", cols, selection, null,
				null, null, "sort asc");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent i = new Intent(DishesActivity.this, SingleDetailActivity.class);
		// The id is the row's _id from the cursor, which SingleDetailActivity reads as "extra_id".
		i.putExtra("extra_id", id);
		startActivity(i);
	}

	private final class MyViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			String value = cursor.getString(columnIndex);
			// Returning true tells the adapter the view is handled, so an empty value leaves the
			// view as it is.
			if (StringUtils.isEmpty(value)) {
				return true;
			}
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				tv.setText(value);
			} else if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv
						.getLayoutParams();
				// Width and height are both half the screen width, giving square pictures; a 1080
				// px screen gives 540 x 540. The cast requires the image's parent to be a
				// FrameLayout.
				params.width = ScreenUtils.getScreenWidth(DishesActivity.this) / 2;
				params.height = ScreenUtils.getScreenWidth(DishesActivity.this) / 2;

				iv.setLayoutParams(params);

				Drawable drawable = cacheDrawable.get(value);
				if (drawable != null) {
					iv.setImageDrawable(drawable);
				} else {
					// Cache miss: the picture name is turned into an asset path, and a null path
					// or a missing file clears the image.
					String fullPath = genPicPath(value);
					Log.i(LOG_TAG, String.valueOf(fullPath));
					if (!StringUtils.isEmpty(fullPath)
							&& FileUtils.isFileExsit(fullPath)) {
						Bitmap bmp = null;
						try {
							AssetManager am = getAssets();
							InputStream is = am.open(fullPath);
							bmp = BitmapFactory.decodeStream(is);
							is.close();
						} catch (IOException e) {
							Log.i("appdev", "get assets: " + e);
						}
						iv.setImageBitmap(bmp);
						// The drawable the view built from the bitmap is stored, so later binds of
						// this name skip the asset read.
						cacheDrawable.put(value, iv.getDrawable());
					} else {
						iv.setImageDrawable(null);
					}

				}
			} else {
				Log.i(LOG_TAG, "ViewBinder bind view error");
			}
			return true;
		}

		// Asset path QueenCooker/<name without its last two chars>/<name>.png
		private String genPicPath(String value) {
			String res = null;
			if (value.length() <= 2) {
				res = null;
			} else {
				// For example, "abcd12" gives dir "abcd" and the path
				// "QueenCooker/abcd/abcd12.png". Names of two characters or fewer return null.
				String dir = value.substring(0, value.length() - 2);
				res = "QueenCooker" + File.separator + dir + File.separator
						+ value + ".png";
			}
			return res;
		}

	}
}
