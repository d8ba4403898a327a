/*
 * Turns a mixed list of folder entries and notes into RecyclerView rows, with one view type and
 * row layout for each kind. getItemViewType tags each list entry, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in. For note rows it sets background, text color,
 * date and time, alarm and lock icons, and a media preview. The two holders send clicks, long
 * presses and touch-downs to one shared ItemClickListener. The row layout and row height both
 * depend on the layout mode passed to the constructor. Binding reuses several adapter fields
 * (color, calendar, monthName) as scratch state that each bind call overwrites.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.kutuscretmore.AutoScrollableTextView;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Solid fill for the pressed state of each note card's background.
     */
    private int pressedColor;
    /**
     * Text and icon tint for notes whose own text color is 0.
     */
    private int defaultColor;

    // Averages the RGB channels of two colors.
    private static int blendColors(int from, int to) {
        float r1 = Color.red(from);
        float g1 = Color.green(from);
        float b1 = Color.blue(from);

        float r2 = Color.red(to);
        float g2 = Color.green(to);
        float b2 = Color.blue(to);

        // The float sum is cast to int before the integer division, so odd sums round down; for
        // example red 0 and 255 gives 255 / 2 = 127. Color.GRAY is (136,136,136), so blending it
        // with black gives (68,68,68).
        int r = (int) (r1 + r2) / 2;
        int g = (int) (g1 + g2) / 2;
        int b = (int) (b1 + b2) / 2;
        return Color.rgb(r, g, b);
    }

    /**
     * Scratch calendar, replaced on each note bind and used only while that bind runs.
     */
    Calendar calendar;

    /**
     * Holds FolderItem and NoteItem entries in display order; other entry types get view type -1.
     */
    private List<Object> items = new ArrayList<>();
    private Typeface typeface;
    int itemSize;
    String monthName;
    private Context context;
    /**
     * Read once in the constructor from the "itemphoto" preference, so a later change to that
     * setting has no effect until a new adapter is built.
     */
    private boolean showPhotos;
    public ItemClickListener listener;
    private int layoutResId;
    /**
     * Tint for the note being bound, chosen near the start of onBindViewHolder and then used for
     * every text color and icon filter later in the same call.
     */
    int color;
    /**
     * Display height in pixels at construction time; both row heights are fractions of it.
     */
    private int screenHeight;
    LayoutInflater inflater;

    /**
     * 0, 1, or any other value; picks both the note layout resource and the note row height
     * divisor (3, 4 or 5.7), and with value 2 also changes how HTML note text is prepared.
     */
    private int layoutMode;

    /**
     * A null list is reported as empty instead of throwing.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Swaps the list reference without copying it and redraws every row; later changes to the
     * passed list show up only after another notify call.
     */
    public final void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Does the same as setItems: replaces the reference and triggers a full refresh.
     */
    public final void replaceItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Callbacks receive the adapter position taken from the holder when the event fires. Note rows
     * use onItemClick and onItemLongClick, folder rows use onFoldClick and onFoldLongClick, and
     * both row kinds call onItemTouch on touch-down.
     */
    public interface ItemClickListener {
        void onItemClick(int position);

        void onItemTouch();

        void onItemLongClick(View view, int position);

        void onFoldClick(int position);

        void onFoldLongClick(View view, int position);
    }

    /**
     * View type 1 inflates the fixed folder layout; type 2 inflates the note layout chosen from
     * layoutMode in the constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View foldView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.fold_item, parent, false);
                return new FoldViewHolder(foldView);
            case 2:
                View view = LayoutInflater.from(
                        parent.getContext()).inflate(layoutResId, parent, false);
                return new NoteViewHolder(view);
        }
        return null;
    }


    /**
     * The context must be an Activity, because it is cast to get the window's display height. The
     * typeface argument is an asset path that is loaded once and shared by every note row.
     */
    NoteListAdapter(Context context, List<Object> items, String typeface, int pressedColor, int defaultColor,int layoutModem, int itemSize, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutMode = layoutModem;
        this.pressedColor = pressedColor;
        this.defaultColor = defaultColor;
        this.itemSize = itemSize;
        this.listener = listener;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), typeface);
        this.screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        SharedPreferences mPlayPref = PreferenceManager.getDefaultSharedPreferences(context);
        // When the preference has never been written, photo previews are shown.
        showPhotos = mPlayPref.getBoolean("itemphoto", true);

        // Mode 0 and mode 1 each have their own layout; every other value falls back to the third
        // layout, which matches the 5.7 height divisor in onBindViewHolder.
        if (this.layoutMode == 0)
            layoutResId = R.layout.listsdsdsote;
        else if (layoutMode == 1)
            layoutResId = R.layout.lissdsds_sma;
        else
            layoutResId = R.layout.listsdsdste_liste;
    }

    /**
     * Type is decided by the runtime class of the entry; these numbers must match the cases in
     * onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof FolderItem)
            return 1;

        if (items.get(position) instanceof NoteItem)
            return 2;

        return -1;
    }

    /**
     * Some widgets may be missing from the layout that layoutMode selects, in which case
     * findViewById gives null. That is why onBindViewHolder checks htmlText, icons, photo views
     * and the count badge for null before using them.
     */
    final class NoteViewHolder extends RecyclerView.ViewHolder {
        View card;
        TextView noteText, titleText,timeText,dayText,monthYearText;
        ImageView lockIcon,bottomIcon,alarmIcon,mediaIcon,menuButton;
        LinearLayout cardLayout;
        TextView htmlText,photoCountText;
        ImageView photoImage;
        FrameLayout textContainer;
        NoteViewHolder(View itemView) {
            super(itemView);
            card = itemView;
            noteText = (TextView) itemView.findViewById(R.id.textitemnote);
            titleText = (TextView) itemView.findViewById(R.id.ViewTitleNotes);
            lockIcon = (ImageView) itemView.findViewById(R.id.imageView1);
            bottomIcon = (ImageView) itemView.findViewById(R.id.imageView2);
            alarmIcon = (ImageView) itemView.findViewById(R.id.imageView3);
            mediaIcon = (ImageView) itemView.findViewById(R.id.ImageView01);
            menuButton = (ImageView) itemView.findViewById(R.id.image_menu);
            timeText = (TextView) itemView.findViewById(R.id.textView1);
            photoCountText = (TextView) itemView.findViewById(R.id.textust);
            dayText = (TextView) itemView.findViewById(R.id.textdayintlist);
            monthYearText = (TextView) itemView.findViewById(R.id.textmounthyearlist);
            cardLayout = (LinearLayout) itemView.findViewById(R.id.cardlayout);
            htmlText = (TextView) itemView.findViewById(R.id.html_text);
            photoImage = (ImageView) itemView.findViewById(R.id.image_photo);
            textContainer = (FrameLayout) itemView.findViewById(R.id.layout_texts);

            // A tap on the whole row reports the row position as a plain item click.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(getAdapterPosition());
                }
            });

            // The menu button reuses the long-click callback and passes the button itself as the
            // view, so the listener can anchor a menu to it.
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemLongClick(v, getAdapterPosition());
                }
            });

            // Returning true consumes the long press, so the tap listener does not also fire when
            // the finger lifts.
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    return true;
                }
            });

            // Only ACTION_DOWN is reported. Returning false leaves the event unconsumed, so the
            // click and long-click listeners still get the gesture.
            card.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (listener != null) {
                                listener.onItemTouch();
                            }

                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Wires the same three gestures as NoteViewHolder, but taps and long presses go to the folder
     * callbacks instead of the item callbacks.
     */
    final class FoldViewHolder extends RecyclerView.ViewHolder {
        public View card;
        LinearLayout cardLayout;
        AutoScrollableTextView titleText;
        ImageView image;
        ImageView imageOn;
        ImageView imageBack;
        FoldViewHolder(View itemView) {
            super(itemView);
            card = itemView;
            cardLayout = (LinearLayout) itemView.findViewById(R.id.fold_cardlayout);
            titleText = (AutoScrollableTextView) itemView.findViewById(R.id.fold_title);
            image = (ImageView) itemView.findViewById(R.id.fold_image);
            imageOn = (ImageView) itemView.findViewById(R.id.fold_image_on);
            imageBack = (ImageView) itemView.findViewById(R.id.fold_image_arka);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onFoldClick(getAdapterPosition());
                }
            });

            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onFoldLongClick(v, getAdapterPosition());
                    }
                    return true;
                }
            });

            card.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (listener != null) {
                                listener.onItemTouch();
                            }

                            break;
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Dispatches on the holder's view type, not on the entry, so each case casts both the entry
     * and the holder to the kind that onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 1:
                FolderItem folder = (FolderItem) items.get(position);
                FoldViewHolder folderItem = (FoldViewHolder) holder;
                folderItem.titleText.setText(folder.name);
                Resources res = context.getResources();
                // folder.icon is used as a drawable resource id. If it can't be decoded into a
                // bitmap, an error icon is shown instead.
                Bitmap image = BitmapFactory.decodeResource(res, folder.icon);

                if (image != null)
                    folderItem.image.setImageBitmap(image);
                else
                    folderItem.image.setImageResource(R.drawable.ic_error_black_18dp);


                folderItem.titleText.setTextColor(Color.BLACK);
                // LightingColorFilter computes pixel * mul / 255 + add per channel; with WHITE as
                // the add value every channel saturates at 255, so the folder icon is drawn all
                // white.
                folderItem.image.setColorFilter(new LightingColorFilter(Color.WHITE, Color.WHITE));

                // A color of 0 or -1 (opaque white as an int) counts as unset: the front shape is
                // forced black, since mul 0 and add 0 give 0, and the back shape gets the
                // (68,68,68) blend of black and gray.
                if (folder.color == 0 || folder.color == -1) {
                    folderItem.imageOn.setColorFilter(new LightingColorFilter(Color.BLACK, Color.BLACK));
                    int imageBackColor = blendColors(Color.BLACK, Color.GRAY);
                    folderItem.imageBack.setColorFilter(new LightingColorFilter(imageBackColor, imageBackColor));
                } else {
                    folderItem.imageOn.setColorFilter(new LightingColorFilter(folder.color, folder.color));
                    // The back shape is the folder color averaged with gray; for example pure red
                    // (255,0,0) becomes (195,68,68).
                    int imageBackColor = blendColors(folder.color, Color.GRAY);
                    folderItem.imageBack.setColorFilter(new LightingColorFilter(imageBackColor, imageBackColor));
                }

                // Folder rows are one fifth of the screen height; a 1920 px display gives 384 px
                // rows.
                folderItem.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight / 5.0f)));
                break;

            case 2:

                // Only view type 2 reaches this case, so the cast holds for entries built as
                // NoteItem; a null entry leaves the row exactly as it was bound before.
                NoteItem note = (NoteItem) items.get(position);


                if (note != null) {

                    String background, text, date, alarmDate, title, lockMode, photoUri, videoUri, voiceUri;
                    int htmlMode, textColor;

                    date = note.date;
                    text = note.content;
                    alarmDate = note.alarm;
                    title = note.title;
                    lockMode = note.password;
                    htmlMode = note.colorCode;
                    photoUri = note.photo;
                    videoUri = note.video;
                    voiceUri = note.sound;
                    // The color is turned into a string only so it can be compared with "0" below,
                    // which is the same as testing noteColor for 0.
                    background = note.noteColor + "";
                    textColor = note.textColor;
                    String firText = "";

                    // Both branches set a pressed state with a solid pressedColor fill and a
                    // default state with the card drawable. A nonzero note color also gets a
                    // MULTIPLY filter using that color averaged with white, so red (255,0,0) tints
                    // with (255,127,127).
                    if (!background.equals("0")) {
                        int bachgroundd = note.noteColor;
                        StateListDrawable st = new StateListDrawable();
                        st.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
                        st.addState(new int[]{}, context.getResources().getDrawable(R.drawable.card));
                        ((NoteViewHolder) holder).cardLayout.setBackgroundDrawable(st);
                        ((NoteViewHolder) holder).cardLayout.getBackground().setColorFilter(new PorterDuffColorFilter(blendColors(bachgroundd, Color.WHITE), PorterDuff.Mode.MULTIPLY));
                    } else {

                        StateListDrawable st = new StateListDrawable();
                        st.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
                        st.addState(new int[]{}, context.getResources().getDrawable(R.drawable.card));
                        ((NoteViewHolder) holder).cardLayout.setBackgroundDrawable(st);
                    }

                    // A stored text color of 0 means none was picked, so the adapter default is
                    // used.
                    if (textColor != 0) {
                        color = textColor;
                    } else {
                        color = defaultColor;
                    }

                    ((NoteViewHolder) holder).titleText.setTypeface(typeface);
                    ((NoteViewHolder) holder).timeText.setTypeface(typeface);
                    ((NoteViewHolder) holder).dayText.setTypeface(typeface);
                    ((NoteViewHolder) holder).monthYearText.setTypeface(typeface);
                    ((NoteViewHolder) holder).noteText.setTypeface(typeface);
                    ((NoteViewHolder) holder).titleText.setTextColor(color);
                    ((NoteViewHolder) holder).timeText.setTextColor(color);
                    ((NoteViewHolder) holder).dayText.setTextColor(color);
                    ((NoteViewHolder) holder).monthYearText.setTextColor(color);
                    ((NoteViewHolder) holder).noteText.setTextColor(color);
                    // The HTML view exists only in some note layouts, so it is styled only when
                    // present.
                    if (((NoteViewHolder) holder).htmlText != null) {
                        ((NoteViewHolder) holder).htmlText.setTypeface(typeface);
                        ((NoteViewHolder) holder).htmlText.setTextColor(color);
                    }

                    // The note's title is written into noteText; the content preview set later
                    // goes into titleText.
                    if (title != null)
                        ((NoteViewHolder) holder).noteText.setText(title);

                    // The preview is capped at 200 characters; a 350-character note shows its
                    // first 200, and a shorter one shows in full.
                    if (text != null)
                        firText = text.substring(0, Math.min(text.length(), 200));

                    // The stored date must match the pattern yyyy-MM-dd HH:mm:ss in the default
                    // locale; on a ParseException the day, month and time views keep whatever they
                    // held before.
                    try {
                        calendar = Calendar.getInstance();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        calendar.setTime(dateFormat.parse(date));


                        // The month is the full month name in the default locale; the year goes on
                        // the line below it in the same view.
                        monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());


                        ((NoteViewHolder) holder).dayText.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
                        ((NoteViewHolder) holder).monthYearText.setText(monthName + "\n" + (calendar.get(Calendar.YEAR)));

                        int hours = calendar.get(Calendar.HOUR_OF_DAY);

                        // Hours and minutes are zero-padded to two digits, so 7 hours and 5
                        // minutes shows as 07:05.
                        String hourOfDay = String.format("%02d", hours);
                        String min = String.format("%02d", calendar.get(Calendar.MINUTE));
                        ((NoteViewHolder) holder).timeText.setText(hourOfDay + ":" + min);


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat dateFormat1;


                       // The same pattern as the note date, so the alarm string has to use that
                       // format too.
                       dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    if (((NoteViewHolder) holder).alarmIcon != null) {
                        // A null or empty alarm date hides the icon. An alarm date that cannot be
                        // parsed leaves it unchanged.
                        if (alarmDate != null && !alarmDate.equals("")) {
                            try {
                                // Formatting now and parsing it back drops the milliseconds, so
                                // the current time is compared with the alarm at whole-second
                                // precision.
                                Date alarmDateTemp = dateFormat1.parse(dateFormat1.format(new Date()));
                                // Only an alarm still in the future shows the icon, tinted with
                                // the note's text color; a time now or in the past hides it.
                                if (alarmDateTemp.getTime() < (dateFormat1.parse(alarmDate)).getTime()) {
                                    ((NoteViewHolder) holder).alarmIcon.setVisibility(View.VISIBLE);
                                    ((NoteViewHolder) holder).alarmIcon.setColorFilter(new LightingColorFilter(color, color));

                                } else {
                                    ((NoteViewHolder) holder).alarmIcon.setVisibility(View.GONE);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else
                            ((NoteViewHolder) holder).alarmIcon.setVisibility(View.GONE);
                    }


                    // A lock value of a single space means the note is not locked.
                    if (lockMode != null && lockMode.equals(" ")) {
                        ((NoteViewHolder) holder).lockIcon.setVisibility(View.GONE);

                        // In mode 2, HTML notes have every "<br/>" removed before Html.fromHtml;
                        // other modes parse the content unchanged. In every mode, plain notes show
                        // the 200-character preview in titleText.
                        if (layoutMode == 2) {
                            if (htmlMode != 0) {
                                if (((NoteViewHolder) holder).htmlText != null) {
                                    ((NoteViewHolder) holder).htmlText.setVisibility(View.VISIBLE);
                                    ((NoteViewHolder) holder).titleText.setVisibility(View.GONE);

                                    // HTML mode is taken to mean text is non-null here; replace
                                    // needs a string.
                                    assert text != null;
                                    ((NoteViewHolder) holder).htmlText.setText((Spannable) Html.fromHtml(text.replace("<br/>", ""), null, new HtmlTagHandler()));
                                }
                            } else {
                                if (((NoteViewHolder) holder).htmlText != null) {
                                    ((NoteViewHolder) holder).htmlText.setVisibility(View.GONE);
                                    ((NoteViewHolder) holder).titleText.setVisibility(View.VISIBLE);
                                    ((NoteViewHolder) holder).titleText.setText(firText);
                                }
                            }
                        } else if (htmlMode != 0) {
                            if (((NoteViewHolder) holder).htmlText != null) {
                                ((NoteViewHolder) holder).htmlText.setVisibility(View.VISIBLE);
                                ((NoteViewHolder) holder).titleText.setVisibility(View.GONE);
                                ((NoteViewHolder) holder).htmlText.setText((Spannable) Html.fromHtml(text, null, new HtmlTagHandler()));
                            }
                        } else {
                            if (((NoteViewHolder) holder).htmlText != null) {
                                ((NoteViewHolder) holder).htmlText.setVisibility(View.GONE);
                                ((NoteViewHolder) holder).titleText.setVisibility(View.VISIBLE);
                                ((NoteViewHolder) holder).titleText.setText(firText);
                            }
                        }
                    } else {
                        // For a locked note, neither text view shows any content, and the lock
                        // icon is shown tinted and reset to the lock drawable.
                        if (((NoteViewHolder) holder).htmlText != null) {
                            ((NoteViewHolder) holder).htmlText.setVisibility(View.GONE);
                            ((NoteViewHolder) holder).titleText.setVisibility(View.GONE);
                        }
                        ((NoteViewHolder) holder).lockIcon.setColorFilter(new LightingColorFilter(color, color));
                        ((NoteViewHolder) holder).lockIcon.setVisibility(View.VISIBLE);
                        ((NoteViewHolder) holder).lockIcon.setImageResource(R.drawable.lock_icon);
                    }


                    // Media checks run in priority order: photo first, then video, then voice,
                    // then HTML, then plain. Only the first one that matches sets the bottom icon
                    // and the preview visibility.
                    if (photoUri != null && !photoUri.equals("")) {
                        String newPath = photoUri;
                        // Photo file names are joined with '-'.
                        String[] fileentry = newPath.split("-");
                        String path;

                        if (((NoteViewHolder) holder).bottomIcon != null) {
                            // The count badge shows only when there is more than one photo, drawn
                            // over a dot tinted with the text color; a single photo hides it.
                            if (((NoteViewHolder) holder).photoCountText != null && fileentry.length > 1) {
                                ((NoteViewHolder) holder).photoCountText.setVisibility(View.VISIBLE);
                                Drawable continuousDrawable = context.getResources().getDrawable(R.drawable.dot_black);
                                continuousDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                ((NoteViewHolder) holder).photoCountText.setBackground(continuousDrawable);
                                ((NoteViewHolder) holder).photoCountText.setText(String.valueOf(fileentry.length));
                            } else if (((NoteViewHolder) holder).photoCountText != null) {
                                ((NoteViewHolder) holder).photoCountText.setVisibility(View.GONE);
                            }
                            ((NoteViewHolder) holder).bottomIcon.setColorFilter(new LightingColorFilter(color, color));
                            ((NoteViewHolder) holder).bottomIcon.setImageResource(R.drawable.photo_bottom);
                        }

                        if (((NoteViewHolder) holder).mediaIcon != null) {
                            ((NoteViewHolder) holder).mediaIcon.setVisibility(View.VISIBLE);
                            ((NoteViewHolder) holder).mediaIcon.setColorFilter(new LightingColorFilter(color, color));
                        }

                        // Photo previews appear only on unlocked notes and only when the
                        // preference allows them; a locked note hides both the photo and the text
                        // block.
                        if (lockMode != null && lockMode.equals(" ")) {
                            // With previews turned off, the text block takes the place of the
                            // image.
                            if (!showPhotos) {

                                if (((NoteViewHolder) holder).photoImage != null)
                                    ((NoteViewHolder) holder).photoImage.setVisibility(View.GONE);

                                if (((NoteViewHolder) holder).textContainer != null)
                                    ((NoteViewHolder) holder).textContainer.setVisibility(View.VISIBLE);
                            } else {

                                if (((NoteViewHolder) holder).photoImage != null)
                                    ((NoteViewHolder) holder).photoImage.setVisibility(View.VISIBLE);

                                if (((NoteViewHolder) holder).textContainer != null)
                                    ((NoteViewHolder) holder).textContainer.setVisibility(View.GONE);

                                // Only the first photo is loaded, and it is read from the
                                // DailyNotes/Media folder on external storage.
                                if (fileentry.length > 0) {
                                    path = Environment.getExternalStorageDirectory()
                                            + "/DailyNotes/Media/" + fileentry[0];
                                    File fil = new File(path);
                                    if (fil.exists() && ((NoteViewHolder) holder).photoImage != null) {
                                        // Picasso scales and center-crops the file to 300x300 in
                                        // ARGB_4444 and shows the notimage drawable if loading
                                        // fails; a missing file shows that drawable right away.
                                        Picasso.with(context).load(fil).resize(300, 300).config(Bitmap.Config.ARGB_4444).centerCrop().error(R.drawable.notimage).into(((NoteViewHolder) holder).photoImage, null);
                                    } else {
                                        if (((NoteViewHolder) holder).photoImage != null)
                                            ((NoteViewHolder) holder).photoImage.setImageResource(R.drawable.notimage);
                                    }
                                }
                            }
                        } else {
                            if (((NoteViewHolder) holder).photoImage != null)
                                ((NoteViewHolder) holder).photoImage.setVisibility(View.GONE);
                            if (((NoteViewHolder) holder).textContainer != null)
                                ((NoteViewHolder) holder).textContainer.setVisibility(View.GONE);
                        }
                    } else if (videoUri != null && !videoUri.equals("")) {
                        // Video notes get the video bottom icon and keep the text block visible
                        // instead of an image preview.
                        if (((NoteViewHolder) holder).bottomIcon != null) {
                            ((NoteViewHolder) holder).bottomIcon.setColorFilter(new LightingColorFilter(color, color));
                            ((NoteViewHolder) holder).bottomIcon.setImageResource(R.drawable.video_bottom);
                        }
                        if (((NoteViewHolder) holder).mediaIcon != null) {
                            ((NoteViewHolder) holder).mediaIcon.setVisibility(View.VISIBLE);
                            ((NoteViewHolder) holder).mediaIcon.setColorFilter(new LightingColorFilter(color, color));
                        }
                        if (((NoteViewHolder) holder).photoImage != null)
                            ((NoteViewHolder) holder).photoImage.setVisibility(View.GONE);

                        if (((NoteViewHolder) holder).textContainer != null)
                            ((NoteViewHolder) holder).textContainer.setVisibility(View.VISIBLE);

                        // The badge can still be visible from an earlier photo note bound to this
                        // recycled holder, so it is hidden here.
                        if (((NoteViewHolder) holder).photoCountText != null)
                            if (((NoteViewHolder) holder).photoCountText.getVisibility() == View.VISIBLE)
                                ((NoteViewHolder) holder).photoCountText.setVisibility(View.GONE);

                    } else if (voiceUri != null && !voiceUri.equals("")) {
                        // Voice notes get the mic bottom icon and are otherwise laid out like
                        // video notes.
                        if (((NoteViewHolder) holder).bottomIcon != null) {
                            ((NoteViewHolder) holder).bottomIcon.setColorFilter(new LightingColorFilter(color, color));
                            ((NoteViewHolder) holder).bottomIcon.setImageResource(R.drawable.ic_mic_black_48dp);
                        }
                        if (((NoteViewHolder) holder).mediaIcon != null) {
                            ((NoteViewHolder) holder).mediaIcon.setVisibility(View.VISIBLE);
                            ((NoteViewHolder) holder).mediaIcon.setColorFilter(new LightingColorFilter(color, color));
                        }

                        if (((NoteViewHolder) holder).textContainer != null)
                            ((NoteViewHolder) holder).textContainer.setVisibility(View.VISIBLE);

                        if (((NoteViewHolder) holder).photoImage != null)
                            ((NoteViewHolder) holder).photoImage.setVisibility(View.GONE);

                        if (((NoteViewHolder) holder).photoCountText != null)
                            if (((NoteViewHolder) holder).photoCountText.getVisibility() == View.VISIBLE)
                                ((NoteViewHolder) holder).photoCountText.setVisibility(View.GONE);

                    } else if (htmlMode != 0) {
                        // HTML notes without media hide the media icon and use the list bottom
                        // icon.
                        if (((NoteViewHolder) holder).mediaIcon != null) {
                            ((NoteViewHolder) holder).mediaIcon.setVisibility(View.GONE);
                            ((NoteViewHolder) holder).mediaIcon.setColorFilter(new LightingColorFilter(color, color));
                        }
                        if (((NoteViewHolder) holder).bottomIcon != null) {
                            ((NoteViewHolder) holder).bottomIcon.setColorFilter(new LightingColorFilter(color, color));
                            ((NoteViewHolder) holder).bottomIcon.setImageResource(R.drawable.list_bootom);
                        }

                        if (((NoteViewHolder) holder).textContainer != null)
                            ((NoteViewHolder) holder).textContainer.setVisibility(View.VISIBLE);

                        if (((NoteViewHolder) holder).photoImage != null)
                            ((NoteViewHolder) holder).photoImage.setVisibility(View.GONE);

                        if (((NoteViewHolder) holder).photoCountText != null) {
                            if (((NoteViewHolder) holder).photoCountText.getVisibility() == View.VISIBLE) {
                                ((NoteViewHolder) holder).photoCountText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Plain notes without media hide the media icon and use the daily note
                        // bottom icon; the text block shows and the photo and badge are hidden.
                        if (((NoteViewHolder) holder).mediaIcon != null) {
                            ((NoteViewHolder) holder).mediaIcon.setVisibility(View.GONE);
                            ((NoteViewHolder) holder).mediaIcon.setColorFilter(new LightingColorFilter(color, color));
                        }
                        if (((NoteViewHolder) holder).bottomIcon != null) {
                            ((NoteViewHolder) holder).bottomIcon.setColorFilter(new LightingColorFilter(color, color));
                            ((NoteViewHolder) holder).bottomIcon.setImageResource(R.drawable.daily_note_bottom);
                        }

                        if (((NoteViewHolder) holder).textContainer != null)
                            ((NoteViewHolder) holder).textContainer.setVisibility(View.VISIBLE);


                        if (((NoteViewHolder) holder).photoImage != null)
                            ((NoteViewHolder) holder).photoImage.setVisibility(View.GONE);


                        if (((NoteViewHolder) holder).photoCountText != null) {

                            if (((NoteViewHolder) holder).photoCountText.getVisibility() == View.VISIBLE) {
                                ((NoteViewHolder) holder).photoCountText.setVisibility(View.GONE);
                            }
                        }
                    }


                    // Note row height is the screen height divided by 3, 4 or 5.7 depending on
                    // layoutMode; a 1920 px display gives 640, 480 or 336 px.
                    if (layoutMode == 0)
                        ((NoteViewHolder) holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight / 3.0f)));
                    else if (layoutMode == 1)
                        ((NoteViewHolder) holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight / 4.0f)));
                    else
                        ((NoteViewHolder) holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight / 5.7f)));

                }
                break;
        }
    }
}
