/*
 * Lists the group rows from the provider and requeries them when the feed service reports new
 * data. onResume registers a receiver for ACTION_REFRESH_DATAFEEDS and starts a load, and onPause
 * unregisters it, so updates arrive only while the activity is visible. Each load shows a wait
 * dialog and queries on a background thread. On the main thread it then puts a GroupTableAdapter
 * over the new cursor in place of the old adapter.
 */
package com.caltemex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.caltemex.provider.GroupTableAdapter;
import com.caltemex.provider.GroupTableBuilder;

/**
 * Display groups
 * 
 *
 */
public class GroupActivity extends Activity {
	
	private static final int DIALOG_WAIT = 1;
	private ListView   _groupView;
	private Context    _context;
	private DataUpdateReceiver _dataUpdateReceiver;

	private  FetchGroupsAsyncTask _lastUpdate = null;


	private void refreshFeeds() {
		// A load starts only when none exists or the last one has finished; a broadcast that
		// arrives during a load is dropped, not queued.
		if(_lastUpdate == null || _lastUpdate.getStatus().equals(AsyncTask.Status.FINISHED))
		{
			_lastUpdate = new FetchGroupsAsyncTask();
			_lastUpdate.execute((Void[])null);
		}
	}

	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.groups);
	        _context = this;

	        _groupView = (ListView)findViewById(R.id.groupList);

	    }
	    
		@Override
		protected void onPause()
		{
			// Pairs with the registration in onResume, which creates a new receiver each time.
			unregisterReceiver(_dataUpdateReceiver);
			super.onPause();
		}

		@Override
		protected void onResume()
		{
			super.onResume();
			_dataUpdateReceiver = new DataUpdateReceiver();
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Common.ACTION_REFRESH_DATAFEEDS);
			
			registerReceiver(_dataUpdateReceiver, intentFilter);
			refreshFeeds();
		}

		/**
		 * showDialog calls this the first time DIALOG_WAIT is requested and reuses that dialog
		 * afterwards; an unknown id gets null.
		 */
		@Override
		public Dialog onCreateDialog(final int id)
		{
			Dialog dialog = null;
			switch (id)
			{

				case DIALOG_WAIT:
				{
					final ProgressDialog progressDialog = new ProgressDialog(this);
					progressDialog.setTitle("");
					progressDialog.setMessage(getText(R.string.wait_dialog));
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(true);
					dialog = progressDialog;
					break;
				}
			}
			return dialog;
		}

	    
		public class DataUpdateReceiver extends BroadcastReceiver
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent.getAction().equalsIgnoreCase(Common.ACTION_REFRESH_DATAFEEDS))
				{
					refreshFeeds();
				}
			}

		}

		


		private class FetchGroupsAsyncTask extends AsyncTask<Void, Void, Cursor>
		{
			final private Object _adapterLock = new Object();

			@Override
			protected void onPreExecute()
			{
				showDialog(DIALOG_WAIT);
			}

			@Override
			protected Cursor doInBackground(Void... params)
			{
				// Runs on the background thread; null projection, selection and sort return every
				// column of every row in the provider's order.
				final Cursor resultCursor = GroupActivity.this._context.getContentResolver().query(GroupTableBuilder.CONTENTS_URI,
						null, null, null, null);
				return resultCursor;
			}

			@Override
			protected void onProgressUpdate(Void... progress)
			{
			}

			@Override
			protected void onPostExecute(final Cursor result)
			{
				synchronized (_adapterLock)
				{
					try
					{
						GroupTableAdapter groupTableAdapter = new GroupTableAdapter(GroupActivity.this._context, result);
						// The previous adapter's cursor is closed once the new one is shown.
						final CursorAdapter oldAdapter = (CursorAdapter) _groupView.getAdapter();
						_groupView.setAdapter(groupTableAdapter);
						if (oldAdapter != null) oldAdapter.changeCursor(null);
						// Clearing the field lets the next refreshFeeds call start a load at once.
						_lastUpdate = null;

					} finally
					{
						// In finally, so the dialog closes even if building or setting the adapter
						// throws.
						dismissDialog(DIALOG_WAIT);
					}
				}
			}

		}
	   }
