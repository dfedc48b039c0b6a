/*
 * Builds every launcher activity of the manifest and prints its title and rows. Its static helpers
 * are shared with TrandroideraTest. useApiServer must run before any screen is built, so that new
 * API wrappers read the local server's URL. finishTasks must run after a screen is built, so that
 * its AsyncTasks, held on a paused executor, actually execute.
 */
package se.ixreren.trandroidera;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tradera.TraderaApiServer;

/**
 * The app's start, with Robolectric as its host: starts each launcher activity of the manifest
 * against the Tradera API stand-in (or the server that tradera.api.url names), lets its tasks
 * finish and prints the screen's title and rows. Not a test; run it by name:
 * mvn -B test -Dtest=TrandroideraStart
 */
@RunWith(RobolectricTestRunner.class)
public class TrandroideraStart {

	/**
	 * Work queued here waits until finishTasks calls runAll.
	 */
	private static final PausedExecutorService BACKGROUND = new PausedExecutorService();

	/**
	 * Points the app at a stand-in API server on a free port, unless tradera.api.url is set, and
	 * runs the app's tasks on a background executor that finishTasks drives.
	 */
	static void useApiServer() throws IOException {
		// Once the property is set it stays set, so later calls reuse the first server instead of
		// starting another. Port 0 lets the system pick a free port.
		if (System.getProperty("tradera.api.url") == null) {
			System.setProperty("tradera.api.url",
					TraderaApiServer.baseUrl(TraderaApiServer.start(0)));
		}
		// Sends AsyncTask background steps to BACKGROUND, so they run only inside finishTasks.
		ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
	}

	/**
	 * Runs the background tasks and what they hand to the main thread, until none is left.
	 */
	static void finishTasks() {
		// The main looper runs first (pre-execute steps), then the background work, whose results
		// are posted back to the main looper. The loop repeats until runAll runs nothing, which
		// also covers tasks started from another task's result.
		do {
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		} while (BACKGROUND.runAll() > 0);
	}

	/**
	 * Each row of the screen's list as text: a header's own text, else the item's.
	 */
	static List<String> rows(ListActivity screen) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// A row whose item is null is read from its view, which must be a TextView or the cast
			// throws.
			rows.add(item != null ? item.toString()
					: ((TextView) adapter.getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	@Test
	public void start() throws Exception {
		useApiServer();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Any launcher activity that is not a ListActivity fails asSubclass with a
		// ClassCastException.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
			ListActivity screen = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(ListActivity.class),
					new Intent(launcher).setClassName(context, info.activityInfo.name)).setup().get();
			finishTasks();
			System.out.println("== " + screen.getTitle());
			for (String row : rows(screen)) {
				System.out.println("   " + row);
			}
		}
	}
}
