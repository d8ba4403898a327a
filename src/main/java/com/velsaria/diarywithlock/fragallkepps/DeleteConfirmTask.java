/*
 * Deletes one note in the background and, when the checkbox is ticked, removes its media files
 * under DailyNotes/Media on external storage. The first non-empty value among mediaNames,
 * photoName and audioName decides which files are looked at. If all three are empty, an itemObid
 * other than zero also removes the linked items. The database is opened in doInBackground and
 * closed in onPostExecute, which also shows a success toast and calls the fragment's onResume to
 * reload the list.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class DeleteConfirmTask extends AsyncTask<Long, Object, Object> {
    /**
     * Opened on the worker thread and closed on the UI thread, so this one instance spans both
     * callbacks.
     */
    final NoteDatabase dbHelper;
    final DeleteConfirmClickListener listener;

	DeleteConfirmTask(DeleteConfirmClickListener listener) {
        this.listener = listener;
        this.dbHelper = new NoteDatabase(listener.fragment.getActivity());
    }

	@Override
	public final Object doInBackground(Long... objectArr) {
		Long[] lArr = (Long[]) objectArr;
		this.dbHelper.openDatabase();

		List fileList;
		File mediaDir;

		// mediaNames holds names joined by hyphens. For example, "a.jpg-b.m4a" splits into "a.jpg"
		// and "b.m4a", and each is looked up inside the media directory.
		if (!listener.mediaNames.equals("")) {
			File file;
			this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			// The note row is already deleted at this point. The checkbox only decides whether the
			// files go as well.
			if (this.listener.deleteFilesBox.isChecked()) {
				fileList = new ArrayList(Arrays.asList(this.listener.mediaNames.split("-")));
				for (int i = 0; i < fileList.size(); i++) {
					// If the media directory is missing, the loop touches no file, but the note
					// row stays deleted.
					mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
					if (mediaDir.isDirectory()) {
						file = new File(mediaDir, (String) fileList.get(i));
						file.delete();
					}
				}
				// Returning here or falling through to the end makes no difference to
				// onPostExecute, which ignores the result.
				return null;
			}
		} else if (!listener.photoName.equals("")) {
			this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			File photoFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + listener.photoName);
			if (photoFile.exists() && this.listener.deleteFilesBox.isChecked()) {
				photoFile.delete();
			}
		} else if (!listener.audioName.equals("")) {
			this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			File audioFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + listener.audioName);
			if (audioFile.exists() && this.listener.deleteFilesBox.isChecked()) {
				audioFile.delete();
			}
		} else {
			// Zero means no linked items, so only the note row is deleted.
			if (this.listener.itemObid != 0) {
				this.dbHelper.deleteArchiveNote(lArr[0].longValue());
				this.dbHelper.deleteItemsByObid(Integer.valueOf(this.listener.itemObid));
			} else {
				this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			}
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object obj) {
		Toast.makeText(this.listener.fragment.getActivity(), this.listener.fragment.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
		this.dbHelper.closeDatabase();
		// Calls onResume directly so the fragment reloads its data after the change.
		this.listener.fragment.onResume();
	}
}
