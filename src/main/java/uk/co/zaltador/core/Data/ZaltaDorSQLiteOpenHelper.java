/*
 * Builds and rebuilds the schema from a list of table builders. On a fresh database, each builder
 * in list order creates its tables, then its indexes, triggers, views and view triggers. On a
 * version change, each builder runs its upgrade steps and then the whole create pass runs again.
 * Failures are logged and rethrown, so the open fails.
 */
package uk.co.zaltador.core.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

import uk.co.zaltador.core.Data.Interfaces.IDataTableBuilder;

public class ZaltaDorSQLiteOpenHelper extends SQLiteOpenHelper
{
    /****************************************************************/

    private List<IDataTableBuilder> _databaseTableBuilders = null;
    private static final String TAG = "RibbitSQLiteOpenHelper";

    /****************************************************************/

    public ZaltaDorSQLiteOpenHelper( Context context,
                                     String name, SQLiteDatabase.CursorFactory factory, int version, List<IDataTableBuilder> dbObjects )
    {

        super( context, name, factory, version );
        // The list is kept by reference, so its order when the database opens is the order of
        // creation and upgrade.
        _databaseTableBuilders = dbObjects;
    }

    /****************************************************************/

    @Override
    public void onCreate( SQLiteDatabase db )
    {

        // An exception stops the remaining builders and is logged and thrown on, so
        // SQLiteOpenHelper rolls the schema back, records no version and calls onCreate again on
        // the next open.
        try
        {
            for ( IDataTableBuilder oDb : _databaseTableBuilders )
            {
                Log.w( TAG, "Proccessing Table Builder " + oDb.getTableName() + "." );
                // Tables come first so that the indexes, triggers and views made next can refer to
                // them.
                oDb.createTables( db );
                oDb.createIndexes( db );
                oDb.createTiggers( db );
                oDb.createViews( db );
                oDb.createViewTriggers( db );
            }
        }
        catch ( Exception oEx )
        {
            Log.e( TAG, oEx.toString() );
            throw oEx;
        }
    }

    /****************************************************************/

    @Override
    public void onOpen( SQLiteDatabase db )
    {
        super.onOpen( db );
        db.isReadOnly();
    }

    /****************************************************************/

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {

        try
        {
            for ( IDataTableBuilder oDb : _databaseTableBuilders )
            {
                Log.w( TAG, "Proccessing Table Builder " + oDb.getTableName() + "." );
                // Each builder finishes all its upgrade steps before the next builder starts, and
                // no create runs until every builder is done.
                oDb.upgradeDropTables( db, oldVersion, newVersion );
                oDb.upgradeIndexes( db, oldVersion, newVersion );
                oDb.upgradeTiggers( db, oldVersion, newVersion );
                oDb.upgradeViews( db, oldVersion, newVersion );
                oDb.upgradeViewTriggers( db, oldVersion, newVersion );
            }

            // Runs the same create pass as a fresh install, so dropped tables return empty at the
            // new version. SQLiteOpenHelper runs onUpgrade inside a transaction, so a throw here
            // also undoes the drops.
            onCreate( db );

        }
        catch ( Exception oEx )
        {
            Log.e( TAG, oEx.toString() );
            throw oEx;
        }
    }
}
