/*
 * Binds a list of NoteItem entries to card-style rows for a ListView, reusing inflated rows
 * through a ViewHolder stored in each view's tag. For each position, getView recolours the card
 * and applies the asset font and text colour. It splits the stored date into day, month-and-year
 * and time, decides whether the reminder and lock icons show, and picks a type icon and optional
 * photo thumbnail by checking photo, then video, then sound. Because rows are recycled, each
 * branch sets the visibility and content of the views it handles so the previous note's state is
 * overwritten. The context passed in must be an Activity, since row height is read from its
 * window's display.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NoteListAdapter extends BaseAdapter {
    /**
     * The caller's list is used directly with no copy; getCount and getView read it on every call.
     */
    private List<NoteItem> entries = null;

    /**
     * Built once from the asset path given as letter and applied to five text views in every row.
     */
    private Typeface mFont;

    private Context context;

    private LayoutInflater inflater;

    int layoutId;
    /**
     * Flat fill shown while a row is pressed.
     */
    int pressedColor;
    /**
     * Fallback text colour, used whenever a note's own text colour is 0.
     */
    private int defaultTextColor;

    NoteListAdapter(Context context2, List<NoteItem> list, String letter, int pressedColor, int textColor) {
        context = context2;
        entries = list;
        inflater = LayoutInflater.from(context2);

        layoutId = R.layout.listsdsdste_liste;

        this.pressedColor = pressedColor;
        this.defaultTextColor = textColor;
        // letter is treated as a path inside the app's assets, so the typeface is created once
        // here rather than once per row.
        mFont = Typeface.createFromAsset(context.getAssets(), letter);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    private NoteItem getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids follow position and shift when entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and cached in a ViewHolder on the tag; later calls fetch
        // them from the tag instead of searching again.
        if (convertView == null) {
            holder= new ViewHolder();



            // Inflated without a parent; the row's layout params are replaced explicitly at the
            // end of this method.
            convertView = inflater.inflate(layoutId, null);
            holder.contentText=  ((TextView) convertView.findViewById( R.id.textitemnote));
            holder.titleText=   ((TextView) convertView.findViewById( R.id.ViewTitleNotes));
            holder.lockIcon=(ImageView) convertView.findViewById(R.id.imageView1);
            holder.typeIcon=  ((ImageView) convertView.findViewById( R.id.imageView2));
            holder.reminderIcon=(ImageView) convertView.findViewById(R.id.imageView3);
            holder.accentImage=(ImageView) convertView.findViewById(R.id.ImageView01);
            holder.timeText=   ((TextView) convertView.findViewById( R.id.textView1));
            holder.countText=   ((TextView) convertView.findViewById( R.id.textust));
            holder.dayText=   ((TextView) convertView.findViewById( R.id.textdayintlist));
            holder.monthYearText=   ((TextView) convertView.findViewById( R.id.textmounthyearlist));
            holder.cardLayout =(LinearLayout)convertView.findViewById(R.id.cardlayout);
            holder.htmlText=(TextView)convertView.findViewById(R.id.html_text);
            holder.photoImage=(ImageView)convertView.findViewById(R.id.image_photo);


            convertView.setTag(holder);

        }



        else {
            holder = (ViewHolder) convertView.getTag();

        }
        String denim = getEntry(position).date;
        String deniem = getEntry(position).content;
        String ederaa = getEntry(position).alarm;
        String title = getEntry(position).title;

        String data = getEntry(position).password;
        int hedaa = getEntry(position).colorCode;
        String imagestr= getEntry(position).photo;
        String videostr =  getEntry(position).video;
        String voice =  getEntry(position).sound;
        int notcolor=getEntry(position).noteColor;
        int fontcolor=getEntry(position).textColor;


        // A non-zero note colour tints the card, while zero leaves the plain card drawable. A
        // fresh StateListDrawable is built in both branches, so a tint applied to a recycled row's
        // earlier background is not carried over.
        if (notcolor!=0) {
            StateListDrawable states = new StateListDrawable();

            //Come in order. In case of new ones are more specific and likely to occur multiple times, so should be placed when starting from top.
            states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            // The empty state set matches any state, so it has to follow the pressed entry; added
            // first, it would match every time and the pressed colour would never show.
            states.addState(new int[] {}, context.getResources().getDrawable(R.drawable.card));
            holder.cardLayout.setBackgroundDrawable(states);




            // The drawable read back here is the StateListDrawable just set, so the filter below
            // applies to it.
            Drawable background = holder.cardLayout.getBackground();

            // Blend the note colour halfway towards white
            int r1 = Color.red(notcolor);
            int g1 = Color.green(notcolor);
            int b1 = Color.blue(notcolor);
            int r2 = Color.red(Color.WHITE);
            int g2 = Color.green(Color.WHITE);
            int b2 = Color.blue(Color.WHITE);
            // Each channel is averaged with 255 using integer division: red 0xFF0000 gives
            // (255+255)/2=255, (0+255)/2=127, (0+255)/2=127, so rgb(255,127,127). Color.rgb makes
            // the result opaque, dropping any alpha the note colour had.
            int newR = (r1 + r2) / 2;
            int newG = (g1 + g2) / 2;
            int newB = (b1 + b2) / 2;
            int newcolor =Color.rgb(newR,newG,newB);
            // MULTIPLY scales the card's pixels by the blended colour, so white areas of the card
            // become exactly that colour.
            background.setColorFilter(new PorterDuffColorFilter(newcolor, PorterDuff.Mode.MULTIPLY));


        }
        else {

            StateListDrawable states2 = new StateListDrawable();

            //Come in order. In case of new ones are more specific and likely to occur multiple times, so should be placed when starting from top.
            states2.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            states2.addState(new int[] {}, context.getResources().getDrawable(R.drawable.card));
            holder.cardLayout.setBackgroundDrawable(states2);
        }


        int fontCol = fontcolor;

        // Zero stands for no colour of the note's own, so the adapter-wide default is used; a note
        // therefore cannot select colour 0 for itself.
        if (fontCol==0)
        {fontCol= defaultTextColor;
        }

        holder.contentText.setTypeface(mFont);
        holder.titleText.setTypeface(mFont);
        holder.dayText.setTypeface(mFont);
        holder.monthYearText.setTypeface(mFont);
        holder.timeText.setTypeface(mFont);

        // htmlText receives the text colour here but never the custom font, unlike the five views
        // above.
        holder.htmlText.setTextColor(fontCol);
        holder.titleText.setTextColor(fontCol);
        holder.timeText.setTextColor(fontCol);
        holder.dayText.setTextColor(fontCol);
        holder.monthYearText.setTextColor(fontCol);
        holder.contentText.setTextColor(fontCol);







        SimpleDateFormat dateFormat;
        try {

            Locale locale = Locale.getDefault();

            Calendar calendar = Calendar.getInstance(); // creates a new calendar instance
            // date must match "yyyy-MM-dd HH:mm:ss". If parsing fails, the day, month and time
            // views are cleared.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);

            // For example, a stored hour of 9 and minute of 7 yield "09:07" through %02d padding;
            // the day view gets the unpadded day of month, and the month-year view gets the
            // locale's long month name above the year.
            calendar.setTime(dateFormat .parse(denim));
            // Despite the variable name, this holds the full month name in the default locale.
            String dayOfTheWeek = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());


            holder.dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            holder.monthYearText.setText(dayOfTheWeek + "\n"+String.valueOf(calendar.get(Calendar.YEAR)));
            int hours=calendar.get(Calendar.HOUR_OF_DAY);
            int minutes=calendar.get(Calendar.MINUTE);
            String Hourg =  String.format("%02d", hours);
            String Munutess =  String.format("%02d", minutes);
            String timetext= Hourg + ":"+ Munutess;
            holder.timeText.setText(timetext);



        } catch (ParseException e) {
            // Clearing matters because a recycled row would otherwise keep the previous note's
            // date.
            e.printStackTrace();
            holder.dayText.setText("");
            holder.monthYearText.setText("");
            holder.timeText.setText("");
        }



        // Keeps at most the first 50 characters: a 120-character content gives 50, while a
        // 30-character one is kept whole.
        String truncatedCheckListItem = deniem.substring(0, Math.min(deniem.length(), 50));

        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // Show the reminder icon only while the alarm is still in the future
        if(holder.reminderIcon !=null&&ederaa != null && !ederaa.equals("")) {

            try {

                // Formatting the current time and parsing it back drops milliseconds, so both
                // dates have whole-second precision when compared.
                Date todaysdate = dateFormat3.parse(dateFormat3.format(new Date()));
                Date secondDate = dateFormat3.parse(ederaa);
                long diff = secondDate.getTime() - todaysdate.getTime();

                // An alarm in the current second gives 0 and hides the icon; only strictly later
                // times show it, tinted with the text colour.
                if (diff > 0) {
                    holder.reminderIcon.setColorFilter(new LightingColorFilter(fontCol, fontCol));
                    holder.reminderIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.reminderIcon.setVisibility(View.GONE);

                }

            } catch (ParseException e) {
                e.printStackTrace();
                holder.reminderIcon.setVisibility(View.GONE);

            }
        }
        else if(holder.reminderIcon !=null)
            {
                holder.reminderIcon.setVisibility(View.GONE);
            }



                // contentText shows the note title whether or not the note is locked.
                holder.contentText.setText(title);

    // A password of exactly one space counts as unlocked and shows the note body; null or any
    // other value hides both body views and shows the lock icon instead.
    if (data != null && data.equals(" ")) {
        holder.lockIcon.setVisibility(View.GONE);
        // A non-zero colorCode marks the content as HTML: "<br/>" tags are removed and the rest is
        // rendered through HtmlTagHandler; zero shows the 50-character plain prefix instead.
        if(hedaa != 0)
        {
            holder.htmlText.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            String newtext = deniem.replace("<br/>","");
            holder.htmlText.setText((Spannable) Html.fromHtml(newtext,null,new HtmlTagHandler()));
        }
        else{
            holder.htmlText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);


            holder.titleText.setText(truncatedCheckListItem);
        }



    }
    else {
        holder.htmlText.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);

        holder.lockIcon.setColorFilter(new LightingColorFilter(fontCol, fontCol));
        holder.lockIcon.setVisibility(View.VISIBLE);
        holder.lockIcon.setImageResource(R.drawable.lock_icon);


    }



            // Media precedence is photo, then video, then sound, then a plain-note icon; only the
            // first non-empty field takes effect.
            if (imagestr != null && !imagestr.equals("")) {
                // The photo field holds names joined by "-", and their count is shown as a badge:
                // "a.jpg-b.jpg-c.jpg" gives 3, while a single name hides the badge.
                String words[] = imagestr.split("-");
                if (holder.typeIcon !=null)
                {
                    if (holder.countText !=null && words.length > 1)
                    {
                        holder.countText.setVisibility(View.VISIBLE);
                        // SRC_ATOP recolours the dot's opaque pixels, so the badge takes the text
                        // colour.
                        Drawable bb = context.getResources().getDrawable(R.drawable.dot_black);
                        int color = fontCol;
                        bb.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        holder.countText.setBackground(bb);
                        holder.countText.setText(String.valueOf(words.length));
                    }
                    else {
                        assert holder.countText != null;
                        holder.countText.setVisibility(View.GONE);
                    }
                    holder.typeIcon.setColorFilter(new LightingColorFilter(fontCol, fontCol));
                    holder.typeIcon.setImageResource(R.drawable.photo_bottom);

                }
                if (holder.accentImage != null)
                {
                    holder.accentImage.setVisibility(View.VISIBLE);
                    holder.accentImage.setColorFilter(new LightingColorFilter(fontCol, fontCol));


                }
                // The thumbnail appears only for unlocked notes, under the same single-space rule
                // as the body text.
                if (data != null && data.equals(" "))
                {
                    if (holder.photoImage != null)
                    {
                        holder.photoImage.setVisibility(View.VISIBLE);

                    }
                    // A value made only of dashes splits to an empty array, which this check
                    // skips.
                    if (words.length >0)
                    {

                        // Only the first name is loaded, from DailyNotes/Media under external
                        // storage.
                        String imagepath= Environment.getExternalStorageDirectory()+"/DailyNotes/Media/"+words[0];
                        final File photoFile = new File(imagepath);
                        if (photoFile.exists()) {
                            final ViewHolder finalHolder = holder;
                            // The image is decoded at 300x300 with centre crop and ARGB_4444 to
                            // keep memory per row small; on a load error the callback sets the
                            // placeholder image, reaching the view through a final copy of the
                            // holder.
                            Picasso.with(context).load(photoFile).resize(300,300).config(Bitmap.Config.ARGB_4444).centerCrop().into(holder.photoImage, new com.squareup.picasso.Callback() {
                                @Override public void onSuccess() { }
                                @Override
                                public void onError() {
                                    if (finalHolder.photoImage != null)
                                    {finalHolder.photoImage.setImageResource(R.drawable.notimage);}
                                }


                            });
                        } else {
                            if (holder.photoImage != null)
                            {
                                // Cancelling stops an earlier request for this recycled view from
                                // completing later and replacing the placeholder.
                                Picasso.with(context).cancelRequest(holder.photoImage);
                                holder.photoImage.setImageResource(R.drawable.notimage);
                            }

                        }

                    }
                }
                else {
                    if (holder.photoImage != null)
                    {
                        holder.photoImage.setVisibility(View.GONE);

                    }
                }

            } else if (videostr != null && !videostr.equals("")){

                if (holder.typeIcon !=null)
                {
                    holder.typeIcon.setColorFilter(new LightingColorFilter(fontCol, fontCol));
                    holder.typeIcon.setImageResource(R.drawable.video_bottom);

                }
                if (holder.photoImage != null)
                {
                    holder.photoImage.setVisibility(View.GONE);

                }
                if (holder.accentImage != null)
                {
                    holder.accentImage.setColorFilter(new LightingColorFilter(fontCol, fontCol));
                    holder.accentImage.setVisibility(View.VISIBLE);

                }
                if (holder.countText !=null)
                {
                    holder.countText.setVisibility(View.GONE);
                }
            } else if (voice != null && !voice.equals("")){

                if (holder.typeIcon !=null)
                {
                    holder.typeIcon.setColorFilter(new LightingColorFilter(fontCol, fontCol));
                    holder.typeIcon.setImageResource(R.drawable.ic_mic_black_48dp);

                }
                if (holder.photoImage != null)
                {
                    holder.photoImage.setVisibility(View.GONE);

                }
                if (holder.accentImage != null)
                {
                    holder.accentImage.setColorFilter(new LightingColorFilter(fontCol, fontCol));
                    holder.accentImage.setVisibility(View.VISIBLE);

                }
                if (holder.countText !=null)
                {
                    holder.countText.setVisibility(View.GONE);
                }
            }
            else{
                // With no media at all, the accent and photo views are hidden and the plain-note
                // icon is used.
                if (holder.accentImage != null)
                {
                    holder.accentImage.setVisibility(View.GONE);

                }
                if (holder.photoImage != null)
                {
                    holder.photoImage.setVisibility(View.GONE);
                }

                if (holder.typeIcon !=null) {
                    holder.typeIcon.setColorFilter(new LightingColorFilter(fontCol, fontCol));
                    holder.typeIcon.setImageResource(R.drawable.daily_note_bottom);}

                if (holder.countText !=null)
                {
                    holder.countText.setVisibility(View.GONE);
                }

            }



        // Each row takes a fifth of the screen height
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int height = display.getHeight(); // deprecated

        // Float division then truncation: a 1920-pixel-tall display gives 384-pixel rows, and a
        // 1000-pixel one gives 200.
        int setheigh= (int)(height/5.0f);

        // The fixed height replaces whatever the inflated layout declared for the row.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, setheigh));



        return convertView;
    }


    /**
     * Holds each row's child views, found once per inflated row. In getView the reminder, type,
     * accent and photo views are null-checked before use; lockIcon and the text views are used
     * without a check.
     */
    public final class ViewHolder {
       TextView titleText;
       ImageView lockIcon;
       TextView contentText;
       ImageView typeIcon;
       ImageView reminderIcon;
       ImageView accentImage;
       TextView countText;
       TextView timeText;
       TextView dayText;
       TextView monthYearText;
       LinearLayout cardLayout;
       TextView htmlText;
       ImageView photoImage;
    }
}
