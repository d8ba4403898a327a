/*
 * Runs the same deletion as DeleteConfirmTask, but after a password check, reading every value
 * through confirm.listener. It deletes the note row through deleteArchiveNote. When the checkbox
 * is ticked, it also removes the matching files under DailyNotes/Media: every hyphen-separated
 * name in mediaNames, or else photoName, or else audioName. With all three empty, a non-zero
 * itemObid also removes the linked items. The database opened in doInBackground is closed in
 * onPostExecute, which toasts success and calls onResume to reload.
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

final class PasswordDeleteTask extends AsyncTask<Long, Object, Object> {
    /**
     * Created on the UI thread and opened on the worker thread; one instance serves one execution.
     */
    final NoteDatabase dbHelper;
    final PasswordConfirmListener confirm;

	PasswordDeleteTask(PasswordConfirmListener confirm) {
        this.confirm = confirm;
        this.dbHelper = new NoteDatabase(confirm.listener.fragment.getActivity());
    }

	@Override
	public final Object doInBackground(Long... objectArr) {
		Long[] lArr = (Long[]) objectArr;
		this.dbHelper.openDatabase();

		List fileList;
		File mediaDir;

		// Only the first non-empty branch runs. For example, a note with both mediaNames and
		// photoName set is handled by the mediaNames split alone.
		if (!confirm.listener.mediaNames.equals("")) {
			File file;
			this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			if (this.confirm.listener.deleteFilesBox.isChecked()) {
				// For example, "x.png-y.3gp" becomes two names, each deleted inside the media
				// directory.
				fileList = new ArrayList(Arrays.asList(this.confirm.listener.mediaNames.split("-")));
				for (int i = 0; i < fileList.size(); i++) {
					mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
					// Without the directory, no file is deleted, yet the note row has already been
					// removed.
					if (mediaDir.isDirectory()) {
						file = new File(mediaDir, (String) fileList.get(i));
						file.delete();
					}
				}
				return null;
			}
		} else if (!confirm.listener.photoName.equals("")) {
			this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			File photoFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + confirm.listener.photoName);
			// The exists check lets a photo that is already missing be skipped without a delete
			// attempt.
			if (photoFile.exists() && this.confirm.listener.deleteFilesBox.isChecked()) {
				photoFile.delete();
			}
		} else if (!confirm.listener.audioName.equals("")) {
			this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			File audioFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + confirm.listener.audioName);
			if (audioFile.exists() && this.confirm.listener.deleteFilesBox.isChecked()) {
				audioFile.delete();
			}
		} else {
			// deleteItemsByObid runs only for a non-zero itemObid, after the note row is deleted.
			if (this.confirm.listener.itemObid != 0) {
				this.dbHelper.deleteArchiveNote(lArr[0].longValue());
				this.dbHelper.deleteItemsByObid(Integer.valueOf(this.confirm.listener.itemObid));
			} else {
				this.dbHelper.deleteArchiveNote(lArr[0].longValue());
			}
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object obj) {
		Toast.makeText(this.confirm.listener.fragment.getActivity(), this.confirm.listener.fragment.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
		this.dbHelper.closeDatabase();
		// A direct onResume call reloads the fragment's list so the deleted note disappears.
		this.confirm.listener.fragment.onResume();
	}
}
