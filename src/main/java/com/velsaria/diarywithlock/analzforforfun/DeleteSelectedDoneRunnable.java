/*
 * Restores the list UI after a DeleteSelectedTask finishes. The selection is cleared and selection
 * mode switched off, the progress dialog closes, and the delete and select icons return to their
 * starting state.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.view.View;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

final class DeleteSelectedDoneRunnable implements Runnable {
    final Mainactivityy.DeleteSelectedTask owner;

    DeleteSelectedDoneRunnable(Mainactivityy.DeleteSelectedTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearSelection();
        owner.activity.adapter.setSelectionMode(false);
        owner.progressDialog.dismiss();
        Toast.makeText(owner.activity,
                owner.activity.getResources().getString(R.string.basarili),
                Toast.LENGTH_SHORT).show();
        owner.activity.deleteImage.setVisibility(View.INVISIBLE);
        owner.activity.selectImage.setImageResource(R.drawable.ic_done_all_white_48dp);
        owner.activity.selectMode = true;
        // onResume runs last, after the task's database is closed, to rebuild the list.
        owner.database.closeDatabase();
        owner.activity.onResume();
    }
}
