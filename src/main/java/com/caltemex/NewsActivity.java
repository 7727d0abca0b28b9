/*
 * Lists news rows newest first and opens a tapped item's guid with ACTION_VIEW. Refreshing works
 * as in GroupActivity. onResume registers for ACTION_REFRESH_DATAFEEDS, onPause unregisters, and
 * an AsyncTask loads the cursor behind a wait dialog and then replaces the list adapter. While the
 * cursor has no rows, the list shows _emptyText as its empty view.
 */
package com.caltemex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltemex.provider.NewsCursorAdaptor;
import com.caltemex.provider.NewsFeedTableBuilder;

public class NewsActivity extends Activity {
    private Context    _context;
    private TextView   _emptyText;
    private ListView   _list;
    private FetchNewsAsyncTask _lastUpdate = null;
    /**
     * One lock for the whole activity, held while onPostExecute replaces the adapter.
     */
    final private Object _adapterLock = new Object();
    private DataUpdateReceiver _dataUpdateReceiver;
    private static final int DIALOG_WAIT = 1;


	private void refreshFeeds() {
		// Only one load runs at a time; a request made while one is pending or running is dropped.
		if(_lastUpdate == null || _lastUpdate.getStatus().equals(AsyncTask.Status.FINISHED))
		{
			_lastUpdate = new FetchNewsAsyncTask();
			_lastUpdate.execute((Void[])null);
		}
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newslist);

        _emptyText = (TextView) findViewById(R.id.emptyText);
        _list = (ListView)findViewById(R.id.list);
        if (_list != null)
            _list.setEmptyView(_emptyText);

        // The id handed to onItemClick comes from the adapter's _id column, so it names the same
        // row in the provider.
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {
            	
             // Appends the row id to the item URI, so id 42 ends in /42, and the query returns
             // that single row.
             final Uri newsUri = ContentUris.withAppendedId(NewsFeedTableBuilder.CONTENT_URI, id);
        	/* open the item's link in the browser */
                
             final Cursor query = NewsActivity.this.getContentResolver().query(newsUri, null, null, null, null);
    		if (query != null)
    		{
    			try
    			{
    				query.moveToFirst();
    				// The guid column holds the address that is opened with ACTION_VIEW.
    				final String guid = query.getString(query.getColumnIndexOrThrow("guid"));
    		        final Intent intent = new Intent(Intent.ACTION_VIEW);
    		        intent.setData(Uri.parse(guid));
    		        // startActivity throws ActivityNotFoundException if no installed app handles
    		        // the URI.
    		        startActivity(intent);
    			} finally
    			{
    				// Closed in finally, so the cursor is released even if the guid column is
    				// missing or startActivity throws.
    				query.close();
    			}
    		}
            	

            }
        });
        _context = this;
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
			// Compared without regard to case; the filter set up in onResume already admits only
			// this action.
			if (intent.getAction().equalsIgnoreCase(Common.ACTION_REFRESH_DATAFEEDS))
			{
				refreshFeeds();
			}
		}

	}

	


	private class FetchNewsAsyncTask extends AsyncTask<Void, Void, Cursor>
	{
		@Override
		protected void onPreExecute()
		{
			showDialog(DIALOG_WAIT);
		}

		@Override
		protected Cursor doInBackground(Void... params)
		{
			// The sort clause pubDate desc puts the row with the largest pubDate value at the top
			// of the list.
			final Cursor resultCursor = NewsActivity.this._context.getContentResolver().query(NewsFeedTableBuilder.CONTENTS_URI,
					null, null, null, "pubDate desc ");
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
					 NewsCursorAdaptor newsAdapter = new NewsCursorAdaptor(NewsActivity.this, result);
			         // The previous adapter's cursor is closed once the new one is shown.
			         final CursorAdapter oldAdapter = (CursorAdapter) _list.getAdapter();
			         _list.setAdapter(newsAdapter);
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
