/*
 * Binds group rows to list items inflated from grouptablelistitem. For each group, bindView sets
 * the name and then queries the ranking table for rows whose groupId equals the group's _id,
 * ordered by rank. It rebuilds the rankList layout with one RankListItem per ranking row. Any
 * exception during binding is logged, and the item keeps whatever was set before it.
 */
package com.caltemex.provider;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltemex.R;

public class GroupTableAdapter extends CursorAdapter
{
	/**
	 * Fetched on the first newView call and reused for later ones.
	 */
	private LayoutInflater _inflater;

	public GroupTableAdapter(Context context, Cursor c) {
		super(context, c);
	}
	
	public GroupTableAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		try
		{
			TextView groupName = (TextView)view.findViewById(R.id.groupName);
			if (groupName != null)
			{
				groupName.setText(cursor.getString(cursor.getColumnIndexOrThrow("group_name")));
			}
	
			LinearLayout rankList = (LinearLayout)view.findViewById(R.id.rankList);
			if (rankList != null)
			{
				// A group row with _id 3 gives the filter "groupId = 3".
				String groupWhere = "groupId" + " = " + 
					cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				Cursor rankCursor = context.getContentResolver().query(RankingTableBuilder.CONTENTS_URI, 
						null, 
						groupWhere, 
						null, 
						"rank");
				
				if (rankCursor != null)
					try
					{
						// Recycled item views still hold rank rows from a previous group, so they
						// are cleared before refilling; without this, rows would pile up.
						rankList.removeAllViews();
						// Starting before the first row, moveToNext visits every ranking row, and
						// each RankListItem reads the current row.
						while(rankCursor.moveToNext())
						{
							RankListItem rankItem = new RankListItem(context, rankList);
							rankItem.setCursor(context, rankCursor);
							rankList.addView(rankItem);
						}
					} 
					finally
					{
						rankCursor.close();
					}
			}
		} catch (Exception e) {
			// Swallowed so that one bad row or a missing column does not stop the list from
			// drawing.
			Log.e("GroupTableAdapter",e.toString());
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		View view = null;
		if (_inflater == null)
			_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (_inflater != null)
		{
			view = _inflater.inflate(R.layout.grouptablelistitem, null);
		}
		
		return view;
	}


}
