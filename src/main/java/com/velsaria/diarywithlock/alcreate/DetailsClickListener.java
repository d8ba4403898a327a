/*
 * Collects the note's details and shows them as six title and value rows in ListDialog. The folder
 * name is looked up only for a real folder id, and the checklist counts come from
 * CheckListAdapter.countItems. All results are stored on the owning activity before the dialog
 * reads them back.
 */
package com.velsaria.diarywithlock.alcreate;

import android.view.View;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;

final class DetailsClickListener implements View.OnClickListener {
    final All_ViewNoist.NoteLoadTask task;

    DetailsClickListener(All_ViewNoist.NoteLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        // A visible toolbar is switched to its "bottom" state before the dialog opens.
        if (task.owner.toolbarLayout != null && task.owner.toolbarLayout.getVisibility() == View.VISIBLE) {
            task.owner.setToolbarState("bottom");
        }
        // A null id, an empty id or the literal string "null" all mean no folder, and the dialog
        // shows "-".
        if (task.owner.folderId != null && !task.owner.folderId.isEmpty() && !task.owner.folderId.equals("null")) {
            final NoteDatabase db = new NoteDatabase(task.owner);
            db.openDatabase();
            // extraText takes the return value of getFolderName; the callback only closes the
            // database, on success or failure.
            task.owner.extraText = db.getFolderName(task.owner.folderId, new TextCallback<String>() {
                @Override
                public final void onSuccess(String text) {
                    db.closeDatabase();
                }

                @Override
                public final void onFailure(String text) {
                    db.closeDatabase();
                }
            });
        } else {
            task.owner.extraText = "-";
        }
        // The results come in the order total, checked, unchecked.
        int[] counts = CheckListAdapter.countItems(task.owner.noteItems);
        task.owner.firstStat = counts[0];
        task.owner.secondStat = counts[1];
        task.owner.thirdStat = counts[2];
        // The two arrays are matched by index, so a title and its value must sit at the same
        // position. The last row puts the total in its title and the checked and unchecked counts
        // in its value.
        ListDialog.showDetailList(task.owner,
                new String[]{
                        task.owner.getResources().getString(R.string.olusturmatarihi),
                        task.owner.getResources().getString(R.string.duzenlemetarihi),
                        task.owner.getResources().getString(R.string.goruntulemesayisi),
                        task.owner.getResources().getString(R.string.sonhatirlatma),
                        task.owner.getResources().getString(R.string.hangikalsor),
                        task.owner.getResources().getString(R.string.toplam) + " " + String.valueOf(task.owner.firstStat)
                },
                new String[]{
                        task.owner.createdDate,
                        task.owner.editDate,
                        String.valueOf(task.owner.readCount),
                        task.owner.alarmString,
                        task.owner.extraText,
                        task.owner.getResources().getString(R.string.isretlisize) + " " + String.valueOf(task.owner.secondStat) + "  /  " + task.owner.getResources().getString(R.string.isartlidegilsize) + " " + String.valueOf(task.owner.thirdStat)
                });
    }
}
