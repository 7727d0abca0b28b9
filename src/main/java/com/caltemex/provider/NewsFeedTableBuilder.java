/*
 * Turns content URIs for the newsfeed table into SQL on a caller's SQLiteDatabase. The table holds
 * news item fields and a channel key. addMatcherUri registers 2001 for one item and 2002 for the
 * list. delete, insert, query, update, getType and supportsMatch switch on the matched code and
 * answer 0, null or false for any other. createTables defines the columns, adding owner and sync
 * columns from the base class, and createIndexes adds one composite index over the channel,
 * creator and date.
 */
package com.caltemex.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import uk.co.zaltador.core.Data.DataTableBuilder;
import uk.co.zaltador.core.Data.Interfaces.IBaseColumns;

public class NewsFeedTableBuilder extends DataTableBuilder {
	private static final String TAG = "newsfeed";

	public static final int NEWSFEED_BASE = 2000;

	/**
	 * This is not final, and getTableName reads it on every call, so a new value retargets every
	 * later statement and the index name.
	 */
	public static  String TABLE_NAME = TAG;

	public static final int NEWSFEEDS =  NEWSFEED_BASE + 2;
	public static final int NEWSFEED_ID= NEWSFEED_BASE  + 1;
	
	public static final String CONTENT_TYPE ="vnd.android.cursor.item/vnd.caltemex.channels/" + TAG;
	public static final String CONTENTS_TYPE="vnd.android.cursor.dir/vnd.caltemex.channels/" + TAG + "s";

	public static final Uri CONTENT_URI = Uri.parse("content://com.caltemex.channels/" + TAG);
	public static final Uri CONTENTS_URI = Uri.parse("content://com.caltemex.channels/" + TAG  + "s");


	public NewsFeedTableBuilder(UriMatcher matcher) {
		super(matcher);
	}
	public interface IColumns extends IBaseColumns{

		/**
		 * Unlike the other names this is not final, so createTables and createIndexes use whatever
		 * value it holds when they run.
		 */
		public static String CHANNELID ="channelId";

		public static final String TITLE = "title";
		public static final String LINK = "link";
		public static final String COMMENTS = "comments";
		/**
		 * pubDate is stored as INTEGER, and NewsCursorAdaptor turns it into a Date as
		 * milliseconds.
		 */
		public static final String PUBDATE = "pubDate";
		public static final String CREATOR = "dc_creator";
		public static final String CATEGORY = "category";
		public static final String GUID = "guid";
		public static final String DESCRIPTION = "description";
		public static final String ENCODED = "content_encoded";
		public static final String COMMENTRSS = "wfw_commentRss";
		public static final String SLASH_COMMENTS = "slash_comments";


	}

	@Override
	public void addMatcherUri(UriMatcher matcher) {
		// "newsfeeds" is the list, and so is the bare "newsfeed", which names no item.
		// "newsfeed/<number>" resolves to the single-item code.
		matcher.addURI("com.caltemex.channels", TAG +"s", NEWSFEEDS);
		matcher.addURI("com.caltemex.channels", TAG , NEWSFEEDS);
		matcher.addURI("com.caltemex.channels", TAG + "/#", NEWSFEED_ID);

	}

	@Override
	public boolean createTables(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + getTableName();
		String columnSql =
				" ( " +
						"_id" + "  INTEGER PRIMARY KEY AUTOINCREMENT" +
						"," + IColumns.CHANNELID + " INTEGER" +
						", " + IColumns.TITLE + " TEXT" +
						", " + IColumns.LINK + " TEXT" +
						", " + IColumns.COMMENTS + " TEXT" +
						", " + IColumns.PUBDATE + " INTEGER" +
						", " + IColumns.CREATOR + " TEXT" +
						", " + IColumns.CATEGORY + " TEXT" +
						", " + IColumns.GUID + " TEXT" +
						", " + IColumns.DESCRIPTION + " TEXT" +
						", " + IColumns.ENCODED + " TEXT" +
						", " + IColumns.COMMENTRSS + " TEXT" +
						", " + IColumns.SLASH_COMMENTS + " INTEGER" +
						", " + getOwnerColumns() + "," +
						getSyncColumns() +
						" ) ";
		db.execSQL(sql + columnSql);
		return false;
	}

