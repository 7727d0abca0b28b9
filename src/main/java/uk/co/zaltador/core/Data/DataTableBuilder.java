/*
 * Base for a table builder: a subclass supplies the table name, creation SQL and Uri patterns. It
 * inherits hooks for indexes, triggers and views that do nothing, plus an upgrade that drops the
 * table and its _deleted_ companion. The constructor registers the subclass's patterns on the
 * matcher it is given. Two helpers build reusable column-definition fragments for sync and owner
 * columns.
 */
package uk.co.zaltador.core.Data;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;

import uk.co.zaltador.core.Data.Interfaces.IBaseColumns;
import uk.co.zaltador.core.Data.Interfaces.IDataTableBuilder;

public abstract class DataTableBuilder implements IDataTableBuilder
{
    /********************************************************/

    @Override
    public abstract boolean createTables( SQLiteDatabase db );

    @Override
    public abstract String getTableName();

    @Override
    public abstract void addMatcherUri( UriMatcher defaultMatcher );

    /********************************************************/

    public DataTableBuilder( UriMatcher defaultMatcher )
    {
        // addMatcherUri runs before the subclass's field initialisers and constructor body, so an
        // override can rely only on its argument and on constants, not on subclass instance
        // fields.
        addMatcherUri( defaultMatcher );
    }

    /********************************************************/

    protected String getSyncColumns()
    {
        // Builds a CREATE TABLE column fragment that is comma-separated, with no leading or
        // trailing comma: "_sync_account  TEXT,_sync_application  TEXT, ... ,_sync_mark  INTEGER".
        // A caller joining it to other columns adds the separating comma itself.
        StringBuilder syncColumnSB = new StringBuilder();
        syncColumnSB.append( IBaseColumns.SYNC_ACCOUNT + "  TEXT," );
        syncColumnSB.append( IBaseColumns.SYNC_APPLICATION + "  TEXT," );
        syncColumnSB.append( IBaseColumns.SYNC_HOST + "  TEXT," );
        syncColumnSB.append( IBaseColumns.SYNC_ID + "  TEXT," );
        syncColumnSB.append( IBaseColumns.SYNC_TIME + "  INTEGER," );
        syncColumnSB.append( IBaseColumns.SYNC_VERSION + "  TEXT," );
        syncColumnSB.append( IBaseColumns.SYNC_LOCAL_ID + "  INTEGER," );
        syncColumnSB.append( IBaseColumns.SYNC_DIRTY + "  INTEGER," );
        syncColumnSB.append( IBaseColumns.SYNC_MARK + "  INTEGER" );
        return syncColumnSB.toString();
    }

    /********************************************************/

    protected String getOwnerColumns()
    {
        // Same shape as getSyncColumns, ending in "_owner_application TEXT " with no comma, so
        // combining both fragments needs a comma placed between them.
        StringBuilder syncOwnerSB = new StringBuilder();
        syncOwnerSB.append( IBaseColumns.OWNER_USERID + "  TEXT," );
        syncOwnerSB.append( IBaseColumns.OWNER_DOMAIN + "  TEXT," );
        syncOwnerSB.append( IBaseColumns.OWNER_USERNAME + " TEXT, " );
        syncOwnerSB.append( IBaseColumns.OWNER_APPLICATION + " TEXT " );
        return syncOwnerSB.toString();
    }

    /********************************************************/

    public void createViews( SQLiteDatabase db )
    {

    }

    /********************************************************/

    public void createViewTriggers( SQLiteDatabase db )
    {


    }

    /********************************************************/

    public void createTiggers( SQLiteDatabase db )
    {


    }

    /********************************************************/

    public void createIndexes( SQLiteDatabase db )
    {

    }

    /********************************************************/

    public boolean preLoadDefaults( SQLiteDatabase db )
    {
        // The base answer is false, with nothing written to the database.
        return false;
    }

    /********************************************************/

    @Override
    public boolean purgeDetails( SQLiteDatabase db )
    {
        // The base answer is false, with nothing removed from the database.
        return false;
    }

    /********************************************************/

    @Override
    public void upgradeViews( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // DO NOT DEFINE HERE.
    }

    /********************************************************/

    @Override
    public void upgradeViewTriggers( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // DO NOT DEFINE HERE.
    }

    /********************************************************/

    @Override
    public void upgradeTiggers( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // DO NOT DEFINE HERE.
    }

    /********************************************************/

    @Override
    public void upgradeIndexes( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // DO NOT DEFINE HERE.
    }

    /********************************************************/

    @Override
    public boolean upgradeDropTables( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        // Dropping both tables discards their rows on any version change; the helper's onUpgrade
        // then runs onCreate, which recreates them empty.
        db.execSQL( " DROP TABLE IF EXISTS " + getTableName() + ";" );
        // IF EXISTS keeps this from failing when the companion table was never created.
        db.execSQL( " DROP TABLE IF EXISTS _deleted_" + getTableName() + ";" );
        return false;
    }

    /********************************************************/

    @Override
    public Boolean createRequired()
    {
        // Returns null, a third answer beside true and false, for subclasses that do not replace
        // it.
        return null;
    }


}
