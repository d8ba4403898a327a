/*
 * Gathers a folder and the folders collected beneath it, then asks the user to confirm deleting
 * them. doInBackground opens the database and loads all folders. It seeds both the result list and
 * a TimedLabel list with the starting folder, then hands them to collectFolderTree. onPostExecute
 * posts the confirmation dialog 300 ms later through a Handler created on the main thread. The
 * database stays open here and is closed by the deletion result callback.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.ArrayList;
import java.util.List;

final class NoteFolderFragment$14 extends AsyncTask {
    public NoteDatabase database;
    public ArrayList<FolderItem> folders;
    final NoteFolderFragment fragment;
    final Context context;
    private FolderItem folder;

    NoteFolderFragment$14(NoteFolderFragment n, Context c, FolderItem folder) {
        this.fragment = n;
        this.context = c;
        this.database = new NoteDatabase(n.getContext());
        this.folder = folder;
        this.folders = new ArrayList<>();
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        this.database.openDatabase();
        List<FolderItem> allFolders = this.database.getFolders(this.context, 1, true);
        ArrayList<TimedLabel> labels = new ArrayList<>();
        labels.add(new TimedLabel(this.folder.id, this.folder.folderId));
        this.folders.add(this.folder);
        // The starting folder is already in folders, so the list holds at least one entry before
        // descendants are added.
        NoteFolderFragment.collectFolderTree(allFolders, this.folders, labels, new NoteFolderFragment$14$1(this));
        return this.folders;
    }

    @Override
    public final void onPostExecute(Object a) {
        ArrayList arrayList = (ArrayList) a;
        new Handler().postDelayed(new NoteFolderFragment$14$2(this, arrayList), 300);
    }
}
