/*
 * Serves the ranking table of the com.caltemex.channels content provider: it registers the table's
 * URI patterns, creates the table, and runs delete, insert, query and update against it. Every
 * operation, along with getType and supportsMatch, switches on the matcher code RANK_ID or RANKS.
 * Any other code yields 0, null or false. Single-row codes take the row id from the second path
 * segment and AND any caller selection onto it. All SQL reaches the table through getTableName and
 * its columns through IColumns.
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

public class RankingTableBuilder extends DataTableBuilder {
	
	private static final String TAG = "ranking";
	
	/**
	 * This field is not final, and getTableName returns it, so every statement here uses whatever
	 * value it holds when the call runs.
	 */
	public static String TABLE_NAME = TAG;
	
	/**
	 * The codes are 6001 for one row and 6002 for the list, which keeps them apart from
	 * RoundTableBuilder's 4001 and 4002.
	 */
	public static final int RANK_BASE = 6000;
	public static final int RANK_ID = RANK_BASE + 1;
	public static final int RANKS = RANK_BASE + 2;
	
	/**
	 * getType returns CONTENT_TYPE for one row and CONTENTS_TYPE, ending in "rankings", for the
	 * list.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.caltemex.channels/"+TAG;
	public static final String CONTENTS_TYPE = "vnd.android.cursor.dir/vnd.caltemex.channels/"+TAG+"s";
	
	
	/**
	 * insert appends new row ids to CONTENT_URI, and single-row query cursors are registered on
	 * it; list cursors are registered on CONTENTS_URI.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.caltemex.channels/"+TAG);
	public static final Uri CONTENTS_URI = Uri
	.parse("content://com.caltemex.channels/"+TAG+"s");

	
	public RankingTableBuilder(UriMatcher _urlMatcher) {
		super(_urlMatcher);
	}

	@Override
	public void addMatcherUri(UriMatcher _urlMatcher) {
		// "#" matches digits only, so "ranking/12" maps to RANK_ID and "ranking/abc" matches
		// nothing. The bare "ranking" names no row, so it maps to the list.
		_urlMatcher.addURI("com.caltemex.channels", "rankings", RANKS);
		_urlMatcher.addURI("com.caltemex.channels", "ranking", RANKS);
		_urlMatcher.addURI("com.caltemex.channels", "ranking/#", RANK_ID);
	}

	@Override
	public boolean createTables(SQLiteDatabase db) {
		// Because of IF NOT EXISTS, a second call on an existing database leaves the table and its
		// rows untouched.
		String _tableText = "CREATE TABLE IF NOT EXISTS "+getTableName();
		db.execSQL(_tableText+" ( "+
				IColumns._ID+"  INTEGER PRIMARY KEY ,"+
				IColumns.GROUPID+" INTEGER, "+
				IColumns.RANK+" INTEGER, "+
				IColumns.LASTRANK+" INTEGER, "+
				IColumns.TEAMID+" INTEGER, "+
				IColumns.CLUBNAME+" TEXT, "+
				IColumns.COUNTRYCODE+" TEXT, "+
				IColumns.AREAID+" INTEGER, "+
				
				IColumns.MATCHTOTAL+" INTEGER, "+
				IColumns.MATCHWON+" INTEGER, "+
				IColumns.MATCHDRAW+" INTEGER, "+
				IColumns.MATCHLOST+" INTEGER, "+
				IColumns.GOALSPRO+" INTEGER, "+
				IColumns.GOALSAGAINST+" INTEGER, "+
				IColumns.POINTS+" INTEGER "+
				" )"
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
		case RANKS:
			
			_retVal = _rDB.delete(getTableName(), _selection,
					_selectionArgs);
			
			break;
		case RANK_ID:
			// For "ranking/12" the path segments are "ranking" and "12", so index 1 holds the id.
			String _id = _uri.getPathSegments().get(1);
			String _whereClause= IColumns._ID+" = "+_id;                                                
			// The caller's selection is ANDed onto the id clause, so it can only narrow the
			// delete, for example "_id = 12 and (rank > ?)". The args bind only the placeholders in
			// the selection.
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
		case RANK_ID:
			_retVal = RankingTableBuilder.CONTENT_TYPE;
			break;
		case RANKS:
			_retVal = RankingTableBuilder.CONTENTS_TYPE;
			break;
		default:
			break;
		}
		return _retVal;
	}

	@Override
	public Uri insert(SQLiteDatabase _rDB, int _uriType, Uri _uri, ContentValues _initialValues) {
		switch (_uriType) {
		case RANK_ID:
		case RANKS:
	        // replace removes any row with the same _id before inserting, so sending a full row
	        // again overwrites it instead of failing; it returns the new rowid, or -1 on error.
	        long _count = _rDB.replace(getTableName(), null, _initialValues);

	        if (_count > 0) {
	            Uri _retUri = ContentUris.withAppendedId(RankingTableBuilder.CONTENT_URI , _count);
	            return _retUri;
	        }
		}
		// This is reached when replace returns -1 or the code is neither RANK_ID nor RANKS.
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
		case RANK_ID:
			String _id = _uri.getPathSegments().get(1);
			String whereid_Text = IColumns._ID + " = " + _id
					+ ((_selection != null) ? " and (" + _selection + ")" : "");
			_retCursor = qb.query(_rDB, _projection, whereid_Text,
					_selectionArgs, null, null, _sortOrder);
			// The cursor is registered on the content resolver, so a change notified on
			// CONTENT_URI reaches its observers.
			_retCursor.setNotificationUri(_appContext.getContentResolver(),
					RankingTableBuilder.CONTENT_URI);
			break;
		case RANKS:
			_retCursor = qb.query(_rDB, _projection, _selection,
					_selectionArgs, null, null, _sortOrder);
			_retCursor.setNotificationUri(_appContext.getContentResolver(),
					RankingTableBuilder.CONTENTS_URI);
			break;
		}
		// The result is null for any other code, so callers must check it before use.
		return _retCursor;
	}

	@Override
	public boolean supportsMatch(int _uriType) {
		return _uriType == RANK_ID || _uriType == RANKS;
	}
	
	@Override
	public int update(SQLiteDatabase _rDB, int _uriType,
			Uri _uri, ContentValues _contentValues, String _selection,
			String[] _selectionArgs) {
		int _retVal = 0;
		switch (_uriType) {
		case RANK_ID:
			String _id = _uri.getPathSegments().get(1);
			// Unlike in delete and query, the id is quoted here; SQLite applies the INTEGER
			// column's numeric affinity to '12' before comparing, so the same row matches.
			String whereId_Text = IColumns._ID + " = '" + _id + "'";
			_retVal = _rDB.update(getTableName(), _contentValues,
					whereId_Text
							+ ((_selection != null) ? " and (" + _selection + ")"
									: ""), _selectionArgs);
			break;
		case RANKS:
			_retVal = _rDB.update(getTableName(), _contentValues, _selection,
					_selectionArgs);

			break;
		}

		return _retVal;
	}

	/**
	 * These column names are shared by createTables and by callers building ContentValues,
	 * projections and selections; _ID comes from IBaseColumns.
	 */
	public interface IColumns extends IBaseColumns {
		public static final String GROUPID ="groupId";
		public static final String RANK ="rank";
		public static final String LASTRANK ="last_rank";
		public static final String TEAMID = "team_id";
		public static final String CLUBNAME = "club_name";
		public static final String COUNTRYCODE = "countrycode";
		public static final String AREAID = "area_id";
		
		public static final String MATCHTOTAL = "matches_total";
		public static final String MATCHWON = "matches_won";
		public static final String MATCHDRAW = "matches_draw";
		public static final String MATCHLOST = "matches_lost";
		public static final String GOALSPRO = "goals_pro";
		public static final String GOALSAGAINST = "goals_against";
		public static final String POINTS = "points";
	}



}
