/*
 * Shows four dishes from the singlemenu table as tilted corner images and, on a shake, swaps in
 * the next four. onCreate takes a WHERE clause from the launching intent and queryData runs it.
 * refreshUi then either places up to four rows in query order, or walks a shuffled copy four at a
 * time and reshuffles when fewer than four are left. mCurrentItems holds the dish behind each
 * corner, so onClick can open its detail screen by _id. The shake listener and the sounds are
 * active only between onResume and onPause.
 */
package com.ralrarex.modules.custom;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.GlobalSoundPool;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.common.utils.ImageUtils;
import com.ralrarex.common.utils.ScreenUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.DBObjectUtils;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modle.SingleCuisine;
import com.ralrarex.modules.main.SingleDetailActivity;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SingleResultActivity extends BaseActivity implements View.OnClickListener, ShakeDetector.OnShakeListener{
	
	public static final String EXTRA_SELECTION = "extra_selection";
	/**
	 * Static, so every instance shares it; onCreate sets it, and queryData passes it to the query
	 * as a raw WHERE clause with no arguments.
	 */
	private static String selection;

	/**
	 * Rows from the latest query; refreshUi reads its size to choose a branch.
	 */
	private List<SingleCuisine> mOriginList = new LinkedList<SingleCuisine>();
	/**
	 * Shuffled copy of the rows, which refreshUi reads four at a time starting at currentPos.
	 */
	private List<SingleCuisine> mRamdonedList = new LinkedList<SingleCuisine>();

	private ImageView mIvLT, mIvRT, mIvLB, mIvRB;
	/**
	 * Slot order is top-left, top-right, bottom-left, bottom-right, matching the indices of
	 * mCurrentItems and the cases in onClick.
	 */
	private ImageView[] imageViews;
	/**
	 * Dish shown in each slot, or null for an empty slot; onClick ignores taps on null slots.
	 */
	private SingleCuisine [] mCurrentItems = new SingleCuisine[4];
	
	/**
	 * Index in mRamdonedList of the next dish to show; it always advances by four and returns to 0
	 * on a reshuffle.
	 */
	private int currentPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_result);
		initUi();
		selection = getIntent().getStringExtra(EXTRA_SELECTION);
		// With an empty selection nothing is queried and the four images stay blank, though they
		// are still sized below.
		if (!StringUtils.isEmpty(selection)) {
			mOriginList = queryData();
			mRamdonedList.addAll(mOriginList);
			Collections.shuffle(mRamdonedList);
			refreshUi();
		}
		setImageViewSize(mIvLT);
		setImageViewSize(mIvRT);
		setImageViewSize(mIvLB);
		setImageViewSize(mIvRB);
	}

	private void setImageViewSize(ImageView imageView)
	{
		// The cast needs each image to sit directly in a FrameLayout in the layout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		// Each side is the screen width divided by 1.7, so 1080 px gives 635 px after the cast
		// truncates.
		params.width = (int)(ScreenUtils.getScreenWidth(this) /1.7);
		params.height = (int)(ScreenUtils.getScreenWidth(this) /1.7);
		imageView.setLayoutParams(params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	 * A shake while this screen is in front plays the ding and shows the next four dishes: the
	 * selection picks four at random, so it is queried again.
	 */
	@Override
	public void onShake() {
		vibrate();
		// reset must run before refreshUi, because clearing slot 0 is what lets the branch for
		// four or fewer rows draw again.
		reset();
		mOriginList = queryData();
		refreshUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOriginList.clear();
		mRamdonedList.clear();
	}

	private void initUi() {
		initTitle();
		mIvLT = (ImageView) findViewById(R.id.iv_lt);
		mIvRT = (ImageView) findViewById(R.id.iv_rt);
		mIvLB = (ImageView) findViewById(R.id.iv_lb);
		mIvRB = (ImageView) findViewById(R.id.iv_rb);
		imageViews = new ImageView[]{mIvLT , mIvRT , mIvLB , mIvRB};
		mIvLT.setOnClickListener(this);
		mIvRT.setOnClickListener(this);
		mIvLB.setOnClickListener(this);
		mIvRB.setOnClickListener(this);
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

	private void refreshUi() {
		if (mOriginList == null || mOriginList.size() == 0) 
		{
			return;
		}
		else if (mOriginList.size() <= 4)
		{
			// Drawn only while slot 0 is empty, so with four or fewer rows a repeat call keeps the
			// current images until reset clears them.
			if (mCurrentItems[0] == null )
			{
				for (int i = 0; i < mOriginList.size(); i++) 
				{
					mCurrentItems[i] = mOriginList.get(i);
					String pic = genPicPath(mCurrentItems[i].mainpicname);
					// Slots 0 and 3 (top-left and bottom-right) tilt by -7 and slots 1 and 2 by 5,
					// so opposite corners share a slant.
					float angle = i == 0 || i == 3 ?-7 : 5;
					Bitmap bmp = ImageUtils.rotateBitWithText(this, pic, angle , mCurrentItems[i].name);
					imageViews[i].setImageBitmap(bmp);
				}
			}
		}
		else
		{
			// Example with 10 rows: the first two calls show positions 0-3 and then 4-7. At
			// currentPos 8 only 2 rows remain, so the list is reshuffled and shown from 0 again,
			// and the last two dishes of that pass are not shown.
			if ( (mOriginList.size() - currentPos) < 4 )
			{
				mRamdonedList.clear();
				mRamdonedList.addAll(mOriginList);
				Collections.shuffle(mRamdonedList);
				currentPos = 0;
			}
			
			int i = currentPos;
			
			for (int j = 0; j < 4; j++)
			{
				mCurrentItems[j] = mRamdonedList.get(i);
				String pic = genPicPath(mCurrentItems[j].mainpicname);
				Bitmap bmp = ImageUtils.rotateBitWithText(this, pic, (j == 0 || j == 3) ?-7 : 5  , mCurrentItems[j].name);
				imageViews[j].setImageBitmap(bmp);
				i++;
			}
			currentPos += 4;
		}
	}

	/**
	 * Clears every slot and its image; onShake calls it before a new draw.
	 */
	public void reset(){
		for (int i=0;i<4;i++)
		{
			mCurrentItems[i] = null;
			imageViews[i].setImageBitmap(null);
		}
	}
	
	/**
	 * Maps the _id, name and mainpicname of each matching row to a SingleCuisine. Returns an empty
	 * list when no row matches, and closes both the cursor and the database before returning.
	 */
	private List<SingleCuisine> queryData() {
		SQLiteDatabase db = DbHelper.getDatabase(this);
		List<SingleCuisine> list = new LinkedList<SingleCuisine>();
		String[] cols = { "_id", "name", "mainpicname" };
		Cursor cur = db.query("singlemenu", cols, selection, null, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				while (!cur.isAfterLast()) {
					list.add((SingleCuisine) DBObjectUtils.cursorToObject(cur, SingleCuisine.class));
					cur.moveToNext();
				}
			}
			cur.close();
		}
		db.close();
		return list;
	}

	/**
	 * Builds a picture path by using the name without its last two characters as the folder, so
	 * "ab01" gives QueenCooker/ab/ab01.png. A name of two characters or fewer gives null.
	 */
	private String genPicPath(String value) {
		String s = null;
		if (value.length() <= 2) {
			return s;
		}
		String dir = value.substring(0, value.length() - 2);
		s = "QueenCooker" + File.separator + dir + File.separator + value + ".png";
		return s;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, SingleDetailActivity.class);
		// Each corner maps to its slot index in mCurrentItems.
		switch (v.getId()) {
		case R.id.iv_lt:
			if (mCurrentItems[0] != null){
				gotoDetail(i, mCurrentItems[0]._id);
			}
			break;
		case R.id.iv_rt:
			if (mCurrentItems[1] != null){
				gotoDetail(i, mCurrentItems[1]._id);
			}
			break;
		case R.id.iv_lb:
			if (mCurrentItems[2] != null){
				gotoDetail(i, mCurrentItems[2]._id);
			}
			break;
		case R.id.iv_rb:
			if (mCurrentItems[3] != null){
				gotoDetail(i, mCurrentItems[3]._id);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The detail screen gets the dish _id under extra_id and the value custom_result under source.
	 */
	private void gotoDetail(Intent i , long id) {
		i.putExtra("extra_id", id);
		i.putExtra("source", "custom_result");
		startActivityForResult(i, 0);
	}
	
	/**
	 * Only plays the shared sound pool's ding.
	 */
	private void vibrate(){
		GlobalSoundPool.getInstance(this).ding();
	}
}
