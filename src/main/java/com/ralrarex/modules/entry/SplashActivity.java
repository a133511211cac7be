/*
 * Shows a splash screen for 1.8 seconds, then opens the main tab screen and finishes. On the first
 * start it copies the bundled qcw.db3 asset into the app's databases folder before the delay
 * begins. The delay is a message posted to DelayHandler; onPause removes it and onResume posts it
 * again, so leaving the screen early does not open the main screen from the background.
 */
package com.ralrarex.modules.entry;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.common.utils.PreferencesUtils;
import com.ralrarex.modules.main.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends BaseActivity {

	/**
	 * Delay in milliseconds before gotoMain runs.
	 */
	private static final long DELAY_INTERVAL = 1800;

	private final DelayHandler mHandler = new DelayHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShakeDetector.getInstance(this).clearAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first-start flag is cleared only after a copy that worked, so a failed copy is
		// tried again on the next launch.
		if (PreferencesUtils.isFirstStart(this))
		{
			if (copyDb())
				PreferencesUtils.setFirstStart(this, false);
		}	
		// Runs on every resume; onPause removes the message still waiting.
		gotoMainDelay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeMessages(0);
	}

	private void gotoMainDelay() {
		mHandler.sendEmptyMessageDelayed(0, DELAY_INTERVAL);
	}

	private void gotoMain() {
		Intent i = new Intent(this, MainTabActivity.class);
		startActivity(i);
		// finish keeps the splash screen out of the back stack.
		finish();
	}

	private final class DelayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			gotoMain();
		}
	}

	/**
	 * Copies the asset in 4096-byte chunks until read returns 0 or -1. Any IOException is logged
	 * and returns false, which leaves the first-start flag set.
	 */
	private boolean copyDb() {
		try {
			InputStream is = getAssets().open("qcw.db3");
			File file = new File("/data/data/com.ralrarex/databases/");
			if (file.exists()) {
				file.delete();
			}
			file.mkdirs();
			OutputStream fos = new FileOutputStream("/data/data/com.ralrarex/databases/qcw.db3");
			byte[] buffer = new byte[4096];
			int length;
			while ((length = is.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			fos.close();
			is.close();
			Log.i(this.getClass().getSimpleName(), "copyDb done");
			return true;
		} catch (IOException e) {
			Log.i(this.getClass().getSimpleName(), "copyDb error: " + e);
			return false;
		}
	}
}
