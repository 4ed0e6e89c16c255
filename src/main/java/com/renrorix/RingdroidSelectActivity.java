/*
 * Lists every audio file in the external MediaStore, sorted by title, with the title and artist
 * shown in a two-line row. A tap sends the row's file path as ACTION_EDIT data to
 * RingdroidEditActivity. When that editor returns RESULT_OK, the list closes too.
 */
package com.renrorix;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the device's audio files from MediaStore; a tap opens the chosen file in
 * RingdroidEditActivity, and the picker closes once that editor saves.
 */
public class RingdroidSelectActivity extends ListActivity {

	private static final int REQUEST_CODE_EDIT = 1;
	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA },
				null, null, MediaStore.Audio.Media.TITLE);

		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		mCursor.moveToPosition(position);
		// Column 3 is DATA, the file path from the projection. The editor treats the data string
		// as a path.
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(mCursor.getString(3)));
		intent.putExtra("was_get_content_intent", true);
		intent.setClassName(this, "com.renrorix.RingdroidEditActivity");
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a save closes the picker, so after a cancelled edit the user can pick another file.
		// The request code is not checked.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
