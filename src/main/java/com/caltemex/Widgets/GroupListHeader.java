/*
 * RelativeLayout subclass usable as a group list header from code or XML; its three constructors
 * only pass their arguments to RelativeLayout.
 */
package com.caltemex.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GroupListHeader extends RelativeLayout
{
	public GroupListHeader(Context context) {
		super(context);
	}
	
	public GroupListHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public GroupListHeader(Context context, AttributeSet attrs, int theme)
	{
		super(context, attrs, theme);
	}
}
