/*
 * Robolectric tests for the news feed. A stub server serves the RSS feed, and
 * FetchNewsFeed.getAllXML stores one channel row and its item rows. Bad content or a stopped
 * server must throw. The News tab must list items newest first and open an item's guid. The server
 * is started in setUp and stopped in tearDown for each test, and the tab test writes rows straight
 * through the resolver instead of fetching.
 */
package com.caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltemex.provider.ChannelTableBuilder;
import com.caltemex.provider.NewsFeedTableBuilder;
import com.sun.net.httpserver.HttpServer;

import feeds.FeedServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	// Tue, 15 Dec 2026 18:00:00 +0000 and the channel's lastBuildDate, 18:30, in epoch milliseconds.
	private static final long PUBDATE = 1797357600000L;
	/**
	 * 1797359400000 − 1797357600000 = 1,800,000 ms, the 30 minutes between the item and the
	 * channel's build time.
	 */
	private static final long LASTBUILDDATE = 1797359400000L;

	/**
	 * Gives badInputThrows an empty directory to serve from; it is removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ContentResolver resolver;
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		server = FeedServer.start(new File("stubs/feeds"), 0);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void fetchStoresTheChannelAndEveryItemOnce() throws Exception {
		String url = "http://championsleague.feeds.example:" + server.getAddress().getPort() + "/feed/";
		// Two fetches of the same feed must still leave one channel and three items, so a refetch
		// must not duplicate rows.
		FetchNewsFeed.getAllXML(RuntimeEnvironment.getApplication(), url);
		FetchNewsFeed.getAllXML(RuntimeEnvironment.getApplication(), url);

		Cursor channel = resolver.query(ChannelTableBuilder.CONTENTS_URI, null, null, null, null);
		assertEquals(1, channel.getCount());
		channel.moveToFirst();
		assertEquals("League News", string(channel, "title"));
		assertEquals("http://championsleague.feeds.example", string(channel, "link"));
		// Namespaced elements land in "prefix_name" columns such as atom_link and sy_updatePeriod.
		// atom_link holds its href attribute's value, because getAllXML appends href to the
		// element's text.
		assertEquals("http://championsleague.feeds.example/feed/", string(channel, "atom_link"));
		// Dates come back as epoch milliseconds, the form putColumn stores them in.
		assertEquals(LASTBUILDDATE, channel.getLong(channel.getColumnIndexOrThrow("lastBuildDate")));
		assertEquals("hourly", string(channel, "sy_updatePeriod"));
		// putColumn stores every non-date value as a string; getInt still reads it back as the
		// number.
		assertEquals(1, channel.getInt(channel.getColumnIndexOrThrow("sy_updateFrequency")));
		long channelId = channel.getLong(channel.getColumnIndexOrThrow("_id"));

		// Sorted by pubDate ascending, so position 1 is the middle one of the three items.
		Cursor items = resolver.query(NewsFeedTableBuilder.CONTENTS_URI, null, null, null, "pubDate");
		assertEquals(3, items.getCount());
		items.moveToPosition(1);
		assertEquals(channelId, items.getLong(items.getColumnIndexOrThrow("channelId")));
		assertEquals("Northbridge top Group A after late winner", string(items, "title"));
		assertEquals(PUBDATE, items.getLong(items.getColumnIndexOrThrow("pubDate")));
		assertEquals("Ana Ruiz", string(items, "dc_creator"));
		assertEquals("Group A", string(items, "category"));
		assertEquals("http://championsleague.feeds.example/?p=104", string(items, "guid"));
		assertEquals("http://championsleague.feeds.example/2026/12/northbridge-top-group-a/", string(items, "link"));
		assertEquals("<p>A goal in the 89th minute settles the group.</p>", string(items, "content_encoded"));
		assertEquals("http://championsleague.feeds.example/2026/12/northbridge-top-group-a/feed/", string(items, "wfw_commentRss"));
		assertEquals(4, items.getInt(items.getColumnIndexOrThrow("slash_comments")));
	}

	@Test
	public void badInputThrows() throws Exception {
		// A second server over the empty temporary folder. Before each call, the reply is written
		// as a file named after the URL's host.
		HttpServer bad = FeedServer.start(folder.getRoot(), 0);
		String url = "http://127.0.0.1:" + bad.getAddress().getPort() + "/feed/";
		try {
			// Plain text is not XML, so the parser itself throws XmlPullParserException.
			Files.writeString(folder.getRoot().toPath().resolve("127.0.0.1.xml"), "this is not a feed");
			assertThrows(XmlPullParserException.class, () -> FetchNewsFeed.getAllXML(RuntimeEnvironment.getApplication(), url));

			// Well-formed XML with an unparseable date. When pubDate closes, putColumn wraps the
			// ParseException in an XmlPullParserException.
			Files.writeString(folder.getRoot().toPath().resolve("127.0.0.1.xml"),
					"<rss><channel><item><pubDate>yesterday</pubDate></item></channel></rss>");
			assertThrows(XmlPullParserException.class, () -> FetchNewsFeed.getAllXML(RuntimeEnvironment.getApplication(), url));
		} finally {
			bad.stop(0);
		}
		// With this server stopped, the connection to its port fails, and getAllXML passes the
		// IOException on.
		assertThrows(IOException.class, () -> FetchNewsFeed.getAllXML(RuntimeEnvironment.getApplication(), url));
	}

	@Test
	public void newsTabListsNewestFirstOpensTheGuidAndReloads() throws Exception {
		// Nothing is stored yet, so once the adapter arrives the empty text is visible with the
		// emptynews string.
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = news.findViewById(R.id.list);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, news.findViewById(R.id.emptyText).getVisibility());
		assertEquals(news.getString(R.string.emptynews), ((TextView) news.findViewById(R.id.emptyText)).getText().toString());

		// The items are 60,000 ms (one minute) apart and inserted oldest first, so the
		// newest-first order checked next comes from the list's sort, not from insertion order.
		insertItem("Older", PUBDATE - 60000, "http://news.example/older");
		insertItem("Newer", PUBDATE, "http://news.example/newer");
		news.sendBroadcast(new Intent(Common.ACTION_REFRESH_DATAFEEDS));
		Wait.until(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, news.findViewById(R.id.emptyText).getVisibility());

		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Newer", ((TextView) first.findViewById(R.id.newsTitle)).getText().toString());
		// Details join the creator and the pubDate as Date.toLocaleString gives it, so the
		// expected text follows the test JVM's locale and time zone.
		assertEquals("Ana Ruiz - " + new Date(PUBDATE).toLocaleString(), ((TextView) first.findViewById(R.id.newsDetails)).getText().toString());
		assertEquals("Older", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.newsTitle)).getText().toString());

		// Clicking the first row must start an ACTION_VIEW intent on that item's guid.
		list.performItemClick(first, 0, list.getAdapter().getItemId(0));
		Intent opened = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://news.example/newer"), opened.getData());
	}

	/**
	 * Writes an item straight to the provider without a fetch; channelId and link stay unset.
	 */
	private void insertItem(String title, long pubDate, String guid) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("dc_creator", "Ana Ruiz");
		values.put("pubDate", pubDate);
		values.put("guid", guid);
		resolver.insert(NewsFeedTableBuilder.CONTENTS_URI, values);
	}

	/**
	 * Reads a column by name as a string; getColumnIndexOrThrow fails the test if the column is
	 * missing.
	 */
	private static String string(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
