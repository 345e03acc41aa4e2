/*
 * Lists the stories of one category, named by the cat extra, and opens a tapped story in the
 * reader. The rows are read into parallel lists of titles, texts, flags and ids, indexed by list
 * position. They are shown, along with ads and a click handler, only when a network connection is
 * present. Offline, the cursor is closed and a retry dialog is shown. A tap re-reads the story's
 * flag from the file, packs the row into an intent, and starts the reader directly or after an
 * interstitial is closed.
 */
package com.daldavio.punjabistatus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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

public class StoryListActivity extends AppCompatActivity {

	DatabaseHelper dbHelper;
	Cursor cursor;
	ListView listView;
	ArrayList<String> unusedTitles;
	ArrayList<String> titles;
	ArrayList<String> texts;
	ArrayList<Integer> favourites;
	ArrayAdapter<String> adapter;
	ArrayList<Integer> storyIds;
	private com.google.android.gms.ads.AdView adView;
	ProgressBar progressBar;
	String category;
	private InterstitialAd interstitialAd;

	/**
	 * A null active network counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	
	/**
	 * Retry restarts this activity and finishes this instance when the network is back. Otherwise
	 * it shows another dialog.
	 */
	public void showNoInternetDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("No Internet Connection");
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isNetworkAvailable()) {
					Intent intent = new Intent(StoryListActivity.this,
							StoryListActivity.class);
					// The category is passed on so that the restarted list reads the same
					// category.
					intent.putExtra("cat", category);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_story);

		// Read the category name from the intent.
		category = getIntent().getStringExtra("cat");
		listView = (ListView) findViewById(R.id.cat);
		ActionBar ab = getSupportActionBar();
		ab.setTitle(category);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		// The helper copies the database when the file is absent. getStoriesByCategory then closes
		// any connection the helper holds and opens a new one.
		dbHelper = new DatabaseHelper(this);
		// Read all stories from db and put them in a list view.
		cursor = dbHelper.getStoriesByCategory(category);
		cursor.moveToFirst();
		titles = new ArrayList<String>();
		texts = new ArrayList<String>();
		unusedTitles = new ArrayList<String>();
		favourites = new ArrayList<Integer>();
		storyIds = new ArrayList<Integer>();

		if (isNetworkAvailable()) {

			// Ads Area
			adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_STORY_LIST_AD_UNIT_ID");
			interstitialAd.loadAd(new AdRequest.Builder().build());

			// Ads Area End
			adapter = new ArrayAdapter<String>(this, R.layout.text_settings,
					R.id.text1, titles);
			listView.setAdapter(adapter);
			if (cursor.moveToFirst()) {
				do {
					String title = cursor
							.getString(cursor.getColumnIndex("title"));
					String text = cursor.getString(cursor
							.getColumnIndex("title"));
					Integer favourite = cursor.getInt(cursor
							.getColumnIndex("favourite"));
					Integer id = cursor.getInt(cursor.getColumnIndex("id"));
					titles.add(title);
					texts.add(text);
					favourites.add(favourite);
					storyIds.add(id);
					adapter.setNotifyOnChange(true);
				} while (cursor.moveToNext());
			}
			cursor.close();

			// Set the click listener on list view.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					progressBar.setVisibility(ProgressBar.VISIBLE);
					final Intent intent = new Intent(StoryListActivity.this,
							ReadStoryActivity.class);
					intent.putExtra("text", texts.get(position));
					intent.putExtra("cat", titles.get(position));
					// The reader may have changed the flag since this list was read.
					favourites.set(position, dbHelper.getFavourite(storyIds.get(position)));
					intent.putExtra("fvt", favourites.get(position));
					intent.putExtra("id", storyIds.get(position));
					// With an ad ready, the progress bar stays up and the reader starts from
					// onAdClosed. Otherwise the bar is hidden, a new ad is requested for a later
					// tap, and the reader starts at once.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						progressBar.setVisibility(ProgressBar.INVISIBLE);
						interstitialAd.loadAd(new AdRequest.Builder().build());
						startActivity(intent);
					}
					// interstitialAd is set whenever this runs, because the click listener is only
					// installed in the online branch.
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
			cursor.close();
			showNoInternetDialog();
		}
	}

	/**
	 * Every menu item, including the up arrow, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onBackPressed();
		return true;
	}

}
