/*
 * Helpers the activity tests share for building screens, tapping and reading their ListViews, and
 * running the main looper. tapRow and idle run pending main-looper work, so effects such as a
 * started intent exist before the next check.
 */
package com.daldavio.punjabistatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Moves through the app as Android would: each screen is built from the intent the last one started. */
final class Screens {

	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Takes the next started intent off the queue, so a second call sees the one after it, and
	 * fails on a null intent or another target class.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void tapRow(Activity activity, int listId, int position) {
		ListView listView = (ListView) activity.findViewById(listId);
		// The row's position also serves as its id, and no view is passed.
		listView.performItemClick(null, position, position);
		idle();
	}

	static List<Object> rows(Activity activity, int listId) {
		ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
		List<Object> rows = new ArrayList<Object>();
		// A ListView with no adapter yet gives an empty list rather than an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i));
		}
		return rows;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
