/*
 * Feeds a list or grid with one card per NoteItem. getView inflates a new row from layoutResId on
 * each call, fills it from the note at that position and sizes it to a fraction of the screen
 * height chosen by gridMode. A note whose password is exactly one space shows a 200-character
 * preview or its HTML; any other password hides both and shows a lock icon, while the title is set
 * in every case. The media icons and the optional photo thumbnail follow the same photo, video,
 * sound, colour-code order used when a note is opened. setItems swaps the displayed list, while
 * allItems keeps the copy taken in the constructor.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.OnItemClickListener;
import com.velsaria.diarywithlock.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class NoteAdapter extends BaseAdapter
{
    /**
     * Holds the views of one inflated row; getView stores it as the row's tag and reads it
     * straight back.
     */
    public final class ViewHolder
    {

         TextView noteText;
         TextView titleText;
        ImageView lockIcon;
        ImageView bottomImage;
         ImageView cornerIcon;
         ImageView menuIcon;
         TextView timeText;
        TextView upperText;
         TextView dayText;
        TextView monthYearText;
        LinearLayout cardLayout;
         TextView htmlText;
        ImageView photoImage;
        FrameLayout textsLayout;
    }


    
    /**
     * The list that getCount, getItem and getView read; setItems replaces it.
     */
    private List<NoteItem> items;
    LayoutInflater inflater;
    /**
     * A copy of the constructor's list; setItems does not update it.
     */
    ArrayList<NoteItem> allItems;
    private Context context;
    /**
     * The row layout inflated for every position.
     */
    int layoutResId;
    /**
     * Used whenever a note's textColor is 0.
     */
    private int defaultTextColor;
    /**
     * The solid colour of the pressed state in each row's background.
     */
    int defaultColor;
    Typeface typeface;
     /**
      * Receives taps on a row's menu icon, together with that row's position.
      */
     OnItemClickListener clickListener;
     String fontPath;
     /**
      * A value of 0 or 1 picks a row height of a third or a quarter of the screen, and any other
      * value picks 1/5.7 of it; the value 2 also strips <br/> from HTML previews.
      */
     int gridMode;
    /**
     * Read once from the itemphoto preference, which defaults to true; thumbnails are drawn only
     * when it is true.
     */
    private boolean showPhotos;
    /**
     * The display height in pixels, captured at construction; all row heights are derived from it.
     */
    private int screenHeight;

    @Override
    public Object getItem(int position) {
        return getNoteAt(position);
    }

    /**
     * The context must be an Activity, for the display height, and fontPath1 must name a font
     * asset, or construction throws.
     */
    NoteAdapter(Context context1, List<NoteItem> list, int layoutRes, String fontPath1, int defaultBgColor, int viewMode, int defaultTextColor1, OnItemClickListener onItemClickListener)
    {
        items = null;
        context = context1;
        items = list;
        inflater = LayoutInflater.from(context1);
        allItems = new ArrayList<NoteItem>();
        // allItems gets the same elements, but later changes to list do not reach it.
        allItems.addAll(list);
        layoutResId = layoutRes;
        fontPath = fontPath1;
        defaultColor = defaultBgColor;
        gridMode = viewMode;
        defaultTextColor = defaultTextColor1;
        clickListener = onItemClickListener;
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath1);
        Activity _tmp = (Activity)context;
         screenHeight = _tmp.getWindowManager().getDefaultDisplay().getHeight();
         SharedPreferences _tmp1 = PreferenceManager.getDefaultSharedPreferences(context1);
        showPhotos = _tmp1.getBoolean("itemphoto", true);
    }

    /**
     * Replaces the displayed list without copying it and redraws; allItems keeps the constructor's
     * elements.
     */
    public final void setItems(List<NoteItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private NoteItem getNoteAt(int position) {
        return items.get(position);
    }

    /**
     * The id is the position, not the note's id, so it changes when items are reordered.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Fills the row in this order: background, fonts and colours, title, preview and date, lock
     * state, media section, then height. A new layout is inflated for each call, and the view
     * argument is not read.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View layout = inflater.inflate(layoutResId, null);
        viewHolder.noteText = (TextView)layout.findViewById(R.id.textitemnote);
        viewHolder.titleText = (TextView)layout.findViewById(R.id.ViewTitleNotes);
        viewHolder.lockIcon = (ImageView)layout.findViewById(R.id.imageView1);
        viewHolder.bottomImage = (ImageView)layout.findViewById(R.id.imageView2);
        viewHolder.cornerIcon = (ImageView)layout.findViewById(R.id.ImageView01);
        viewHolder.menuIcon = (ImageView)layout.findViewById(R.id.image_menu);
        viewHolder.timeText = (TextView)layout.findViewById(R.id.textView1);
        viewHolder.upperText = (TextView)layout.findViewById(R.id.textust);
        viewHolder.dayText = (TextView)layout.findViewById(R.id.textdayintlist);
        viewHolder.monthYearText = (TextView)layout.findViewById(R.id.textmounthyearlist);
        viewHolder.cardLayout = (LinearLayout)layout.findViewById(R.id.cardlayout);
        viewHolder.htmlText = (TextView)layout.findViewById(R.id.html_text);
        viewHolder.photoImage = (ImageView)layout.findViewById(R.id.image_photo);
        viewHolder.textsLayout = (FrameLayout)layout.findViewById(R.id.layout_texts);
        layout.setTag(viewHolder);
        final ViewHolder viewHolder1 = (ViewHolder)layout.getTag();
        // The menu icon's click is forwarded with this row's position, captured as a final
        // parameter.
        viewHolder1.menuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                StringBuilder _tmp = new StringBuilder("..............DeAdap.........onclick.............position :: ");
                _tmp.append(position);
                clickListener.onItemClick(view, position);
            }
        });
        
        // All fields come from the same note; colorCode decides between the HTML and plain
        // previews and also selects the media fallbacks below.
        String n_date = getNoteAt(position).date;
        String n_note = getNoteAt(position).content;
        String n_title = getNoteAt(position).title;
        String n_pass = getNoteAt(position).password;
        int n_kalender = getNoteAt(position).colorCode;
        String n_photo = getNoteAt(position).photo;
        String n_video = getNoteAt(position).video;
        String n_audio = getNoteAt(position).sound;
        int n_bgcolor = getNoteAt(position).noteColor;
        int n_textcolor = getNoteAt(position).textColor;
        // The pressed state is a flat defaultColor and every other state is the card drawable. A
        // non-zero noteColor also tints that background with a MULTIPLY filter.
        if(n_bgcolor != 0)
        {
        final StateListDrawable states = new StateListDrawable();
        	int abyte0[] = new int[1];
        	abyte0[0] = android.R.attr.state_pressed;
        	int base = defaultColor;
        	states.addState(abyte0, new ColorDrawable(base));
        	int base22[] = new int[0];
        	Drawable drawable = context.getResources().getDrawable(R.drawable.card);
        	states.addState(base22, drawable);
        	viewHolder1.cardLayout.setBackgroundDrawable(states);
        	Drawable drawable1 = viewHolder1.cardLayout.getBackground();
        	// For example, noteColor 0xFF3366CC has red 51, green 102 and blue 204. Averaging each
        	// with 255 under integer division gives 153, 178 and 229, so the card is multiplied by
        	// rgb(153,178,229).
        	int base11 = Color.red(n_bgcolor);
        	int base21 = Color.green(n_bgcolor);
        	int base4 = Color.blue(n_bgcolor);
        	// Lighten the note colour by averaging it with white
        	int base5 = Color.rgb((base11 + Color.red(0xffffffff)) / 2, (base21 + Color.green(0xffffffff)) / 2, (base4 + Color.blue(0xffffffff)) / 2);
        	PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
        	ColorFilter filter1 = new PorterDuffColorFilter(base5, mode);
        	drawable1.setColorFilter(filter1);
        }else{
        // With noteColor 0 the background is the same state list but untinted, so 0 acts as no
        // colour.
        StateListDrawable states1 = new StateListDrawable();
        int abyte01[] = new int[1];
        abyte01[0] = android.R.attr.state_pressed;
        int base111 = defaultColor;
        states1.addState(abyte01, new ColorDrawable(base111));
        int base222[] = new int[0];
        Drawable drawable11 = context.getResources().getDrawable(R.drawable.card);
        states1.addState(base222, drawable11);
        viewHolder1.cardLayout.setBackgroundDrawable(states1);
        }
        // A textColor of 0 falls back to defaultTextColor, so fully transparent black can't be
        // used as a text colour.
        if(n_textcolor == 0)
        {
            n_textcolor = defaultTextColor;
        }
         viewHolder1.htmlText.setTypeface(typeface);
         viewHolder1.noteText.setTypeface(typeface);
         viewHolder1.timeText.setTypeface(typeface);
         viewHolder1.dayText.setTypeface(typeface);
         viewHolder1.monthYearText.setTypeface(typeface);
         viewHolder1.titleText.setTypeface(typeface);
         viewHolder1.htmlText.setTextColor(n_textcolor);
         viewHolder1.titleText.setTextColor(n_textcolor);
         viewHolder1.timeText.setTextColor(n_textcolor);
         viewHolder1.dayText.setTextColor(n_textcolor);
         viewHolder1.monthYearText.setTextColor(n_textcolor);
        viewHolder1.noteText.setTextColor(n_textcolor);
        // noteText keeps its layout text when the title is null.
        if(n_title != null)
        {
            viewHolder1.noteText.setText(n_title);
        }
        
        // s is the preview, holding the first 200 characters of content. For example, a
        // 450-character note shows 200 characters and a 50-character note shows all 50; s stays
        // empty when content is null.
        String s = "";
        if(n_note != null)
        	s = n_note.substring(0, Math.min(n_note.length(), 200));
        	// The date is parsed as yyyy-MM-dd HH:mm:ss in the default locale. dayText gets the
        	// day of the month, monthYearText the long month name and the year on two lines, and
        	// timeText a zero-padded 24-hour time (hour 7, minute 5 gives 07:05). A string in
        	// another format only prints a stack trace and leaves the three views as inflated.
        	try
            {
            Calendar calendar = Calendar.getInstance();
            Locale locale = Locale.getDefault();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).parse(n_date));
            String s2 = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            viewHolder1.dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            viewHolder1.monthYearText.setText(s2 + "\n" + String.valueOf(calendar.get(Calendar.YEAR)));
            String s1 = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
            viewHolder1.timeText.setText(s1 + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));
            }catch(ParseException parseexception)
            {
            parseexception.printStackTrace();
            }
            
        // Exactly one space means the note is unlocked and its text is shown; null or any other
        // value takes the locked branch.
        if(n_pass != null&&n_pass.equals(" "))
        {
         viewHolder1.lockIcon.setVisibility(View.GONE);
         // In gridMode 2 the HTML has its <br/> tags removed before rendering; in other modes it
         // is rendered as stored, with HtmlTagHandler passed as the tag handler in both cases.
         if(gridMode == 2)
         {
            
            // A non-zero colorCode renders the whole content as HTML in htmlText; colorCode 0
            // shows the plain 200-character preview in titleText.
            if(n_kalender != 0)
            {
                viewHolder1.htmlText.setVisibility(View.VISIBLE);
                viewHolder1.titleText.setVisibility(View.GONE);
                viewHolder1.htmlText.setText((Spannable)Html.fromHtml((n_note != null ? n_note : "").replace("<br/>", ""), null, new HtmlTagHandler()));
            } else
            {
                viewHolder1.htmlText.setVisibility(View.GONE);
                viewHolder1.titleText.setVisibility(View.VISIBLE);
                viewHolder1.titleText.setText(s);
            }
         } else
         if(n_kalender != 0)
        {
            viewHolder1.htmlText.setVisibility(View.VISIBLE);
            viewHolder1.titleText.setVisibility(View.GONE);
            viewHolder1.htmlText.setText((Spannable)Html.fromHtml(n_note != null ? n_note : "", null, new HtmlTagHandler()));
        } else
        {            
            viewHolder1.htmlText.setVisibility(View.GONE);
            viewHolder1.titleText.setVisibility(View.VISIBLE);
            viewHolder1.titleText.setText(s);
        }
        }
        	else
        	{
         // Locked notes hide both text views and show a lock icon. Because the same colour is
         // passed as multiplier and offset, black pixels become the text colour.
         viewHolder1.htmlText.setVisibility(View.GONE);
         viewHolder1.titleText.setVisibility(View.GONE);
         viewHolder1.lockIcon.setVisibility(View.VISIBLE);
         viewHolder1.lockIcon.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
         viewHolder1.lockIcon.setImageResource(R.drawable.lock_icon);
        	}
        	// The media section follows the same order used when a note is opened: photo, video,
        	// sound, colorCode, then plain. Only the first match sets the icons.
        	if(n_photo != null&&!n_photo.equals(""))
        	{
            // The photo field holds one or more names joined by "-". For example,
            // "a.jpg-b.jpg-c.jpg" splits into 3, and that count is shown in upperText over a dot
            // tinted to the text colour. A single name hides the badge.
            String split[] = n_photo.split("-");
            if(viewHolder1.bottomImage != null)
            {
                if(viewHolder1.upperText != null && split.length > 1)
                {
                    viewHolder1.upperText.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.dot_black);
                    drawable.setColorFilter(n_textcolor, PorterDuff.Mode.SRC_ATOP);
                    viewHolder1.upperText.setBackground(drawable);
                    viewHolder1.upperText.setText(String.valueOf(split.length));
                } else
                {
                    assert viewHolder1.upperText != null;
                    viewHolder1.upperText.setVisibility(View.GONE);
                }
             ImageView imageview = viewHolder1.bottomImage;
             imageview.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
             imageview.setImageResource(R.drawable.photo_bottom);
            }
            // The thumbnail appears only for unlocked notes with showPhotos on, and then it
            // replaces the text block. With showPhotos off, the text block stays and the thumbnail
            // is hidden; locked notes hide both.
            if(n_pass != null && n_pass.equals(" "))
            {
                  if(!showPhotos)
                  {
                      if(viewHolder1.photoImage != null)
                      {
                          viewHolder1.photoImage.setVisibility(View.GONE);
                      }
                      if(viewHolder1.textsLayout != null)
                      {
                          viewHolder1.textsLayout.setVisibility(View.VISIBLE);
                      }
                  } else
                  {
                      if(viewHolder1.photoImage != null)
                      {
                          viewHolder1.photoImage.setVisibility(View.VISIBLE);
                      }
                      if(viewHolder1.textsLayout != null)
                      {
                          viewHolder1.textsLayout.setVisibility(View.GONE);
                      }
                      // A photo field made only of hyphens splits into zero parts, so no thumbnail
                      // is loaded and photoImage keeps its layout image.
                      if(split.length > 0)
                      {
                          // Only the first name is loaded, from DailyNotes/Media under external
                          // storage. A missing file shows notimage at once, while a failed load
                          // shows it through the callback.
                          File file = new File((new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()))).append("/DailyNotes/Media/").append(split[0]).toString());
                          // Existing files are decoded by Picasso at 300x300, centre-cropped, in
                          // the smaller ARGB_4444 format.
                          if(file.exists())
                          {
                              // When the callback's onError() runs, the row shows notimage.
                              Picasso.with(context).load(file).resize(300, 300).config(Bitmap.Config.ARGB_4444).centerCrop().into(viewHolder1.photoImage, new com.squareup.picasso.Callback() {

                                  @Override public void onSuccess() { }
                                  @Override
                                  public final void onError()
                                  {
                                      if(viewHolder1.photoImage != null)
                                      {
                                          viewHolder1.photoImage.setImageResource(R.drawable.notimage);
                                      }
                                  }
                              
                              });
                          } else
                          {
                              if(viewHolder1.photoImage != null)
                              {
                                  viewHolder1.photoImage.setImageResource(R.drawable.notimage);
                              }
                          }
                      }
                  }
            } else
            {
                  if(viewHolder1.photoImage != null)
                  {
                      ImageView imageview2 = viewHolder1.photoImage;
                      imageview2.setVisibility(View.GONE);
                  }
                  if(viewHolder1.textsLayout != null)
                  {
                      FrameLayout framelayout = viewHolder1.textsLayout;
                      framelayout.setVisibility(View.GONE);
                  }
            }
        } else
        if(n_video != null&&!n_video.equals(""))
        {
            if(viewHolder1.bottomImage != null)
            {
                ImageView imageview1 = viewHolder1.bottomImage;
                imageview1.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
                imageview1 = viewHolder1.bottomImage;
                imageview1.setImageResource(R.drawable.video_bottom);
            }
            if(viewHolder1.photoImage != null)
            {
                ImageView imageview2 = viewHolder1.photoImage;
                imageview2.setVisibility(View.GONE);
            }
            if(viewHolder1.textsLayout != null)
            {
                FrameLayout framelayout = viewHolder1.textsLayout;
                framelayout.setVisibility(View.VISIBLE);
            }
            if(viewHolder1.upperText != null && viewHolder1.upperText.getVisibility() == View.VISIBLE)
            {
                TextView textview = viewHolder1.upperText;
                textview.setVisibility(View.GONE);
            }
        } else
        if(n_audio != null&&!n_audio.equals(""))
        {
            if(viewHolder1.bottomImage != null)
            {
                ImageView imageview1 = viewHolder1.bottomImage;
                imageview1.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
                imageview1 = viewHolder1.bottomImage;
                imageview1.setImageResource(R.drawable.ic_mic_black_48dp);
            }
            if(viewHolder1.photoImage != null)
            {
                ImageView imageview2 = viewHolder1.photoImage;
                imageview2.setVisibility(View.GONE);
            }
            if(viewHolder1.textsLayout != null)
            {
                FrameLayout framelayout = viewHolder1.textsLayout;
                framelayout.setVisibility(View.VISIBLE);
            }
            if(viewHolder1.upperText != null && viewHolder1.upperText.getVisibility() == View.VISIBLE)
            {
                TextView textview = viewHolder1.upperText;
                textview.setVisibility(View.GONE);
            }
        } else
        if(n_kalender != 0)
        {
            if(viewHolder1.cornerIcon != null)
            {
                ImageView imageview1 = viewHolder1.cornerIcon;
                imageview1.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
                imageview1 = viewHolder1.cornerIcon;
                imageview1.setVisibility(View.GONE);
            }
            if(viewHolder1.bottomImage != null)
            {
                ImageView imageview2 = viewHolder1.bottomImage;
                imageview2.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
                imageview2 = viewHolder1.bottomImage;
                imageview2.setImageResource(R.drawable.list_bootom);
            }
            if(viewHolder1.photoImage != null)
            {
                ImageView imageview3 = viewHolder1.photoImage;
                imageview3.setVisibility(View.GONE);
            }
            if(viewHolder1.textsLayout != null)
            {
                FrameLayout framelayout = viewHolder1.textsLayout;
                framelayout.setVisibility(View.VISIBLE);
            }
            if(viewHolder1.upperText != null && viewHolder1.upperText.getVisibility() == View.VISIBLE)
            {
                TextView textview = viewHolder1.upperText;
                textview.setVisibility(View.GONE);
            }
        } else
        {
            if(viewHolder1.cornerIcon != null)
            {
                ImageView imageview1 = viewHolder1.cornerIcon;
                imageview1.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
                imageview1 = viewHolder1.cornerIcon;
                imageview1.setVisibility(View.GONE);
            }
            if(viewHolder1.bottomImage != null)
            {
                ImageView imageview2 = viewHolder1.bottomImage;
                imageview2.setColorFilter(new LightingColorFilter(n_textcolor, n_textcolor));
                imageview2 = viewHolder1.bottomImage;
                imageview2.setImageResource(R.drawable.daily_note_bottom);
            }
            if(viewHolder1.photoImage != null)
            {
                ImageView imageview3 = viewHolder1.photoImage;
                imageview3.setVisibility(View.GONE);
            }
            if(viewHolder1.textsLayout != null)
            {
                FrameLayout framelayout = viewHolder1.textsLayout;
                framelayout.setVisibility(View.VISIBLE);
            }
            if(viewHolder1.upperText != null && viewHolder1.upperText.getVisibility() == View.VISIBLE)
            {
                TextView textview = viewHolder1.upperText;
                textview.setVisibility(View.GONE);
            }
        }
        // For example, on a screen 1920 pixels high, gridMode 0 gives 640, 1 gives 480 and any
        // other value gives 336 (1920 / 5.7 = 336.8, truncated). A width of -1 is MATCH_PARENT.
        if(gridMode == 0)
        {
            AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(-1, screenHeight / 3);
            layout.setLayoutParams(layoutparams);
        } else
        if(gridMode == 1)
        {
            AbsListView.LayoutParams layoutparams1 = new AbsListView.LayoutParams(-1, screenHeight / 4);
            layout.setLayoutParams(layoutparams1);
        } else
        {
            AbsListView.LayoutParams layoutparams1 = new AbsListView.LayoutParams(-1, (int)((float)screenHeight / 5.7F));
            layout.setLayoutParams(layoutparams1);
        }
        return layout;
    }
}
