/*
 * Turns content URIs for the groups table into SQL on a SQLiteDatabase that the caller supplies.
 * addMatcherUri registers the codes. A caller that has matched a URI passes the code to delete,
 * insert, query, update or getType, and each switches on it. createTables must run before
 * createTiggers, because SQLite will not attach a trigger to a table that does not exist yet.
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
 * Table builder for the "groups" table. It answers content URIs under the
 * com.caltemex.channels authority, and deleting a group also deletes the ranking rows that
 * point at it.
 */
public class GroupTableBuilder extends DataTableBuilder {
	private static final String TAG = "groups";
	/**
	 * This is not final, and every method reads it through getTableName. Giving it a new value
	 * therefore redirects all later SQL, but a trigger that already exists keeps the name it was
	 * created with.
	 */
	public static  String TABLE_NAME = TAG;


	/**
	 * Codes are offsets from this base, so this builder owns 5001 and 5002. The other builders
	 * here use 3000 and 2000, which keeps codes distinct when several register on one UriMatcher.
	 */
	public static final int GROUP_BASE = 5000;

	public static final int GROUPS =  GROUP_BASE + 2;
	public static final int GROUP_ID= GROUP_BASE + 1;
	
	public static final String CONTENTS_TYPE ="vnd.android.cursor.dir/vnd.caltemex.channels/" + TAG + "s";
	public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.caltemex.channels/" + TAG;

	public static final Uri CONTENT_URI = Uri.parse("content://com.caltemex.channels/" + TAG);
	public static final Uri CONTENTS_URI = Uri.parse("content://com.caltemex.channels/" + TAG + "s");


	public GroupTableBuilder(UriMatcher matcher) {
		super(matcher);
	}

	public interface IColumns extends IBaseColumns{
		public static final String ROUNDID = "roundId";
		public static final String GROUPNAME = "group_name";

	}

	@Override
	public void addMatcherUri(UriMatcher matcher) {
		// The plural path "groupss" is the list, and so is the bare "groups" path, which names no
		// row. "groups/<number>" maps to the single-row code.
		matcher.addURI("com.caltemex.channels",  TAG + "s", GROUPS);
		matcher.addURI("com.caltemex.channels", TAG , GROUPS);
		// The # wildcard accepts only digits, so a path like groups/abc matches none of these
		// codes.
		matcher.addURI("com.caltemex.channels", TAG + "/#", GROUP_ID);
		
	}

	@Override
	public void createTiggers(SQLiteDatabase db) {
		// SQLite runs the body once for each deleted group row, with OLD._id as that row's key.
		// This happens whether the row went through a GROUP_ID delete or a bulk GROUPS delete.
		String trigger = " CREATE TRIGGER DeleteGroups"+
				" DELETE ON " + getTableName();
		String text = " DELETE FROM " + RankingTableBuilder.TABLE_NAME + " WHERE groupId = OLD._id;";
		db.execSQL(trigger + " BEGIN " + text + "END");
	}
	@Override
	public boolean createTables(SQLiteDatabase db) {
		// _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may hand out the key of a
		// deleted highest row again.
		String sql = "CREATE TABLE IF NOT EXISTS " + getTableName();
		String columnSql =
				" ( " +
				"_id" + "  INTEGER PRIMARY KEY" +

				"," + IColumns.ROUNDID + " INTEGER" +
				", " + IColumns.GROUPNAME + " TEXT" +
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
		case GROUP_ID:
			// For groups/7, get(1) is "7", giving "_id = 7". The digits go straight into the SQL,
			// so whereArgs fill only placeholders inside the caller's where.
			clause = "_id" + " = " + url.getPathSegments().get(1);
			if (where != null) {
				clause = clause + " and (" + where + ")";
			}
			count = db.delete(getTableName(), clause, whereArgs);

			break;
		case GROUPS:
			// A null where removes every group, and the trigger then clears the ranking rows of
			// each one.
			count = db.delete(getTableName(), where, whereArgs);

			break;
		// A code this builder does not own leaves count at 0.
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
		// Unowned codes leave the type null.
		String type = null;
		switch(matchType){
		case GROUP_ID:
			type = CONTENT_TYPE;

			break;
		case GROUPS:
			type = CONTENTS_TYPE;


		}
		return type;
	}

	@Override
	public Uri insert(SQLiteDatabase db, int matchType, Uri uri,
			ContentValues values) {
		Uri result =null;
		switch (matchType){
		case GROUP_ID:
		case GROUPS:

			long id;
			// replace runs INSERT OR REPLACE. If values carry an _id that already exists, that row
			// is replaced instead of a second one being added. The number in a groups/<n> URI
			// plays no part; only values decide the key.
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
		case GROUP_ID:
			// The caller's selection is ANDed onto the id test, and selectionArgs bind its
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
			// The cursor watches the singular groups URI, so a change reported there or beneath
			// it, such as groups/7, marks it as changed.
			c.setNotificationUri(context.getContentResolver(), CONTENT_URI);


			break;

		case GROUPS:
			c = query.query(db,
					projection,
					selection,
					selectionArgs,
					null, null,
					sortOrder);
			// List cursors watch the groupss URI instead, and a notice on the singular groups URI
			// is not beneath that path.
			c.setNotificationUri(context.getContentResolver(), CONTENTS_URI);
			break;
		}
		// An unowned code returns null rather than a cursor.
		return c;
	}




	@Override
	public boolean supportsMatch(int matchType) {
		// Both owned codes fall through to true; every other code stays false.
		boolean supports = false;
		switch(matchType){
		case GROUP_ID:
		case GROUPS:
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
		case GROUP_ID:

			// Here the id is quoted, as _id = '7'. SQLite applies the column's integer affinity to
			// the text, so it still matches row 7.
			whereClause = "_id" + " = '" + uri.getPathSegments().get(1) + "'";
			if (selection != null) {
				whereClause = whereClause + " and (" + selection + ")";
			}
			count = db.update(getTableName(),  values, whereClause, selectionArgs);

			break;

		case GROUPS:

			// A null selection updates every row. The return value is the number of rows changed.
			count = db.update(getTableName(), values, selection, selectionArgs);
			break;

		}
		return count;
	}

}
