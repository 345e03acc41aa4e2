/*
 * Robolectric tests of the home screen: its bundled category list, the navigation drawer, the
 * toolbar menu and the offline dialog. Each test builds the home screen with Screens.start, drives
 * it with clicks, menu actions and back presses, and checks the next intent the activity started,
 * read from its shadow. Drawer state is read only after settledDrawer has moved the drawer to its
 * end position. Offline tests clear the active network on the shadowed ConnectivityManager before
 * building a screen, then restore the saved NetworkInfo before tapping Retry.
 */
package com.daldavio.punjabistatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Exact text expected in EXTRA_TEXT from both the drawer's share item and the toolbar share
	 * action, so a change to the app's wording must be made here too.
	 */
	private static final String SHARE_TEXT = "I found this app Punjabi Status is very usefull for you, kindly donwload "
			+ "https://play.google.com/store/apps/details?id=com.daldavio.punjabistatus";

	/** DrawerLayout's animation runs from draw, which Robolectric never does: move it on by hand. */
	private static DrawerLayout settledDrawer(Activity activity) {
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Idling for a second runs delayed work the drawer posted, computeScroll moves the drawer
		// on, and the last idle runs what that step posts, so isDrawerOpen reports the final
		// state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drawer.computeScroll();
		Screens.idle();
		return drawer;
	}

	private static void openDrawerWithToggle(Activity activity) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		// The toolbar's navigation button is an ImageButton child, and clicking it works the
		// drawer toggle; with no such child the drawer stays shut and the assertion below fails.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(settledDrawer(activity).isDrawerOpen(Gravity.START));
	}

	/**
	 * Returns the intent the chosen item started, or null if it started none, after checking that
	 * the item was handled and that handling it closed the drawer.
	 */
	private static Intent selectInDrawer(MainActivity home, int itemId) {
		openDrawerWithToggle(home);
		NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
		assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
		assertFalse(settledDrawer(home).isDrawerOpen(Gravity.START));
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertSharesTheApp(Intent intent) {
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(SHARE_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Takes the network away and gives back what was connected. */
	private static NetworkInfo goOffline() {
		// The saved NetworkInfo is what the tests later hand back to setActiveNetworkInfo, so
		// going online again reuses the original connected network.
		NetworkInfo online = connectivity().getActiveNetworkInfo();
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		return online;
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Checks the offline dialog is up, then taps its Retry. */
	private static AlertDialog retry() {
		// The cast requires the most recently shown dialog to be the support AlertDialog offline
		// prompt.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No Internet Connection",
				((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Idling after the click makes whatever Retry does, a new dialog or a restarted screen,
		// happen before the caller checks it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		return dialog;
	}

	@Test
	public void startListsTheBundledCategories() {
		MainActivity activity = Screens.start();
		// Rows follow the adapter's order, which is why other tests tap position 1 for Love and 2
		// for Sad.
		assertEquals(Arrays.<Object>asList("Attitude", "Love", "Sad", "Friendship"),
				Screens.rows(activity, R.id.list));
	}

	@Test
	public void drawerOpensWithTheToggleAndBackClosesIt() {
		MainActivity home = Screens.start();
		openDrawerWithToggle(home);
		// The first back press only closes the open drawer and leaves the activity running; the
		// second, with the drawer closed, finishes it.
		home.onBackPressed();
		assertFalse(settledDrawer(home).isDrawerOpen(Gravity.START));
		assertFalse(home.isFinishing());

		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void drawerItemsStartTheirScreensAndClose() {
		MainActivity home = Screens.start();
		assertEquals(MainActivity.class.getName(),
				selectInDrawer(home, R.id.nav_camera).getComponent().getClassName());
		assertEquals(FavouriteListActivity.class.getName(),
				selectInDrawer(home, R.id.nav_fav).getComponent().getClassName());

		// pages[i] is the address expected for items[i], so the two arrays must keep the same
		// length and order.
		String[] pages = { "https://play.google.com/store/apps/developer?id=Sample+Studio",
				"https://play.google.com/store/apps/details?id=com.daldavio.punjabistatus",
				"http://policy.example/punjabi-status.html" };
		int[] items = { R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_policy };
		for (int i = 0; i < items.length; i++) {
			Intent view = selectInDrawer(home, items[i]);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(pages[i], view.getDataString());
		}

		assertSharesTheApp(selectInDrawer(home, R.id.nav_share));
	}

	@Test
	public void optionsMenuSharesTheAppAndOtherItemsGoBack() {
		MainActivity home = Screens.start();
		// Idling first lets posted setup work run before the toolbar menu is searched for the
		// share item.
		Screens.idle();
		Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
		assertTrue(toolbar.getMenu().findItem(R.id.share).isVisible());

		assertTrue(shadowOf(home).clickMenuItem(R.id.share));
		assertSharesTheApp(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());

		// The up button finishes the home screen.
		assertTrue(shadowOf(home).clickMenuItem(android.R.id.home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void offlineHomeOffersRetryAndKeepsTheDrawer() {
		// The network is cleared before the activity is built, so its first load sees no
		// connection and the list has no rows.
		NetworkInfo online = goOffline();
		MainActivity home = Screens.start();
		assertEquals(Collections.emptyList(), Screens.rows(home, R.id.list));
		AlertDialog first = retry();
		// Retry while still offline starts no screen; instead a new offline dialog appears, told
		// apart from the first by identity.
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		assertNotSame(first, ShadowDialog.getLatestDialog());
		// With the network restored, Retry starts MainActivity again and finishes this instance,
		// whose drawer still starts screens afterwards.
		shadowOf(connectivity()).setActiveNetworkInfo(online);
		retry();
		Screens.next(home, MainActivity.class);
		assertTrue(home.isFinishing());

		assertEquals(FavouriteListActivity.class.getName(),
				selectInDrawer(home, R.id.nav_fav).getComponent().getClassName());
	}

	@Test
	public void offlineCategoryListRetriesWithItsCategory() {
		MainActivity home = Screens.start();
		// Position 2 is Sad; the intent it starts is kept and used to build the list after going
		// offline, so the offline screen gets the same category extra.
		Screens.tapRow(home, R.id.list, 2);
		Intent sad = shadowOf(home).getNextStartedActivity();
		NetworkInfo online = goOffline();
		StoryListActivity offline = Robolectric.buildActivity(StoryListActivity.class, sad).setup().get();
		assertEquals(Collections.emptyList(), Screens.rows(offline, R.id.cat));

		shadowOf(connectivity()).setActiveNetworkInfo(online);
		retry();
		// The restarted list must carry the category on, since its rows are the Sad statuses and
		// not the empty offline result.
		StoryListActivity list = Screens.next(offline, StoryListActivity.class);
		assertTrue(offline.isFinishing());
		assertEquals(Arrays.<Object>asList("Dil tutteya, par muskaan nahi gayi.",
				"Yaadan reh gaiyan, lok chale gaye.", "Hanjuan di vi apni kahani hundi."),
				Screens.rows(list, R.id.cat));
	}
}
