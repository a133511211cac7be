/*
 * Shows every dish from the "singlemenu" table in a grid sorted by "sort" descending, and lets the
 * user narrow it to one of seven categories from a popup window. A Handler opens the popup one
 * second after creation, and the title's right button toggles it. onClick handles the popup's
 * category buttons: it records a statistics event, runs a new query, swaps the adapter's cursor
 * and closes the old one. MyViewBinder binds names and asset pictures, using a drawable cache kept
 * until onDestroy. onDestroy drops the pending popup message, closes the database, clears the
 * cache and the ShakeDetector, then calls restartPackage.
 */
package com.ralrarex.modules.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.api.StatisticsAPI;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.DbHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SingleGridActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Index i is the column used for button btn_pop_i in onClick, so the order here must match
	 * those buttons.
	 */
	private static final String[] CATEGORYS = { "category_jkss",
			"category_yyzl", "category_sfxc", "category_dffw", "category_zbys",
			"category_fsjy", "category_whss" };
	private GridView mGvList;
	private SimpleCursorAdapter mAdapter;
	private TextView mTvcategory;
	private PopupWindow mPopWindow;
	private SQLiteDatabase db;
	private Cursor mCur;
	/**
	 * Keyed by mainpicname and cleared in onDestroy, so decoded pictures are reused across
	 * category changes.
	 */
	private Map<String, Drawable> cacheDrawable;
	private Context context;
	private SharedPreferences sharedPreferences;
	boolean isFirst;
	/**
	 * Holds the single delayed message, what = 0, that onDestroy removes.
	 */
	private Handler mPopHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_grid);
		cacheDrawable = new HashMap<String, Drawable>();
		// The click listener reads mPopWindow only when clicked. setupView creates the popup later
		// in onCreate, before any click can arrive.
		initTitle();
		db = DbHelper.getDatabase(this);
		setupView();
		// Open the category popup once the title bar has been laid out, unless the screen is
		// destroyed first
		mPopHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mPopWindow.showAsDropDown(getTitleRightButton());
			}
		};
		// Waits 1000 ms so the title's right button exists on screen to anchor the drop-down.
		mPopHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back-key branch has no body, so the key always goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

		}
		return super.onKeyDown(keyCode, event);
	}

	private void initTitle() {
		final View view = getTitleRightButton();
		if (view != null) {
			ImageButton rightBtn = (ImageButton) view;
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click on the right button toggles the popup: it closes if showing and
					// otherwise drops down under the button.
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					} else {
						mPopWindow.showAsDropDown(view);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPopHandler.removeMessages(0);
		// The database is closed only if it is still open, so a second close is avoided.
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (cacheDrawable != null) {
			cacheDrawable.clear();
			// The cached drawables are released first, so this collection request can reclaim
			// their bitmaps.
			System.gc();
		}

		ShakeDetector.getInstance(this).clearAll();

		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(getPackageName());

	}

	private void setupView() {
		mTvcategory = (TextView) findViewById(R.id.tv_category);
		View view = View.inflate(this, R.layout.layout_category_window, null);
		// Fixed size of 244 x 480 pixels, whatever the screen size.
		mPopWindow = new PopupWindow(view, 244, 480);
		// Focus lets the popup receive the back key. The empty background drawable is what lets
		// PopupWindow dismiss on touches outside it.
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Touches that no child button consumes reach the root view, which closes the popup and
		// consumes the event.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopWindow.dismiss();
				return true;
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key closes the popup. Returning false lets the event continue to other
				// handlers.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mPopWindow.dismiss();
				}
				return false;
			}
		});

		mGvList = (GridView) findViewById(R.id.gv_list);
		mGvList.setOnItemClickListener(this);

		// The value -1 means no filter, so the first screen shows all dishes.
		mCur = queryData(-1);
		startManagingCursor(mCur);
		String[] from = { "name", "mainpicname" };
		mAdapter = new SimpleCursorAdapter(this, R.layout.layout_grid_item,
				mCur, from, new int[] { R.id.tv_name, R.id.iv_main_pic });
		mAdapter.setViewBinder(new MyViewBinder());
		mGvList.setAdapter(mAdapter);
	}

	// category -1 selects all dishes, otherwise an index into CATEGORYS
	private Cursor queryData(int category) {
		String selection = null;
		if (category != -1) {
			// For example, category 2 gives "category_sfxc = 1".
			selection = CATEGORYS[category] + " = 1";
		}
		String[] cols = { "_id", "name", "mainpicname" };
		return db.query("singlemenu", cols, selection, null,
				null, null, "sort desc");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent i = new Intent(SingleGridActivity.this,
				SingleDetailActivity.class);
		i.putExtra("extra_id", id);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// v must be a Button, since its label is copied into the category text above the grid.
		Button btn = (Button) v;
		mTvcategory.setText(btn.getText());
		mPopWindow.dismiss();
		// Starts at 0, so an id that no case matches filters by the first category,
		// "category_jkss".
		int category = 0;
		switch (v.getId()) {
		case R.id.btn_pop_all:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_qbcs");
			category = -1;
			break;
		case R.id.btn_pop_0:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_jkss");
			category = 0;
			break;
		case R.id.btn_pop_1:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_yyzl");
			category = 1;
			break;
		case R.id.btn_pop_2:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_sfxc");
			category = 2;
			break;
		case R.id.btn_pop_3:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_dffw");
			category = 3;
			break;
		case R.id.btn_pop_4:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_zbys");
			category = 4;
			break;
		case R.id.btn_pop_5:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_fsjy");
			category = 5;
			break;
		case R.id.btn_pop_6:
			StatisticsAPI.postStatistics(SingleGridActivity.this, 1,
					"sy_jyss");
			category = 6;
			break;

		default:
			break;
		}
		// The new cursor is handed to the activity's management before the adapter uses it.
		Cursor cur = queryData(category);
		startManagingCursor(cur);
		// changeCursor closes the cursor it replaces, so the isClosed check below keeps mCur from
		// being closed a second time.
		mAdapter.changeCursor(cur);
		mAdapter.notifyDataSetInvalidated();
		// Scrolls back to the first item so the new list starts at the top.
		mGvList.setSelection(0);
		if (mCur != null && !mCur.isClosed()) {
			mCur.close();
		}
		mCur = cur;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("appdev", "onStop in Single grid");
	}

	private final class MyViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			String value = cursor.getString(columnIndex);
			if (StringUtils.isEmpty(value)) {
				// Grid cells are recycled, so an empty value clears the text or image instead of
				// leaving another dish's content in the cell.
				if (view instanceof TextView) {
					((TextView) view).setText("");
				} else if (view instanceof ImageView) {
					((ImageView) view).setImageDrawable(null);
				}
				return true;
			}
			if (view instanceof TextView) {
				TextView tv = (TextView) view;
				tv.setText(value);
			} else if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				// Cache hit: the stored drawable is reused and the asset is not decoded again.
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
						// The drawable the view built from the bitmap is stored under the picture
						// name for later binds.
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
