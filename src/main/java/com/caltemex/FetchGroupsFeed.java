/*
 * Downloads an XML feed over HTTP, walks it with a pull parser and inserts one provider row per
 * element of a four-level hierarchy. Each level's insert returns a row id. That id is put into a
 * fresh ContentValues for the level below: groupTableId for rounds, roundId for groups and groupId
 * for rankings. The static values objects therefore carry the parent link from one parse event to
 * the next. Elements must nest in the order group_table, round, group, ranking, because a child
 * reads the values object its parent's insert created.
 */
package com.caltemex;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.caltemex.provider.GroupTableBuilder;
import com.caltemex.provider.GroupTableTableBuilder;
import com.caltemex.provider.NewsFeedTableBuilder;
import com.caltemex.provider.RankingTableBuilder;
import com.caltemex.provider.RoundTableBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the group table feed: a group_table element contains rounds,
 * a round contains groups and a group contains rankings. Each element
 * is stored through its content provider.
 */
public class FetchGroupsFeed {

	/**
	 * Open-tag names, with a namespace prefix joined as prefix_name; a name is added at each start
	 * tag and removed at its end tag.
	 */
	private static List<String>       _queueTag            = null;
	private static ContentValues _groupTableValues = null;
	private static ContentValues _roundsValues = null;
	private static ContentValues _groupsValues = null;
	private static ContentValues _rankingValues = null;

	static SimpleDateFormat _dateFormat       = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");

	/**
	 * Blocks on the network and the provider, and is called from FeedHandlerService's background
	 * task. A parse, I/O or URI error propagates to the caller, and rows inserted before the error
	 * remain.
	 */
	public static void getAllXML(Context context, String feed) throws XmlPullParserException, IOException, URISyntaxException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		// InputStreamReader is given no charset, so the body is decoded with the platform default.
		xpp.setInput(new InputStreamReader(getUrlData(feed)));
		long groupTableId = -1L, roundId = -1L, groupId ;
		

		_queueTag = new ArrayList<String>();

