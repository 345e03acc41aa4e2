/*
 * Lists the stories flagged as favourite and opens one in the reader when tapped. onCreate reads
 * the favourite rows once into parallel lists of titles, texts, flags and ids, all indexed by list
 * position, and the adapter shows the titles. A tap re-reads that story's flag from the file,
 * packs the row's values into an intent, and starts the reader either directly or after an
 * interstitial ad is closed.
 */
package com.daldavio.punjabistatus;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FavouriteListActivity extends AppCompatActivity {
	
	DatabaseHelper dbHelper;
	Cursor cursor;
	ListView listView;
	ArrayList<String> titles;
	ArrayList<String> texts;
	ArrayList<String> categories;
	ArrayList<Integer> favourites;
	ArrayList<Integer> storyIds;
	ArrayAdapter<String> adapter;
	private com.google.android.gms.ads.AdView adView;
	private InterstitialAd interstitialAd;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_story);
		
		listView = (ListView) findViewById(R.id.cat);
		ActionBar ab = getSupportActionBar();
		ab.setTitle("Favourite");
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		
		// Constructing the helper copies the database from assets when the file is not yet
		// present.
		dbHelper = new DatabaseHelper(this);
		// Read favourite stories from db and put them in a list view.
		cursor = dbHelper.getFavourites();
		cursor.moveToFirst();
		titles = new ArrayList<String>();
		texts = new ArrayList<String>();
		categories = new ArrayList<String>();
		favourites = new ArrayList<Integer>();
		storyIds = new ArrayList<Integer>();

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_FAVOURITE_LIST_AD_UNIT_ID");
		interstitialAd.loadAd(new AdRequest.Builder().build());

		// The adapter wraps titles itself, so the rows the loop below adds to titles are the rows
		// shown, in cursor order.
		adapter = new ArrayAdapter<String>(this, R.layout.text_settings,
				R.id.text1, titles);
		listView.setAdapter(adapter);
		// An empty result leaves all lists empty and the list view blank.
		if (cursor.moveToFirst()) {
			do {
				String title = cursor
						.getString(cursor.getColumnIndex("title"));
				String text = cursor.getString(cursor
						.getColumnIndex("title"));
				Integer favourite = cursor.getInt(cursor
						.getColumnIndex("favourite"));
				titles.add(title);
				texts.add(text);
				favourites.add(favourite);
				storyIds.add(cursor.getInt(cursor
						.getColumnIndex("id")));
				adapter.setNotifyOnChange(true);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Set the click listener on list view.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Intent intent = new Intent(FavouriteListActivity.this,
						ReadStoryActivity.class);
				// position indexes texts, titles, favourites and storyIds alike, since all of them
				// were filled in the same loop.
				intent.putExtra("text", texts.get(position));
				intent.putExtra("cat", titles.get(position));
				// The reader may have changed the flag since this list was read.
				favourites.set(position, dbHelper.getFavourite(storyIds.get(position)));
				intent.putExtra("fvt", favourites.get(position));
				intent.putExtra("id", storyIds.get(position));
				// With an ad ready, the reader starts only from onAdClosed below. Otherwise a new
				// ad is requested for a later tap and the reader starts at once.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					interstitialAd.loadAd(new AdRequest.Builder().build());
					startActivity(intent);
				}
				// Each tap replaces the listener, so it always starts the intent of the latest
				// tap.
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						startActivity(intent);
					}
				});
			}
		});
	}

	/**
	 * Every menu item, including the action bar's up arrow, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

}
