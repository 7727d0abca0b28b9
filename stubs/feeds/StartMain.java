/*
 * Host stand-in for the README's start command: Robolectric hosts the app here. It serves the
 * sample feeds on port 80 with FeedServer, launches Main, starts the services Main asks for as
 * Android would, waits for the refresh to finish and prints what each tab shows.
 * Run it with: mvn test -Dtest=StartMain -Dsurefire.failIfNoSpecifiedTests=false
 */
package feeds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.caltemex.Common;
import com.caltemex.Main;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Unlike on Android, nothing here runs queued work or started services by itself: the test drains
 * the main looper by hand, builds each queued service and gives it one start command, then polls
 * for the refresh broadcast for at most about thirty seconds (300 waits of 100 ms) before printing
 * whatever the tabs hold, refreshed or not.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

	@Test
	public void start() throws Exception {
		HttpServer server = FeedServer.start(new File("stubs/feeds"), 80);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			idle();
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
						.create().startCommand(0, 1);
			}
			for (int i = 0; i < 300 && !refreshed(app); i++) {
				Thread.sleep(100);
				idle();
			}
			ShadowTabHost tabs = shadowOf((TabHost) main.findViewById(android.R.id.tabhost));
			for (String tag : new String[] { "News", "Groups", "About" }) {
				Intent content = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
				Activity activity = Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get();
				for (int i = 0; i < 50; i++) {
					Thread.sleep(20);
					idle();
				}
				System.out.println("== " + tag + " ==");
				print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
			}
		} finally {
			server.stop(0);
		}
	}

	private static boolean refreshed(Application app) {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (Common.ACTION_REFRESH_DATAFEEDS.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the text views, and each list row through its adapter. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView && group instanceof com.caltemex.provider.RankListItem) {
					row.append(String.format(i == 1 ? "%-20s" : "%-4s", ((TextView) child).getText()));
				} else {
					print(child, indent);
				}
			}
			if (row.length() > 0) {
				System.out.println(indent + row);
			}
		}
	}
}
