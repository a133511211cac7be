/*
 * Shows a swipeable sequence of six full-screen feature images, with a page indicator that follows
 * the current screen. onCreate sets the layout and wires the title back button. It then fills the
 * flipper with one stretched ImageView per drawable. The flipper reports each screen change
 * through callback, which redraws the indicator.
 */
package com.ralrarex.modules.other;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.widget.MyViewFliper;
import com.ralrarex.common.widget.PageIndicator;

public class FeatureIntroActivity extends BaseActivity implements
		MyViewFliper.ScrollToScreenCallback {

	/**
	 * The array order is the page order, and its length sets the indicator count, so adding an
	 * entry adds both a page and a dot.
	 */
	private static final int[] res = new int[] { R.drawable.feature_1,
			R.drawable.feature_2, R.drawable.feature_3, R.drawable.feature_4,
			R.drawable.feature_5, R.drawable.feature_6 };

	private MyViewFliper mFliper;
	private PageIndicator mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feature_intro);

		initTitle();

		initUi();
	}

	private void initUi() {
		mFliper = (MyViewFliper) findViewById(R.id.fliper);
		mFliper.setScrollToScreenCallback(this);

		mIndicator = (PageIndicator) findViewById(R.id.indicator);
		mIndicator.setCount(res.length);
		// Draws the indicator with the first page selected, before the flipper has reported any
		// scroll.
		mIndicator.generatePageControl(0);

		for (int r : res) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(r);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			mFliper.addView(iv);
		}
	}

	private void initTitle() {
		View view = getTitleLeftButton();
		// When the base activity supplies no left title button, the screen has no on-screen back
		// control.
		if (view != null) {
			ImageButton btn = (ImageButton) view;
			btn.setImageResource(R.drawable.selector_title_back);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	public void callback(final int currentIndex) {
		// Page 0 is the first image, as at start-up, so swiping to the third image passes 2.
		mIndicator.generatePageControl(currentIndex);
	}

}
