/*
 * Makes sure the database file exists at the path AudioFiles gives, copying it from the app assets
 * when absent, and opens read-write connections to it. ensureDatabaseExists runs first, because
 * openDatabase opens without a corruption handler and assumes the file is already there.
 */
package app.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import util.AudioFiles;
import util.Logger;

import java.io.File;

public class DatabaseHelper {
	// Locates, copies and opens the bundled database file.

	protected Context context;

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	public void ensureDatabaseExists() {
		String databasePath = AudioFiles.getDatabasePath(context);
		File file = new File(databasePath);
		if (file.exists() == false) {
			AudioFiles.copyDatabaseFromAssets(context);
		}

		// open once with an error handler so that corruption gets logged, then close
		DatabaseErrorHandler handler = new DatabaseErrorHandler() {
			@Override
			public void onCorruption(SQLiteDatabase errorDatabaseObj) {
				Logger.warn("Corruption found in database when trying to open it.");
			}
		};

		// The open flags do not include CREATE_IF_NECESSARY, so this open fails if the copy above
		// did not produce the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE, handler);
		db.close();
	}

	public SQLiteDatabase openDatabase() {
		String databasePath = AudioFiles.getDatabasePath(context);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		return db;
	}
}
