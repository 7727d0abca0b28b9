package com.caltemex;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.caltemex.provider.ChannelTableBuilder;
import com.caltemex.provider.NewsFeedTableBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the news RSS feed: the channel is stored through ChannelTableBuilder and each item through
 * NewsFeedTableBuilder, with channelId set to the stored channel's _id.
 */
public class FetchNewsFeed {

	private static final List<String> CHANNEL_COLUMNS = Arrays.asList(
			ChannelTableBuilder.IColumns.TITLE, ChannelTableBuilder.IColumns.LINK,
			ChannelTableBuilder.IColumns.ATOM_LINK, ChannelTableBuilder.IColumns.DESCRIPTION,
			ChannelTableBuilder.IColumns.LASTBUILDDATE, ChannelTableBuilder.IColumns.LANGUAGE,
			ChannelTableBuilder.IColumns.UPDATEPERIOD, ChannelTableBuilder.IColumns.UPDATEFREQUENCY,
			ChannelTableBuilder.IColumns.GENERATOR);

	private static final List<String> ITEM_COLUMNS = Arrays.asList(
			NewsFeedTableBuilder.IColumns.TITLE, NewsFeedTableBuilder.IColumns.LINK,
			NewsFeedTableBuilder.IColumns.COMMENTS, NewsFeedTableBuilder.IColumns.PUBDATE,
			NewsFeedTableBuilder.IColumns.CREATOR, NewsFeedTableBuilder.IColumns.CATEGORY,
			NewsFeedTableBuilder.IColumns.GUID, NewsFeedTableBuilder.IColumns.DESCRIPTION,
			NewsFeedTableBuilder.IColumns.ENCODED, NewsFeedTableBuilder.IColumns.COMMENTRSS,
			NewsFeedTableBuilder.IColumns.SLASH_COMMENTS);

	/**
	 * Downloads the feed and walks it once. An element directly under channel or item fills the
	 * column named like it ("prefix_name" when it has a prefix). The channel is stored when its first
	 * item starts, so every item gets its id. Network, URI and XML errors are thrown to the caller.
	 */
	public static void getAllXML(Context context, String feed) throws XmlPullParserException, IOException, URISyntaxException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(FetchGroupsFeed.getUrlData(feed)));

		List<String> openTags = new ArrayList<String>();
		StringBuilder text = new StringBuilder();
		ContentValues channelValues = new ContentValues();
		ContentValues itemValues = null;
		long channelId = -1L;

		for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next())
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				String tag = (xpp.getPrefix() == null) ? xpp.getName() : xpp.getPrefix() + "_" + xpp.getName();
				openTags.add(tag);
				text.setLength(0);
				if (tag.equals("item"))
				{
					if (channelId < 0)
					{
						channelId = storeChannel(context, channelValues);
					}
					itemValues = new ContentValues();
					itemValues.put(NewsFeedTableBuilder.IColumns.CHANNELID, channelId);
				}
				// An empty element such as atom:link carries its value in href.
				String href = xpp.getAttributeValue(null, "href");
				if (href != null)
				{
					text.append(href);
				}
			}
			else if (eventType == XmlPullParser.TEXT)
			{
				text.append(xpp.getText());
			}
			else if (eventType == XmlPullParser.END_TAG)
			{
				String tag = openTags.remove(openTags.size() - 1);
				String parent = openTags.isEmpty() ? "" : openTags.get(openTags.size() - 1);
				if (tag.equals("item"))
				{
					storeItem(context, itemValues);
				}
				else if (tag.equals("channel") && channelId < 0)
				{
					channelId = storeChannel(context, channelValues);
				}
				else if (parent.equals("item") && ITEM_COLUMNS.contains(tag))
				{
					putColumn(xpp, itemValues, tag, text.toString().trim());
				}
				else if (parent.equals("channel") && CHANNEL_COLUMNS.contains(tag))
				{
					putColumn(xpp, channelValues, tag, text.toString().trim());
				}
				text.setLength(0);
			}
		}
	}

	/**
	 * pubDate and lastBuildDate are stored as epoch milliseconds, every other column as its text.
	 */
	private static void putColumn(XmlPullParser xpp, ContentValues values, String column, String value) throws XmlPullParserException
	{
		if (column.equals(NewsFeedTableBuilder.IColumns.PUBDATE) || column.equals(ChannelTableBuilder.IColumns.LASTBUILDDATE))
		{
			try
			{
				values.put(column, FetchGroupsFeed._dateFormat.parse(value).getTime());
			}
			catch (ParseException e)
			{
				throw new XmlPullParserException("Bad date in " + column + ": " + value, xpp, e);
			}
		}
		else
		{
			values.put(column, value);
		}
	}

	/**
	 * @return the stored channel's _id, or -1 when the insert failed
	 */
	private static long storeChannel(Context context, ContentValues values)
	{
		Uri channelUri = context.getContentResolver().insert(ChannelTableBuilder.CONTENTS_URI, values);
		return (channelUri == null) ? -1L : ContentUris.parseId(channelUri);
	}

	/**
	 * An item whose link is already stored replaces that row.
	 */
	private static void storeItem(Context context, ContentValues values)
	{
		long id = FetchGroupsFeed.getNewsFeedId(context, values.getAsString(NewsFeedTableBuilder.IColumns.LINK));
		if (id > 0)
		{
			values.put(BaseColumns._ID, id);
		}
		context.getContentResolver().insert(NewsFeedTableBuilder.CONTENTS_URI, values);
	}
}
