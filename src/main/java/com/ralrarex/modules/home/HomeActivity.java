/*
 * Shows a home screen with a rotating banner of three random dishes above eight category buttons,
 * all filled from the singlemenu table in the shared database. onCreate opens the database, builds
 * the banner pager from a cursor and then sizes and decorates the category buttons. The banner
 * cursor mCur stays open while the activity lives, and its row order matches the pager pages, so a
 * page index is also a cursor position. A Handler advances the banner every four seconds until
 * onPause, and onDestroy releases the cursor, the database and the cache.
 */
package com.ralrarex.modules.home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.ScreenUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.common.widget.MyViewFliper;
import com.ralrarex.common.widget.PageIndicator;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modules.main.DishesActivity;
import com.ralrarex.modules.main.SingleDetailActivity;
import com.ralrarex.modules.search.SearchResultActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity implements MyViewFliper.ScrollToScreenCallback,
		MyViewFliper.OnItemClickListener, OnClickListener {

	/**
	 * Delay in milliseconds before each automatic banner advance.
	 */
	private static final int CHANGE_INTERVAL = 4000;
	/**
	 * Banner drawables keyed by the mainpicname column value, looked up in setupView before an
	 * asset is decoded.
	 */
	private Map<String, Drawable> cacheDrawable;
	private SQLiteDatabase db;
	private ViewPager mViewPager;
	private TextView mTvName;
	private List<View> mViews;
	private PageIndicator mIndicator;
	/**
	 * Banner rows (_id, name, mainpicname), kept open so callback and onItemClick can read the row
	 * for the current page.
	 */
	private Cursor mCur;
	private ImageButton mImgBtnJKSS;
	private ImageButton mImgBtnXXRP;
	private ImageButton mImgBtnZRLT;
	private ImageButton mImgBtnXSMS;
	private ImageButton mImgBtnXXHW;
	private ImageButton mImgBtnTMGD;
	private ImageButton mImgBtnCZXC;
	private ImageButton mImgBtnWSPR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		cacheDrawable = new HashMap<String, Drawable>();
		db = DbHelper.getDatabase(this);
		initTitle();
		// setupView must run before setRcViewSize because it assigns mViewPager.
		setupView();
		setRcViewSize(mViewPager);
		handler.postDelayed(autoChange, CHANGE_INTERVAL);
		// Any failure of the fixed updates is swallowed, so the home screen still opens.
		try {
			insertDate();
		} catch (Exception e) {
		}
	}

	/**
	 * Rewrites the material or step text of three named rows in singlemenu and groupmenu with
	 * fixed values on every creation, so running it again leaves the same data.
	 */
	private void insertDate() {
		db.execSQL("update singlemenu set material = '\u867e\u4ec1 100g\u897f\u82b9 100g\u8170\u679c\u4ec1 50g&\u9e21\u86cb1\u679a\u3001\u6dc0\u7c893g\u3001\u8471\u672b 10g\u3001\u59dc\u672b 10g\u3001\u9999\u6cb9 5ml\u3001\u9ad8\u6c64\u5c11\u8bb8\u3001\u6cb9 250ml\uff08\u5b9e\u801730ml\uff09\u849c\u672b 10g&\u6599\u9152 15ml\u918b 3ml\u76d0' where name = '\u897f\u82b9\u8170\u679c\u7092\u867e\u4ec1'");
		db.execSQL("update singlemenu set step = '\u4e94\u82b1\u8089\u522e\u6d17\u5e72\u51c0\uff0c\u5207\u62102\u5927\u5757\u30023\u5347\u94a2\u9505\u52a01/2\u6e05\u6c34\uff0c\u7f6e\u5165\u4e94\u82b1\u8089\uff0c\u4ee5\u4e2d\u706b\u70e7\u6cb8\u540e\u635e\u51fa\u6d17\u51c0\u5907\u7528\u3002&3\u5347\u94a2\u9505\u91cd\u65b0\u52a01/2\u6e05\u6c34\uff0c\u5927\u8471\u5207\u5c0f\u6bb5\uff0c\u4e0e\u59dc\u7247\u53ca\u6240\u6709\u9999\u6599\u4e00\u8d77\u7528\u7eb1\u5e03\u5305\u597d\uff0c\u8fde\u8089\u4e00\u8d77\u653e\u5165\u9505\u4e2d\uff0c\u52a0\u5165\u9002\u91cf\u751f\u62bd\u3001\u8001\u62bd\u3001\u9ec4\u9152\u3001\u51b0\u7cd6\uff0c\u4ee5\u4e2d\u706b\u52a0\u70ed\u81f3\u51fa\u73b0\u84b8\u6c7d\u540e\u65cb\u8f6c\u9505\u76d6\uff0c\u8f6c\u5c0f\u706b\u7116\u716e\u7ea61.5\u5c0f\u65f6\u3002\u518d\u5c06\u4e94\u82b1\u8089\u635e\u51fa\uff0c\u8089\u76ae\u671d\u4e0b\u667e\u51c9\u3002&\u5c063\u5347\u94a2\u9505\u4e2d\u7684\u5269\u4f59\u5364\u6c64\u70e7\u5f00\uff0c\u6487\u53bb\u6d6e\u6cb9\uff0c\u667e\u51c9\u540e\uff0c\u91cd\u65b0\u7f6e\u5165\u4e94\u82b1\u8089\u7ee7\u7eed\u6d78\u6ce1\u3002\u98df\u7528\u65f6\u518d\u5c06\u8089\u635e\u51fa\uff0c\u5207\u6210\u8584\u7247\u88c5\u76d8\u5373\u53ef\u3002' where name = '\u4e94\u9999\u9171\u8089'");
		db.execSQL("update groupmenu set step = '\u6750\u6599\u6d17\u51c0\uff1b\u8089\u672b\u5148\u7528\u8c03\u65991\u814c\u523615\u5206\u949f\uff1b\u767d\u83dc\u94fa\u4e8e\u789f\u4e2d\uff0c\u52a0\u5c11\u91cf\u76d0\u53ca\u98df\u7528\u6cb9\u62cc\u5300\uff1b\u897f\u82b9\u5207\u4e1d\u540e\u4e0e\u7389\u7c73\u7c92\u3001\u9752\u8c46\u3001\u91d1\u9488\u83c7\u53ca\u8089\u672b\u4e00\u540c\u6405\u62cc\u5747\u5300\uff0c\u7528\u8c46\u76ae\u5377\u597d\u5e76\u7528\u97ed\u83dc\u624e\u597d\u653e\u4e8e\u767d\u83dc\u4e0a\uff1b\u6574\u76d8\u7f6e\u4e8e\u84b8\u6ee4\u9505\u4e2d\uff0c\u76d6\u4e0a\u6b63\u53cd\u4e24\u7528\u9505\u76d6\uff0c\u5c42\u53e0\u716e\u7ea625\u5206\u949f\u5373\u53ef\u53d6\u51fa\uff1b&1\u5347\u94a2\u9505\u4e2d\u706b\u9884\u70ed\uff0c\u4e0b\u8c03\u65992\u52fe\u82a1\u6dcb\u4e8e\u5377\u4e0a\u5373\u53ef\u3002' where name = '\u5f00\u5377\u6709\u76ca'");
	}

	private void initTitle() {
		View view = getTitleRightButton();
		// With no title button, no search entry is set up.
		if (view != null) {
			ImageButton mBtnTitleRight = (ImageButton) view;
			mBtnTitleRight
					.setImageResource(R.drawable.selector_btn_search);
			mBtnTitleRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeActivity.this,
							SearchResultActivity.class));
				}
			});
		}
	}

	/**
	 * Makes the banner full screen width at a 480:270 ratio; for a width of 1080 the height is
	 * 1080 * 270 / 480 = 607.
	 */
	private void setRcViewSize(ViewPager pager) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pager
				.getLayoutParams();
		params.width = ScreenUtils.getScreenWidth(this);
		params.height = ScreenUtils.getScreenWidth(this) * 270
				/ 480;
		pager.setLayoutParams(params);
	}

	/**
	 * Half the screen width at the same 480:270 ratio; for a width of 1080 the width is 540 and
	 * the height 540 * 270 / 480 = 303, with integer division truncating at each step.
	 */
	private void setCategoryViewSize(ImageButton imgBtn) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgBtn
				.getLayoutParams();
		params.width = ScreenUtils.getScreenWidth(this) / 2;
		params.height = ScreenUtils.getScreenWidth(this) / 2 * 270
				/ 480;
		imgBtn.setLayoutParams(params);
	}

	/**
	 * Each category button gets this activity as click handler, a half-width size and a random
	 * picture from its category column.
	 */
	private void findViews() {
		mImgBtnJKSS = (ImageButton) findViewById(R.id.ib_jkss);
		mImgBtnXXRP = (ImageButton) findViewById(R.id.ib_xxrp);
		mImgBtnZRLT = (ImageButton) findViewById(R.id.ib_zrlt);
		mImgBtnXSMS = (ImageButton) findViewById(R.id.ib_xsms);
		mImgBtnXXHW = (ImageButton) findViewById(R.id.ib_xxhw);
		mImgBtnTMGD = (ImageButton) findViewById(R.id.ib_tmgd);
		mImgBtnCZXC = (ImageButton) findViewById(R.id.ib_czxc);
		mImgBtnWSPR = (ImageButton) findViewById(R.id.ib_wspr);
		mImgBtnJKSS.setOnClickListener(this);
		mImgBtnXXRP.setOnClickListener(this);
		mImgBtnZRLT.setOnClickListener(this);
		mImgBtnXSMS.setOnClickListener(this);
		mImgBtnXXHW.setOnClickListener(this);
		mImgBtnTMGD.setOnClickListener(this);
		mImgBtnCZXC.setOnClickListener(this);
		mImgBtnWSPR.setOnClickListener(this);
		setCategoryViewSize(mImgBtnJKSS);
		setCategoryViewSize(mImgBtnXXRP);
		setCategoryViewSize(mImgBtnZRLT);
		setCategoryViewSize(mImgBtnXSMS);
		setCategoryViewSize(mImgBtnXXHW);
		setCategoryViewSize(mImgBtnTMGD);
		setCategoryViewSize(mImgBtnCZXC);
		setCategoryViewSize(mImgBtnWSPR);
		setPicByCategory(mImgBtnJKSS, "tag_jkss");
		setPicByCategory(mImgBtnXXRP, "tag_xxrp");
		setPicByCategory(mImgBtnZRLT, "tag_zrlt");
		setPicByCategory(mImgBtnXSMS, "tag_xsms");
		// The ib_xxhw button uses column tag_sxhw, the same tag onClick passes for it.
		setPicByCategory(mImgBtnXXHW, "tag_sxhw");
		setPicByCategory(mImgBtnTMGD, "tag_tmgd");
		setPicByCategory(mImgBtnCZXC, "tag_czxc");
		setPicByCategory(mImgBtnWSPR, "tag_wspr");
	}

	private void setPicByCategory(ImageButton imgBtn, String category) {
		// The category is a column name used as a 0/1 flag, so the selection picks one random
		// flagged row with _id above 184.
		Cursor cur = queryData(category
				+ " = 1  AND _id > 184 ORDER BY RANDOM() LIMIT 1");
		cur.moveToFirst();
		String imgPath = genPicPath(cur.getString(mCur
				.getColumnIndex("mainpicname")));
		// Takes the large variant of the picture, turning name.png into name_l.png.
		imgPath = imgPath.replace(".png", "_l.png");
		Bitmap bmp = null;
		InputStream is;
		try {
			is = getAssets().open(imgPath);
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			// A failed asset read leaves bmp null, and the button background is built from it
			// anyway.
			Log.i("devuser", "get assets: " + e);
		}
		imgBtn.setBackgroundDrawable(new BitmapDrawable(bmp));
		cur.close();
	}

	private void setupView() {
		// Chooses up to three random rows; the indicator count comes from the cursor, so it can be
		// less than three.
		mCur = queryData("_id > 184 ORDER BY RANDOM() LIMIT 3");
		mTvName = (TextView) findViewById(R.id.tv_name);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mIndicator.setCount(mCur.getCount());
		mIndicator.generatePageControl(0);
		// Shows the first row's name before the pages are built; the loop then restarts from the
		// first row itself.
		callback(0);
		mViews = new ArrayList<View>();
		mCur.moveToFirst();
		while (!mCur.isAfterLast()) {
			String value = mCur.getString(mCur
					.getColumnIndex("mainpicname"));
			ImageView iv = new ImageView(this);
			iv.setScaleType(ScaleType.FIT_XY);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick();
				}
			});
			Drawable drawable = cacheDrawable.get(value);
			if (drawable != null) {
				iv.setImageDrawable(drawable);
				// A cache hit leaves setupView here, before the page is added and before the
				// adapter and category buttons are set up.
				return;
			} else {
				String fullPath = genPicPath(value);
				fullPath = fullPath.replace(".png", "_l.png");
				Log.i(LOG_TAG, fullPath);
				// The image is decoded only for a non-empty path that passes the file check;
				// otherwise the page shows no image.
				if (!StringUtils.isEmpty(fullPath) && FileUtils.isFileExsit(fullPath)) {
					Bitmap bmp = null;
					InputStream is;
					try {
						is = getAssets().open(fullPath);
						bmp = BitmapFactory.decodeStream(is);
						is.close();
					} catch (IOException e) {
						Log.i("devuser", "get assets: " + e);
					}
					iv.setImageBitmap(bmp);
				} else {
					iv.setImageDrawable(null);
				}
			}
			// Pages are added in cursor order, which keeps page index and cursor position in step.
			mViews.add(iv);
			mCur.moveToNext();
		}
		mViewPager.setAdapter(new ViewPagerAdapter());
		mViewPager.setOnPageChangeListener(pageChangeListener);
		findViews();
	}

	/**
	 * The selection is placed after WHERE in the generated statement, so callers can append ORDER
	 * BY and LIMIT to it.
	 */
	private Cursor queryData(String selection) {
		String[] cols = { "_id", "name", "mainpicname" };
		return db.query("singlemenu", cols,
				selection, null, null, null, null);
	}

	// Asset path: QueenCooker/<value without its last two chars>/<value>.png
	private String genPicPath(String value) {
		// Names of two characters or fewer give null; for "ab12" the path is
		// QueenCooker/ab/ab12.png.
		if (value.length() <= 2) {
			return null;
		}
		String dir = value.substring(0, value.length() - 2);
		return "QueenCooker" + File.separator + dir + File.separator
				+ value + ".png";
	}

	/**
	 * Keeps the caption and indicator on the shown page and restarts the auto-advance delay.
	 */
	OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			HomeActivity.this.callback(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// autoChange does not post itself again, so this reschedule after each scroll-state
			// change keeps the banner rotating; a manual swipe also pushes the next advance back
			// by the full interval.
			handler.removeCallbacks(autoChange);
			handler.postDelayed(autoChange, CHANGE_INTERVAL);
		}
	};

	@Override
	public void callback(int currentIndex) {
		mIndicator.generatePageControl(currentIndex);
		mCur.moveToPosition(currentIndex);
		String value = mCur.getString(mCur
				.getColumnIndex("name"));
		mTvName.setText("推荐:" + value);
	}

	@Override
	public void onItemClick() {
		// Uses the indicator's position as the current page, then opens the detail screen with
		// that row's _id.
		mCur.moveToPosition(mIndicator.getPosition());
		long id = mCur.getLong(mCur.getColumnIndex("_id"));
		Intent i = new Intent(HomeActivity.this, SingleDetailActivity.class);
		i.putExtra("extra_id", id);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_jkss:
			startDishActivity("tag_jkss", "健康素食");
			break;

		case R.id.ib_xxrp:
			startDishActivity("tag_xxrp", "鲜香肉品");
			break;

		case R.id.ib_zrlt:
			startDishActivity("tag_zrlt", "滋润靓汤");
			break;

		case R.id.ib_xsms:
			startDishActivity("tag_xsms", "西式美食");
			break;

		case R.id.ib_czxc:
			startDishActivity("tag_czxc", "馋嘴小吃");
			break;

		case R.id.ib_xxhw:
			startDishActivity("tag_sxhw", "新鲜海味");
			break;

		case R.id.ib_tmgd:
			startDishActivity("tag_tmgd", "甜蜜糕点");
			break;

		case R.id.ib_wspr:
			startDishActivity("tag_wspr", "无水烹饪");
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the dish list with the column tag as filter and the title for its header.
	 */
	private void startDishActivity(String category, String title) {
		Intent i = new Intent(HomeActivity.this, DishesActivity.class);
		i.putExtra("category", category);
		i.putExtra("title", title);
		startActivity(i);
	}

	/**
	 * Serves the prebuilt mViews; a page's object is its view, so isViewFromObject compares the
	 * two directly.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	/**
	 * Advances one page and wraps to page 0 after the last; with three pages, page 2 goes to 0.
	 */
	private Runnable autoChange = new Runnable() {
		@Override
		public void run() {
			int count = 0;
			int curItem = mViewPager.getCurrentItem();
			if (mViewPager == null) {
				count = 0;
			} else {
				count = mViews.size();
			}
			if (curItem < count - 1) {
				curItem++;
			} else {
				curItem = 0;
			}
			mViewPager.setCurrentItem(curItem, true);
		}
	};
	private Handler handler = new Handler();

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the pending advance while the screen is hidden.
		handler.removeCallbacks(autoChange);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the advance again after the full interval once the screen is visible.
		handler.postDelayed(autoChange, CHANGE_INTERVAL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the banner cursor before the database it reads from.
		if (mCur != null) {
			mCur.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
		if (cacheDrawable != null) {
			cacheDrawable.clear();
			System.gc();
		}
		// Clears the shared shake detector's state and then asks the activity manager to restart
		// this app's package by name.
		ShakeDetector.getInstance(this).clearAll();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(this.getPackageName());
	}
}
