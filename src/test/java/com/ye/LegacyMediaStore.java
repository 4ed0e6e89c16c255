/*
 * Serves as a test ContentProvider under the "media" authority that stores inserted rows in a
 * public list. It answers queries with every row, whatever the selection or order, and with _ID as
 * the row's 1-based position. Tests read rows directly to check what the code under test
 * registered.
 */
package com.ye;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store as an app that targets SDK 23 sees it: rows keyed by their file path
 * (Robolectric's own fake follows the scoped storage of later targets).
 */
public class LegacyMediaStore extends ContentProvider {

    public final List<ContentValues> rows = new ArrayList<>();

    public static LegacyMediaStore install() {
        // Registers the provider for the "media" authority, so MediaStore URIs used by the code
        // under test resolve here.
        return Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
    }

    public Uri add(String path, String title, String artist) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // _ID is always the 1-based position. Any other requested column comes from the
                // stored values, or null if the row lacks it.
                row[c] = projection[c].equals(MediaStore.MediaColumns._ID) ? i + 1 : rows.get(i).get(projection[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The id is the new row count, so the first insert ends in /1 and the second in /2.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        for (ContentValues row : rows) {
            if (args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA))) {
                // Matching rows have their path blanked instead of being removed. This keeps every
                // later row's position, and so its _ID, unchanged.
                row.put(MediaStore.MediaColumns.DATA, "");
                count++;
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates are accepted but change nothing.
        return 0;
    }
}
