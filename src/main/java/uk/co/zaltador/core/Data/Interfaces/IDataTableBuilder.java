/*
 * Declares the contract between one database table and the provider framework. The open helper
 * drives the schema methods: on create it calls createTables, createIndexes, createTiggers,
 * createViews and createViewTriggers for each builder in that order. On upgrade it calls the
 * matching upgrade methods, followed by a full create pass. The provider drives the request
 * methods: it maps a Uri to a match code, asks supportsMatch, and gives the first builder that
 * accepts the code the open database, the code and the request arguments.
 */
package uk.co.zaltador.core.Data.Interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The codes a builder registers in addMatcherUri are the ones its supportsMatch and getType are
 * asked about. The provider stops at the first builder that accepts a code, so codes shared
 * between builders reach only the earlier one in the list.
 */
public interface IDataTableBuilder
{
    /* ***************************************************** */
    int delete( SQLiteDatabase db, int iUriMatch, Uri uri, String selection, String[] selectionArgs );

    /* ***************************************************** */
    Boolean createRequired();

    /* ***************************************************** */
    int getTableVersion();

    /* ***************************************************** */
    void createTiggers( SQLiteDatabase db );

    /* ***************************************************** */
    void createViews( SQLiteDatabase db );

    /* ***************************************************** */
    void createViewTriggers( SQLiteDatabase db );

    /* ***************************************************** */
    void createIndexes( SQLiteDatabase db );

    /* ***************************************************** */
    boolean purgeDetails( SQLiteDatabase db );

    /* ***************************************************** */
    boolean preLoadDefaults( SQLiteDatabase db );

    /* ***************************************************** */
    void upgradeIndexes( SQLiteDatabase db, int oldVersion, int newVersion );

    /* ***************************************************** */
    void upgradeTiggers( SQLiteDatabase db, int oldVersion, int newVersion );

    /* ***************************************************** */
    void upgradeViewTriggers( SQLiteDatabase db, int oldVersion, int newVersion );

    /* ***************************************************** */
    void upgradeViews( SQLiteDatabase db, int oldVersion, int newVersion );

    /* ***************************************************** */
    boolean createTables( SQLiteDatabase db );

    /* ***************************************************** */
    boolean upgradeDropTables( SQLiteDatabase db, int oldVersion, int newVersion );

    /* ***************************************************** */
    Uri insert( SQLiteDatabase db, int iUriMatch, Uri uri, ContentValues values );

    /* ***************************************************** */
    int update( SQLiteDatabase db, int iUriMatch, Uri uri, ContentValues values, String selection,
                String[] selectionArgs );

    /* ***************************************************** */
    String getTableName();

    /* ***************************************************** */
    void addMatcherUri( UriMatcher defaultMatcher );

    /* ***************************************************** */
    Cursor query( SQLiteDatabase oDb, int iUriMatch, Context oCtxt, Uri uri, String[] projection,
                  String selection, String[] selectionArgs, String sortOrder );

    /* ***************************************************** */
    boolean supportsMatch( int iUriMatch );

    /* ***************************************************** */
    String getType( int iUriMatch );

    /* ***************************************************** */
}
