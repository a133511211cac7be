/*
 * Displays one cook picture loaded from the app's assets, chosen by a name passed in the starting
 * intent, with a button that opens the feature intro screen. onCreate must read the name before
 * setupView, because setupView builds the asset path from it. The title back button and the Back
 * key both finish the screen.
 */
package com.ralrarex.modules.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GroupRecommendCookerActivity extends BaseActivity {

	public static final String EXTRA_COOKER_PIC_NAME = "extra_cooker_pic_name";

	private ImageView mCooker;
	private ImageButton mBtnFeature;

	private String mPicName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_cooker);

		// This is null when the caller omits the extra; genPicPath then returns null and no
		// picture is shown.
		mPicName = getIntent().getStringExtra(EXTRA_COOKER_PIC_NAME);

		initTitle();

		setupView();
	}

	private void setupView() {
		mCooker = (ImageView) findViewById(R.id.iv_cooker);

		mBtnFeature = (ImageButton) findViewById(R.id.btn_featur);
		mBtnFeature.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new intro screen on top of this one, and Back from there
				// returns here.
				Intent i = new Intent(GroupRecommendCookerActivity.this,
						FeatureIntroActivity.class);
				GroupRecommendCookerActivity.this.startActivity(i);
			}
		});
		
		String fullPath = genPicPath(mPicName);
		Bitmap bmp = null;
		if (!StringUtils.isEmpty(fullPath)) {
			try {
				InputStream is = this.getAssets().open(fullPath);
				// decodeStream returns null for data it cannot decode, so bmp can be null even
				// when no exception is thrown.
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
			}
		}
		// Without a path, or if opening or decoding throws IOException, bmp stays null and the
		// image view is cleared.
		mCooker.setImageBitmap(bmp);
	}

	private void initTitle() {
		View view = getTitleLeftButton();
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

	// Asset path: QueenCooker/<name without last two chars>/<name>.png
	private String genPicPath(String value) {
		String s = null;

		// Names of two characters or fewer give no path. For example, "ab12" strips its last two
		// characters to the folder "ab" and becomes QueenCooker/ab/ab12.png, while "ab" gives
		// null.
		if (!StringUtils.isEmpty(value) && value.length() > 2) {
			String dir = value.substring(0, value.length() - 2);
			s = "QueenCooker" + File.separator + dir + File.separator + value
					+ ".png";
		}

		return s;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		
		switch (keyCode) {
		// Back finishes this screen and consumes the event.
		case KeyEvent.KEYCODE_BACK:
			finish();
			handled = true;
			break;

		default:
			// Other keys go to the base class, so volume and menu keys keep their default
			// handling.
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

}
