/*
 * Row view for a ranking list. The constructor inflates ranklistitem into this LinearLayout, and
 * setCursor copies eight columns of the cursor's current row, from rank to goals against, into the
 * matching TextViews.
 */
package com.caltemex.provider;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltemex.R;

public class RankListItem extends LinearLayout {


	public RankListItem(Context context, ViewGroup viewGroup) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children, which lets
		// findViewById in setCursor find them.
		inflater.inflate(R.layout.ranklistitem,this);
	}


	/**
	 * The cursor must already be on a row. Each column is looked up by name, and
	 * getColumnIndexOrThrow throws IllegalArgumentException if one is missing. getString gives an
	 * integer such as 12 as "12". A TextView absent from the layout is skipped.
	 */
	public void setCursor(Context context, Cursor cursor) {
		TextView text = (TextView) findViewById(R.id.rank);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("rank")));
		}
		text = (TextView) findViewById(R.id.team);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("club_name")));
		}
		text = (TextView) findViewById(R.id.points);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("points")));
		}
		text = (TextView) findViewById(R.id.won);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("matches_won")));
		}
		text = (TextView) findViewById(R.id.draw);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("matches_draw")));
		}
		text = (TextView) findViewById(R.id.lost);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("matches_lost")));
		}

		text = (TextView) findViewById(R.id.goals);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("goals_pro")));
		}
		text = (TextView) findViewById(R.id.against);
		if (text != null) {
			text.setText(cursor.getString(cursor.getColumnIndexOrThrow("goals_against")));
		}
	}

}
