/*
 * Robolectric tests of the launcher activity and the About tab. Starting Main must add News,
 * Groups and About tabs pointing at their activities, send the FEEDS refresh broadcast and start
 * FeedHandlerService. AboutActivity must show the aboutBox string.
 */
package com.caltemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startShowsTheThreeTabsAndRefreshesTheFeeds() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Each tab is looked up by its tag and identified by the class its content intent starts.
		ShadowTabHost tabs = shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
		assertEquals(NewsActivity.class.getName(), shadowOf(tabs.getSpecByTag("News")).getContentAsIntent().getComponent().getClassName());
		assertEquals(GroupActivity.class.getName(), shadowOf(tabs.getSpecByTag("Groups")).getContentAsIntent().getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), shadowOf(tabs.getSpecByTag("About")).getContentAsIntent().getComponent().getClassName());

		// Idling the main looper runs the posted work. After that, the FEEDS broadcast must be the
		// first one sent, and the service must have been started.
		shadowOf(Looper.getMainLooper()).idle();
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(Common.ACTION_REFRESH_FEEDS, shadowOf(app).getBroadcastIntents().get(0).getAction());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(FeedHandlerService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheAboutText() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(about.getString(R.string.aboutBox), ((TextView) about.findViewById(R.id.aboutText)).getText().toString());
	}
}
