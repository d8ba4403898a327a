/*
 * Opens the restore/delete options sheet for an archive item when NoteListAdapter3 reports a click
 * on it. The title, accent color and listener all come from the ArchiveFragment reached through
 * the held LoadArchiveTask.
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
 * Same restore/delete sheet as ItemLongClickHandler. LoadArchiveTask hands it to an adapter
 * created on a reload when no adapter exists. The choice is delivered to the fragment's
 * onMenuAction with the same position.
 */
final class AltItemLongClickHandler implements NoteListAdapter3.OnItemClickListener {

    /**
     * The task is kept only to reach its fragment field, and through it the fragment's current
     * notes list, resources and activity.
     */
    final ArchiveFragment.LoadArchiveTask task;

    AltItemLongClickHandler(ArchiveFragment.LoadArchiveTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Some item layouts have no imageView2, so the preview bitmap stays null there; when the
        // view exists, its drawable must be a BitmapDrawable or the cast fails.
        ImageView imgview = (ImageView) view.findViewById(R.id.imageView2);
        Bitmap img = null;
        if (imgview != null) {
            BitmapDrawable drawable = (BitmapDrawable) imgview.getDrawable();
            img = drawable.getBitmap();
        }
        // The position indexes the fragment's notes list, so that list must still match the
        // adapter's items.
        String title = task.fragment.notes.get(position).title;

        List<String> keys = new ArrayList<>();
        keys.add(task.fragment.getResources().getString(R.string.geriyukle));
        keys.add(task.fragment.getResources().getString(R.string.kalicisil));
        ItemOptionsDialogs.ActionDialogBuilder builderr = ItemOptionsDialogs.createBuilder(
                task.fragment.getActivity(), task.fragment.getActivity().getSupportFragmentManager());
        builderr.cancelButtonTitle = task.fragment.getResources().getString(R.string.vazgec);
        builderr.options = keys.toArray(new String[keys.size()]);
        builderr.cancelableOnTouchOutside = true;
        builderr.listener = task.fragment;
        builderr.show(position, title, task.fragment.accentColor, false, img);
    }
}
