/*
 * Defines the channel table for the provider: its columns, schema, indexes, a cascade trigger,
 * URIs, MIME types and the row operations routed to it. Matcher code CHANNEL_ID (1001) addresses
 * one row through the numeric path segment, and CHANNELS (1002) addresses the whole table. For
 * single-row URIs, delete, query and update AND the caller's selection onto an id filter. Insert
 * uses replace for either code.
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

public class ChannelTableBuilder extends DataTableBuilder
{
	/**
	 * Column names shared by the CREATE TABLE statement and by callers building projections or
	 * ContentValues.
	 */
	public interface IColumns extends IBaseColumns
	{
		public static final String TITLE = "title";
		public static final String LINK = "link";
		public static final String ATOM_LINK = "atom_link";
		public static final String DESCRIPTION = "description";
		public static final String LASTBUILDDATE = "lastBuildDate";
		public static final String LANGUAGE = "language";
		public static final String UPDATEPERIOD = "sy_updatePeriod";
		public static final String UPDATEFREQUENCY = "sy_updateFrequency";
		public static final String GENERATOR = "generator";
	}
	
	/**
	 * The base of 1000 gives this table its own code range: 1001 for one row, 1002 for the
	 * collection.
	 */
	public static final int CHANNEL_BASE = 1000;
	public static final int CHANNEL_ID = CHANNEL_BASE + 1;
    public static final int CHANNELS = CHANNEL_BASE + 2;
    
	private static final String TAG = "channel";
    
	/**
	 * CONTENT_URI with an id appended addresses one channel as ".../channel/5"; CONTENTS_URI
	 * addresses the collection as ".../channels".
	 */
	public static final Uri CONTENT_URI =
        Uri.parse("content://" + CalteMexContentProvider.AUTHORITY + "/" + TAG);
    
    public static final Uri CONTENTS_URI =
        Uri.parse("content://" + CalteMexContentProvider.AUTHORITY + "/" + TAG + "s");

    // MIME type
    public static final String CONTENT_TYPE =
        "vnd.android.cursor.item/" + CalteMexContentProvider.MIME_CONTENT_URI + "/" + TAG;
    
    public static final String CONTENTS_TYPE =
    	"vnd.android.cursor.dir/" + CalteMexContentProvider.MIME_CONTENT_URI + "/" + TAG + "s";	
	
	public static String TABLE_NAME = TAG;

	public ChannelTableBuilder(UriMatcher uriMatcher)
	{
		super(uriMatcher);
	}

	public void createViewTriggers(SQLiteDatabase database)
	{
		// For each deleted channel row, SQLite runs the body and removes the news feed rows whose
		// channelId equals the deleted row's _id.
		String trigger = " CREATE TRIGGER DeleteNewsFeeds DELETE ON " + getTableName();
		String triggerBody = " DELETE FROM " + NewsFeedTableBuilder.TABLE_NAME +
				" WHERE channelId = OLD._id;";
		// CREATE TRIGGER has no IF NOT EXISTS here, so running this a second time on the same
		// database throws.
		database.execSQL(trigger+" BEGIN "+triggerBody+"END");
	}	
	
	public void createIndexes(SQLiteDatabase database)
	{
		//add unique index
		String INDEX_SQL = "CREATE UNIQUE INDEX IF NOT EXISTS ";
		// The unique link index means two channels cannot share a link, and insert's replace then
		// swaps out the row already holding that link.
		database.execSQL(INDEX_SQL+ getTableName() 
				+ "_link_Index ON " + getTableName() + " (link);");
		// Because link alone is already unique, this pair adds no further constraint; it can serve
		// lookups on both columns.
		database.execSQL(INDEX_SQL+ getTableName() 
				+ "_link_lastBuildDate_Index ON " + getTableName() + " (link,lastBuildDate);");
	}
	
	public void addMatcherUri(UriMatcher uriMatcher)
	{
		uriMatcher.addURI(CalteMexContentProvider.AUTHORITY, TAG+"s", CHANNELS);
		// The bare "channel" names no row, so it maps to the collection; "channel/#" is one row.
		uriMatcher.addURI(CalteMexContentProvider.AUTHORITY, TAG, CHANNELS);
		// # matches only a numeric segment, so ".../channel/5" gives CHANNEL_ID while
		// ".../channel/abc" does not match.
		uriMatcher.addURI(CalteMexContentProvider.AUTHORITY, TAG+"/#", CHANNEL_ID);
	}

	public boolean createTables(SQLiteDatabase database)
	{
		String sSQL = "CREATE TABLE IF NOT EXISTS "+ getTableName();
		// _id autoincrements; the base class's owner and sync column definitions are appended
		// after the channel columns.
		database.execSQL(sSQL+ " ( " + "_id" + "  INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ IColumns.TITLE + " TEXT, " 
				+ IColumns.LINK + " TEXT, "
				+ IColumns.ATOM_LINK + " TEXT, "
				+ IColumns.DESCRIPTION + " TEXT, "
				+ IColumns.LASTBUILDDATE + " INTEGER, "
				+ IColumns.LANGUAGE + " TEXT, "
				+ IColumns.UPDATEPERIOD + " TEXT, "
				+ IColumns.UPDATEFREQUENCY + " INTEGER, "
				+ IColumns.GENERATOR + " TEXT, "
				+ this.getOwnerColumns() + "," + this.getSyncColumns() + " ) ");
		
		return false;
	}

	public String getTableName()
	{
		return TAG;
	}

	/**
	 * Lets the provider ask each builder whether a matcher code is its own; only 1001 and 1002
	 * return true.
	 */
	public boolean supportsMatch(int match) { 
        switch(match) {
        	case CHANNEL_ID:
        		return true;
            case CHANNELS:
                return true;
            default:
            	return false; 
        }
	}

	public int delete(SQLiteDatabase database, int match, Uri uri,
			String selection, String[] selectionArgs)
	{
		int result = 0;
		switch (match) { 
    		case CHANNEL_ID:
    			// CHANNEL_ID has the id as path segment 1, as in ".../channel/5". A caller's
    			// selection is ANDed onto the id filter.
    			String whereidText = "_id = " + uri.getPathSegments().get(1);
    			if (selection != null) {
    				whereidText = whereidText + " and (" + selection + ")";
    			}
    			result = database.delete(getTableName(), whereidText, selectionArgs);
    			break;
    		case CHANNELS:
    			result = database.delete(getTableName(), selection, selectionArgs);
    			break;
    		// Unknown codes delete nothing and return 0.
    		default:
    			break;
		}
		return result;
	}

	public int getTableVersion()
	{
		return 0;
	}

	/**
	 * A single row maps to the item type, as in
	 * vnd.android.cursor.item/vnd.caltemex.channels/channel, the collection to the dir type, and
	 * anything else to null.
	 */
	public String getType(int match)
	{
		switch (match) { 
			case CHANNEL_ID:
	            return CONTENT_TYPE;
	        case CHANNELS:
		        return CONTENTS_TYPE;
	        default:
	            return null;
		}
	}

	public Uri insert(SQLiteDatabase database, int match, Uri uri,
			ContentValues values)
	{
		Uri result = null;
		switch (match) { 
		case CHANNELS:
		case CHANNEL_ID:
			// Any id in a CHANNEL_ID URI is not used; the row comes from values. replace returns
			// -1 on failure, which leaves result null.
			long rowId = database.replace(getTableName(), null, values);
			if (rowId > 0) {
	             // The new URI, such as ".../channel/7", itself matches CHANNEL_ID.
	             result = ContentUris.withAppendedId(CONTENT_URI, rowId);
	        }
			break;
		default:
			break;
		}
		return result;
	}

	public Cursor query(SQLiteDatabase database, int match, Context context,
			Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = null; 
		Cursor c = null;

		qb = new SQLiteQueryBuilder(); 
		qb.setTables(getTableName());
			
		// For any other code c stays null and is returned as null.
		switch (match) {
			case CHANNEL_ID:
				String whereid_Text = "_id = " + uri.getPathSegments().get(1);
				if (selection != null) {
					whereid_Text = whereid_Text + " and (" + selection + ")";
				}
	    		c = qb.query(database, 
						projection, 
						whereid_Text, 
						selectionArgs,
						null, 
						null, 
						sortOrder);
	    		// Single-row cursors register for changes on the singular base URI, collection
	    		// cursors on the plural one.
	    		c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
				break;
			case CHANNELS:
	    		c = qb.query(database, 
						projection, 
						selection, 
						selectionArgs,
						null, 
						null, 
						sortOrder);
	    		c.setNotificationUri(context.getContentResolver(), CONTENTS_URI);
				break;
		}
		
		return c;
	}

	public int update(SQLiteDatabase database, int match, Uri uri,
			ContentValues values, String selection, String[] selectionArgs)
	{
		int count = 0;
		switch (match) { 
        	case CHANNEL_ID:
        		// The id is quoted here, as "_id = '5'", but SQLite's integer affinity on _id
        		// converts it, so row 5 still matches.
        		String whereId_Text = "_id = '" + uri.getPathSegments().get(1) + "'";
                if (selection != null) {
                    whereId_Text = whereId_Text + " and (" + selection + ")";
                }
                count = database.update(getTableName(), values, whereId_Text, selectionArgs);
                break;
        	case CHANNELS:
        		count = database.update(getTableName(), values, selection, selectionArgs);
        		break;
            default:
                break;
        }
		
		return count;
	}

}
