/*
 * Downloads both feeds in the background and schedules its own repeats. Each start re-arms an
 * hourly repeating alarm that broadcasts ACTION_REFRESH_FEEDS, which FeedHandlerReceiver turns
 * into another start. It then launches a FeedAsyncTask unless one is still running. The task
 * fetches the news feed and then the group feed into their content providers, broadcasts
 * ACTION_REFRESH_DATAFEEDS so the open lists requery, and stops the service.
 */
package com.caltemex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.URISyntaxException;

import org.xmlpull.v1.XmlPullParserException;

public class FeedHandlerService extends Service{

	PendingIntent      _alarmIntent;
	AlarmManager       _alarmService;
	
	private  FeedAsyncTask _lastUpdate = null;
	@Override
	public void onCreate() {
		_alarmService =
		       (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intentToFire = new Intent(Common.ACTION_REFRESH_FEEDS);
		// Built once per service instance, so the alarm is set and cancelled with the same
		// PendingIntent.
		_alarmIntent = PendingIntent.getBroadcast(this, 0, intentToFire, 0);

	}

	@Override
	public void onStart(Intent intent, int startId) {
	       Log.i("FeedHandlerService", "Received start id " + startId + ": " + intent);
	       boolean autoUpdateChecked = true;
	       // Minutes between refreshes: 60 gives 60*60*1000 = 3,600,000 ms, used both as the first
	       // trigger delay and as the repeat interval.
	       int updateFreq = 60;
	       if (autoUpdateChecked) {
	           int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;
	           long timeToRefresh = SystemClock.elapsedRealtime() +
	                   updateFreq*60*1000;
	           _alarmService.setRepeating(alarmType, timeToRefresh,
	                   updateFreq*60*1000, _alarmIntent);
	       } else {
	           _alarmService.cancel(_alarmIntent);
	       }
	       
	       refreshFeeds();		
	}

 
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void refreshFeeds() {
		// A start that arrives while a task is pending or running adds no second fetch.
		if(_lastUpdate == null || _lastUpdate.getStatus().equals(AsyncTask.Status.FINISHED))
		{
			_lastUpdate = new FeedAsyncTask();
			_lastUpdate.execute((Void[])null);
		}
	}
	
	private class FeedAsyncTask extends AsyncTask<Void, String, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				FetchNewsFeed.getAllXML(FeedHandlerService.this, "http://championsleague.feeds.example/feed/");
				FetchGroupsFeed.getAllXML(FeedHandlerService.this, "http://feeds.example/api/feed/xml/champions_league_table/YOUR_FEED_KEY/android_champions_league");
				return true;
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
			// Reached after any of the three caught failures; onPostExecute ignores the result, so
			// the broadcast and stopSelf still happen.
			return false;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			FeedHandlerService.this.sendBroadcast(new Intent(Common.ACTION_REFRESH_DATAFEEDS));
			FeedHandlerService.this.stopSelf();
		}

		@Override
		protected void onPreExecute() {
			
		}
		
	}
	

	
	
}
