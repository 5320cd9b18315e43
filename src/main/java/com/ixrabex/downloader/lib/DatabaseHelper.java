package com.ixrabex.downloader.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bookmarks table. Ids come from INTEGER PRIMARY KEY, so a new row gets the largest id plus
 * one.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY, name TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addBookmarks(String name, String url) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("url", url);
		getWritableDatabase().insert("bookmarks", null, cv);
	}

	public int getMaxIdBookmarks() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(id) FROM bookmarks", null);
		cursor.moveToFirst();
		int id = cursor.getInt(0);
		cursor.close();
		return id;
	}

	/**
	 * Columns: 0 id, 1 name, 2 url.
	 */
	public Cursor getBookmarks() {
		return getReadableDatabase().rawQuery("SELECT id, name, url FROM bookmarks", null);
	}

	/**
	 * The cursor is already on the row.
	 */
	public Cursor getBookmarksById(String id) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, url FROM bookmarks WHERE id = ?", new String[] { id });
		cursor.moveToFirst();
		return cursor;
	}

	public void BookmarksUpdate(String id, String name, String url) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("url", url);
		getWritableDatabase().update("bookmarks", cv, "id = ?", new String[] { id });
	}

	public void removeBookmarks(String id) {
		getWritableDatabase().delete("bookmarks", "id = ?", new String[] { id });
	}
}
