/*
 * Builds and shows the delete confirmation dialog once the folder tree has been gathered. A
 * vertical, centered layout holds a bold message and a ListView, which uses FolderAdapter to list
 * every folder that will be deleted. The positive button hands that same list to the deletion
 * handler. The negative button has a null listener, so it only closes the dialog.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.mencretemore.FolderAdapter;

import java.util.ArrayList;

final class NoteFolderFragment$14$2 implements Runnable {
    final NoteFolderFragment$14 this$1;
    final ArrayList folders;

    NoteFolderFragment$14$2(NoteFolderFragment$14 taskVar, ArrayList b) {
        this.this$1 = taskVar;
        this.folders = b;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.this$1.context);
        builder.setTitle(this.this$1.fragment.getResources().getString(R.string.sil));
        LinearLayout linearLayout = new LinearLayout(this.this$1.context);
        // Orientation 1 is LinearLayout.VERTICAL, and gravity 17 is Gravity.CENTER.
        linearLayout.setOrientation(1);
        linearLayout.setGravity(17);
        // -2 is LayoutParams.WRAP_CONTENT for both width and height, with 15-pixel margins above
        // and below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.bottomMargin = 15;
        lp.topMargin = 15;
        TextView textView = new TextView(this.this$1.context);
        textView.setTextColor(this.this$1.fragment.getResources().getColor(R.color.Black));
        // Style 1 is Typeface.BOLD.
        textView.setTypeface(Typeface.DEFAULT, 1);
        textView.setGravity(17);
        textView.setLayoutParams(lp);
        ArrayList arrayList = this.folders;
        // A null list or a list of one entry uses R.string.foldersil. The task always adds the
        // starting folder, so one entry means no subfolders were collected. Two or more entries
        // use R.string.foldersaltdelete.
        if (arrayList == null || arrayList.size() <= 1) {
            textView.setText(this.this$1.fragment.getResources().getString(R.string.foldersil));
        } else {
            textView.setText(this.this$1.fragment.getResources().getString(R.string.foldersaltdelete));
        }
        ListView listView = new ListView(this.this$1.context);
        listView.setAdapter(new FolderAdapter(this.this$1.context, this.folders));
        linearLayout.addView(textView);
        linearLayout.addView(listView);
        builder.setView(linearLayout);
        builder.setPositiveButton(this.this$1.fragment.getResources().getString(R.string.evet), new NoteFolderFragment$14$2$1(this));
        builder.setNegativeButton(this.this$1.fragment.getResources().getString(R.string.hayir), null).show();
    }
}
