/*
 * Home screen that shows the distinct story categories from the bundled database, a navigation
 * drawer and ads. Categories, the banner and the interstitial load only when a network connection
 * is present. Offline, the screen shows a retry dialog and the list stays empty with no click
 * handler. Tapping a category sends its name as the cat extra to StoryListActivity, after an
 * interstitial is closed when one has loaded. The drawer and the action bar menu offer a restart
 * of the home screen, store and policy pages, favourites and sharing.
 */
package com.daldavio.punjabistatus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener {

	ListView listView;
	ArrayList<String> categoryNames;
	ArrayList<String> categoryLabels;
	DatabaseHelper dbHelper;
	Cursor cursor;
	ProgressBar progressBar;
	ArrayAdapter<String> adapter;
	private AdView adView;
	private InterstitialAd interstitialAd;

	/**
	 * getActiveNetworkInfo returns null when there is no active network, so the null check must
	 * come before isConnected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();
		// Starts a fresh MainActivity on top of this one rather than reloading this instance.
		if (id == R.id.nav_camera) {
			Intent intent = new Intent(MainActivity.this, MainActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_gallery) {
			String url = "https://play.google.com/store/apps/developer?id=Sample+Studio";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} else if (id == R.id.nav_fav) {
			Intent intent = new Intent(MainActivity.this,
					FavouriteListActivity.class);
			startActivity(intent);
		} else if (id == R.id.nav_slideshow) {
			String url = "https://play.google.com/store/apps/details?id="
					+ getPackageName();
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} else if (id == R.id.nav_policy) {
			String url = "http://policy.example/punjabi-status.html";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} else if (id == R.id.nav_share) {
			// Both extras use EXTRA_TEXT, so the second putExtra replaces the first and only the
			// longer message is shared.
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					"Download " + getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					"I found this app " + getString(R.string.app_name)
							+ " is very usefull for you, kindly donwload "+ "https://play.google.com/store/apps/details?id="
							+ getPackageName());
			sharingIntent.setType("text/plain");
			startActivity(sharingIntent);
		}

		// The drawer closes after any item, and returning true marks the item as selected.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Retry re-checks the network. When still offline it shows another dialog. When online it
	 * starts a new MainActivity and finishes this instance, which skipped loading.
	 */
	public void showNoInternetDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("No Internet Connection");
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each offline retry builds a new dialog. The tapped one closes on its own,
				// because the positive button dismisses its dialog.
				if (isNetworkAvailable()) {
					Intent intent = new Intent(MainActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					dialog.cancel();
				} else {
					showNoInternetDialog();
				}
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer takes the back press first, so back closes the drawer before it leaves
		// the screen.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setHomeButtonEnabled(false);

		progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar.setVisibility(ProgressBar.INVISIBLE);

		listView = (ListView) findViewById(R.id.list);
		// Constructing the helper copies the database from assets when the file is absent. The
		// category query below then closes and reopens the connection.
		dbHelper = new DatabaseHelper(this);

		if (isNetworkAvailable()) {
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_MAIN_AD_UNIT_ID");
			interstitialAd.loadAd(new AdRequest.Builder().build());

			cursor = dbHelper.getCategories();
			cursor.moveToFirst();
			// categoryLabels is what the adapter shows and categoryNames is what a click sends.
			// Both get the same value in the same order, so a position means the same category in
			// each.
			categoryNames = new ArrayList<String>();
			categoryLabels = new ArrayList<String>();
			adapter = new ArrayAdapter<String>(this,
					R.layout.home_text_settings, R.id.text2, categoryLabels);

			listView.setAdapter(adapter);
			if (cursor.moveToFirst()) {
				do {
					String cat = cursor.getString(cursor.getColumnIndex("cat"));
					categoryLabels.add(cat);
					categoryNames.add(cat);
					adapter.setNotifyOnChange(true);
				} while (cursor.moveToNext());
			}
			cursor.close();

			// Set the click listener on each category item
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The progress bar stays visible while the interstitial is on screen, and it
					// is hidden before the next screen starts on either path.
					progressBar.setVisibility(ProgressBar.VISIBLE);
					final Intent intent = new Intent(MainActivity.this,
							StoryListActivity.class);

					intent.putExtra("cat", categoryNames.get(position));
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						progressBar.setVisibility(ProgressBar.INVISIBLE);
						// A fresh request is made so that an ad may be ready for a later tap,
						// while this tap opens the category at once.
						interstitialAd.loadAd(new AdRequest.Builder().build());
						startActivity(intent);
					}
					// interstitialAd is never null here, since this listener exists only when the
					// online branch has created the ad.
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							progressBar.setVisibility(ProgressBar.INVISIBLE);
							startActivity(intent);
						}
					});

				}
			});
		} else {
			showNoInternetDialog();
		}
		// The drawer toggle is wired on both branches, so the drawer also works offline.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.share) {
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					"Download " + getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					"I found this app " + getString(R.string.app_name)
							+ " is very usefull for you, kindly donwload "+ "https://play.google.com/store/apps/details?id="
							+ getPackageName());
			sharingIntent.setType("text/plain");
			startActivity(sharingIntent);
			return true;
		}
		// Any item other than share goes straight to the base onBackPressed, skipping the drawer
		// check in this class's override.
		super.onBackPressed();
		return true;
	}

}
