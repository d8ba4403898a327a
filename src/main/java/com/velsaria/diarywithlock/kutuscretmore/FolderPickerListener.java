/*
 * Callbacks for the folder picker's new-folder, chosen-folder and failed-save outcomes.
 */
package com.velsaria.diarywithlock.kutuscretmore;

public interface FolderPickerListener<T> {

    void onNewFolderRequested();

    void onFolderChosen(String id, int color);

    void onFailure();
}
