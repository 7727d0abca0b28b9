/*
 * Routes content-provider requests to a list of table builders that a subclass supplies, along
 * with the database name and version. onCreate builds the open helper, hands it the same builders
 * so they create or upgrade the schema, and opens the database once. Each request then turns its
 * Uri into a match code with the shared matcher. It passes the call to the first builder whose
 * supportsMatch accepts that code. delete and update rethrow failures, while getType, insert and
 * query log them and return null.
 */
package uk.co.zaltador.core.Data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import uk.co.zaltador.core.Data.Interfaces.IDataTableBuilder;

public abstract class AbstractContentProvider extends ContentProvider
{
    /* ************************************************** */

    public static final String       TAG            = "AbstractContentProvider";
    private ZaltaDorSQLiteOpenHelper _dbHelper;
    /**
     * Static and created with NO_MATCH as the root code, so a Uri that fits no registered pattern
     * matches as UriMatcher.NO_MATCH (-1). Patterns added to it are shared by every provider
     * instance in the process.
     */
    private static final UriMatcher _uriMatcher     = new UriMatcher( UriMatcher.NO_MATCH );
    /**
     * This field and the one below stay null until onCreate opens them; while null, each request
     * asks the helper for a database instead.
     */
    private SQLiteDatabase          _readOnlyDatabase = null;
    private SQLiteDatabase          _insertDataBase = null;

    /* ************************************************** */

    public UriMatcher getUriMatcher()
    {
        return _uriMatcher;
    }

    // ================================================================================

    @Override
    public int delete( Uri uri, String selection, String[] selectionArgs )
    {
        int iReturn = 0;

        // Falls back to the helper when onCreate did not open a database, for example because
        // opening failed at that point.
        SQLiteDatabase oDb = (_insertDataBase == null) ? _dbHelper.getWritableDatabase() : _insertDataBase;
        // Unlike getType, a NO_MATCH code is still offered to the builders here; if none accepts
        // it, 0 rows are reported.
        int iUriMatch = _uriMatcher.match( uri );

        // Any exception is logged and thrown on to the caller.
        try
        {
            // getDatabaseObjects is called again on every request, and its order decides the
            // winner when several builders accept the same code.
            for (IDataTableBuilder ibuilder : getDatabaseObjects())
            {
                if (ibuilder.supportsMatch( iUriMatch ))
                {
                    iReturn = ibuilder.delete( oDb, iUriMatch, uri, selection, selectionArgs );
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e( TAG, "ERROR IN CODE:" + ex.toString() );
            // Rethrowing the caught Exception compiles without a throws clause because the try
            // body throws no checked exception.
            throw ex;
        }

        return iReturn;
    }

    // ================================================================================

    @Override
    public String getType( Uri uri )
    {
        String sReturn = null;

        int iUriMatch = _uriMatcher.match( uri );
        try
        {

            // An unknown URI returns null without consulting any builder.
            if (iUriMatch != UriMatcher.NO_MATCH)
            {
                for (IDataTableBuilder ibuilder : getDatabaseObjects())
                {
                    if (ibuilder.supportsMatch( iUriMatch ))
                    {
                        sReturn = ibuilder.getType( iUriMatch );
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e( TAG, "ERROR IN CODE:" + ex.toString() );
        }

        return sReturn;
    }

    // ================================================================================

    @Override
    public Uri insert( Uri uri, ContentValues values )
    {
        Uri uReturn = null;

        // Same fallback as delete: the open field if onCreate set it, otherwise a fresh request to
        // the helper.
        SQLiteDatabase oDb = (_insertDataBase == null) ? _dbHelper.getWritableDatabase() : _insertDataBase;
        int iUriMatch = _uriMatcher.match( uri );

        try
        {
            for (IDataTableBuilder ibuilder : getDatabaseObjects())
            {
                if (ibuilder.supportsMatch( iUriMatch ))
                {
                    // A failure inside the builder is logged below and leaves uReturn null, which
                    // the caller sees as no inserted row.
                    uReturn = ibuilder.insert( oDb, iUriMatch, uri, values );
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e( TAG, "ERROR IN CODE:" + ex.toString() );
        }

        return uReturn;
    }

    // ================================================================================

    @Override
    public boolean onCreate()
    {
        boolean bReturn = true;
        try
        {

            Context oCtxt = getContext();
            // The builder list is handed to the helper once here, while requests fetch it again
            // each time.
            _dbHelper = new ZaltaDorSQLiteOpenHelper( oCtxt, getDatabaseName(), null,
                    getDatabaseVersion(),
                    getDatabaseObjects() );
            // Opening here runs the helper's onCreate or onUpgrade at provider start rather than
            // on the first request.
            _insertDataBase = _dbHelper.getWritableDatabase();
            // SQLiteOpenHelper normally returns the already open writable object here, so both
            // fields usually refer to one connection.
            _readOnlyDatabase = _dbHelper.getReadableDatabase();
        }
        catch (Exception ex)
        {
            // On failure the provider reports false, and any database field not yet assigned stays
            // null, so later requests retry through the helper.
            bReturn = false;
            Log.e( TAG, "ERROR IN CODE:" + ex.toString() );
        }
        return bReturn;

    }

    // ================================================================================

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
    {

        Cursor oReturn = null;

        // Reads go through the field opened by getReadableDatabase, with the same helper fallback
        // the write paths use.
        SQLiteDatabase oDb = (_readOnlyDatabase == null) ? _dbHelper.getReadableDatabase() : _readOnlyDatabase;
        int iUriMatch = _uriMatcher.match( uri );

        try
        {
            for (IDataTableBuilder ibuilder : getDatabaseObjects())
            {
                if (ibuilder.supportsMatch( iUriMatch ))
                {
                    // Only query passes the provider's Context on to the builder.
                    oReturn = ibuilder.query( oDb, iUriMatch, getContext(), uri, projection, selection,
                            selectionArgs, sortOrder );
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e( TAG, "ERROR IN CODE:" + ex.toString() );
        }

        return oReturn;
    }

    // ================================================================================

    @Override
    public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
    {
        int iReturn = 0;

        SQLiteDatabase oDb = (_insertDataBase == null) ? _dbHelper.getWritableDatabase() : _insertDataBase;
        int iUriMatch = _uriMatcher.match( uri );

        try
        {
            for (IDataTableBuilder ibuilder : getDatabaseObjects())
            {
                if (ibuilder.supportsMatch( iUriMatch ))
                {
                    iReturn = ibuilder.update( oDb, iUriMatch, uri, values, selection, selectionArgs );
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e( TAG, "ERROR IN CODE:" + ex.toString() );
            // As in delete, a failure reaches the caller rather than turning into a count of 0.
            throw ex;
        }

        return iReturn;
    }

    // ================================================================================

    protected abstract String getDatabaseName();

    /**
     * Read only in onCreate to build the helper; a higher value than the stored one makes the
     * helper run onUpgrade on the next open.
     */
    protected abstract int getDatabaseVersion();

    /**
     * Called in onCreate and on every request; the returned order is both the schema creation
     * order and the dispatch order.
     */
    public abstract List<IDataTableBuilder> getDatabaseObjects();

}
