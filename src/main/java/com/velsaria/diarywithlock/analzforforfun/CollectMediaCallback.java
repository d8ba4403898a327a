/*
 * Handles the outcome of a text callback for a CollectMediaTask. On success it closes the owner's
 * database and gives the collected media paths to a new DeleteMediaTask. On failure it shows the
 * message as a short toast and closes the database.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.widget.Toast;

import com.velsaria.diarywithlock.callback.TextCallback;

import java.util.ArrayList;

/**
 * On success closes the database and starts a DeleteMediaTask for the collected paths;
 * on failure shows the message.
 */
final class CollectMediaCallback implements TextCallback<String> {

    final Mainactivityy.CollectMediaTask owner;
    final ArrayList mediaPaths;

    CollectMediaCallback(Mainactivityy.CollectMediaTask owner, ArrayList mediaPaths) {
        this.owner = owner;
        this.mediaPaths = mediaPaths;
    }

    @Override
    public void onSuccess(String unused) {
        owner.database.closeDatabase();
        // The path list is passed as the only element of the task's varargs array.
        owner.activity.new DeleteMediaTask()
                .execute(new ArrayList[] { mediaPaths });
    }

    @Override
    public void onFailure(String errorMessage) {
        Toast.makeText(owner.activity, errorMessage, Toast.LENGTH_SHORT).show();
        owner.database.closeDatabase();
    }
}
