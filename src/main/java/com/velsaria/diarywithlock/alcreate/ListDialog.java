/*
 * Builds and shows a dialog that lists title and value pairs, with a close button below the list.
 * Each row renders its title in bold and its value beneath it through HTML. A value that is null,
 * empty or the literal "null" shows as "-".
 */
package com.velsaria.diarywithlock.alcreate;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.diarywithlock.R;

public final class ListDialog {
    /**
     * details must have at least as many entries as titles, since the rows are counted from titles
     * and each row indexes details by its position.
     */
    public static void showDetailList(Context context, final String[] titles, final String[] details) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        LinearLayout layout = new LinearLayout(context);
        // Vertical and centered; the list sits above the button.
        layout.setOrientation(1);
        layout.setGravity(17);
        ListView lv = new ListView(context);
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.mesdsdsitem_black, titles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // -1 and -2 are match-parent width and wrap-content height.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, -2);
                tv.setLayoutParams(params);
                // Titles and values go into the HTML unescaped, so any markup inside them is
                // rendered.
                if (details[position] == null || details[position].isEmpty() || details[position].equals("null")) {
                    tv.setText(Html.fromHtml(
                            "<b><font color = '#000000'>" + titles[position] + "</font></b>" +
                            "<br/>" +
                            "-"));
                } else {
                    tv.setText(Html.fromHtml(
                            "<b><font color = '#000000'>" + titles[position] + "<font/></b>" +
                            "<br/>" +
                            "<font color = '#000000'>" + details[position] + "<font/>"));
                }
                tv.setEnabled(false);
                return tv;
            }
        });
        android.widget.LinearLayout.LayoutParams btnParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        Button btn = new Button(context);
        btn.setTextColor(context.getResources().getColor(R.color.Black));
        btn.setLayoutParams(btnParams);
        btn.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        btn.setText(context.getResources().getString(R.string.kapat));
        layout.addView(lv);
        layout.addView(btn);
        builder.setView(layout);
        // The dialog is built before the button gets its listener, because the listener needs the
        // dialog in order to dismiss it.
        final android.support.v7.app.AlertDialog dialog = builder.create();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