	@Override
	public void createIndexes(SQLiteDatabase db) {
		// The name comes out as newsfeed_channelId_dc_creator_pubDate_Index. By SQLite's
		// leftmost-prefix rule it can serve filters on channelId alone, on channelId with
		// dc_creator, or on all three.
		String sql = "CREATE INDEX IF NOT EXISTS " + getTableName()
				+ "_" + IColumns.CHANNELID + "_" + IColumns.CREATOR + "_" + IColumns.PUBDATE
				+ "_Index ON " + getTableName() + " (" + IColumns.CHANNELID + "," + IColumns.CREATOR + "," + IColumns.PUBDATE + ");";
		db.execSQL(sql);
	}

	@Override
	public String getTableName() {
		
		return TABLE_NAME;
	}

	@Override
	public int delete(SQLiteDatabase db, int matchType, Uri url, String where,
			String[] whereArgs) {
		int count = 0;
		String clause = "";
		switch(matchType){
		case NEWSFEED_ID:
			// This is "newsfeed/<id>": for newsfeed/42, get(1) gives "42".
			clause = "_id" + " = " + url.getPathSegments().get(1);
			if (where != null) {
				clause = clause + " and (" + where + ")";
			}
			// The id is written into the clause, so whereArgs bind only placeholders in the
			// caller's where.
			count = db.delete(getTableName(), clause, whereArgs);

			break;
		case NEWSFEEDS:
			// A null where removes every news item.
			count = db.delete(getTableName(), where, whereArgs);

			break;
		// Unowned codes delete nothing and return 0.
		default:
			break;


		}
		return count;
	}

	@Override
	public int getTableVersion() {
		
		return 0;
	}

	@Override
	public String getType(int matchType) {
		String type = null;
		switch(matchType){
		case NEWSFEED_ID:
			type = CONTENT_TYPE;

			break;
		case NEWSFEEDS:
			type = CONTENTS_TYPE;


		}
		return type;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int matchType, Uri uri,
			ContentValues values) {
		Uri result =null;
		switch (matchType){
		case NEWSFEED_ID:
		case NEWSFEEDS:

			long id;
			// INSERT OR REPLACE either adds a row with the next AUTOINCREMENT key or, when values
			// carry an existing _id, swaps that row out. The id in the URI is ignored.
			id =  db.replace(getTableName(), null, values);
			if (id > 0){
				result = ContentUris.withAppendedId(CONTENT_URI, id);
			}
			break;

		}

		return result;
	}

	@Override
	public Cursor query(SQLiteDatabase db, int matchType, Context context,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
		query.setTables(getTableName());
		String sql = null;

		switch (matchType) {
		case NEWSFEED_ID:
			// The caller's selection is ANDed onto the id, and selectionArgs bind its
			// placeholders.
			sql = "_id" + " = " + uri.getPathSegments().get(1);
			if (selection != null) {
				sql = sql + " and (" + selection + ")";
			}
			c = query.query(db,
					projection,
					sql,
					selectionArgs,
					null, null,
					sortOrder);
			// This cursor watches the singular newsfeed URI, so changes reported on it or on a
			// path beneath it, such as newsfeed/42, reach it.
			c.setNotificationUri(context.getContentResolver(), CONTENT_URI);


			break;

		case NEWSFEEDS:
			c = query.query(db,
					projection,
					selection,
					selectionArgs,
					null, null,
					sortOrder);
			// List cursors watch newsfeeds, so notices sent only on newsfeed or its item paths do
			// not reach them.
			c.setNotificationUri(context.getContentResolver(), CONTENTS_URI);
			break;

		}
		// For a code this builder does not own, the result is null.
		return c;
	}




	@Override
	public boolean supportsMatch(int matchType) {
		boolean supports = false;
		switch(matchType){
		case NEWSFEED_ID:
		case NEWSFEEDS:
			// Both owned codes fall through to true; all others return false.
			supports = true;
		}
		return supports;

	}

	@Override
	public int update(SQLiteDatabase db, int matchType, Uri uri,
			ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		String whereClause = null;
		switch (matchType){
		case NEWSFEED_ID:

			// The quoted id, e.g. '42', still matches key 42, because SQLite gives the text the
			// column's integer affinity.
			whereClause = "_id" + " = '" + uri.getPathSegments().get(1) + "'";
			if (selection != null) {
				whereClause = whereClause + " and (" + selection + ")";
			}
			count = db.update(getTableName(),  values, whereClause, selectionArgs);

			break;

		case NEWSFEEDS:

			// A null selection changes every row. The return value counts the rows updated.
			count = db.update(getTableName(), values, selection, selectionArgs);
			break;

		}
		return count;
	}

}
