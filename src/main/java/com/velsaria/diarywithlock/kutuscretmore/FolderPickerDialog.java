/*
 * Shows a modal dialog for assigning a note to a folder from a given list, with a search box that
 * filters the list through FolderAdapter and a message when the list is empty. Tapping a folder
 * saves it as the note's folder in NoteDatabase and reports it through FolderPickerListener. A
 * neutral button, offered only when the note already has a folder, clears it by saving an empty
 * id, and the positive button asks the listener for a new folder instead. Each database write
 * opens the database just before it and closes it in both the success and failure callbacks.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.mencretemore.FolderAdapter;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.List;

public final class FolderPickerDialog {

    public static void showFolderPicker(final Context context,
                                        final List<FolderItem> list,
                                        String selectedFolderId,
                                        final long mNoteId, final FolderPickerListener listener) {

        // Created once and shared by the remove and item-click handlers; it is not opened until
        // one of them writes.
        final NoteDatabase database = new NoteDatabase(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.klasorsec));
        builder.setIcon(R.drawable.ic_folder_black_48dp);
        // With this off, back press and outside touches do nothing, so the dialog closes only
        // through its buttons or a folder tap.
        builder.setCancelable(false);

        LinearLayout linear_layout = new LinearLayout(context);
        linear_layout.setOrientation(LinearLayout.VERTICAL);
        linear_layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        layout.setMargins(0, 25, 0, 25);


        TextView noFolder = new TextView(context);
        noFolder.setVisibility(View.GONE);
        noFolder.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        noFolder.setGravity(Gravity.CENTER);
        noFolder.setLayoutParams(layout);
        noFolder.setText(context.getResources().getString(R.string.hicklasryk));

        SearchView searchView = new SearchView(context);
        // The hint is wrapped in a grey font tag so it renders in grey.
        searchView.setQueryHint(Html.fromHtml("<font color = #808080>" + context.getResources().getString(R.string.ara) + "</font>"));
        searchView.setIconified(true);
        searchView.clearFocus();
        ListView listView = new ListView(context);

        final FolderAdapter adapter = new FolderAdapter(context, list);

        listView.setAdapter(adapter);
        // The empty message depends on the list as passed in; typing in the search box does not
        // change its visibility.
        if (list.size() == 0) {
            noFolder.setVisibility(View.VISIBLE);
        } else {
            noFolder.setVisibility(View.GONE);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves the SearchView's default handling in place.
                adapter.filter(newText);
                return false;
            }
        });

        linear_layout.addView(searchView);
        linear_layout.addView(noFolder);
        linear_layout.addView(listView);


        builder.setView(linear_layout);

        builder.setPositiveButton(context.getResources().getString(R.string.yeniklasor),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        if (listener != null) {
                            listener.onNewFolderRequested();
                        }
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(context.getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        // The text "null" counts as no folder, the same as null or empty, so the remove button is
        // hidden in all three cases.
        if (selectedFolderId != null && !selectedFolderId.isEmpty() &&
                !selectedFolderId.equals("null")) {
            builder.setNeutralButton(context.getResources().getString(R.string.remove),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            database.openDatabase();
                            database.setNoteFolder(mNoteId, "", new TextCallback<String>() {
                                @Override
                                public void onSuccess(String message) {
                                    database.closeDatabase();
                                    if (listener != null) {
                                        // An empty id with 0 as the second value reports that the
                                        // note's folder was cleared.
                                        listener.onFolderChosen("", 0);
                                    }
                                }

                                @Override
                                public void onFailure(String message) {
                                    database.closeDatabase();
                                    if (listener != null) {
                                        listener.onFailure();
                                    }
                                }
                            });
                        }
                    });
        }

        // The dialog is built before the item listener is set because that listener must dismiss
        // this exact instance.
        final AlertDialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                final String folderId = list.get(position).folderId;
                database.openDatabase();
                database.setNoteFolder(mNoteId, folderId, new TextCallback<String>() {
                    @Override
                    public void onSuccess(String message) {
                        database.closeDatabase();
                        if (listener != null) {
                            // The folder's icon value is passed as the listener's second
                            // parameter.
                            listener.onFolderChosen(folderId, list.get(position).icon);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        database.closeDatabase();
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
                // Dismissal is not tied to the callback's outcome; the dialog closes on success
                // and failure alike.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
