/*
 * Main screen that hosts five tab activities in a TabHost and switches between them from a bottom
 * RadioGroup. initTabHost adds the tabs in a fixed order whose positions match the *_INDEX
 * constants, then shows the home tab. onCheckedChanged maps each radio id to one of those indices.
 * The activity posts an "index" statistics event on creation and on each resume, and reports
 * resume and pause to MobclickAgent. It shares the "beilijian" preferences with AnliActivity
 * through the "isFirst" flag, which onResume and onDestroy both set to false.
 */
package com.ralrarex.modules.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ralrarex.R;
import com.ralrarex.api.StatisticsAPI;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.modules.custom.CustomContainerActivity;
import com.ralrarex.modules.favor.CollectionActivity;
import com.ralrarex.modules.home.HomeActivity;
import com.ralrarex.modules.product.CookwareActivity;
import com.ralrarex.modules.timer.FoodTimerActivity;
import com.umeng.analytics.MobclickAgent;

public class MainTabActivity extends TabActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Each tag serves as both the tab's identifier and its indicator label.
	 */
	private static final String GROUP_TAG = "group";
	private static final String TIMER_TAG = "timer";
	private static final String HOME_TAG = "home";
	private static final String FAVOR_TAG = "favor";
	private static final String PRODUCT_TAG = "product";

	/**
	 * Positions follow the order of the addTab calls in initTabHost. Reordering those calls
	 * without updating these values would show the wrong tab.
	 */
	private static final int GROUP_INDEX = 0;
	private static final int TIMER_INDEX = 1;
	private static final int HOME_INDEX = 2;
	private static final int FAVOR_INDEX = 3;
	private static final int PRODUCT_INDEX = 4;

	private TabHost mTabHost;
	private RadioGroup mRdGp;

	public SharedPreferences sharedPreferences;
	boolean isFirst;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		sharedPreferences = getSharedPreferences("beilijian",
				MODE_PRIVATE);
		// When the key is absent, the default of true applies, so a fresh install reads true here.
		isFirst = sharedPreferences.getBoolean("isFirst", true);
		// onResume posts the same event and always follows onCreate, so a fresh start sends
		// "index" twice.
		StatisticsAPI.postStatistics(MainTabActivity.this, 1,
				"index");
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsAPI.postStatistics(MainTabActivity.this, 1,
				"index");
		MobclickAgent.onResume(this);

		sharedPreferences = getSharedPreferences("beilijian",
				MODE_PRIVATE);
		// The flag is written as false and committed before it is read back on the next line.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
		isFirst = sharedPreferences.getBoolean("isFirst", false);
		if (isFirst == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this);
			// The dialog cannot be cancelled, so the user must pick one of the five identities.
			builder.setCancelable(false);
			builder.setTitle("请选择您的身份");
			final String[] items = { "普通消费者", "销售代表", "经销商", "优惠客户", "其他" };
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the first identity stores the flag and closes the dialog. Any other
					// choice opens AnliActivity to sign in, and that screen stores the openid.
					if (items[which].equals("普通消费者")) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("isFirst", false);
						editor.commit();
						dialog.dismiss();
					} else {
						Intent intent = new Intent(MainTabActivity.this,
								AnliActivity.class);
						startActivity(intent);
						dialog.cancel();
					}
				}
			});
			builder.create();
			builder.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back-key branch has no body, so the key always goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void init() {
		// The radio listener is attached before the tabs exist. setCurrentTab(HOME_INDEX) in
		// initTabHost changes the tab directly and does not go through onCheckedChanged.
		initViews();
		initTabHost();

	}

	private void initTabHost() {
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost
				.newTabSpec(GROUP_TAG)
				.setIndicator(GROUP_TAG)
				.setContent(
						new Intent(this, CustomContainerActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec(TIMER_TAG)
				.setIndicator(TIMER_TAG)
				.setContent(new Intent(this, FoodTimerActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec(HOME_TAG).setIndicator(HOME_TAG)
				.setContent(new Intent(this, HomeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(FAVOR_TAG).setIndicator(FAVOR_TAG)
				.setContent(new Intent(this, CollectionActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec(PRODUCT_TAG)
				.setIndicator(PRODUCT_TAG)
				.setContent(new Intent(this, CookwareActivity.class)));

		// The home tab, index 2, is the one shown first.
		setCurrentTab(HOME_INDEX);

	}

	private void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	private void initViews() {
		mRdGp = (RadioGroup) findViewById(R.id.rdGp_bar);
		mRdGp.setOnCheckedChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShakeDetector.getInstance(this).clearAll();
		// Stores the flag as false so that later launches read false. This runs before the package
		// restart call below.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isFirst", false);
		editor.commit();
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(getPackageName());

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids not listed here leave the current tab unchanged.
		switch (checkedId) {
		case R.id.rdBtn_group:
			setCurrentTab(GROUP_INDEX);
			break;
		case R.id.rdBtn_timer:
			setCurrentTab(TIMER_INDEX);
			break;
		case R.id.rdBtn_home:
			setCurrentTab(HOME_INDEX);
			break;
		case R.id.rdBtn_favor:
			setCurrentTab(FAVOR_INDEX);
			break;
		case R.id.rdBtn_product:
			setCurrentTab(PRODUCT_INDEX);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// The click itself posts nothing. It replaces v's listener, so only v's later clicks post
		// the "index" event.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsAPI.postStatistics(MainTabActivity.this, 1,
						"index");
			}
		});
	}

}
