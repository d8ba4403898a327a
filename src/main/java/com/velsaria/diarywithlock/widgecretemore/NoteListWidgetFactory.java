/*
 * Supplies the rows of a home-screen collection widget listing the notes that a calendar search
 * returns for the day on which the factory was built. The constructor reads the ADMIN password
 * status, the text colour preference and today's date, then loads the data once; onDataSetChanged
 * reloads with that stored date through a short-lived database connection. getViewAt builds each
 * row from a Note, hiding the body behind a lock image unless both the note and the stored status
 * allow it, and picks a background tint and a type icon.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class NoteListWidgetFactory implements RemoteViewsService.RemoteViewsFactory{
    private Context context = null;
    private List<Note> Notes = null;
    private NoteDatabase myDB ;
    /**
     * Result of the ADMIN password lookup, made once at construction; rows show note text only
     * when it equals "NOT EXIST".
     */
    private String status;
    private int textcolor;
    /**
     * Today's date as yyyy-MM-dd, fixed at construction, so every reload queries that same day.
     */
    private String todaytext;

    NoteListWidgetFactory (Context ctxt, Intent intent) {
        this.context = ctxt;
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // This connection stays open for the factory's lifetime and is closed in onDestroy;
        // reloads open their own.
        myDB = new NoteDatabase(context);
         myDB.openDatabase();
        status=myDB.getUserPassword("ADMIN");
        SharedPreferences settings =context.getSharedPreferences(context.getString(R.string.pref), Context.MODE_PRIVATE);
        textcolor=settings.getInt("textcolor",Color.BLACK);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date datetime = new Date();
        todaytext = dateFormat.format(datetime);

        onDataSetChanged();



    }

    @Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {

        String todaytext2 =todaytext;

        // This local connection shadows the field and is closed right after the query.
        NoteDatabase myDB = new NoteDatabase(context);
        myDB.openDatabase();
        Notes = myDB.searchCalendarNotesByTag(todaytext2);
        myDB.closeDatabase();

    }

    @Override
    public int getCount() {
        return Notes.size();
    }


    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row=new RemoteViews(context.getPackageName(), R.layout.listsdsdsow);



       Note note =Notes.get(position);
            row.setTextViewText(R.id.heading,note.title);
            row.setTextColor(R.id.heading,textcolor);

        String islock = note.lockState;
        int sekil = note.colorCode;
        String text = note.content;
        int notcolor = note.noteColor;
        // Plain content is cut to 100 characters, while HTML content (non-zero colorCode) is
        // rendered whole.
        String text2 = text.substring(0, Math.min(text.length(), 100));

        // Text shows only when lockState is exactly one space and the status is "NOT EXIST";
        // otherwise the content is hidden and the lock image shown.
        if ((islock != null) && (islock.equals(" ")) && (status.equals("NOT EXIST"))) {
            row.setViewVisibility(R.id.imagelock, View.GONE);

            row.setViewVisibility(R.id.content, View.VISIBLE);
            row.setTextColor(R.id.content,textcolor);

            if (sekil != 0 )
            {
                String newtext2= text;
                row.setTextViewText(R.id.content,(Spannable) Html.fromHtml(newtext2,null,new HtmlTagHandler()));
            }

            else{
               row.setTextViewText(R.id.content,text2);
            }

        }

        else{


            row.setViewVisibility(R.id.content,View.GONE);

            row.setViewVisibility(R.id.imagelock,View.VISIBLE);


        }
        // Uses the same halfway-to-white blend as the list adapter, e.g. blue 0x0000FF becomes
        // rgb(127,127,255); a note colour of 0 gives white. RemoteViews can only invoke setters by
        // name, hence setInt with "setBackgroundColor".
        if (notcolor!=0) {

            // Blend the note colour halfway towards white
            int r1 = Color.red(notcolor);
            int g1 = Color.green(notcolor);
            int b1 = Color.blue(notcolor);
            int r2 = Color.red(Color.WHITE);
            int g2 = Color.green(Color.WHITE);
            int b2 = Color.blue(Color.WHITE);
            int newR = (r1 + r2) / 2;
            int newG = (g1 + g2) / 2;
            int newB = (b1 + b2) / 2;
            int newcolor =Color.rgb(newR,newG,newB);

            row.setInt(R.id.listrowlayout, "setBackgroundColor",newcolor);
        }
        else{  row.setInt(R.id.listrowlayout,"setBackgroundColor",Color.WHITE);}




        // photo, video and sound must be non-null here. The first non-empty one picks the icon,
        // and when all are empty colorCode chooses between the list icon and the plain-note icon.
        if (!note.photo.equals("")) {


            row.setImageViewResource(R.id.imageView,R.drawable.photo_bottom);

        } else if  (!note.video.equals("")) {

            row.setImageViewResource(R.id.imageView,R.drawable.video_bottom);

        }
        else if  (!note.sound.equals("")) {

            row.setImageViewResource(R.id.imageView,R.drawable.ic_mic_black_48dp);


        }
        else {
            if (note.colorCode!=0)

            {
                row.setImageViewResource(R.id.imageView,R.drawable.list_bootom);

            }
            else {
                row.setImageViewResource(R.id.imageView,R.drawable.daily_note_bottom);}


        }



        Intent i = new Intent();


        // The empty fill-in intent means a row click carries no per-note extras.
        row.setOnClickFillInIntent(R.id.listrowlayout,i);

        return(row);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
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

    @Override
    public void onDestroy() {
        if (myDB != null) {
          myDB.closeDatabase();
        }

    }
}
