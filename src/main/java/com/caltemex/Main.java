/*
 * Builds the three-tab home screen of news, groups and about, each tab hosting its own activity.
 * It then broadcasts ACTION_REFRESH_FEEDS, so at launch FeedHandlerReceiver starts the feed
 * service, which arms its hourly alarm.
 */
package com.caltemex;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Show the different kind of tabs
 *
 */
public class Main extends TabActivity  {

		/**
		 * Called when the activity is first created.
		 * 
		 * 
		 */
		@Override
		public void onCreate(final Bundle savedInstanceState)
		{

			super.onCreate(savedInstanceState);

			setContentView(R.layout.tab);
			// The tab layout must contain a TabHost with the platform id android.R.id.tabhost, or
			// the lookup returns null.
			TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

			final TabHost.TabSpec newsTabSpec = tabHost.newTabSpec(getString(R.string.tabNews));
			newsTabSpec.setIndicator(getString(R.string.tabNews), getResources().getDrawable(R.drawable.ic_news_tab));
			newsTabSpec.setContent(new Intent(this, NewsActivity.class));
			tabHost.addTab(newsTabSpec);
			

			final TabHost.TabSpec groupTabSpec = tabHost.newTabSpec(getString(R.string.tabGroup));
			groupTabSpec.setIndicator(getString(R.string.tabGroup), getResources().getDrawable(R.drawable.ic_groups_tab));
			groupTabSpec.setContent(new Intent(this, GroupActivity.class));
			tabHost.addTab(groupTabSpec);
			
			final TabHost.TabSpec aboutTabSpec = tabHost.newTabSpec(getString(R.string.tabAbout));
			aboutTabSpec.setIndicator(getString(R.string.tabAbout), getResources().getDrawable(R.drawable.ic_about_tab));
			aboutTabSpec.setContent(new Intent(this, AboutActivity.class));
			tabHost.addTab(aboutTabSpec);

			
			
			// Sent after the tabs exist; the tab activities requery when the service later
			// broadcasts ACTION_REFRESH_DATAFEEDS.
			this.sendBroadcast(new Intent(Common.ACTION_REFRESH_FEEDS));
		}
}
