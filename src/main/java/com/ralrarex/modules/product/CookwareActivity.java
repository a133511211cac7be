/*
 * Shows a single product picture by decoding the cookware drawable from its raw resource stream in
 * a low-memory format and placing it in the layout's image view. The title back button closes the
 * screen.
 */
package com.ralrarex.modules.product;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;

import java.io.InputStream;

public class CookwareActivity extends BaseActivity {
	private ImageView imageView;
	private ImageButton mBtnTitleLeft;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookware);
		imageView = (ImageView) findViewById(R.id.imageView);
		initTitle();
		setBitmap();
	}

	private void initTitle() {
		View view = getTitleLeftButton();
		if (view != null) {
			mBtnTitleLeft = (ImageButton) view;
			mBtnTitleLeft.setImageResource(R.drawable.selector_title_back);
			mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CookwareActivity.this.finish();
				}
			});
		}
	}
	public void setBitmap() {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves the
			// memory of the decoded image.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			// On older platforms these flags let the system drop pixel memory and decode it again
			// from the shared input; newer platforms ignore them.
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream is = getResources().openRawResource(R.drawable.cookware);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
			imageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
