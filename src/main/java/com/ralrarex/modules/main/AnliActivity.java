/*
 * Shows a full-screen WebView of a single sign-on page and turns the page's <openid> element into
 * a stored login value. After every page load, onPageFinished injects script that passes the first
 * <openid> element's text to MyJavaScriptInterface, exposed to the page as HTMLOUT. processHTML
 * saves that text as "openid" and sets "isFirst" to false in the "beilijian" preferences on a
 * worker thread. It then starts MainTabActivity and finishes this screen.
 */
package com.ralrarex.modules.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralrarex.R;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class AnliActivity extends Activity implements OnClickListener {
	private ProgressBar progressBar;
	private WebView webView;
	private AlertDialog.Builder builder;
	public MainTabActivity activity;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anli);
		// MainTabActivity opens the same preferences file, so it sees the flag and openid written
		// in processHTML.
		sharedPreferences = getSharedPreferences("beilijian",
				MODE_PRIVATE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webviewf);
		webView.getSettings().setJavaScriptEnabled(true);
		// The name HTMLOUT must match window.HTMLOUT in the script injected from onPageFinished,
		// or the call never reaches processHTML.
		webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hand the text of the page's <openid> element back to MyJavaScriptInterface
				webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.getElementsByTagName('openid')[0].innerText);");
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl("https://www.sso-portal.example/sso.aspx?type=mobile");
	}

	@Override
	public void onClick(View v) {
		// No view id has a case, so every click falls to default and does nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}

	class MyJavaScriptInterface {

		/**
		 * Page script calls this with the openid text. commit writes synchronously on the worker
		 * thread, so the value is stored before MainTabActivity is started.
		 */
		public void processHTML(final String html) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isFirst", false);
					editor.putString("openid", html);
					editor.commit();
					Intent intent = new Intent(AnliActivity.this,
							MainTabActivity.class);
					startActivity(intent);
					AnliActivity.this.finish();
				}
			}).start();

		}
	}
}
