/*
 * Live search over the singlemenu table. Each edit to the condition field runs a LIKE query on
 * name and keywords and swaps the resulting cursor into the list adapter; tapping a row opens the
 * detail screen for that row's _id. The view binder fills in names and loads rounded asset
 * pictures, caching drawables by picture name for the life of the activity. The clear button
 * slides the title out and finishes once the slide has run. onDestroy closes the latest cursor and
 * the database and empties the cache.
 */
package com.ralrarex.modules.search;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.api.StatisticsAPI;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.common.utils.AnimationController;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.ImageUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modules.main.SingleDetailActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * The adapter needs _id in the projection, and that column supplies the id passed to
	 * onItemClick.
	 */
	private static final String[] cols = new String[] { "_id", "mainpicname",
			"name", "cookingtime", "heat", "keywords" };

	private ViewGroup mViewGroup;
	private EditText mEtCondition;
	private ImageButton mBtnClear;
	private ListView mList;

	private MySimpleCursorAdapter mAdapter;

	private SQLiteDatabase db;
	private Cursor mCur;

	private ViewGroup mVgTitle;

	/**
	 * Keyed by the mainpicname value; it grows by one entry per distinct picture shown and is
	 * emptied only in onDestroy.
	 */
	private Map<String, Drawable> cacheDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.Transparent);

		setContentView(R.layout.activity_search_result);

		// The database stays open for the whole activity: every refreshList queries it, and
		// onDestroy closes it.
		db = DbHelper.getDatabase(this);

		cacheDrawable = new HashMap<String, Drawable>();

		initViews();

		// Runs after initViews, because mVgTitle is assigned only at the end of initViews.
		new AnimationController().slideIn(mVgTitle, 500, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Posts on every resume, not only on first creation.
		StatisticsAPI.postStatistics(SearchResultActivity.this, 1, "ss");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mCur != null && !mCur.isClosed()) {
			mCur.close();
		}

		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}

		if (cacheDrawable != null) {
			cacheDrawable.clear();
			System.gc();
		}
		
		ShakeDetector.getInstance(this).clearAll();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(getPackageName());
	}

	private void initViews() {
		mViewGroup = (ViewGroup) findViewById(R.id.bg);

		mEtCondition = (EditText) findViewById(R.id.et_condition);
		mEtCondition.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String condition = mEtCondition.getText().toString();
					// An empty field clears the list and restores the transparent background; any
					// text shows the background and runs a query. Any exception is swallowed, so a
					// failed query leaves the list as it was.
					if (condition == null || condition.length() == 0) {
						mViewGroup
								.setBackgroundResource(android.R.color.transparent);

						clearList();
					} else {
						mViewGroup.setBackgroundResource(R.drawable.bg);

						refreshList(condition);
					}
				} catch (Exception e) {
				}
			}
		});

		mBtnClear = (ImageButton) findViewById(R.id.btn_clear);
		mBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detaching the adapter empties the list at once, so only the title remains while
				// it slides out.
				mList.setAdapter(null);

				mViewGroup.setBackgroundResource(android.R.color.transparent);

				new AnimationController().slideOut(mVgTitle, 500, 0);

				// Finish once the closing animation has run
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// 500 ms matches the duration passed to slideOut.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						SearchResultActivity.this.finish();
					}
				}).start();
			}
		});

		mList = (ListView) findViewById(R.id.lv_result);
		mList.setOnItemClickListener(this);

		String[] from = new String[] { "mainpicname", "name" };
		// mCur is still null here, so the list starts empty until the first text change.
		mAdapter = new MySimpleCursorAdapter(this,
				R.layout.layout_favor_list_item, mCur, from, new int[] {
						R.id.iv_main_pic, R.id.tv_name });
		mAdapter.setViewBinder(new MyViewBinder());
		mList.setAdapter(mAdapter);
		mList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(mEtCondition.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false only hides the keyboard and lets the list still scroll and
				// handle row clicks.
				return false;
			}
		});

		mVgTitle = (ViewGroup) findViewById(R.id.layout_title);
	}

	protected void clearList() {
		// Replacing the cursor with null closes the old one, so mCur is already closed when
		// refreshList later checks it.
		mAdapter.changeCursor(null);
		mAdapter.notifyDataSetChanged();
	}

	protected void refreshList(String condition) {
		String selection = "name LIKE ? or keywords LIKE ?";
		// The input is trimmed and bound as an argument. For example, typing " egg " gives %egg%,
		// which matches any row whose name or keywords contain egg.
		String pattern = "%" + condition.trim() + "%";
		Cursor cur = db.query("singlemenu", cols, selection, new String[] {
				pattern, pattern }, null, null, null);

		mAdapter.changeCursor(cur);
		mAdapter.notifyDataSetChanged();

		// changeCursor has already closed the previous cursor, and the isClosed check keeps it
		// from being closed a second time. mCur then tracks the newest cursor for onDestroy.
		if (mCur != null && !mCur.isClosed()) {
			mCur.close();
		}
		mCur = cur;
		startManagingCursor(mCur);
	}

	// Cursors are only managed by the activity before API 11
	@Override
	public void startManagingCursor(Cursor c) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.startManagingCursor(c);
		}
	}

	private final class MyViewBinder implements SimpleCursorAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			// Returning true for every column, including empty values, means the default binding
			// never runs. An empty value clears the view.
			String value = cursor.getString(columnIndex);
			if (StringUtils.isEmpty(value)) {
				if (view instanceof ImageView) {
					((ImageView) view).setImageDrawable(null);
				} else {
					((TextView) view).setText("");
				}
			} else {
				switch (view.getId()) {
				case R.id.tv_name:
					TextView tv = (TextView) view;
					tv.setText(value);
					break;

				case R.id.iv_main_pic:
					ImageView iv = (ImageView) view;

					// A cache hit skips the asset read and decode entirely.
					Drawable drawable = cacheDrawable.get(value);
					if (drawable != null) {
						iv.setImageDrawable(drawable);
					} else {
						String fullPath = genPicPath(value);
						if (!StringUtils.isEmpty(fullPath)) {
							if (FileUtils.isFileExsit(fullPath)) {
								Bitmap bmp = null;
								try {
									InputStream is = SearchResultActivity.this
											.getAssets().open(fullPath);
									bmp = ImageUtils.getRoundedCornerBitmap(is,
											23);
									is.close();
								} catch (IOException e) {
								}
								iv.setImageBitmap(bmp);

								// Caches whatever drawable the view now holds under this name, so
								// later rows with the same picture reuse it instead of reading the
								// asset again.
								cacheDrawable.put(value, iv.getDrawable());
							} else {
								iv.setImageDrawable(null);
							}
						} else {
							iv.setImageDrawable(null);
						}
					}
					break;

				default:
					break;
				}
			}

			return true;
		}

		// Asset path: QueenCooker/<name without last two chars>/<name>.png
		private String genPicPath(String value) {
			String s = null;

			if (!StringUtils.isEmpty(value) && value.length() > 2) {
				String dir = value.substring(0, value.length() - 2);
				s = "QueenCooker" + File.separator + dir + File.separator
						+ value + ".png";
			}

			return s;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// id is the row's _id from the cursor, sent as a long under "extra_id".
		Intent i = new Intent(this, SingleDetailActivity.class);
		i.putExtra("extra_id", id);
		startActivity(i);
	}

	private class MySimpleCursorAdapter extends SimpleCursorAdapter {

		public MySimpleCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			// The row layout contains a delete button; search results hide it on every row,
			// including recycled ones.
			v.findViewById(R.id.btn_delete).setVisibility(View.GONE);

			return v;
		}
	}
}
