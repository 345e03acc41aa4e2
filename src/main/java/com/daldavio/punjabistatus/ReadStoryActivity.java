/*
 * Shows one story's text from the launching intent and lets the reader share it or flag and unflag
 * it as a favourite. The favourite toggle writes straight to the same SQLite file that
 * DatabaseHelper uses, opening and closing its own connection on each tap, and keeps the in-memory
 * flag and the icon in step. Leaving by the back button goes through an interstitial ad when one
 * has loaded.
 */
package com.daldavio.punjabistatus;

import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class ReadStoryActivity extends AppCompatActivity {

	/**
	 * Replaced in onCreate with the directory Android reports, which is the same path
	 * DatabaseHelper builds.
	 */
	private static String DB_PATH = "/data/data/com.daldavio.punjabistatus/databases/";
	private static String DB_NAME = "punjabistatus.sqlite";
	String category;
	String storyText;
	Integer favourite;
	Integer storyId;
	private InterstitialAd interstitialAd;

	@Override
	public void onBackPressed() {
		// With an ad loaded, the activity finishes only when the ad is closed. Otherwise it
		// requests a new ad and finishes at once.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			interstitialAd.loadAd(new AdRequest.Builder().build());
			finish();
		}
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_text);
		DB_PATH = getDatabasePath(DB_NAME).getParent() + "/";

		// Read text from intent and show in the text view.
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(getIntent().getStringExtra("text"));
		storyText = getIntent().getStringExtra("text");
		category = getIntent().getStringExtra("cat");
		// Missing fvt or id extras default to 0, so a missing flag reads as not favourite.
		favourite = getIntent().getIntExtra("fvt", 0);
		storyId = getIntent().getIntExtra("id", 0);

		ImageView favouriteIcon = (ImageView) findViewById(R.id.favorite);

		// The on drawable is looked up by name at run time. A flag of 0 keeps whatever image the
		// layout sets.
		if (favourite == 1) {
			int i = getResources().getIdentifier(
					this.getPackageName() + ":drawable/on", null, null);
			favouriteIcon.setImageResource(i);

		}
		// Set title on the action bar.
		ActionBar ab = getSupportActionBar();
		ab.setTitle(category);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitialAd = new InterstitialAd(this);

		interstitialAd.setAdUnitId("YOUR_READ_STORY_AD_UNIT_ID");
		interstitialAd.loadAd(new AdRequest.Builder().build());

		favouriteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH
						+ DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
				ContentValues values;
				values = new ContentValues();
				// favourite flips before the update runs, so the next tap takes the other branch.
				// For storyId 12 the where clause text is " id =12".
				if (favourite == 0) {
					favourite = 1;
					try {

						values.put("favourite", 1);

						// Updates the row whose id is storyId.
						int rowsChanged = database.updateWithOnConflict("list", values,
								" id =" + storyId, null,
								SQLiteDatabase.CONFLICT_NONE);
						Log.d("xr", String.valueOf(rowsChanged));
					} catch (SQLException e1) {
						e1.printStackTrace();
					} finally {
						// Closing in finally releases this tap's connection whether or not the
						// update throws.
						database.close();
					}
					int i = getResources().getIdentifier(
							ReadStoryActivity.this.getPackageName()
									+ ":drawable/on", null, null);
					favouriteIcon.setImageResource(i);
					Toast.makeText(ReadStoryActivity.this, "Favourite Added",
							Toast.LENGTH_SHORT).show();
				} else {
					favourite = 0;
					try {
						values.put("favourite", 0);
						int rowsChanged = database.updateWithOnConflict("list", values,
								" id =" + storyId, null,
								SQLiteDatabase.CONFLICT_NONE);
						Log.d("xr", String.valueOf(rowsChanged));
					} catch (SQLException e1) {
						Log.d("xr", String.valueOf(e1));
					} finally {
						database.close();
					}

					int i = getResources().getIdentifier(
							ReadStoryActivity.this.getPackageName()
									+ ":drawable/off", null, null);
					favouriteIcon.setImageResource(i);
					Toast.makeText(ReadStoryActivity.this, "Favourite Removed",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.share) {
			// sharing implementation here
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, category);
			i.putExtra(Intent.EXTRA_TEXT, storyText);
			// createChooser lets the user pick the receiving app each time. The category goes in
			// as the subject and the story text as the body.
			startActivity(Intent.createChooser(i, "Shearing Option"));
			return true;
		}

		// Any other item, including the up arrow, calls the base onBackPressed and so skips the
		// interstitial in this class's override.
		super.onBackPressed();
		return true;
	}
}
