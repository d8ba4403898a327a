/*
 * Applies the result of a folder picker to the owning activity. It stores the chosen folder id and
 * shows the folder's icon, clears both when no folder is chosen, shows an error toast on failure,
 * or opens the FoChan screen when a new folder is requested.
 */
package com.velsaria.diarywithlock.alcreate;

import android.view.View;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.kutuscretmore.FolderPickerListener;
import com.velsaria.diarywithlock.mencretemore.FoChan;

final class FolderPickerHandler implements FolderPickerListener {
    final All_ViewNoist.FolderMoveTask task;

    FolderPickerHandler(All_ViewNoist.FolderMoveTask task) {
        this.task = task;
    }

    /**
     * folderId must not be null, since isEmpty is called on it. An empty id with a nonzero icon
     * takes the else branch: it stores the empty id and still shows the icon.
     */
    @Override
    public final void onFolderChosen(String folderId, int iconRes) {
        // An empty id together with icon 0 means "no folder". The id is cleared and the icon is
        // hidden.
        if (folderId.isEmpty() && iconRes == 0) {
            task.owner.folderId = "";
            if (task.owner.folderIcon != null) {
                task.owner.folderIcon.setVisibility(View.GONE);
            }
        } else {
            task.owner.folderId = folderId;
            if (task.owner.folderIcon != null) {
                task.owner.folderIcon.setVisibility(View.VISIBLE);
                // decodeResource returns null when the resource can't be decoded as a bitmap, and
                // the error icon is shown then.
                Bitmap bitmap = BitmapFactory.decodeResource(task.owner.getResources(), iconRes);
                if (bitmap != null) {
                    task.owner.folderIcon.setImageBitmap(bitmap);
                    return;
                } else {
                    task.owner.folderIcon.setImageResource(R.drawable.ic_error_black_18dp);
                    return;
                }
            }
        }
    }

    @Override
    public final void onFailure() {
        Toast.makeText(task.owner, task.owner.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onNewFolderRequested() {
        task.owner.startActivity(new Intent(task.owner, FoChan.class));
        task.owner.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
    }
}
