/*
 * Handles the reminder server's reply by closing the progress dialog and parsing the body as JSON.
 * It shows a check-your-email dialog when the boolean "status" is true, and an error toast
 * otherwise.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

import org.json.JSONException;
import org.json.JSONObject;

final class ReminderSuccessListener implements com.android.volley.Response.Listener {
    final ProgressDialog progressDialog;
    final Context context;

    ReminderSuccessListener(ProgressDialog progressDialog, Context context) {
        this.progressDialog = progressDialog;
        this.context = context;
    }

    @Override
    public final void onResponse(Object response1) {

        // The cast holds because ReminderRequest is a StringRequest, which delivers the body as a
        // String.
        String response = (String) response1;

        progressDialog.dismiss();
        try {
            JSONObject jObj = new JSONObject(response);
            // getBoolean throws JSONException when "status" is missing or cannot be read as a
            // boolean, which lands in the catch below.
            boolean status = jObj.getBoolean("status");
            if (status) {
                AlertDialog.Builder resultDialogBuilder = new AlertDialog.Builder(context);
                resultDialogBuilder.setTitle(context.getString(R.string.uyari));
                resultDialogBuilder.setMessage(context.getResources().getString(R.string.epostakontrol));
                resultDialogBuilder.setCancelable(false);
                resultDialogBuilder.setNegativeButton(context.getResources().getString(R.string.tamam), null);
                AlertDialog resultDialog = resultDialogBuilder.create();
                resultDialog.show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not valid JSON shows the parser's message as a toast.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
