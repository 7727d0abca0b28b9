/*
 * Robolectric tests of the content provider behind the six tables, driven through ContentResolver.
 * They cover insert, query, update and delete on list and row URIs, how a row URI's id combines
 * with a selection, null or zero for an unknown path, deletes cascading from parents to children,
 * and the schema helper's recovery when a creation step throws. TABLES pairs each list URI with a
 * text column the loops write to. The helpers at the end build values, count rows and read one
 * column of one row.
 */
package com.caltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.Cursor;
import android.net.Uri;

import com.caltemex.provider.ChannelTableBuilder;
import com.caltemex.provider.GroupTableBuilder;
import com.caltemex.provider.GroupTableTableBuilder;
import com.caltemex.provider.NewsFeedTableBuilder;
import com.caltemex.provider.RankingTableBuilder;
import com.caltemex.provider.RoundTableBuilder;

import uk.co.zaltador.core.Data.ZaltaDorSQLiteOpenHelper;
import uk.co.zaltador.core.Data.Interfaces.IDataTableBuilder;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	/**
	 * Each entry pairs a table's list URI with a column that the loops fill with text.
	 */
	private static final Object[][] TABLES = {
			{ ChannelTableBuilder.CONTENTS_URI, "title" },
			{ NewsFeedTableBuilder.CONTENTS_URI, "title" },
			{ GroupTableTableBuilder.CONTENTS_URI, "competition_name" },
			{ RoundTableBuilder.CONTENTS_URI, "round_name" },
			{ GroupTableBuilder.CONTENTS_URI, "group_name" },
			{ RankingTableBuilder.CONTENTS_URI, "club_name" } };

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void insertQueryUpdateAndDeleteOnEveryTable() {
		for (Object[] table : TABLES) {
			Uri list = (Uri) table[0];
			String column = (String) table[1];
			// insert returns the new row's URI, which serves from here on as the row URI for that
			// row alone.
			Uri item = resolver.insert(list, values(column, "first"));
			assertEquals(list.toString(), 1, count(list));
			assertEquals("first", value(item, column));

			assertEquals(1, resolver.update(item, values(column, "second"), null, null));
			assertEquals("second", value(item, column));
			// On the list URI only the selection narrows the update; the count of 1 shows it
			// matched just that row.
			assertEquals(1, resolver.update(list, values(column, "third"), column + " = ?", new String[] { "second" }));
			assertEquals("third", value(item, column));

			// Deleting the row leaves the table empty again before the loop moves on.
			assertEquals(1, resolver.delete(item, null, null));
			assertEquals(0, count(list));
		}
	}

	@Test
	public void rowUrisHaveItemTypesKeepTheSelectionAndTheBareUriIsTheList() {
		for (Object[] table : TABLES) {
			Uri list = (Uri) table[0];
			String column = (String) table[1];
			// Two rows per table, so a row URI's own filter can be told apart from a match over
			// the whole list.
			Uri item = resolver.insert(list, values(column, "first"));
			Uri other = resolver.insert(list, values(column, "other"));
			assertTrue(list.toString(), resolver.getType(item).startsWith("vnd.android.cursor.item/"));
			assertTrue(resolver.getType(list).startsWith("vnd.android.cursor.dir/"));

			// The selection matches both rows, yet on the row URI only one is returned, and the
			// next query for "other" returns none. The row URI's id is therefore ANDed with the
			// selection, not replaced by it.
			String either = column + " = ? or " + column + " = ?";
			try (Cursor cursor = resolver.query(item, null, either, new String[] { "first", "other" }, null)) {
				assertEquals(1, cursor.getCount());
			}
			try (Cursor cursor = resolver.query(item, null, column + " = ?", new String[] { "other" }, null)) {
				assertEquals(0, cursor.getCount());
			}
			// Update and delete with the same two-value selection also touch only the row URI's
			// row, and "other" keeps its value.
			assertEquals(1, resolver.update(item, values(column, "second"), either, new String[] { "first", "other" }));
			assertEquals("other", value(other, column));
			assertEquals(1, resolver.delete(item, either, new String[] { "second", "other" }));
			assertEquals(1, count(list));

			// Stripping the trailing "/<digits>" gives the bare path. It must act as the list URI,
			// counting, updating by selection and deleting across the table.
			Uri bare = Uri.parse(item.toString().replaceFirst("/\\d+$", ""));
			assertEquals(1, count(bare));
			assertEquals(1, resolver.update(bare, values(column, "third"), column + " = ?", new String[] { "other" }));
			assertEquals(1, resolver.delete(bare, null, null));
			assertEquals(0, count(list));
		}
	}

	@Test
	public void unknownUriGivesNullOrZero() {
		// A path under the channels authority that the provider does not match. insert and query
		// must return null, and update and delete must return 0, without throwing.
		Uri unknown = Uri.parse("content://com.caltemex.channels/unknown");
		assertNull(resolver.insert(unknown, values("title", "x")));
		assertNull(resolver.query(unknown, null, null, null, null));
		assertEquals(0, resolver.update(unknown, values("title", "x"), null, null));
		assertEquals(0, resolver.delete(unknown, null, null));
	}

	@Test
	public void deletingAParentDeletesItsChildren() {
		// Builds a chain table → round → group → ranking, each child linked by its parent's id as
		// text. A second ranking's groupId is one past the real group, so it belongs to no parent.
		Uri table = resolver.insert(GroupTableTableBuilder.CONTENTS_URI, values("competition_name", "Cup"));
		Uri round = resolver.insert(RoundTableBuilder.CONTENTS_URI, values("groupTableId", ContentUris.parseId(table)));
		Uri group = resolver.insert(GroupTableBuilder.CONTENTS_URI, values("roundId", ContentUris.parseId(round)));
		resolver.insert(RankingTableBuilder.CONTENTS_URI, values("groupId", ContentUris.parseId(group)));
		resolver.insert(RankingTableBuilder.CONTENTS_URI, values("groupId", ContentUris.parseId(group) + 1));

		// Deleting the table takes its round, its group and that group's ranking with it; only the
		// stray ranking is left.
		assertEquals(1, resolver.delete(table, null, null));
		assertEquals(0, count(RoundTableBuilder.CONTENTS_URI));
		assertEquals(0, count(GroupTableBuilder.CONTENTS_URI));
		assertEquals(1, count(RankingTableBuilder.CONTENTS_URI));

		// The same for channels: the item pointing at the channel goes with it, and the item
		// pointing at channelId + 1 stays.
		Uri channel = resolver.insert(ChannelTableBuilder.CONTENTS_URI, values("link", "http://news.example"));
		resolver.insert(NewsFeedTableBuilder.CONTENTS_URI, values("channelId", ContentUris.parseId(channel)));
		resolver.insert(NewsFeedTableBuilder.CONTENTS_URI, values("channelId", ContentUris.parseId(channel) + 1));
		assertEquals(1, resolver.delete(channel, null, null));
		assertEquals(1, count(NewsFeedTableBuilder.CONTENTS_URI));
	}

	@Test
	public void aSchemaStepThatFailsRollsBackAndRunsAgainOnTheNextOpen() {
		// A one-element array lets the anonymous subclass flip the flag, so createIndexes throws
		// once and then succeeds.
		final boolean[] fail = { true };
		List<IDataTableBuilder> builders = Arrays.asList(
				new RankingTableBuilder(new UriMatcher(UriMatcher.NO_MATCH)) {
					@Override
					public void createIndexes(SQLiteDatabase db) {
						if (fail[0]) {
							fail[0] = false;
							throw new SQLException("index");
						}
					}
				},
				new ChannelTableBuilder(new UriMatcher(UriMatcher.NO_MATCH)));
		// Version 2 reopens the schema.db left at version 1. For each version, the first open
		// throws from createIndexes. The second open must reach the requested version, with
		// exactly one channel entry in sqlite_master.
		for (int version = 1; version <= 2; version++) {
			ZaltaDorSQLiteOpenHelper helper = new ZaltaDorSQLiteOpenHelper(RuntimeEnvironment.getApplication(),
					"schema.db", null, version, builders);
			// Reset for each version, so the failure hits the first open of each.
			fail[0] = true;
			assertThrows(SQLException.class, helper::getWritableDatabase);
			SQLiteDatabase db = helper.getWritableDatabase();
			assertEquals(version, db.getVersion());
			assertEquals(1, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = ?", new String[] { "channel" }));
			helper.close();
		}
	}

	/**
	 * Every value is stored as a string, including the ids passed in as longs.
	 */
	private static ContentValues values(String column, Object value) {
		ContentValues values = new ContentValues();
		values.put(column, String.valueOf(value));
		return values;
	}

	/**
	 * The cursor is closed by try-with-resources; a null cursor from an unknown URI would throw
	 * here, so only known URIs are counted.
	 */
	private int count(Uri uri) {
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			return cursor.getCount();
		}
	}

	/**
	 * Asserts the row URI selects exactly one row before reading the column.
	 */
	private String value(Uri item, String column) {
		try (Cursor cursor = resolver.query(item, null, null, null, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(column));
		}
	}
}
