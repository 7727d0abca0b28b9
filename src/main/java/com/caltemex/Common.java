/*
 * Holds the broadcast action names and content URIs shared across the app; the two refresh actions
 * pass the feed-refresh cycle between components.
 */
package com.caltemex;

import android.net.Uri;

public class Common {

	public static final String ACTION_REFRESH_FEEDS = "com.caltemex.refresh.FEEDS";
	public static final String ACTION_REFRESH_DATAFEEDS = "com.caltemex.refresh.DATAFEEDS";
    public static final String ACTION_TITLE_CLICK = "com.caltemex.ACTION_TITLE_CLICK";
	public static final Uri CONTENT_NEWSFEED_URI = Uri.parse("content://com.football/newsfeed");
	public static final Uri CONTENT_GROUPFEED_URI = Uri.parse("content://com.football/groupfeed");
}
