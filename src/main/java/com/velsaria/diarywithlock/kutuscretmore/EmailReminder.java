/*
 * Offers to send a password reminder to the administrator email stored in NoteDatabase. It first
 * shows a partly masked address for confirmation. Confirming shows a progress dialog and posts a
 * ReminderRequest with the device's Android ID, the address, the given password and the title
 * through the app's shared Volley queue; ReminderSuccessListener and ReminderErrorListener handle
 * the reply. The database is opened at the start. It is closed by the dialog button or cancel that
 * ends the flow, or at once when no email is stored, in which case a warning dialog is shown
 * instead.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;

import com.velsaria.diarywithlock.App;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.alcreate.DialogHelper;

public final class EmailReminder {

    @SuppressLint("HardwareIds")
    public static void showPasswordReminder(final Context context,
                                            final String password,
                                            final String title) {
        final NoteDatabase noteDatabase = new NoteDatabase(context);
        noteDatabase.openDatabase();
        // The email is read for the "ADMIN" user; an empty result takes the warning branch below.
        final String adminMail = noteDatabase.getUserEmail("ADMIN");
        @SuppressLint("HardwareIds") final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!adminMail.isEmpty()) {
            String[] parts = adminMail.split("@");
            String preMail = parts[0];
            // Only an address that contains "@" gets the confirmation dialog.
            if (parts.length > 1) {
                // Mask the local part after its first three characters
                char[] hCar = preMail.toCharArray();
                for (int i = 3; i < hCar.length; i++) {
                    hCar[i] = '*';
                }
                preMail = String.valueOf(hCar);
                final String postMail = parts[1];
                final String dispalyMail = preMail + "@" + postMail;
                AlertDialog.Builder eBuild = new AlertDialog.Builder(context);
                eBuild.setTitle(context.getResources().getString(R.string.eposta));
                eBuild.setMessage(dispalyMail + "\n\n" + context.getResources().getString(R.string.adresine));
                eBuild.setPositiveButton(context.getResources().getString(R.string.gonder), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The database can be closed before sending because the address it
                        // supplied is already held in adminMail.
                        noteDatabase.closeDatabase();
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                        ReminderRequest strReq = new ReminderRequest(EncodedUrls.decodeUrl() + context.getResources().getString(R.string.mailsendphp3),
                                new ReminderSuccessListener(progressDialog, context),
                                new ReminderErrorListener(progressDialog, context),
                                androidId,
                                adminMail,
                                password,
                                title);

                        // Each attempt waits 50000 ms, with Volley's default retry count and
                        // backoff multiplier.
                        int socketTimeout = 50000;
                        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout,
                                com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                        strReq.setRetryPolicy(policy);

                        App.getInstance().addToRequestQueue(strReq, "req_email");
                    }
                });
                eBuild.setNegativeButton(context.getResources().getString(R.string.hayir), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        noteDatabase.closeDatabase();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = eBuild.create();
                // Pressing back or touching outside the dialog cancels it without pressing either
                // button, so the database is also closed here.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        noteDatabase.closeDatabase();
                    }
                });
                alertDialog.show();
            }
        } else {
            noteDatabase.closeDatabase();
            DialogHelper.showHtmlDialog(context, context.getResources().getString(R.string.uyari),
                    context.getResources().getString(R.string.kaytlinoeposta));
        }
    }
}
