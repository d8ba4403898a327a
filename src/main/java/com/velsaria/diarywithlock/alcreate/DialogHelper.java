/*
 * Shows a warning dialog whose message is rendered from HTML. Because it is not cancelable, back
 * presses and outside touches don't close it; only the single negative button does.
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.Context;
import android.content.DialogInterface;

import com.velsaria.diarywithlock.R;

public final class DialogHelper {
    public static void showHtmlDialog(Context context, String title, String html) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        // Tags in html are interpreted, so plain text containing angle brackets is parsed as
        // markup.
        builder.setMessage(android.text.Html.fromHtml(html));
        builder.setIcon(R.drawable.ic_warning_black_24dp);
        builder.setNegativeButton(context.getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
