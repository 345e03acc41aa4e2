/*
 * Robolectric tests of the status screens and the SQLite file behind them: a category's statuses,
 * the reading screen, the favourite toggle, the favourites list, sharing, and up and back
 * navigation. Most tests walk from the home screen by tapping rows and building each next screen
 * from the intent the last one started. Favourite state is checked three ways: the favourite
 * column read straight from the database file, the icon resource shown and the toast. A toggle
 * must therefore be written to the file and read back when a later screen opens. The last test
 * covers creating the database file on first use and keeping it afterwards.
 */
package com.daldavio.punjabistatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StatusesTest {

	/**
	 * First Love status and its row id in the bundled database; favourite checks read that row, so
	 * the id must match the row the reading screen updates.
	 */
	private static final String LOVE_FIRST = "Tere bina dil nahi lagda.";
	private static final int LOVE_FIRST_ID = 4;

	/** Start, tap "Love" on home, then its first status. */
	private static ReadStoryActivity readLoveFirst() {
		StoryListActivity list = loveList();
		Screens.tapRow(list, R.id.cat, 0);
		return Screens.next(list, ReadStoryActivity.class);
	}

	private static StoryListActivity loveList() {
		MainActivity home = Screens.start();
		// Row 1 of the home list is Love, in the bundled category order.
		Screens.tapRow(home, R.id.list, 1);
		return Screens.next(home, StoryListActivity.class);
	}

	private static int favouriteInFile(int id) {
		// A separate read-only connection sees only what the app has written to the file, not
		// state kept in a screen.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("punjabistatus.sqlite");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor cursor = db.rawQuery("select favourite from list where id = ?",
					new String[] { String.valueOf(id) });
			// Fails when no row has the id, so a wrong id cannot pass as an unfavoured status.
			assertTrue(cursor.moveToFirst());
			return cursor.getInt(0);
		} finally {
			db.close();
		}
	}

	private static int shownIcon(Activity activity) {
		ImageView icon = (ImageView) activity.findViewById(R.id.favorite);
		// getCreatedFromResId gives the resource the icon was set from, so tests compare against
		// R.drawable.on and R.drawable.off rather than pixels.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void categoryListsItsStatuses() {
		StoryListActivity list = loveList();
		assertEquals("Love", list.getIntent().getStringExtra("cat"));
		assertEquals("Love", list.getSupportActionBar().getTitle());
		assertEquals(Arrays.<Object>asList(LOVE_FIRST, "Tu hi meri duniya, tu hi mera jahan.",
				"Pyaar saccha hove taan rabb vi milda."), Screens.rows(list, R.id.cat));
		// The progress bar must be hidden once the list has loaded.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.progressBar2).getVisibility());

		// A category with no rows in the database yields an empty list rather than an error.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), StoryListActivity.class)
				.putExtra("cat", "No such category");
		StoryListActivity empty = Robolectric.buildActivity(StoryListActivity.class, none).setup().get();
		assertEquals(Collections.emptyList(), Screens.rows(empty, R.id.cat));
	}

	@Test
	public void statusOpensToBeRead() {
		ReadStoryActivity read = readLoveFirst();
		Intent intent = read.getIntent();
		assertEquals(LOVE_FIRST, intent.getStringExtra("text"));
		// fvt 0 means not favoured and matches the off icon; -1 would only come back if the extra
		// were missing.
		assertEquals(0, intent.getIntExtra("fvt", -1));
		assertEquals(LOVE_FIRST_ID, intent.getIntExtra("id", -1));
		assertEquals(intent.getStringExtra("cat"), read.getSupportActionBar().getTitle());
		assertEquals(LOVE_FIRST, ((TextView) read.findViewById(R.id.text)).getText().toString());
		assertEquals(R.drawable.off, shownIcon(read));
	}

	@Test
	public void favouriteIconTogglesTheRowInTheFile() {
		StoryListActivity list = loveList();
		Screens.tapRow(list, R.id.cat, 0);
		ReadStoryActivity read = Screens.next(list, ReadStoryActivity.class);
		View icon = read.findViewById(R.id.favorite);

		icon.performClick();
		assertEquals(1, favouriteInFile(LOVE_FIRST_ID));
		assertEquals(R.drawable.on, shownIcon(read));
		assertEquals("Favourite Added", ShadowToast.getTextOfLatestToast());
		read.onBackPressed();
		// A second reading screen opened from the same list must show on, so the favourite set in
		// the first has to reach screens opened later.
		Screens.tapRow(list, R.id.cat, 0);
		read = Screens.next(list, ReadStoryActivity.class);
		assertEquals(R.drawable.on, shownIcon(read));
		icon = read.findViewById(R.id.favorite);

		icon.performClick();
		assertEquals(0, favouriteInFile(LOVE_FIRST_ID));
		assertEquals(R.drawable.off, shownIcon(read));
		assertEquals("Favourite Removed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouritesListsTheFavouredStatusesAndOpensThem() {
		Screens.start();
		FavouriteListActivity none = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
		assertEquals("Favourite", none.getSupportActionBar().getTitle());
		assertEquals(Collections.emptyList(), Screens.rows(none, R.id.cat));

		// A favourites screen built after the toggle shows the row, so the list is read when the
		// screen is created.
		readLoveFirst().findViewById(R.id.favorite).performClick();
		FavouriteListActivity favourites = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
		assertEquals(Arrays.<Object>asList(LOVE_FIRST), Screens.rows(favourites, R.id.cat));

		Screens.tapRow(favourites, R.id.cat, 0);
		ReadStoryActivity read = Screens.next(favourites, ReadStoryActivity.class);
		// A single tap must start exactly one screen; a second queued intent would fail here.
		assertEquals(null, shadowOf(favourites).getNextStartedActivity());
		assertEquals(LOVE_FIRST, read.getIntent().getStringExtra("text"));
		assertEquals(LOVE_FIRST_ID, read.getIntent().getIntExtra("id", -1));
		assertEquals(R.drawable.on, shownIcon(read));

		// Unfavouring, then reopening from a favourites list built while the status was favoured,
		// must still show off.
		read.findViewById(R.id.favorite).performClick();
		Screens.tapRow(favourites, R.id.cat, 0);
		assertEquals(R.drawable.off, shownIcon(Screens.next(favourites, ReadStoryActivity.class)));
	}

	@Test
	public void shareSendsTheStatus() {
		ReadStoryActivity read = readLoveFirst();
		assertTrue(shadowOf(read).clickMenuItem(R.id.share));
		// Share wraps the send intent in a chooser and puts the category in as the subject.
		Intent chooser = shadowOf(read).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(LOVE_FIRST, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(read.getIntent().getStringExtra("cat"), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void upAndBackFinishTheScreens() {
		StoryListActivity list = loveList();
		Screens.tapRow(list, R.id.cat, 0);
		ReadStoryActivity read = Screens.next(list, ReadStoryActivity.class);
		FavouriteListActivity favourites = Robolectric.buildActivity(FavouriteListActivity.class).setup().get();
		// Up must finish each screen; the class name in the message tells which one failed.
		for (Activity screen : new Activity[] { list, read, favourites }) {
			assertFalse(screen.isFinishing());
			assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}

		ReadStoryActivity again = readLoveFirst();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void firstRunCopiesTheDatabaseAndLaterRunsKeepIt() {
		Context context = RuntimeEnvironment.getApplication();
		File file = context.getDatabasePath("punjabistatus.sqlite");
		// The test starts with no database file, and the first query through a DatabaseHelper
		// creates it with the four bundled categories.
		assertFalse(file.exists());
		assertEquals(4, new DatabaseHelper(context).getCategories().getCount());
		assertTrue(file.exists());

		// Marking the Love row favoured over a raw connection and then opening a new helper checks
		// that later helpers keep the existing file; replacing it would reset favourite to 0 and
		// leave no favourites.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues favourite = new ContentValues();
		favourite.put("favourite", 1);
		db.update("list", favourite, "id = ?", new String[] { String.valueOf(LOVE_FIRST_ID) });
		db.close();

		Cursor favourites = new DatabaseHelper(context).getFavourites();
		assertTrue(favourites.moveToFirst());
		assertEquals(LOVE_FIRST, favourites.getString(favourites.getColumnIndex("title")));
		assertEquals(1, favourites.getCount());
	}
}
