/*
 * Table name, MIME type and URI match code all come from SmartLockDbHelper, so a URI must be known
 * there to work here. Every operation opens the database through the helper on each call. A row
 * URI is handled by appending "_id = ?" with the last path segment to the caller's own selection
 * and arguments.
 */
package app.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The app's content provider (authority com.coloros.smartlock): device and place rows in the table
 * that {@link SmartLockDbHelper#getTableName(Uri)} names. A row URI (device/#, place/#) narrows the
 * caller's selection to that _id. A database that can't be opened gives null or 0. Each change
 * notifies the URI.
 */
public class SmartLockProvider extends ContentProvider {

    private SmartLockDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        // onCreate opens no database; each operation asks the shared helper for it when called.
        dbHelper = SmartLockDbHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.query(dbHelper.getTableName(uri), projection, rowSelection(uri, selection),
                rowSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        // Observers of the cursor are told when notifyChange below hits this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return dbHelper.getMimeType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // -1 covers both a missing database and a failed insert, since SQLiteDatabase.insert
        // reports failure as -1. Either way nothing is notified and null is returned.
        long id = db == null ? -1 : db.insert(dbHelper.getTableName(uri), null, values);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db == null ? 0 : db.delete(dbHelper.getTableName(uri), rowSelection(uri, selection),
                rowSelectionArgs(uri, selectionArgs));
        // Notifies whatever the count, including 0.
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db == null ? 0 : db.update(dbHelper.getTableName(uri), values,
                rowSelection(uri, selection), rowSelectionArgs(uri, selectionArgs));
        notifyChange(uri);
        return count;
    }

    private boolean isRowUri(Uri uri) {
        int code = dbHelper.matchUri(uri);
        // Codes 3 and 4 are the helper's single-row matches, device/# and place/#.
        return code == 3 || code == 4;
    }

    private String rowSelection(Uri uri, String selection) {
        // Example: "name = ?" on place/5 becomes "(name = ?) AND (_id = ?)". A null or empty
        // selection gives just "_id = ?".
        return isRowUri(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private String[] rowSelectionArgs(Uri uri, String[] selectionArgs) {
        // The id goes last to match the "_id = ?" that rowSelection appends last. With null caller
        // arguments the result is just the id.
        return isRowUri(uri)
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
