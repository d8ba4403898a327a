/*
 * Handles a tap in the theme colour grid. The tapped position picks a colour from the colors
 * array, which is stored under "anarenk" with "acilis" set to true in the private preferences
 * file. The dialog then closes, Mannsciew starts with extra "first" = 1, and the calling activity
 * finishes.
 */
package com.velsaria.diarywithlock;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class ColorItemClickListener implements AdapterView.OnItemClickListener {
   private final Kiiliitls activity;
   private final int[] colors;
   private final Dialog dialog;

   ColorItemClickListener(Kiiliitls activity, int[] colors, Dialog dialog) {
       super();
       this.activity = activity;
       this.colors = colors;
       this.dialog = dialog;
   }

   @Override
   public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
       // Position i indexes colors directly, so the grid must show items in the same order as this
       // array and never more items than it holds.
       int rengi = this.colors[i];
       Intent intent = new Intent(activity, Mannsciew.class);
       intent.putExtra("first", 1);
       SharedPreferences preferences =
               this.activity.getSharedPreferences(this.activity.getString(R.string.pref),
                       activity.MODE_PRIVATE);
       SharedPreferences.Editor editor = preferences.edit();
       editor.putInt("anarenk", rengi);
       editor.putBoolean("acilis", true);
       // commit writes synchronously, so the colour is saved before the next activity starts.
       editor.commit();
       dialog.dismiss();
       activity.startActivity(intent);
       this.activity.finish();
       activity.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

   }
}
