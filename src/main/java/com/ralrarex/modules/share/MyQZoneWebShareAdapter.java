/*
 * Shows the QZone web share page as a titleless dialog, applying theme and window flag before the
 * parent builds its views, then retitling it.
 */
package com.ralrarex.modules.share;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {
	@Override
	public void onCreate() {
		getActivity().setTheme(android.R.style.Theme_Dialog);
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate();
		getTitleLayout().getTvTitle().setText("QQ空间分享");
	}
}
