/*
 * Turns each ACTION_REFRESH_FEEDS broadcast, such as those from Main and the service's alarm, into
 * a start of FeedHandlerService.
 */
package com.caltemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FeedHandlerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Common.ACTION_REFRESH_FEEDS)
		) {
			Intent i = new Intent(context,FeedHandlerService.class);
			context.startService(i);
		}
	}

}
