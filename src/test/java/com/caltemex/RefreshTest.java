/*
 * Robolectric tests of the refresh path. FeedHandlerReceiver starts FeedHandlerService only for
 * the FEEDS action. The service sets an hourly alarm, fetches the news and groups feeds,
 * broadcasts DATAFEEDS and stops itself, and it does so even when the fetch fails. refresh()
 * starts the service directly and waits for that broadcast before any checks.
 */
package com.caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.caltemex.provider.GroupTableTableBuilder;
import com.caltemex.provider.NewsFeedTableBuilder;
import com.sun.net.httpserver.HttpServer;

import feeds.FeedServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void onlyTheRefreshActionStartsTheService() {
		// The DATAFEEDS action must start nothing; only FEEDS starts the service.
		new FeedHandlerReceiver().onReceive(app, new Intent(Common.ACTION_REFRESH_DATAFEEDS));
		assertNull(shadowOf(app).getNextStartedService());

		new FeedHandlerReceiver().onReceive(app, new Intent(Common.ACTION_REFRESH_FEEDS));
		assertEquals(FeedHandlerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void serviceArmsTheAlarmFetchesBothFeedsBroadcastsAndStops() throws Exception {
		// No URL is passed in this test, so the stub server takes the fixed port 80 instead of a
		// port read back as in the other tests.
		HttpServer server = FeedServer.start(new File("stubs/feeds"), 80);
		try {
			FeedHandlerService service = refresh();

			// The alarm wakes the device on elapsed time, repeats every 3,600,000 ms (60 × 60 ×
			// 1000, one hour) and fires a FEEDS broadcast.
			ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
			assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
			assertEquals(60 * 60 * 1000L, alarm.getIntervalMs());
			assertEquals(Common.ACTION_REFRESH_FEEDS, shadowOf(alarm.operation).getSavedIntent().getAction());

			// Three news items and one competition table show that both feeds were fetched from
			// the stub server.
			assertEquals(3, count(NewsFeedTableBuilder.CONTENTS_URI));
			assertEquals(1, count(GroupTableTableBuilder.CONTENTS_URI));
			assertTrue(shadowOf(service).isStoppedBySelf());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedFetchStillBroadcastsAndStops() throws Exception {
		// No server runs here, so the fetches fail. The service must still broadcast, or refresh()
		// would time out, and it must still stop itself.
		FeedHandlerService service = refresh();
		assertEquals(0, count(NewsFeedTableBuilder.CONTENTS_URI));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Starts the service as the receiver does and waits for its DATAFEEDS broadcast. */
	private FeedHandlerService refresh() throws InterruptedException {
		// create, then startCommand with flags 0 and start id 1, the same steps the system takes
		// on startService.
		FeedHandlerService service = Robolectric.buildService(FeedHandlerService.class).create().startCommand(0, 1).get();
		Wait.until(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> Common.ACTION_REFRESH_DATAFEEDS.equals(sent.getAction())));
		return service;
	}

	private int count(android.net.Uri uri) {
		try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}
}
