/*
 * Hosts two tabs, each with an inflated icon indicator. Tab "1" runs SingleActivity and hides its
 * divider line; tab "2" runs GroupActivity. On each switch it records the current tab in
 * CustomContainerActivity and posts a statistics event keyed to that tab.
 */
package com.ralrarex.modules.custom;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.ralrarex.R;
import com.ralrarex.api.StatisticsAPI;
import com.ralrarex.common.ShakeDetector;

public class GroupTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_tab);
		View view = View.inflate(this, R.layout.layout_group_tab_btn, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setImageResource(R.drawable.selector_group_tab_single);
		imageView.setBackgroundResource(R.drawable.selector_group_tab_bg);
		view.findViewById(R.id.iv_line).setVisibility(View.GONE);
		Intent intent = new Intent(GroupTabActivity.this, SingleActivity.class);
		TabHost.TabSpec spec = getTabHost().newTabSpec("1").setIndicator(view)
				.setContent(intent);
		getTabHost().addTab(spec);
		
		view = View.inflate(this, R.layout.layout_group_tab_btn, null);
		imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setImageResource(R.drawable.selector_group_tab_group);
		imageView.setBackgroundResource(R.drawable.selector_group_tab_bg);
		intent = new Intent(GroupTabActivity.this, GroupActivity.class);
		spec = getTabHost().newTabSpec("2").setIndicator(view)
				.setContent(intent);
		getTabHost().addTab(spec);
		
		// Set after both tabs are added, so it sees only later switches; the tab shown first posts
		// no statistic from here.
		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				ShakeDetector.getInstance(GroupTabActivity.this);
				// Any id other than "1" is recorded as TAB_GROUP, so a new tab added here would also
				// count as TAB_GROUP.
				if ("1".equals(tabId))
				{
					CustomContainerActivity.currentTab = CustomContainerActivity.TAB_SINGLE;
					StatisticsAPI.postStatistics(GroupTabActivity.this, 1, "dz_dgcs");
				}
				else 
				{
					CustomContainerActivity.currentTab = CustomContainerActivity.TAB_GROUP;
					StatisticsAPI.postStatistics(GroupTabActivity.this, 1, "dz_tctj");
				}
			}
		});
	}
}
