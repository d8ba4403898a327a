/*
 * Supplies rows for a home-screen widget showing the check items of one list. The list id comes
 * from the launching intent's "alisveris" extra (0 if absent), and the sort column and direction
 * come from shared preferences; both are read once in the constructor. onDataSetChanged queries
 * the items through a connection it opens and closes itself. Each row shows a prefix character and
 * the item text, in black with no mark when unchecked and in grey with a done icon when checked.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.alcreate.CheckItem;

import java.util.ArrayList;
import java.util.List;

final class ShoppingListWidgetFactory implements RemoteViewsService.RemoteViewsFactory{

    private String sortbykey;
    private String ascdesc ;
    private Context context = null;

    private List<CheckItem> checkItems = new ArrayList<>();


    private int listId;
    ShoppingListWidgetFactory (Context ctxt, Intent intent) {
        this.context = ctxt;

             listId = intent.getIntExtra("alisveris", 0);
         intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

         SharedPreferences settings =context.getSharedPreferences(context.getString(R.string.pref), Context.MODE_PRIVATE);
         // Without saved preferences, items sort by item_position in ascending order.
         sortbykey =settings.getString("itemkey", "item_position");
         ascdesc =settings.getString("ascdesc","ASC");

         onDataSetChanged();


    }

    @Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {

        int listId2 = this.listId;
        NoteDatabase mItemsDb = new NoteDatabase(context);
        mItemsDb.openDatabase();
        checkItems = mItemsDb.getItems(listId2,sortbykey,ascdesc);
        mItemsDb.closeDatabase();

    }

    @Override
    public int getCount() {
        return(checkItems.size());
    }


    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row=new RemoteViews(context.getPackageName(), R.layout.lis_isdsdsi);
        // Catches a position past the end of the list, e.g. when items changed between getCount
        // and this call; the row is then returned without item content.
        try{

            String itemText = checkItems.get(position).text;

            // 0 means unchecked; any other value counts as checked.
            if (checkItems.get(position).checked == 0) {
                row.setTextColor(R.id.item_name,Color.BLACK);
                // The transparent resource clears the mark, so an unchecked row shows no icon.
                row.setImageViewResource(R.id.imageView2,android.R.color.transparent);

            }
            else
            {
                row.setTextColor(R.id.item_name,Color.GRAY);

                row.setImageViewResource(R.id.imageView2,R.drawable.ic_done_black_48dp);

            }
            // The code point is converted to a string and followed by two spaces before the item
            // text.
            row.setTextViewText(R.id.item_name, new String(Character.toChars(0x2022)) +"  "+itemText);
        }

        catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return(row);
    }

    @Override
    public RemoteViews getLoadingView() {
        return(null);
    }



    @Override
    public int getViewTypeCount() {
        return(1);
    }

    @Override
    public long getItemId(int position) {
        return(position);
    }

    @Override
    public boolean hasStableIds() {
        return(true);
    }

    /**
     * No connection is held between reloads, so there is nothing to release here.
     */
    @Override
    public void onDestroy() {
        // no-op
    }
}
