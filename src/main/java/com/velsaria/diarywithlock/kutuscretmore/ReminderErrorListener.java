/*
 * Handles a failed reminder request by closing the progress dialog and showing a
 * connection-problem toast, whatever the Volley error was.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velsaria.diarywithlock.R;

final class ReminderErrorListener implements com.android.volley.Response.ErrorListener {
    final ProgressDialog progressDialog;
    final Context context;

    ReminderErrorListener(ProgressDialog progressDialog, Context context) {
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The progress dialog must be dismissed here, or it would stay on screen after the request
        // ends.
        progressDialog.dismiss();
        Toast.makeText(context, context.getResources().getString(R.string.baglantisorunu), Toast.LENGTH_SHORT).show();
    }
}
