/*
 * Shows the newest news item in every home-screen widget of this provider. Both onUpdate and any
 * broadcast that reaches onReceive lead to the three-argument updateNewsFeed. That method queries
 * the news feed content provider for the single row with the latest pubDate. It copies the row's
 * title, creator and publication date into the newswidget layout and pushes that layout to each
 * widget id. Tapping the news text opens Main, and if the query yields null or no rows the widgets
 * keep their previous content.
 */
package com.caltemex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.caltemex.provider.NewsFeedTableBuilder;

import java.util.Date;

public class NewsWidgetProvider extends AppWidgetProvider 
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		updateNewsFeed(context, appWidgetManager, appWidgetIds);
	}
	
	public void updateNewsFeed(Context context)
	{
		// The component name lets getAppWidgetIds return every placed instance of this provider,
		// not only the ids carried by a broadcast.
		ComponentName thisWidget = new ComponentName(context, NewsWidgetProvider.class);

	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    
		updateNewsFeed(context, appWidgetManager, allWidgetIds);
	}
	
	public void updateGroupFeed(Context context)
	{
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Any intent delivered here, after the base class has dispatched it, refreshes all
		// instances.
		updateNewsFeed(context);
	}

	public void updateNewsFeed(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		ContentResolver contentResolver = context.getContentResolver();
		
		// The sort string also carries LIMIT 1, so once it lands in the SQL ORDER BY clause only
		// the newest row by pubDate comes back.
		Cursor newsfeedCursor = contentResolver.query(NewsFeedTableBuilder.CONTENTS_URI, 
				null, 
				null, 
				null, 
				"pubDate desc LIMIT 1" );
		
		if (newsfeedCursor != null)
			try
			{
				// With an empty table nothing is pushed, so existing widget views stay as they
				// were.
				if (newsfeedCursor.getCount() != 0)
				{
					newsfeedCursor.moveToFirst();
					String widgetNewsContent = newsfeedCursor.getString(newsfeedCursor.getColumnIndexOrThrow("title"));
					String widgetNewsCreator = newsfeedCursor.getString(newsfeedCursor.getColumnIndexOrThrow("dc_creator"));
					// pubDate is read as a long and taken as milliseconds since the epoch, which
					// is what Date(long) expects.
					Date widgetNewsPubDate = new Date(newsfeedCursor.getLong(newsfeedCursor.getColumnIndexOrThrow("pubDate")));
					
			        final int N = appWidgetIds.length;
			        // Perform this loop procedure for each App Widget that belongs to this provider
			        for (int i=0; i<N; i++) {
			            int appWidgetId = appWidgetIds[i];
			
			            // Get the layout for the App Widget and attach an on-click listener
			            // to the news content
			            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.newswidget);
			            
			            views.setTextViewText(R.id.widgetNewsCreator, widgetNewsCreator);
			            views.setTextViewText(R.id.widgetNewsPubDate, widgetNewsPubDate.toLocaleString());
			            views.setTextViewText(R.id.widgetNewsContent, widgetNewsContent);
			            
						Intent defineIntent = new Intent(context, Main.class);
						// Request code 0 and flags 0 give the same PendingIntent for every widget
						// in the loop.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, defineIntent, 0);
						views.setOnClickPendingIntent(R.id.widgetNewsContent, pendingIntent);
			
			            // Tell the AppWidgetManager to perform an update on the current app widget
			            appWidgetManager.updateAppWidget(appWidgetId, views);
			        }
				}
			} finally
			{
				// Runs even when getColumnIndexOrThrow throws for a missing column, so the cursor
				// is never left open.
				newsfeedCursor.close();
			}
		
	}

}
