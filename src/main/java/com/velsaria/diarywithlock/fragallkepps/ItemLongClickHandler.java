/*
 * Opens the restore/delete options sheet for an archive item on behalf of NoteListAdapter3. The
 * fragment is reached through the held LoadArchiveTask, and it supplies the title, resources,
 * accent color and listener.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter callback that shows the same restore/delete sheet as ArchiveFragment.onItemLongClick. It
 * reaches the fragment through the task. The listener is the fragment, so the chosen option goes
 * to onMenuAction with the same position.
 */
final class ItemLongClickHandler implements NoteListAdapter3.OnItemClickListener {

    /**
     * The task is held only to reach its fragment field, which is ArchiveFragment.this, and
     * through it the current notes list.
     */
    final ArchiveFragment.LoadArchiveTask task;

    ItemLongClickHandler(ArchiveFragment.LoadArchiveTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(View view, int position) {

        // Item layouts without imageView2 yield a null preview; otherwise the drawable must be a
        // BitmapDrawable for the cast to succeed.
        ImageView imgview = (ImageView) view.findViewById(R.id.imageView2);
        Bitmap img = null;
        if (imgview != null) {
            BitmapDrawable drawable = (BitmapDrawable) imgview.getDrawable();
            img = drawable.getBitmap();
        }
        // The position indexes the fragment's notes list and is passed on to show, which hands the
        // same position back to onMenuAction.
        String title = task.fragment.notes.get(position).title;
        List<String> keys = new ArrayList<>();
        keys.add(task.fragment.getResources().getString(R.string.geriyukle));
        keys.add(task.fragment.getResources().getString(R.string.kalicisil));
        ItemOptionsDialogs.ActionDialogBuilder builder = ItemOptionsDialogs.createBuilder(
                task.fragment.getActivity(), task.fragment.getActivity().getSupportFragmentManager());
        builder.cancelButtonTitle = task.fragment.getResources().getString(R.string.vazgec);
        builder.options = keys.toArray(new String[keys.size()]);
        builder.cancelableOnTouchOutside = true;
        builder.listener = task.fragment;
        builder.show(position, title, task.fragment.accentColor, false, img);

    }
}
