/*
 * Robolectric tests of NewsWidgetProvider. A widget shows the creator, date and title of the
 * newest stored item, updates when a DATAFEEDS broadcast arrives, opens Main on click, and keeps
 * its last content when the table is emptied. Items are inserted straight through the resolver,
 * and refresh() sends the broadcast and idles the main looper so the receiver runs.
 */
package com.caltemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltemex.provider.NewsFeedTableBuilder;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/**
	 * Epoch milliseconds; the test items sit one minute (60,000 ms) before or after it.
	 */
	private static final long PUBDATE = 1797357600000L;

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	@Test
	public void showsTheNewestItemFollowsEachRefreshAndOpensMain() {
		insertItem("Ana Ruiz", "Newest", PUBDATE);
		insertItem("Tom Weller", "Older", PUBDATE - 60000);
		// The widget is filled at creation from the item with the newest pubDate, not from the
		// order of insertion.
		int id = widgets.createWidget(NewsWidgetProvider.class, R.layout.newswidget);
		View widget = widgets.getViewFor(id);
		assertEquals("Ana Ruiz", text(widget, R.id.widgetNewsCreator));
		// The date is shown through toLocaleString, so it follows the test JVM's locale and zone.
		assertEquals(new Date(PUBDATE).toLocaleString(), text(widget, R.id.widgetNewsPubDate));
		assertEquals("Newest", text(widget, R.id.widgetNewsContent));

		// One minute newer than the item shown so far, so after the refresh it takes its place.
		insertItem("Tom Weller", "Newer still", PUBDATE + 60000);
		refresh();
		assertEquals("Newer still", text(widgets.getViewFor(id), R.id.widgetNewsContent));

		widgets.getViewFor(id).findViewById(R.id.widgetNewsContent).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void emptyFeedKeepsWhatTheWidgetShowed() {
		insertItem("Ana Ruiz", "Newest", PUBDATE);
		int id = widgets.createWidget(NewsWidgetProvider.class, R.layout.newswidget);
		// Every item is deleted before the refresh, and the widget must keep showing "Newest"
		// rather than going blank.
		app.getContentResolver().delete(NewsFeedTableBuilder.CONTENTS_URI, null, null);
		refresh();
		assertEquals("Newest", text(widgets.getViewFor(id), R.id.widgetNewsContent));
	}

	/** The service's broadcast after a fetch, delivered through the manifest's receiver. */
	private void refresh() {
		app.sendBroadcast(new Intent(Common.ACTION_REFRESH_DATAFEEDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void insertItem(String creator, String title, long pubDate) {
		ContentValues values = new ContentValues();
		values.put("dc_creator", creator);
		values.put("title", title);
		values.put("pubDate", pubDate);
		app.getContentResolver().insert(NewsFeedTableBuilder.CONTENTS_URI, values);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}
