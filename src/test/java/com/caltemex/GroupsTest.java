/*
 * Robolectric tests for the groups feed. A stub HTTP server serves files from stubs/feeds, and
 * FetchGroupsFeed.getAllXML stores the competition table with its round, groups and rankings
 * through the content provider. The Groups tab is then checked to list them after a DATAFEEDS
 * broadcast. setUp starts a fresh server before each test and tearDown stops it, so every test
 * fetches from a URL built from that server's port.
 */
package com.caltemex;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caltemex.provider.GroupTableBuilder;
import com.caltemex.provider.GroupTableTableBuilder;
import com.caltemex.provider.RankListItem;
import com.caltemex.provider.RankingTableBuilder;
import com.caltemex.provider.RoundTableBuilder;
import com.sun.net.httpserver.HttpServer;

import feeds.FeedServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/**
	 * Taken from the Robolectric application, the same context given to the fetch, so these
	 * queries see the rows the fetch stored.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = FeedServer.start(new File("stubs/feeds"), 0);
		// The URL takes its port from the running server's address rather than from the 0 passed
		// above.
		url = "http://feeds.example:" + server.getAddress().getPort() + "/api/feed/xml/table";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void fetchStoresTheTableItsRoundsGroupsAndRankingsOnce() throws Exception {
		// Fetching twice checks that a second pass replaces rows instead of adding them: the table
		// id read between the two runs must still be the id of the only row afterwards.
		FetchGroupsFeed.getAllXML(RuntimeEnvironment.getApplication(), url);
		long tableId = FetchGroupsFeed.getGroupTableId(RuntimeEnvironment.getApplication(), "Continental Cup", "2026/2027");
		FetchGroupsFeed.getAllXML(RuntimeEnvironment.getApplication(), url);

		Cursor table = resolver.query(GroupTableTableBuilder.CONTENTS_URI, null, null, null, null);
		assertEquals(1, table.getCount());
		table.moveToFirst();
		assertEquals(tableId, table.getLong(table.getColumnIndexOrThrow("_id")));
		assertEquals(1797372000L, table.getLong(table.getColumnIndexOrThrow("last_generated_linux_timestamp")));

		Cursor round = resolver.query(RoundTableBuilder.CONTENTS_URI, null, null, null, null);
		assertEquals(1, round.getCount());
		round.moveToFirst();
		// Each child row's parent column (groupTableId, roundId, groupId) must equal its parent's
		// _id, so the rows link table to round to groups to rankings.
		assertEquals(31, round.getLong(round.getColumnIndexOrThrow("_id")));
		assertEquals(tableId, round.getLong(round.getColumnIndexOrThrow("groupTableId")));
		assertEquals("Group stage", round.getString(round.getColumnIndexOrThrow("round_name")));

		// Ordered by _id, so moveToLast picks the group with the higher id (8), and moveToFirst on
		// the rankings below picks 701 in group 7.
		Cursor groups = resolver.query(GroupTableBuilder.CONTENTS_URI, null, null, null, "_id");
		assertEquals(2, groups.getCount());
		groups.moveToLast();
		assertEquals(8, groups.getLong(groups.getColumnIndexOrThrow("_id")));
		assertEquals(31, groups.getLong(groups.getColumnIndexOrThrow("roundId")));
		assertEquals("Group B", groups.getString(groups.getColumnIndexOrThrow("group_name")));

		Cursor rankings = resolver.query(RankingTableBuilder.CONTENTS_URI, null, null, null, "_id");
		// Six rankings across the two groups; the tab test below shows three of them under Group
		// A.
		assertEquals(6, rankings.getCount());
		rankings.moveToFirst();
		assertEquals(701, rankings.getLong(rankings.getColumnIndexOrThrow("_id")));
		assertEquals(7, rankings.getLong(rankings.getColumnIndexOrThrow("groupId")));
		assertEquals("Northbridge FC", rankings.getString(rankings.getColumnIndexOrThrow("club_name")));
		assertEquals(15, rankings.getInt(rankings.getColumnIndexOrThrow("points")));
	}

	@Test
	public void groupsTabListsEachGroupWithItsRankingsInOrderAndReloads() throws Exception {
		// The list's adapter is set by a background load, so Wait.until pumps the main looper
		// until it arrives. It starts with no rows because nothing has been fetched yet.
		GroupActivity activity = Robolectric.buildActivity(GroupActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.groupList);
		Wait.until(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());

		FetchGroupsFeed.getAllXML(activity, url);
		// The broadcast is what the activity reloads on; Wait then pumps until both groups are
		// listed.
		activity.sendBroadcast(new Intent(Common.ACTION_REFRESH_DATAFEEDS));
		Wait.until(() -> list.getAdapter().getCount() == 2);

		// getView with a null convertView builds a fresh row, so the group's views can be checked
		// without laying out the list.
		View group = list.getAdapter().getView(0, null, list);
		assertEquals("Group A", ((TextView) group.findViewById(R.id.groupName)).getText().toString());
		LinearLayout rankList = group.findViewById(R.id.rankList);
		assertEquals(3, rankList.getChildCount());
		String[] clubs = { "Northbridge FC", "Westport United", "Real Costa" };
		for (int i = 0; i < clubs.length; i++) {
			assertEquals(clubs[i], text(rankList.getChildAt(i), R.id.team));
		}
		RankListItem first = (RankListItem) rankList.getChildAt(0);
		int[] ids = { R.id.rank, R.id.points, R.id.won, R.id.draw, R.id.lost, R.id.goals, R.id.against };
		// Expected texts in the same order as the ids above: rank, points, won, draw, lost, goals,
		// against, compared as displayed strings.
		String[] values = { "1", "15", "5", "0", "1", "14", "5" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], text(first, ids[i]));
		}
	}

	/**
	 * Reads the shown text of the TextView with this id inside a row or ranking view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
