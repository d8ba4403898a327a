/*
 * Replaces every row of table_folder with a default set of folders in the background, then opens
 * the splash activity. The constructor reads names and colors from resources and fixes six icons.
 * doInBackground pairs them by index and gives each folder a fresh id from NoteDatabase.
 * onPostExecute closes the database, starts Splhactivi, records the "acilis" flag in preferences
 * and applies a custom transition.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.Splhactivi;

public final class FolderSeedTask extends AsyncTask {

    private String[] folderNames;
    private int[] folderColors;
    private int[] folderIcons;
    private NoteDatabase database;
    /**
     * This must be an Activity, since onPostExecute casts it to one for the transition.
     */
    final Context context;

    public FolderSeedTask(Context context) {
        super();
        this.context = context;
        folderColors = context.getResources().getIntArray(R.array.color_folder_array);
        // Icons are matched to folder names by position, so folders_array must not have more
        // entries than this array or color_folder_array.
        folderIcons = new int[]{
                R.drawable.shoping_filled,
                R.drawable.basketball_filled,
                R.drawable.chess_filled,
                R.drawable.book_filled,
                R.drawable.mask_filled,
                R.drawable.swim_filled};
        database = new NoteDatabase(context);
        folderNames = context.getResources().getStringArray(R.array.folders_array);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final void onPostExecute(Object o) {
        database.closeDatabase();

        context.startActivity(new Intent(context, Splhactivi.class));
        SharedPreferences clearprefs = context.getSharedPreferences(context.getString(R.string.pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = clearprefs.edit();
        editor.putBoolean("acilis", true);
        editor.commit();
        ((Activity) context).overridePendingTransition(R.anim.mainffdfdein, R.anim.splfdfdfadeout);
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        database.openDatabase();
        // A null where clause deletes all rows, so running the task twice leaves one set of
        // defaults, not two.
        database.database.delete("table_folder", null, null);
        for (int i = 0; i < folderNames.length; i++) {
            ContentValues values = new ContentValues();
            values.put("item_name", folderNames[i]);
            values.put("fol_id", database.generateFolderId());
            values.put("fol_icon", folderIcons[i]);
            values.put("fol_color", folderColors[i]);
            values.put("fol_altid", 0);
            database.database.insert("table_folder", null, values);
        }
        return null;
    }
}
