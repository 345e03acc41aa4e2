/*
 * Gives the activities access to one SQLite file that ships in the assets and is copied to the
 * app's database directory when it is absent. Each query method closes the previous connection,
 * opens the file read-write by path and runs its query, keeping that connection in the public
 * database field. A cursor from one query stays readable only until the next query or close()
 * call, because both close the connection it reads from.
 */
package com.daldavio.punjabistatus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	public SQLiteDatabase database;
	private static String DB_NAME = "punjabistatus.sqlite";
	/**
	 * Replaced in the constructor by the directory Android reports for DB_NAME, with a trailing
	 * slash so that DB_PATH + DB_NAME forms the full file path.
	 */
	private static String DB_PATH = "/data/data/com.daldavio.punjabistatus/databases/";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// When the file is already there, one category query opens it. Closing the cursor leaves
		// the connection open in database until the next query or close().
		if (checkDatabaseExists()) {
			System.out.println("Database exists");
			getCategories().close();
		} else {
			System.out.println("Database doesn't exist");
			prepareDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private boolean checkDatabaseExists() {
		boolean checkDB = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			checkDB = dbfile.exists();
		} catch (SQLiteException e) {
			System.out.println("Database doesn't exist");
		}
		return checkDB;
	}

	private void copyDatabaseFromAssets() throws IOException {
		InputStream databaseInputStream = this.context.getAssets().open(
				DB_NAME);
		String outputFileName = DB_PATH + DB_NAME;
		OutputStream databaseOutputStream = new FileOutputStream(
				outputFileName);
		byte[] dataBuffer = new byte[1024];
		int dataBufferLength = 0;
		// read returns -1 at end of stream, which ends the loop. Each pass writes only the bytes
		// actually read, so a short last chunk is written as is.
		while ((dataBufferLength = databaseInputStream.read(dataBuffer)) > 0) {
			databaseOutputStream.write(dataBuffer, 0, dataBufferLength);
		}
		databaseOutputStream.flush();
		databaseOutputStream.close();
		databaseInputStream.close();
	}

	@Override
	public synchronized void close() {
		// Each query method closes the database it replaces, so only the last one is open.
		if (database != null) {
			database.close();
		}
		super.close();
	}

	public Cursor getCategories() {
		String selectCategories = "select DISTINCT cat from list";
		String databasePath = DB_PATH + DB_NAME;
		close();
		this.database = SQLiteDatabase.openDatabase(databasePath, null,
				SQLiteDatabase.OPEN_READWRITE);
		return this.database.rawQuery(selectCategories, null);
	}

	public Cursor getStoriesByCategory(String cat) {
		String selectStories = "Select * from list where cat = ?";
		String databasePath = DB_PATH + DB_NAME;
		close();
		this.database = SQLiteDatabase.openDatabase(databasePath, null,
				SQLiteDatabase.OPEN_READWRITE);
		return this.database.rawQuery(selectStories,
				new String[] { String.valueOf(cat) });
	}
    public Cursor getFavourites() {
        String selectFavourites = "Select * from list where favourite = 1";
        String databasePath = DB_PATH + DB_NAME;
        close();
        this.database = SQLiteDatabase.openDatabase(databasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
        return this.database.rawQuery(selectFavourites, null);
    }

	/**
	 * The favourite flag of one story as the file holds it now.
	 */
	public int getFavourite(int id) {
		// If no row has this id, moveToFirst finds nothing and getInt throws, so the id must come
		// from a row of the list table.
		String selectFavourite = "Select favourite from list where id = ?";
		String databasePath = DB_PATH + DB_NAME;
		close();
		this.database = SQLiteDatabase.openDatabase(databasePath, null,
				SQLiteDatabase.OPEN_READWRITE);
		Cursor story = this.database.rawQuery(selectFavourite,
				new String[] { String.valueOf(id) });
		story.moveToFirst();
		int favourite = story.getInt(0);
		story.close();
		return favourite;
	}

	
	public void prepareDatabase() {
		if (this.checkDatabaseExists()) {
			System.out.println(" Database exists.");
		} else {
			// Opening through the helper creates the databases directory and an empty file at this
			// path, so the FileOutputStream below has a directory to write into. The copy then
			// overwrites that file.
			this.getReadableDatabase();
			try {
				copyDatabaseFromAssets();
			} catch (IOException e) {
				// The IOException becomes an unchecked Error, which the constructor does not
				// catch.
				throw new Error("Error copying database");
			}
		}
	}
}
