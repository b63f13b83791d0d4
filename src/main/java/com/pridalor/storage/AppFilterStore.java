/*
 * Keeps a set of package names in the packages table of DatabaseHelper's SQLite file. open must
 * run before any read or write, since it is the only place _db is set. Every method locks on the
 * instance, so calls from several threads on one store run one at a time.
 */
package com.pridalor.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crash.FirebaseCrash;

import java.util.Locale;

public class AppFilterStore {
	
	private DatabaseHelper database;
	private SQLiteDatabase _db;
	
	
	public AppFilterStore(Context context) {
		synchronized (this) {
			try {
				database = new DatabaseHelper(context);
			} catch (Exception e) {
			}
		}
	}
	
	public void open(){
		synchronized (this) {
			try {
				_db = database.getWritableDatabase();
				
			} catch (Exception e) {
			}
		}
	}
	
	protected void removePackage(String packageName){
		synchronized (this) {
			try {
				_db.delete("packages", " packagename = ?", new String[]{packageName});
			} catch (Exception e) {
				FirebaseCrash.log(e.toString());
			}
		}
	}
	
	
	/**
	 * Listing inserts a new row with packageid "a" without checking for an existing one, so
	 * listing a name twice stores it twice. Unlisting deletes every row whose name matches
	 * exactly.
	 */
	public void setPackageListed(String packageName, boolean listed){
		synchronized (this) {
			try {
				if(listed){
					ContentValues values = new ContentValues();
					values.put("packagename", packageName);
					values.put("packageid", "a");
					_db.insert("packages", null, values);
				}
				else{
					removePackage(packageName);
				}
			} catch (Exception e) {
				FirebaseCrash.log(e.toString());
			}
		}
	}
	
	

	public void close(){
		synchronized (this) {
			try {

				database.close();
				
			} catch (Exception e) {
			}
		}
	
	}
	
	public boolean containsPackage(String packageName){
		synchronized (this) {
			Cursor cursor = null;
			try {
				cursor = _db.rawQuery("select * from packages", null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Scans every row and compares both names lower-cased in the default
						// locale, so "Com.App" finds a stored "com.app".
						if (packageName.toLowerCase(Locale.getDefault()).equals(cursor.getString(cursor.getColumnIndex("packagename")).toLowerCase(Locale.getDefault()))) {
							return true;
						}
					}
				}
			} catch (SQLiteException e) {
				FirebaseCrash.log(e.toString());
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return false;
	}

	public String[] getPackageNames(){
		String[] apps = null;
		synchronized (this) {
			Cursor cursor = null;
			try {
				cursor = _db.rawQuery("select * from packages", null);
				// The array is sized from the row count before the loop fills it. If the query
				// throws an SQLiteException, null is returned instead of an array.
				apps = new String[cursor.getCount()];
				int counter = 0;
				while (cursor.moveToNext()) {
					apps[counter] = cursor.getString(cursor.getColumnIndex("packagename"));
					counter++;
				}
			} catch (SQLiteException e) {
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return apps;
	}

}
