/*
 * Binds a mixed list of header entries (ListEntry) and notes (NoteItem) to a RecyclerView,
 * choosing a view type from each object's class and creating the matching view holder. Each note
 * card is styled from its own colors, lock state, alarm time and attached media, falling back to
 * the adapter's default colors and sharing one typeface. Clicks on cards, checkboxes and menu
 * icons are passed to an ItemListener with the adapter position. setEntries and setSelectionMode
 * change state and rebind every row, and the "last" filter caps the list at 20 rows.
 */
package com.velsaria.diarywithlock.analzforforfun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.Mytextviesd;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class NoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these two values and onCreateViewHolder and onBindViewHolder switch
     * on them.
     */
    private static final int TYPE_DIVIDER = 1; // İlk viewTypes için bir sabit
    private static final int TYPE_ITEM = 2; // İkinci viewTypes için bir sabit
    /**
     * Selected notes; a card shows a checked box when some entry here has itemId equal to the
     * note's section and timestamp equal to the note's id.
     */
    List<ListEntry> items = new ArrayList<>();
    /**
     * Holds ListEntry headers and NoteItem notes side by side; each row's type is taken from the
     * runtime class at its position.
     */
    private List<Object> entries = new ArrayList<Object>();

    public ItemListener listener;
    private Context context;
    /**
     * A value of 2 strips "<br/>" tags before rich text is rendered; any other value renders the
     * stored HTML as it is.
     */
    private int viewMode;
    /**
     * Read once from the itemphoto preference (default true) in the constructor, so a later change
     * to the preference takes effect only with a new adapter.
     */
    private boolean showPhotos;
    private int screenHeight;
    /**
     * Shown as the card background while it is pressed.
     */
    private int defaultColor;
    /**
     * Used for any note whose own textColor is 0.
     */
    private int defaultTextColor;
    /**
     * Only the value "last" changes behavior, by capping getItemCount at 20.
     */
    private String filter;
    private SimpleDateFormat sdf;
    private boolean selectionMode;
    private Typeface typeface;

    NoteListAdapter(Context context, List<Object> entries, int color, int textColor, String font,
                    String filter, int viewMode, ItemListener listener) {
        this.context = context;
        this.entries = entries;
        this.defaultColor = color;
        this.defaultTextColor = textColor;
        this.filter = filter;
        this.viewMode = viewMode;
        this.listener = listener;

        // The context must be an Activity or this cast fails; the height sizes every note card.
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

        // font is an asset path; one Typeface is built here and applied to every card.
        typeface = Typeface.createFromAsset(context.getAssets(), font);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        this.showPhotos = sharedPref.getBoolean("itemphoto", true);

    }

    /**
     * Keeps the given list reference and rebinds every row, so positions from before the call are
     * no longer valid.
     */
    public final void setEntries(List<Object> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row is what shows or hides the checkboxes and enables or disables the cards.
     */
    public final void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }
    public final int getItemCount() {

        // En fazla 20 giriş göster.
        if (filter != null && filter.equals("last")) {
            // Example: 35 entries with the "last" filter show 20 rows, 12 entries show 12, and a
            // null list shows none.
            if (entries == null) return 0;
            if (entries.size() > 20) return 20;
            else return entries.size();
        }

        // With any other filter, including null, every entry is shown.
        return entries != null ? entries.size() : 0;
    }

    public final int getItemViewType(int position) {

        try {
            // Headers and notes are told apart by runtime class; null or any other object falls
            // through to -1.
            if (entries.get(position) != null && entries.get(position) instanceof ListEntry) {
                return TYPE_DIVIDER; // Başlık ViewHolder için
            } else if (entries.get(position) != null && entries.get(position) instanceof NoteItem) {
                return TYPE_ITEM; // Not ViewHolder için
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // A position past the end of the list is logged and the position itself is returned as
            // the view type.
            return position;
        }
        return -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the two constants gets null from this method.
        switch (viewType) {
            case TYPE_DIVIDER:

                return new TitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.basser_fold, parent, false));
            case TYPE_ITEM:

                return new NoteViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listsdsdsote, parent, false));
        }

        return null;
    }

    final class NoteViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView contentText;
        TextView titleText;
        ImageView lockIcon;
        ImageView bottomIcon;
        ImageView alarmIcon;
        TextView timeText;
        TextView dayText;
        TextView monthYearText;
        ImageView coverIcon;
        LinearLayout cardLayout;
        TextView htmlText;
        ImageView menuImage;
        ImageView photoImage;
        ImageView selectImage;
        TextView editLabel;
        TextView badgeText;
        LinearLayout selectLayout;
        FrameLayout textsLayout;

        NoteViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null when the inflated layout lacks an id; onBindViewHolder
            // null-checks htmlText, alarmIcon, bottomIcon, coverIcon, photoImage, textsLayout and
            // badgeText, but uses the other views directly.
            rootView = itemView;
            contentText = (TextView) rootView.findViewById(R.id.textitemnote);
            titleText = (TextView) rootView.findViewById(R.id.ViewTitleNotes);

            lockIcon = (ImageView) rootView.findViewById(R.id.imageView1);
            bottomIcon = (ImageView) rootView.findViewById(R.id.imageView2);
            alarmIcon = (ImageView) rootView.findViewById(R.id.imageView3);
            timeText = (TextView) rootView.findViewById(R.id.textView1);
            dayText = (TextView) rootView.findViewById(R.id.textdayintlist);
            monthYearText = (TextView) rootView.findViewById(R.id.textmounthyearlist);
            coverIcon = (ImageView) rootView.findViewById(R.id.ImageView01);
            cardLayout = (LinearLayout) rootView.findViewById(R.id.cardlayout);
            htmlText = (TextView) rootView.findViewById(R.id.html_text);
            badgeText = (TextView) rootView.findViewById(R.id.textust);

            photoImage = (ImageView)rootView.findViewById(R.id.image_photo);
            textsLayout = (FrameLayout)rootView.findViewById(R.id.layout_texts);
            editLabel = (TextView)rootView.findViewById(R.id.textView_duzen);

            selectLayout = (LinearLayout)rootView.findViewById(R.id.select_layout);
            selectImage = (ImageView)rootView.findViewById(R.id.image_select);
            menuImage = (ImageView)rootView.findViewById(R.id.image_menu);

            rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // In selection mode the card is disabled, so a tap on it does not reach
                    // onItemClick; selection goes through selectImage instead.
                    listener.onItemClick(getAdapterPosition());
                }
            });

            selectImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The checkbox view itself is passed so the listener can change its image.
                    listener.onPhotoClick(getAdapterPosition(), selectImage);
                }
            });

            selectImage.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    listener.onMenuClick(view, getAdapterPosition());
                    // Returning true consumes the long press, so no click follows it on the same
                    // checkbox.
                    return true;
                }
            });

            menuImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    listener.onMenuClick(view, getAdapterPosition());
                }
            });

        }
    }

    // Başlık ViewHolder
    final class TitleViewHolder extends RecyclerView.ViewHolder {

        Mytextviesd titleView;
        ImageView coverImage;

        TitleViewHolder(View itemView) {
            super(itemView);
            // The layout's text_title view must be a Mytextviesd or this cast fails.
            titleView = (Mytextviesd) itemView.findViewById(R.id.text_title);
            coverImage = (ImageView) itemView.findViewById(R.id.imageView11);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_DIVIDER:
                // The cast relies on getItemViewType having returned TYPE_DIVIDER for this
                // position, which only happens for a ListEntry.
                ListEntry notesForGet = (ListEntry) entries.get(position);

                if (notesForGet != null) {
                    TitleViewHolder tholder = (TitleViewHolder) holder;

                    tholder.titleView.setText(notesForGet.text);

                    tholder.titleView.setTextColor(Color.BLACK);

                    // Headers ignore note colors: the text is black and the cover image is
                    // multiplied by blendColors(BLACK, BLACK), which is black, so its color
                    // channels become 0 while alpha is kept.
                    tholder.coverImage.setColorFilter(new PorterDuffColorFilter(
                            blendColors(Color.BLACK, Color.BLACK), PorterDuff.Mode.MULTIPLY));
                }
                break;
            case TYPE_ITEM:

                // Only a NoteItem yields TYPE_ITEM, so this cast holds; every field used below is
                // read once here.
                NoteItem notesForTitle = (NoteItem) entries.get(position);

                String timeForSet = notesForTitle.date;   //saat için

                String textavsor = notesForTitle.content;   //title için

                String alarmView = notesForTitle.alarm;
                String titleView = notesForTitle.title;
                String lockView = notesForTitle.password;

                int richView = notesForTitle.colorCode;
                String bottomImageS = notesForTitle.photo;  //büyük önizleme için

                String videoFile = notesForTitle.video;
                String audioFile = notesForTitle.sound;

                int itemColor = notesForTitle.noteColor;
                int textColor = notesForTitle.textColor;

                // Renk seçicisini ayarla
                if (itemColor != 0) {
                    // A StateListDrawable uses the first state that matches, and the empty state
                    // matches everything, so the pressed state must be added before it or it would
                    // never show.
                    StateListDrawable cardBackground = new StateListDrawable();
                    cardBackground.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(defaultColor));
                    cardBackground.addState(new int[]{},
                            context.getResources().getDrawable(R.drawable.card));

                    NoteViewHolder iholder = (NoteViewHolder) holder;

                    iholder.cardLayout.setBackgroundDrawable(cardBackground);
                    // The note color is averaged with white before it multiplies the card, so
                    // cards are lighter than the raw color: a color of (200, 100, 50) gives a
                    // multiplier of (227, 177, 152).
                    iholder.cardLayout.getBackground().setColorFilter(
                            new PorterDuffColorFilter(blendColors(itemColor, Color.WHITE),
                                    PorterDuff.Mode.MULTIPLY));
                } else {
                    StateListDrawable cardBackground = new StateListDrawable();
                    cardBackground.addState(new int[]{android.R.attr.state_pressed},
                            new ColorDrawable(defaultColor));
                    cardBackground.addState(new int[]{},
                            context.getResources().getDrawable(R.drawable.card));
                    // Arka plan rengini belirle
                    NoteViewHolder iholder = (NoteViewHolder) holder;
                    iholder.cardLayout.setBackgroundDrawable(cardBackground);
                }

                // A stored textColor of 0 means no color was chosen, so the adapter default is
                // used; fully transparent black cannot be chosen as a note's text color.
                if (textColor == 0)
                    textColor = defaultTextColor;

                NoteViewHolder iholder = (NoteViewHolder) holder;

                iholder.contentText.setTypeface(typeface);
                iholder.timeText.setTypeface(typeface);
                iholder.dayText.setTypeface(typeface);
                iholder.monthYearText.setTypeface(typeface);
                iholder.titleText.setTypeface(typeface);

                iholder.titleText.setTextColor(textColor);
                iholder.timeText.setTextColor(textColor);
                iholder.dayText.setTextColor(textColor);
                iholder.monthYearText.setTextColor(textColor);
                iholder.contentText.setTextColor(textColor);

                // htmlText exists only in layouts that define html_text; without it the rich and
                // plain preview switching below is skipped.
                if (iholder.htmlText != null) {
                    iholder.htmlText.setTypeface(typeface);
                    iholder.htmlText.setTextColor(textColor);
                }


                // Kart başlık ayarlanıyor
                if (titleView!=null)
                iholder.contentText.setText(titleView);

                String condensedText = "";
                if (textavsor != null) {
                    // İlk 200 karakteri sadeleştir.
                    condensedText = textavsor.substring(0, Math.min(textavsor.length(), 200));
                }

                //Seçim modu
                if (selectionMode) {
                    // The note's section is matched against ListEntry.itemId and its id against
                    // ListEntry.timestamp.
                    if (containsItem(notesForTitle.section, notesForTitle.id)) {
                        iholder.selectImage.setImageResource(R.drawable.checkbox_icon);
                    } else {
                        iholder.selectImage.setImageResource(R.drawable.checkbox_not);
                    }
                    iholder.selectLayout.setVisibility(View.VISIBLE);
                    // Disabling the card blocks its own click and pressed state while checkboxes
                    // are shown.
                    iholder.itemView.setEnabled(false);
                } else {
                    iholder.selectLayout.setVisibility(View.GONE);
                    iholder.itemView.setEnabled(true);
                }

                // Tarih ve saat derleniyor

                try {

                    Calendar cal = Calendar.getInstance();
                    // The date must be in "yyyy-MM-dd HH:mm:ss" form. The day is shown unpadded,
                    // the month name and year on two lines, and the time as zero-padded hours and
                    // minutes, so hour 9 and minute 5 show as "09:05".
                    cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(timeForSet));
                    String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

                    ((NoteViewHolder) holder).dayText.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                    ((NoteViewHolder) holder).monthYearText.setText(monthName + "\n" + String.valueOf(cal.get(Calendar.YEAR)));

                    String sHour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
                    String sMinute = String.format("%02d", cal.get(Calendar.MINUTE));

                    ((NoteViewHolder) holder).timeText.setText(sHour + ":" + sMinute);

                } catch (ParseException e) {
                    // On a parse failure the day, month and time views keep their previous text.
                    e.printStackTrace();
                }

                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                //Hatırlatıcı simgesi için
                if (iholder.alarmIcon != null)
                {
                    // An empty alarm hides the icon; a null alarm leaves the icon's visibility as
                    // it was.
                    if (alarmView != null) {
                        if (!alarmView.equals("")) {
                            try {
                                // Formatting and re-parsing the current time drops milliseconds,
                                // so both times are compared at whole-second precision in the same
                                // format.
                                Date currentTime = dateFormatter.parse(dateFormatter.format(new Date()));
                                Date dueTime = dateFormatter.parse(alarmView);

                                // The icon shows only while the alarm is still ahead; once the
                                // time has passed it is hidden. A parse failure leaves its
                                // visibility unchanged.
                                if (currentTime.getTime() < dueTime.getTime()) {
                                    ((NoteViewHolder) holder).alarmIcon.setVisibility(View.VISIBLE);
                                    ((NoteViewHolder) holder).alarmIcon.setColorFilter(
                                            new LightingColorFilter(textColor, textColor));
                                } else {
                                    ((NoteViewHolder) holder).alarmIcon.setVisibility(View.GONE);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else if (alarmView.equals("")) {
                            iholder.alarmIcon.setVisibility(View.GONE);
                        }
                    }
                }

                //Kilit simgesini görüntüle
                if (lockView != null && lockView.equals(" ")) {
                    // A password of exactly one space marks an unlocked note; null or any other
                    // value takes the locked branch below.
                    iholder.lockIcon.setVisibility(View.GONE);

                    if (viewMode == 2) {
                        if (richView != 0) {
                            if (iholder.htmlText != null) {
                                iholder.htmlText.setVisibility(View.VISIBLE);
                                iholder.titleText.setVisibility(View.GONE);

                                if (textavsor == null) {
                                    // A rich note with null content throws AssertionError here
                                    // instead of rendering.
                                    throw new AssertionError();
                                }
                                // HtmlTagHandler handles tags that Html.fromHtml does not know.
                                iholder.htmlText.setText((Spannable) Html.fromHtml(textavsor.replace("<br/>", ""),
                                        null, new HtmlTagHandler()));
                            }
                        } else {
                            if (iholder.htmlText != null) {
                                iholder.htmlText.setVisibility(View.GONE);
                                iholder.titleText.setVisibility(View.VISIBLE);
                                iholder.titleText.setText(condensedText);
                            }
                        }
                    } else {
                        if (richView != 0) {
                            if (iholder.htmlText != null) {
                                iholder.htmlText.setVisibility(View.VISIBLE);
                                iholder.titleText.setVisibility(View.GONE);
                                iholder.htmlText.setText((Spannable) Html.fromHtml(textavsor, null, new HtmlTagHandler()));
                            }

                        } else {
                            if (iholder.htmlText != null) {
                                iholder.htmlText.setVisibility(View.GONE);
                                iholder.titleText.setVisibility(View.VISIBLE);
                                iholder.titleText.setText(condensedText);
                            }
                        }

                    }
                }
                else {

                    // Locked notes hide both previews and show only the lock icon tinted with the
                    // text color.
                    if (iholder.htmlText != null) {
                        iholder.htmlText.setVisibility(View.GONE);
                        iholder.titleText.setVisibility(View.GONE);
                    }

                    iholder.lockIcon.setColorFilter(
                            new LightingColorFilter(textColor, textColor));
                    iholder.lockIcon.setVisibility(View.VISIBLE);
                    iholder.lockIcon.setImageResource(R.drawable.lock_icon);
                }





                // Media is checked in order: photos, then video, then audio, then no media. Only
                // the first non-empty one decides the icons and preview.
                if (bottomImageS != null && !bottomImageS.equals("")) {  //büyük- fotoğraf için

                    // Photo names are joined by hyphens: "a.jpg-b.jpg" gives 2 names and a badge
                    // of 2, while a string of only hyphens gives an empty array.
                    String[] imagesArray = bottomImageS.split("-");

                    if (iholder.bottomIcon != null) {
                        // The count badge appears only for more than one photo.
                        if (iholder.badgeText != null && imagesArray.length > 1) {
                            iholder.badgeText.setVisibility(View.VISIBLE);
                            Drawable shapeForBadge = context.getResources().getDrawable(R.drawable.dot_black);
                            // SRC_ATOP keeps the dot's shape and paints it in the text color.
                            shapeForBadge.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

                            iholder.badgeText.setBackground(shapeForBadge);

                            iholder.badgeText.setText(String.valueOf(imagesArray.length));
                        } else {
                            if (iholder.badgeText == null) {
                                // With one photo or none, a layout with no badge view throws
                                // AssertionError; otherwise the badge is hidden.
                                throw new AssertionError();
                            }
                            iholder.badgeText.setVisibility(View.GONE);
                        }

                        iholder.bottomIcon.setColorFilter(
                                new LightingColorFilter(textColor, textColor));
                        iholder.bottomIcon.setImageResource(R.drawable.photo_bottom);
                    }

                    if (iholder.coverIcon != null) {
                        iholder.coverIcon.setVisibility(View.VISIBLE);

                        iholder.coverIcon.setColorFilter(
                                new LightingColorFilter(textColor, textColor));
                    }

                    // The photo preview is offered only for unlocked notes; locked ones hide both
                    // photo and text areas.
                    if (lockView != null && lockView.equals(" ")) {
                        // When the itemphoto preference is off, the text preview stays in place of
                        // the photo.
                        if (!showPhotos) { //text view
                            if (iholder.photoImage != null) {
                                iholder.photoImage.setVisibility(View.GONE);
                            }
                            if (iholder.textsLayout != null) {
                                iholder.textsLayout.setVisibility(View.VISIBLE);
                            }

                        } else { //photo view

                            if (iholder.photoImage != null) {
                                iholder.photoImage.setVisibility(View.VISIBLE);
                            }
                            if (iholder.textsLayout != null) {
                                iholder.textsLayout.setVisibility(View.GONE);
                            }
                            // Guards against a photo string made only of hyphens, where there is
                            // no first name to load.
                            if (imagesArray.length > 0) {

                                // Photos are looked up by name under DailyNotes/Media on external
                                // storage; only the first one is previewed.
                                File imgFile = new File(Environment.getExternalStorageDirectory().toString() + "/DailyNotes/Media/" + imagesArray[0]);


                                if (imgFile.exists()) {
                                    // Picasso decodes the file at 300 by 300 with center crop and
                                    // ARGB_4444, and shows notimage if loading fails.
                                    Picasso.with(context).load(imgFile).resize(300, 300).config(Bitmap.Config.ARGB_4444).centerCrop().error(R.drawable.notimage).into(iholder.photoImage, null);
                                } else {
                                    if (iholder.photoImage != null)
                                        iholder.photoImage.setImageResource(R.drawable.notimage);
                                }
                            }
                        }
                    } else {
                        if (iholder.photoImage != null) {
                            iholder.photoImage.setVisibility(View.GONE);
                        }
                        if (iholder.textsLayout != null) {
                            iholder.textsLayout.setVisibility(View.GONE);
                        }
                    }

                } else if (videoFile != null && !videoFile.equals("")) {

                    if (iholder.bottomIcon != null) {
                        iholder.bottomIcon.setColorFilter(
                                new LightingColorFilter(textColor, textColor));
                        iholder.bottomIcon.setImageResource(R.drawable.video_bottom);
                    }

                    if (iholder.coverIcon != null) {
                        iholder.coverIcon.setVisibility(View.VISIBLE);

                        iholder.coverIcon.setColorFilter(
                                new LightingColorFilter(textColor, textColor));
                    }

                    if (iholder.photoImage != null) {
                        iholder.photoImage.setVisibility(View.GONE);
                    }
                    if (iholder.textsLayout != null) {
                        iholder.textsLayout.setVisibility(View.VISIBLE);
                    }
                    // The badge is hidden so a recycled card does not keep an image count.
                    if (iholder.badgeText != null && iholder.badgeText.getVisibility() == View.VISIBLE) {
                        iholder.badgeText.setVisibility(View.GONE);
                    }
                } else if (audioFile != null && !audioFile.equals("")) {

                    if (iholder.bottomIcon != null) {
                        iholder.bottomIcon.setColorFilter(
                                new LightingColorFilter(textColor, textColor));
                        iholder.bottomIcon.setImageResource(R.drawable.ic_mic_black_48dp);
                    }

                    if (iholder.coverIcon != null) {
                        iholder.coverIcon.setVisibility(View.VISIBLE);

                        iholder.coverIcon.setColorFilter(
                                new LightingColorFilter(textColor, textColor));
                    }

                    if (iholder.textsLayout != null) {
                        iholder.textsLayout.setVisibility(View.VISIBLE);
                    }
                    if (iholder.photoImage != null) {
                        iholder.photoImage.setVisibility(View.GONE);
                    }
                    if (iholder.badgeText != null && iholder.badgeText.getVisibility() == View.VISIBLE) {
                        iholder.badgeText.setVisibility(View.GONE);
                    }

                } else {
                    // With no media, a rich note gets the list_bootom icon and a plain one the
                    // daily_note_bottom icon; the cover icon is hidden in both.
                    if (richView != 0) {

                        if (iholder.coverIcon != null) {
                            iholder.coverIcon.setVisibility(View.GONE);

                            iholder.coverIcon.setColorFilter(
                                    new LightingColorFilter(textColor, textColor));
                        }

                        if (iholder.bottomIcon != null) {
                            iholder.bottomIcon.setColorFilter(
                                    new LightingColorFilter(textColor, textColor));
                            iholder.bottomIcon.setImageResource(R.drawable.list_bootom);
                        }

                        if (iholder.textsLayout != null) {
                            iholder.textsLayout.setVisibility(View.VISIBLE);
                        }
                        if (iholder.photoImage != null) {
                            iholder.photoImage.setVisibility(View.GONE);
                        }
                        if (iholder.badgeText != null && iholder.badgeText.getVisibility() == View.VISIBLE) {
                            iholder.badgeText.setVisibility(View.GONE);
                        }

                    } else {

                        if (iholder.coverIcon != null) {
                            iholder.coverIcon.setVisibility(View.GONE);

                            iholder.coverIcon.setColorFilter(
                                    new LightingColorFilter(textColor, textColor));
                        }

                        if (iholder.bottomIcon != null) {
                            iholder.bottomIcon.setColorFilter(
                                    new LightingColorFilter(textColor, textColor));
                            iholder.bottomIcon.setImageResource(R.drawable.daily_note_bottom);
                        }

                        if (iholder.textsLayout != null) {
                            iholder.textsLayout.setVisibility(View.VISIBLE);
                        }
                        if (iholder.photoImage != null) {
                            iholder.photoImage.setVisibility(View.GONE);
                        }
                        if (iholder.badgeText != null && iholder.badgeText.getVisibility() == View.VISIBLE) {
                            iholder.badgeText.setVisibility(View.GONE);
                        }
                    }
                }

                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (screenHeight / (2.7f)));

                // Each card is screenHeight / 2.7 tall, truncated: a 1920-pixel display gives 711
                // pixels.
                iholder.itemView.setLayoutParams(params);
                break;
        }
    }

    /**
     * Linear scan of items; with an empty list it returns false, and the first entry whose itemId
     * and timestamp both match returns true.
     */
    private boolean containsItem(int id, long timestamp) {

        for (int i = 0; i < items.size(); i++) {
            if (id == items.get(i).itemId && timestamp == items.get(i).timestamp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each int passed is the row's adapter position, not a type.
     */
    public interface ItemListener {
        void onItemClick(int type);

        void onPhotoClick(int type, ImageView view);

        void onMenuClick(View view, int type);
    }

    /**
     * Averages each RGB channel with integer division and drops alpha, so the result is always
     * opaque: (200, 100, 50) with white (255, 255, 255) gives (227, 177, 152).
     */
    private static int blendColors(int color1, int color2) {
        int r = (Color.red(color1) + Color.red(color2)) / 2;
        int g = (Color.green(color1) + Color.green(color2)) / 2;
        int b = (Color.blue(color1) + Color.blue(color2)) / 2;

        return Color.rgb(r, g, b);
    }
}
