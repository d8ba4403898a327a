package com.velsaria.diarywithlock.fragallkepps;

import android.widget.Toast;

import com.velsaria.diarywithlock.callback.TextCallback;

import java.util.ArrayList;

/**
 * Finishes media path collection. Both outcomes close the database.
 */
final class CollectMediaPathsCallback implements TextCallback<String> {

    final NotesFragment.CollectMediaPathsTask parent;
    final ArrayList paths;

    CollectMediaPathsCallback(NotesFragment.CollectMediaPathsTask parent, ArrayList paths) {
        this.parent = parent;
        this.paths = paths;
    }

    @Override
    public void onSuccess(String result) {
        parent.database.closeDatabase();
        // On success, paths goes unchanged to DeleteMediaFilesTask, as the single varargs element.
        // This only happens after the database has been closed.
        parent.fragment.new DeleteMediaFilesTask().execute(new ArrayList[]{paths});
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(parent.fragment.getActivity(), error, Toast.LENGTH_SHORT).show();
        parent.database.closeDatabase();
    }
}
