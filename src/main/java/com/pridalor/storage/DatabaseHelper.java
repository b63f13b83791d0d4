/*
 * Opens the SQLite file for the package list at schema version 1 and creates its one table. The
 * table has two TEXT columns and no key, so duplicate rows are allowed. Any version change, up or
 * down, drops the table and recreates it empty, losing the saved packages.
 */
package com.pridalor.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "FlashAlertsProDb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder creator = new StringBuilder();
		creator.append("CREATE TABLE packages ( ");
		creator.append("packageid TEXT,");
		creator.append("packagename TEXT )");
		db.execSQL(creator.toString());
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS packages");
		onCreate(db);
	}
}
