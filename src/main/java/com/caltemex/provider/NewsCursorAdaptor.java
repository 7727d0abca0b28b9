/*
 * Fills news list rows from a cursor over the newsfeed table. newView inflates the newslistitem
 * layout, and bindView writes the title and a "creator - date" line into it.
 */
package com.caltemex.provider;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.caltemex.R;

import java.util.Date;

public class NewsCursorAdaptor extends CursorAdapter {
	private LayoutInflater _inflater ;

	public NewsCursorAdaptor(Context context, Cursor c) {
		super(context, c);
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try {
			TextView tview = (TextView) view.findViewById(R.id.newsTitle);
			if (tview != null) {
				tview.setText(cursor.getString(cursor.getColumnIndexOrThrow(NewsFeedTableBuilder.IColumns.TITLE)));
			}
			tview = (TextView) view.findViewById(R.id.newsDetails);
			if (tview != null) {
				String creator = cursor.getString(cursor.getColumnIndexOrThrow(NewsFeedTableBuilder.IColumns.CREATOR));
				// pubDate is read as milliseconds since the epoch and shown in the default locale
				// and time zone.
				Date pubDate = new Date(cursor.getLong(cursor.getColumnIndexOrThrow(NewsFeedTableBuilder.IColumns.PUBDATE)));
				tview.setText(creator + " - " + pubDate.toLocaleString());
			}
		}
			catch (Exception e) {
				Log.e("NewsCursorAdaptor", e.toString());
			}

	}


	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view  = null;
		// The inflater is fetched on the first call and reused for later rows.
		if (_inflater == null) {
			_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (_inflater != null) {
			view = _inflater.inflate(R.layout.newslistitem, null);

		}


		return view;
	}

}
