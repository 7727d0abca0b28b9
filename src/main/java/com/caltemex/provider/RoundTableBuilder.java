/*
 * Serves the rounds table of the com.caltemex.channels content provider: it registers the table's
 * URI patterns, creates the table and a delete trigger, and runs delete, insert, query and update
 * against it. Each operation, along with getType and supportsMatch, switches on the matcher code
 * ROUND_ID or ROUNDS. Any other code yields 0, null or false. Deleting a round row by any means
 * also removes the rows in GroupTableBuilder's table that refer to it, because the trigger runs
 * inside SQLite rather than in these methods.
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

public class RoundTableBuilder extends DataTableBuilder {
	
	private static final String TAG = "rounds";
	
	public static String TABLE_NAME = TAG;
	
	/**
	 * The codes are 4001 for one row and 4002 for the list, which keeps them apart from
	 * RankingTableBuilder's 6001 and 6002.
	 */
	public static final int ROUND_BASE = 4000;
	public static final int ROUND_ID = ROUND_BASE + 1;
	public static final int ROUNDS = ROUND_BASE + 2;
	
	/**
	 * Because TAG already ends in "s", the list type ends in "roundss", matching CONTENTS_URI.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.caltemex.channels/"+TAG;
	public static final String CONTENTS_TYPE = "vnd.android.cursor.dir/vnd.caltemex.channels/"+TAG+"s";
	
	
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.caltemex.channels/"+TAG);
	public static final Uri CONTENTS_URI = Uri
	.parse("content://com.caltemex.channels/"+TAG+"s");

	
	public RoundTableBuilder(UriMatcher _urlMatcher) {
		super(_urlMatcher);
	}

	@Override
	public void addMatcherUri(UriMatcher _urlMatcher) {
		// TAG is already "rounds", so the list path is TAG plus "s", giving "roundss" as in
		// CONTENTS_URI. The path "rounds/#" names single rows; the bare "rounds" names no row
		// and maps to the list.
		_urlMatcher.addURI("com.caltemex.channels", "roundss", ROUNDS);
		_urlMatcher.addURI("com.caltemex.channels", "rounds", ROUNDS);
		_urlMatcher.addURI("com.caltemex.channels", "rounds/#", ROUND_ID);
	}
	
	@Override
	public void createTiggers(SQLiteDatabase db) {
		// No BEFORE or AFTER is given, so SQLite fires the trigger before each row is deleted,
		// with OLD bound to that row.
		String _tableText = " CREATE TRIGGER DeleteRankings DELETE ON "+getTableName();
		// For example, deleting the round whose _id is 3 also deletes every row of
		// GroupTableBuilder.TABLE_NAME whose roundId is 3.
		String _execText = " DELETE FROM "+GroupTableBuilder.TABLE_NAME+" WHERE "+
				"roundId = OLD."+IColumns._ID+";";                                                 
		db.execSQL(_tableText+" BEGIN "+_execText+"END");
	}

	@Override
	public boolean createTables(SQLiteDatabase db) {
		String _tableText = "CREATE TABLE IF NOT EXISTS "+getTableName();
		db.execSQL(_tableText+" ( "+ 
				IColumns._ID+"  INTEGER PRIMARY KEY," +
				IColumns.GROUPTABLEID+" INTEGER, "+
				IColumns.ROUNDNAME+" TEXT, "+
				IColumns.STARTDATE+" INTEGER, "+
				IColumns.ENDDATE+" INTEGER, "+
				IColumns.STARTLINUXTIMESTAMP+" INTEGER, "+
				IColumns.ENDLINUXTIMESTAMP+" INTEGER "+
				"); "
		);
		return false;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public int delete(SQLiteDatabase _rDB, int _uriType, Uri _uri, String _selection,
			String[] _selectionArgs) {
		int _retVal = 0;  
		
		switch (_uriType) {
		case ROUNDS:
			
			_retVal = _rDB.delete(getTableName(), _selection,
					_selectionArgs);
			
			break;
		case ROUND_ID:
			// In "rounds/5" the path segment at index 1 is "5"; only the "rounds/#" pattern maps
			// to ROUND_ID.
			String _id = _uri.getPathSegments().get(1);
			String _whereClause= IColumns._ID+" = "+_id;                                                
			// A caller selection is ANDed onto the id clause, so it can only narrow the delete;
			// the trigger then clears the group rows of each round removed.
			_retVal = _rDB.delete(getTableName(), _whereClause+((_selection!=null)?" and ("+_selection+")":""),
					_selectionArgs);
			break;

		default:
			break;
		}       
		
		return _retVal;
	}

	@Override
	public int getTableVersion() {
		return 0;
	}

	@Override
	public String getType(int _uriType) {
		String _retVal = null;
		switch (_uriType) {
		case ROUND_ID:
			_retVal = RoundTableBuilder.CONTENT_TYPE;
			break;
		case ROUNDS:
			_retVal = RoundTableBuilder.CONTENTS_TYPE;
			break;
		default:
			break;
		}
		return _retVal;
	}

	@Override
	public Uri insert(SQLiteDatabase _rDB, int _uriType, Uri _uri, ContentValues _initialValues) {
		switch (_uriType) {
		case ROUND_ID:
		case ROUNDS:
	        long _count = _rDB.replace(getTableName(), null, _initialValues);

	        if (_count > 0) {
	            Uri _retUri = ContentUris.withAppendedId(RoundTableBuilder.CONTENT_URI , _count);
	            return _retUri;
	        }
		}
		return null;
	}

	@Override
	public Cursor query(SQLiteDatabase _rDB, int _uriType, Context _appContext, Uri _uri,
			String[] _projection, String _selection, String[] _selectionArgs,
			String _sortOrder) {
		Cursor _retCursor = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		
		qb.setTables(getTableName());
		switch (_uriType) {
		case ROUND_ID:
			String _id = _uri.getPathSegments().get(1);
			String whereid_Text = IColumns._ID + " = " + _id
					+ ((_selection != null) ? " and (" + _selection + ")" : "");
			_retCursor = qb.query(_rDB, _projection, whereid_Text,
					_selectionArgs, null, null, _sortOrder);
			// Single-row cursors are registered on CONTENT_URI, while list cursors are registered
			// on CONTENTS_URI further down.
			_retCursor.setNotificationUri(_appContext.getContentResolver(),
					RoundTableBuilder.CONTENT_URI);
			break;
		case ROUNDS:
			_retCursor = qb.query(_rDB, _projection, _selection,
					_selectionArgs, null, null, _sortOrder);
			_retCursor.setNotificationUri(_appContext.getContentResolver(),
					RoundTableBuilder.CONTENTS_URI);
			break;
		}
		// The result is null for any code other than ROUND_ID or ROUNDS.
		return _retCursor;
	}

	@Override
	public boolean supportsMatch(int _uriType) {
		return _uriType == ROUND_ID || _uriType == ROUNDS;
	}
	
	@Override
	public int update(SQLiteDatabase _rDB, int _uriType,
			Uri _uri, ContentValues _contentValues, String _selection,
			String[] _selectionArgs) {
		int _retVal = 0;
		switch (_uriType) {
		case ROUND_ID:
			String _id = _uri.getPathSegments().get(1);
			// The quoted id still matches the INTEGER _id, because SQLite applies the column's
			// numeric affinity to the text before comparing.
			String whereId_Text = IColumns._ID + " = '" + _id + "'";
			_retVal = _rDB.update(getTableName(), _contentValues,
					whereId_Text
							+ ((_selection != null) ? " and (" + _selection + ")"
									: ""), _selectionArgs);
			break;
		case ROUNDS:
			_retVal = _rDB.update(getTableName(), _contentValues, _selection,
					_selectionArgs);

			break;
		}

		return _retVal;
	}

	/**
	 * These column names are used by createTables and by callers; _ID comes from IBaseColumns and
	 * is also what the trigger reads from OLD.
	 */
	public interface IColumns extends IBaseColumns {
		public static final String ROUNDID ="round_id";
		public static final String ROUNDNAME = "round_name";
		public static final String GROUPTABLEID = "groupTableId";
		public static final String STARTDATE = "round_start_date";
		public static final String ENDDATE = "round_end_date";
		public static final String STARTLINUXTIMESTAMP = "round_start_linux_timestamp";
		public static final String ENDLINUXTIMESTAMP = "round_end_linux_timestamp";
	}


}
