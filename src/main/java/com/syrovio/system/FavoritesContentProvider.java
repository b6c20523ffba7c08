/*
 * Keeps the favorites in one SQLite table and serves them through the content provider calls, and
 * a subclass only names the authority. onCreate registers two URIs under that authority and opens
 * the helper, which creates the table the first time the database is opened. A query on the time
 * URI runs a fixed aggregate and ignores projection, selection and sort order. Every other call
 * goes through table(), which accepts only the favorites URI and throws IllegalArgumentException
 * for anything else. So insert, update, delete and getType all reject the time URI.
 */
package com.syrovio.system;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the favorites to the sibling apps for sync: content://AUTHORITY/favorites holds the rows,
 * and its "time" subpath gives the newest modification time held (0 when empty).
 */
public abstract class FavoritesContentProvider extends ContentProvider {
  private static final String TABLE = "favorites";
  private static final int FAVORITES = 1;
  private static final int MOD_TIME = 2;

  /**
   * URIs that match neither pattern give NO_MATCH (-1), which table() rejects along with the time
   * URI.
   */
  private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  private SQLiteOpenHelper database;

  protected abstract String getAuthority();

  private static class DatabaseHelper extends SQLiteOpenHelper {
    DatabaseHelper(Context context) {
      // Version 1 with an empty onUpgrade, so raising the version number would leave the existing
      // table as it is.
      super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      // _ID is INTEGER PRIMARY KEY, so it is the row id, and the insert below returns the _ID that
      // was given: inserting _ID 3 twice leaves one row and returns 3 both times.
      db.execSQL("CREATE TABLE " + TABLE + " (_ID INTEGER PRIMARY KEY, _TONE_ INTEGER,"
                 + " _TEMP_ INTEGER, _ACTION_ INTEGER, _MOD_TIME_ INTEGER, _EXTRADATA_ BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
  }

  @Override
  public boolean onCreate() {
    uriMatcher.addURI(getAuthority(), TABLE, FAVORITES);
    uriMatcher.addURI(getAuthority(), TABLE + "/time", MOD_TIME);
    database = new DatabaseHelper(getContext());
    return true;
  }

  private String table(Uri uri) {
    if (uriMatcher.match(uri) != FAVORITES) {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    return TABLE;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder) {
    if (uriMatcher.match(uri) == MOD_TIME) {
      // COALESCE turns the NULL of an empty table into 0, so the cursor always has exactly one
      // row; with mod times 500 and 400 held it gives 500.
      return database.getReadableDatabase().rawQuery(
          "SELECT COALESCE(MAX(_MOD_TIME_), 0) AS _MOD_TIME_ FROM " + TABLE, null);
    }
    return database.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
                                                null, null, sortOrder);
  }

  /** A row with an _ID already held replaces it, so pushing the same favorites again adds none. */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    final var id = database.getWritableDatabase().insertWithOnConflict(
        table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    // insertWithOnConflict gives -1 on failure, which is then appended to the URI like any other
    // id.
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return database.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return database.getWritableDatabase().delete(table(uri), selection, selectionArgs);
  }

  @Override
  public String getType(Uri uri) {
    return "vnd.android.cursor.dir/vnd." + getAuthority() + "." + table(uri);
  }
}
