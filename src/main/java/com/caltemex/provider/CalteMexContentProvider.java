/*
 * Content provider backed by the SQLite file caltemex.db at version 1. Its constructor registers
 * six table builders, and each one receives the same UriMatcher from getUriMatcher. The base class
 * gets that list back through getDatabaseObjects, along with the name and version.
 */
package com.caltemex.provider;

import java.util.ArrayList;
import java.util.List;

import uk.co.zaltador.core.Data.AbstractContentProvider;
import uk.co.zaltador.core.Data.Interfaces.IDataTableBuilder;

public class CalteMexContentProvider extends AbstractContentProvider
{
	public static final String AUTHORITY = "com.caltemex.channels";
	/**
	 * Prefix placed after vnd.android.cursor.item/ or vnd.android.cursor.dir/ in each builder's
	 * MIME types.
	 */
	public static final String MIME_CONTENT_URI = "vnd.caltemex.channels";
	private static final String DATABASE_NAME = "caltemex.db";
	private static final int DATABASE_VERSION = 1;

	private List<IDataTableBuilder> _databaseBuilders = new ArrayList<IDataTableBuilder>();
	
	public CalteMexContentProvider()
	{
		super();
		buildDatabaseTableObjects();
	}
	
	@Override
	protected String getDatabaseName()
	{
		return DATABASE_NAME;
	}

	@Override
	public List<IDataTableBuilder> getDatabaseObjects()
	{
		return _databaseBuilders;
	}
	
	private void buildDatabaseTableObjects()
	{
		// All builders register into one matcher, so their matcher codes must not collide.
		_databaseBuilders.add(new ChannelTableBuilder(getUriMatcher()));
		_databaseBuilders.add(new NewsFeedTableBuilder(getUriMatcher()));
		_databaseBuilders.add(new GroupTableTableBuilder(getUriMatcher()));
		_databaseBuilders.add(new RoundTableBuilder(getUriMatcher()));
		_databaseBuilders.add(new GroupTableBuilder(getUriMatcher()));
		_databaseBuilders.add(new RankingTableBuilder(getUriMatcher()));
	}
	
	@Override
	protected int getDatabaseVersion()
	{
		return DATABASE_VERSION;
	}

}
