/*
 * Turns content URIs for the grouptable table into SQL on a database the caller passes in. Its
 * rows hold competition and season names, a URL and generation times. addMatcherUri registers 3001
 * for one row and 3002 for the list. delete, insert, query, update, getType and supportsMatch
 * switch on the matched code and answer 0, null or false for any other. createTables builds the
 * table, after which createViewTriggers adds a trigger that removes dependent rounds rows when a
 * grouptable row is deleted.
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

/**
 * It uses the same authority as the groups builder, but its paths and codes differ, so both can
 * sit on one matcher.
 */
public class GroupTableTableBuilder extends DataTableBuilder {
	private static final String TAG = "grouptable";
	/**
	 * This is not final and is read on each getTableName call, so changing it moves every later
	 * statement to another table.
	 */
	public static  String TABLE_NAME = TAG;


	public static final int GROUPTABLE_BASE = 3000;

	public static final int GROUPTABLES =  GROUPTABLE_BASE + 2;
	public static final int GROUPTABLE_ID= GROUPTABLE_BASE + 1;
	
	public static final String CONTENT_TYPE ="vnd.android.cursor.item/vnd.caltemex.channels/" + TAG;
	public static final String CONTENTS_TYPE="vnd.android.cursor.dir/vnd.caltemex.channels/" + TAG + "s";

	public static final Uri CONTENT_URI = Uri.parse("content://com.caltemex.channels/" + TAG);
	public static final Uri CONTENTS_URI = Uri.parse("content://com.caltemex.channels/" + TAG  + "s");


	public GroupTableTableBuilder(UriMatcher matcher) {
		super(matcher);
	}
	public interface IColumns extends IBaseColumns{

		public static final String VERSION = "version";
		public static final String LASTGENERATED = "last_generated";
		public static final String LASTGENERATEDFORMATTED = "last_generated_formatted";
		/**
		 * The generation time appears three times: as raw text, as formatted text and as an
		 * INTEGER column.
		 */
		public static final String LASTGENERATEDLINUXTIMESTAMP = "last_generated_linux_timestamp";
		public static final String COMPETITIONNAME = "competition_name";
		public static final String SEASON_NAME = "season_name";
		public static final String URL = "url";

	}

	@Override
	public void addMatcherUri(UriMatcher matcher) {
		// "grouptables" is the list, and so is the bare "grouptable", which names no row.
		// "grouptable/<number>" resolves to the single-row code.
		matcher.addURI("com.caltemex.channels",  TAG + "s", GROUPTABLES);
		matcher.addURI("com.caltemex.channels", TAG , GROUPTABLES);
		// Because # takes only digits, grouptable/abc resolves to no code.
		matcher.addURI("com.caltemex.channels", TAG + "/#", GROUPTABLE_ID);
		
	}

	@Override
	public void createViewTriggers(SQLiteDatabase db) {
		// CREATE TRIGGER has no IF NOT EXISTS here, so a second run on the same database fails
		// once DeleteRounds exists. The grouptable table must already exist when this runs.
		String trigger = " CREATE TRIGGER DeleteRounds" +
				" DELETE ON " + getTableName();
		// OLD._id is the key of the grouptable row being removed. Every rounds row whose
		// groupTableId equals it is deleted too, for single-row and bulk deletes alike.
		String text = " DELETE FROM " + RoundTableBuilder.TABLE_NAME + " WHERE groupTableId = OLD._id;";
		db.execSQL(trigger + " BEGIN " + text + "END");
	}

	@Override
	public boolean createTables(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + getTableName();
		String columnSql =
				" ( " +
				"_id" + "  INTEGER PRIMARY KEY AUTOINCREMENT" +
				"," + IColumns.VERSION + " TEXT" +
				", " + IColumns.LASTGENERATED + " TEXT" +
				", " + IColumns.LASTGENERATEDFORMATTED + " TEXT" +
				", " + IColumns.LASTGENERATEDLINUXTIMESTAMP + " INTEGER" +
				", " + IColumns.COMPETITIONNAME + " TEXT" +
				", " + IColumns.SEASON_NAME + " TEXT" +
				", " + IColumns.URL + " TEXT" +
				" )";
		db.execSQL(sql + columnSql);
		return false;
	}

	@Override
	public String getTableName() {
		
		return TABLE_NAME;
	}

	@Override
	public int delete(SQLiteDatabase db, int matchType, Uri url, String where,
			String[] whereArgs) {
		int count = 0;
		String clause = null;
		switch(matchType){
		case GROUPTABLE_ID:
			// This is a "grouptable/<id>" URI. For grouptable/3, get(1) yields "3".
			clause = "_id" + " = " + url.getPathSegments().get(1);

			if (where != null) {
				clause = clause + " and (" + where + ")";
			}
			// The id is already written into the clause, so whereArgs bind only the placeholders
			// of the caller's where.
			count = db.delete(getTableName(), clause, whereArgs);

			break;
		case GROUPTABLES:
			// With a null where every row goes, and the trigger removes the rounds of each one.
			count = db.delete(getTableName(), where, whereArgs);

			break;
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
		case GROUPTABLE_ID:
			type = CONTENT_TYPE;

			break;
		case GROUPTABLES:
			type = CONTENTS_TYPE;


		}
		return type;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int matchType, Uri uri,
			ContentValues values) {
		Uri result =null;
		switch (matchType){
		case GROUPTABLE_ID:
		case GROUPTABLES:

			long id;
			// With no _id in values, SQLite picks the next key. With an _id that exists, the old
			// row is swapped for the new values. The id in the URI is ignored.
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
		case GROUPTABLE_ID:
			// For grouptable/5 the filter is _id = 5, followed by AND (selection) when a selection
			// is given.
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
			// Single-row cursors watch the singular URI, so changes reported on it or on a path
			// beneath it reach them.
			c.setNotificationUri(context.getContentResolver(), CONTENT_URI);


			break;

		case GROUPTABLES:
			c = query.query(db,
					projection,
					selection,
					selectionArgs,
					null, null,
					sortOrder);
			// List cursors watch grouptables, a separate path, so notices on the singular URI do
			// not reach them.
			c.setNotificationUri(context.getContentResolver(), CONTENTS_URI);
			break;
		}
		return c;
	}




	@Override
	public boolean supportsMatch(int matchType) {
		boolean supports = false;
		switch(matchType){
		case GROUPTABLE_ID:
		case GROUPTABLES:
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
		case GROUPTABLE_ID:

			// The quoted '5' still matches key 5, because SQLite converts the text to the column's
			// integer affinity.
			whereClause = "_id" + " = '" + uri.getPathSegments().get(1) + "'";
			if (selection != null) {
				whereClause = whereClause + " and (" + selection + ")";
			}
			count = db.update(getTableName(),  values, whereClause, selectionArgs);

			break;

		case GROUPTABLES:

			// A null selection updates every row. The count of changed rows is returned.
			count = db.update(getTableName(), values, selection, selectionArgs);
			break;

		}
		return count;
	}

}
