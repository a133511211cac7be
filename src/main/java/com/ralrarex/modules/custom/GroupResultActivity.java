/*
 * Shows, one at a time, the group-menu rows that match a selection passed in the Intent. Each
 * shake moves to the next row and wraps round at the end. The screen shows the row's main image
 * from the assets, its cooking time and calories, a tips popup and a button that opens its cooker
 * picture. A touch on the image is scaled to a 480x800 layout and handed to Regions to find a
 * page. A hit opens GroupDetailActivity, and a flag blocks further launches until a result comes
 * back.
 */
package com.ralrarex.modules.custom;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.GlobalSoundPool;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.common.utils.Collision;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.DBObjectUtils;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modle.GroupCuisine;
import com.ralrarex.modules.other.GroupRecommendCookerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class GroupResultActivity extends BaseActivity implements ShakeDetector.OnShakeListener {
	public static final String EXTRA_SELECTION = "extra_selection";
	private ImageView mIvMain;
	private TextView mTvTime;
	private TextView mTvHeat;
	private Button mBtnCooker;
	private Button mBtnTips;

	/**
	 * Static, so every instance shares it; queryData reads it, so it must be assigned before
	 * queryData runs, as onCreate does.
	 */
	private static String selection;

	/**
	 * Passed to Regions.calcPageIndex; nothing here reassigns it from 0.
	 */
	private int BASE_LINE = 0;
	private List<GroupCuisine> mOriginList = new LinkedList<GroupCuisine>();
	/**
	 * Index of the row the next refreshUi will show; refreshUi wraps it back to 0 when it reaches
	 * the list size.
	 */
	private int currentPos = 0;
	private GroupCuisine mCurrentItem;
	private PopupWindow mPopWindow;

	private static final int WINDOW_WIDTH = 360;
	private static final int WINDOW_HEIGHT = 220;
	/**
	 * Set when a touch opens the detail screen and cleared in onActivityResult; while set, every
	 * touch is swallowed so one gesture cannot start several detail screens.
	 */
	private boolean isAlreadyStartActivity;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_result);
		CustomContainerActivity.contexts.put("GroupCustomResultActivity", this);
		initUi();
		selection = getIntent().getStringExtra(EXTRA_SELECTION);
		// Without a selection the list stays empty, so mCurrentItem stays null and the image,
		// cooker and tips controls do nothing until a shake sets a blank item.
		if (!StringUtils.isEmpty(selection)) {
			mOriginList = queryData();
			refreshUi();
		}
	}

	@Override
	protected void onRestart() {
		Log.i("zkai", "restart");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOriginList.clear();
	}

	private void initTitle() {
		View view = getTitleLeftButton();
		if (view != null) {
			ImageButton mBtnTitleLeft = (ImageButton) view;
			mBtnTitleLeft.setImageResource(R.drawable.selector_title_back);
			mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	private void initUi() {
		initTitle();
		mIvMain = (ImageView) findViewById(R.id.iv_group_main);
		mTvTime = (TextView) findViewById(R.id.tv_cook_time);
		mTvHeat = (TextView) findViewById(R.id.tv_heat);
		mBtnCooker = (Button) findViewById(R.id.btn_cooker);
		mBtnTips = (Button) findViewById(R.id.btn_tips);
		mBtnCooker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows that name a cooker picture open the recommend screen; onActivityResult
				// handles its return the same way as the detail screen's.
				if (mCurrentItem != null
						&& !StringUtils.isEmpty(mCurrentItem.grouppanpicname)) {
					Intent i = new Intent(GroupResultActivity.this,
							GroupRecommendCookerActivity.class);
					i.putExtra("extra_cooker_pic_name",
							mCurrentItem.grouppanpicname);
					startActivityForResult(i, 0);
				}
			}
		});
		mBtnTips.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentItem != null) {
					// Anchored to the window's bottom-right corner, 10 px in from the right edge;
					// refreshUi has already filled in the tip text.
					mPopWindow.showAtLocation(mBtnTips, Gravity.BOTTOM
							| Gravity.RIGHT, 10, 0);
					mPopWindow.getContentView().requestFocus();
				}

			}
		});

		mIvMain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("mIvMain.setOnTouchListener");

				if (isAlreadyStartActivity) {
					return true;
				}
				if (mCurrentItem != null
						&& !StringUtils.isEmpty(mCurrentItem.groupmainpic)) {
					int bgWidth = mIvMain.getMeasuredWidth();
					int bgHeight = mIvMain.getMeasuredHeight();
					Log.d("ben.upsilon", String.format(
							"getBackground:w %s ,h %s ", bgWidth, bgHeight));
					DisplayMetrics displayMetrics = getResources()
							.getDisplayMetrics();
					Log.d(
							"ben.upsilon",
							String.format("getDisplayMetrics:w %s ,h %s ",
									displayMetrics.widthPixels,
									displayMetrics.heightPixels));

					// scale the touch point to the 480x800 layout the regions are defined for
					final Collision.Point p = new Collision.Point(event.getX(), event.getY());
					// Scaling uses the display size, not the view size. Example: a touch at (360,
					// 640) on a 720x1280 display gives fx 0.667 and fy 0.625, so (240, 400). A
					// view already 480 wide keeps the raw point.
					if (bgWidth != 480) {
						Log.d("ben.upsilon",
								String.format("event b x %s ,y %s ", p.x, p.y));
						float fx = 480f / displayMetrics.widthPixels;
						float fy = 800f / displayMetrics.heightPixels;
						Log.d("ben.upsilon", String.format(
								"event fxy x %s ,y %s ", fx, fy));
						p.x = event.getX() * (480f / displayMetrics.widthPixels);
						p.y = event.getY()
								* (800f / displayMetrics.heightPixels);
						Log.d("ben.upsilon",
								String.format("event a x %s ,y %s ", p.x, p.y));
					}

					// -1 means the point lies in no region, and nothing opens.
					final int index = Regions.calcPageIndex(
							mCurrentItem.groupmainpic, p, BASE_LINE);
					if (index != -1) {
						Intent i = new Intent(GroupResultActivity.this,
								GroupDetailActivity.class);
						i.putExtra("extra_page_index", index);
						i.putExtra("extra_group_id",
								mCurrentItem.groupmainpic);
						startActivityForResult(i, 0);
						isAlreadyStartActivity = true;
						System.out.println("startActivityForResult");
					}

				}
				// Every event is consumed, hits or not, so the view keeps getting the rest of the
				// gesture.
				return true;
			}
		});
		View view = View.inflate(this, R.layout.layout_tips_window, null);
		mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a touch outside close the popup; the listener
		// below also closes it on any touch inside.
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		view.findViewById(R.id.btn_tip_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
					}
				});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopWindow.dismiss();
				return true;
			}
		});
	}

	/**
	 * After this, the next refreshUi starts again from the first row.
	 */
	public void reset() {
		mCurrentItem = null;
		currentPos = 0;
		mIvMain.setImageBitmap(null);
		mTvTime.setText("");
		mTvHeat.setText("");
	}

	/**
	 * Shows the row at currentPos and then advances it. With 3 rows, successive calls show rows 0,
	 * 1, 2, 0 and so on.
	 */
	public void refreshUi() {
		if (mOriginList.size() == 0) {
			// With no rows, the blank item is set but the views are left as they were.
			mCurrentItem = new GroupCuisine();
		} else {

			if (currentPos >= mOriginList.size()) {
				currentPos = 0;
			}
			mCurrentItem = mOriginList.get(currentPos);
			currentPos++;
			Log.i("zkai", "1");
			String picPath = genPicPath(mCurrentItem.groupmainpic);
			Bitmap bmp = null;
			// If there is no path or the asset cannot be opened, bmp stays null and the image is
			// cleared rather than keeping the previous dish.
			if (!StringUtils.isEmpty(picPath)) {
				try {
					InputStream is = getAssets().open(picPath);
					bmp = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {

				}
			}
			Log.i("zkai", "2");
			mIvMain.setImageBitmap(bmp);

			// cookingtime and heat are put into HTML and rendered with Html.fromHtml, so the
			// labels show in bold white.
			String time = String
					.format("<font color=\"#ffffff\"><b>烹饪时间：</b></font><font color=\"#ffffff\">%s分钟</font>",
							mCurrentItem.cookingtime);
			mTvTime.setText(Html.fromHtml(time));
			String heat = String
					.format("<b><font color=\"#ffffff\">卡路里：</font></b><font color=\"#ffffff\">%s千卡</font>",
							mCurrentItem.heat);
			mTvHeat.setText(Html.fromHtml(heat));
			// Closes any tip still on screen before its text is replaced with the new row's tip.
			if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
			TextView tv = (TextView) mPopWindow.getContentView().findViewById(
					R.id.tv_tip_content);
			tv.setText(mCurrentItem.healthytips);
			Log.i("zkai", "3");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sounds and the shake listener are registered here and removed in onPause, so shakes act
		// only while this screen is in the foreground.
		GlobalSoundPool.getInstance(this).loadSounds(this);
		ShakeDetector.getInstance(this).registerListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ShakeDetector.getInstance(this).unregisterListener(this);
		GlobalSoundPool.getInstance(this).unloadSounds();
	}

	/**
	 * A shake while this screen is in front plays the ding and shows the next group.
	 */
	@Override
	public void onShake() {
		vibrate();
		refreshUi();
	}

	/**
	 * Reads six columns from groupmenu, filtered by the static selection. DBObjectUtils maps each
	 * row to a GroupCuisine in cursor order. It returns an empty list on no match and closes both
	 * the cursor and the database.
	 */
	private List<GroupCuisine> queryData() {
		SQLiteDatabase db = DbHelper.getDatabase(this);
		List<GroupCuisine> list = new LinkedList<GroupCuisine>();
		String[] cols = new String[] { "_id", "groupmainpic",
				"healthytips", "cookingtime",
				"heat", "grouppanpicname", };
		Cursor cur = db.query("groupmenu", cols, selection, null,
				null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					final GroupCuisine item = (GroupCuisine) DBObjectUtils.cursorToObject(cur,
							GroupCuisine.class);
					list.add(item);
					cur.moveToNext();
				}
			}
			cur.close();
		}
		db.close();
		return list;
	}

	/**
	 * Builds the asset path from the picture name minus its last two characters. Example: "ab12"
	 * gives "QueenCooker/ab/ab12.png". Names that are empty or no longer than 2 characters give
	 * null.
	 */
	private String genPicPath(String value) {
		if (!StringUtils.isEmpty(value) && value.length() > 2) {
			String dir = value.substring(0, value.length() - 2);
			return "QueenCooker" + File.separator + dir
					+ File.separator + value + ".png";
		}
		return null;
	}

	/**
	 * Plays the ding from GlobalSoundPool; the sounds are loaded in onResume.
	 */
	private void vibrate() {
		GlobalSoundPool.getInstance(GroupResultActivity.this).ding();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the launch flag whatever the request or result code.
		isAlreadyStartActivity = false;
	}
}