		int eventType = xpp.getEventType();
		_groupTableValues = new ContentValues();
		Uri groupTableUri;
		do
		{
			if (eventType == XmlPullParser.START_DOCUMENT)
			{
				System.out.println("Start document");

			}
			else if (eventType == XmlPullParser.END_DOCUMENT)
			{
				Log.i("test", "End document");
			}
			else if (eventType == XmlPullParser.START_TAG)
			{
				if (xpp.getPrefix() == null)
				{
					_queueTag.add(xpp.getName());
				}
				else
				{
					_queueTag.add(xpp.getPrefix() + "_" + xpp.getName());
				}

				// Matched by local name and without regard to case, so a prefixed group_table
				// matches too.
				if (xpp.getName().equalsIgnoreCase("group_table"))
				{
					String competition_name=null, season_name=null; 
					_groupTableValues = new ContentValues();
					for (int i = 0; i < xpp.getAttributeCount(); i++)
					{
						String name = xpp.getAttributeName(i);
						String attValue = xpp.getAttributeValue(i);
						if(name.equalsIgnoreCase("competition_name")){
							competition_name = attValue;
								
						}else if(name.equalsIgnoreCase("season_name")){
							season_name = attValue;
						}
						// last_generated_linux_timestamp is stored as a Long, and a non-numeric
						// value throws NumberFormatException. Every other attribute, including the
						// two names, is stored as a String under its own name.
						if(name.equalsIgnoreCase("last_generated_linux_timestamp")){
							_groupTableValues.put(name, Long.parseLong(attValue));
						}
						else{
							_groupTableValues.put(name, attValue);
						}
						
							
					}
					// Reset so that a table lacking either name gets a new row and does not reuse
					// the previous table's id.
					groupTableId = -1L;
					if(competition_name != null && season_name != null){
						
						groupTableId = getGroupTableId(context,competition_name,season_name);
						
					}

					// When a table with the same competition and season exists, its _id goes into
					// the insert, so a repeated table keeps the same id.
					if(groupTableId > 0){
						_groupTableValues.put("_id",groupTableId);
					}

					groupTableUri = context.getContentResolver().insert(GroupTableTableBuilder.CONTENTS_URI, _groupTableValues);
					// A null Uri leaves _roundsValues as it was, so the rounds that follow still
					// carry the previous table's id.
					if (groupTableUri != null)
					{
						groupTableId = ContentUris.parseId(groupTableUri);
						// A new object per table; every round of the table shares it, so a round
						// keeps any attribute that an earlier round set and it lacks.
						_roundsValues = new ContentValues();
						_roundsValues.put("groupTableId", groupTableId);  
					}
				}
				else if (xpp.getName().equalsIgnoreCase("round"))
				{
					
					for (int i = 0; i < xpp.getAttributeCount(); i++)
					{
						String name = xpp.getAttributeName(i);
						String attValue = xpp.getAttributeValue(i);
						// The feed's round_id becomes the row's _id, and every other attribute is
						// copied under its own name.
						if(name.equalsIgnoreCase("round_id")){
							_roundsValues.put("_id", Long.parseLong(attValue));
						}
						else{
							_roundsValues.put(name, attValue);
						}
						
					}
					
					Uri roundTableUri = context.getContentResolver().insert(RoundTableBuilder.CONTENTS_URI, _roundsValues);
					if (roundTableUri != null)
					{
						roundId = ContentUris.parseId(roundTableUri);
						_groupsValues = new ContentValues();
						_groupsValues.put("roundId", roundId);
					}
				}
				else if (xpp.getName().equalsIgnoreCase("group"))
				{
					for (int i = 0; i < xpp.getAttributeCount(); i++)
					{
						String name = xpp.getAttributeName(i);
						String attValue = xpp.getAttributeValue(i);
						if(name.equalsIgnoreCase("group_id")){
							// The feed's group_id becomes the row's _id.
							_groupsValues.put("_id",  Long.parseLong(attValue));
						}
						else{
							_groupsValues.put(name, attValue);
						}
						
					}
					groupTableUri = context.getContentResolver().insert(GroupTableBuilder.CONTENTS_URI, _groupsValues);
					if (groupTableUri != null)
					{
						groupId = ContentUris.parseId(groupTableUri);
						_rankingValues = new ContentValues();
						_rankingValues.put("groupId", groupId);
					}
				}
				else if (xpp.getName().equalsIgnoreCase("ranking"))
				{
					for (int i = 0; i < xpp.getAttributeCount(); i++)
					{
						String name = xpp.getAttributeName(i);
						String attValue = xpp.getAttributeValue(i);
						_rankingValues.put(name, attValue);
						if(name.equalsIgnoreCase("rank")){
							
							// The id combines the group and the rank: groupId 7 and rank "3" give
							// 7*100+3 = 703. It stays unique per group while rank is between 0 and
							// 99.
							final long rankId = _rankingValues.getAsLong("groupId") * 100 + Long.parseLong(attValue); 
							_rankingValues.put("_id",  rankId);
						}
						else{
							_rankingValues.put(name, attValue);
						}
						
					}
					
					// Rankings are the lowest level, so the returned Uri is not needed.
					context.getContentResolver().insert(RankingTableBuilder.CONTENTS_URI, _rankingValues);
				}



				Log.i("test", "Start tag " + xpp.getPrefix() + "_" + xpp.getName());
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				if (xpp.getPrefix() == null)
				{
					_queueTag.remove(xpp.getName());
				}
				else
				{
					_queueTag.remove(xpp.getPrefix() + "_" + xpp.getName());
				}

				Log.i("test", "End tag " + xpp.getPrefix() + "_" + xpp.getName());
			}
			else if (eventType == XmlPullParser.TEXT)
			{
				Log.i("test", "Text " + xpp.getText());
			}

			eventType = xpp.next();
		}
		while (eventType != XmlPullParser.END_DOCUMENT);
	}

	/**
	 * get the id of the news feed entry with the link
	 * @param link
	 * @return the id, or -1 if none is found
	 */
	public static long getNewsFeedId(final Context context, final String link)
	{
		final String URL_KEY = "link";
		long result = -1;
		final String whereUrl = URL_KEY + " = ?";
		// String.valueOf turns a null link into the text "null", so the query then matches only
		// rows whose link is that text.
		final Cursor query = context.getContentResolver().query(NewsFeedTableBuilder.CONTENTS_URI, null, whereUrl, new String[] { String.valueOf(link) }, null);
		if (query != null)
		{
			try
			{
				// When several rows share the link, only the first one returned is used.
				if (query.moveToFirst())
				{
					result = query.getLong(query.getColumnIndexOrThrow(BaseColumns._ID));
				}
			} finally
			{
				// Closed in finally so the cursor is released even if the _id column is missing
				// and getColumnIndexOrThrow throws.
				query.close();
			}
		}
		return result;
	}
	
	

	/**
	 * get the id of the group table with the competition and season name
	 * @param competition_name
	 * @param season_name
	 * @return the id, or -1 if none is found
	 */
	public static long getGroupTableId(final Context context, final String competition_name,final String season_name )
	{
	
		long result = -1;
		// Both names must match in the same row; they are passed as selection arguments rather
		// than joined into the SQL.
		final String whereUrl = "competition_name = ? and season_name = ?";
		
		final Cursor query = context
				.getContentResolver()
				.query(GroupTableTableBuilder.CONTENTS_URI, null, whereUrl,
						new String[] { String.valueOf(competition_name), String.valueOf(season_name) },
						null);
		if (query != null)
		{
			try
			{
				if (query.moveToFirst())
				{
					result = query.getLong(query.getColumnIndexOrThrow(BaseColumns._ID));
				}
			} finally
			{
				query.close();
			}
		}
		return result;
	}


	/**
	 * Runs a blocking GET and returns the response body stream for the caller to read.
	 */
	public static InputStream getUrlData(final String urlString) throws URISyntaxException, ClientProtocolException, IOException
	{
		final DefaultHttpClient client = new DefaultHttpClient();
		final HttpGet method = new HttpGet(new URI(urlString));
		final HttpResponse res = client.execute(method);
		return res.getEntity().getContent();
	}

}
