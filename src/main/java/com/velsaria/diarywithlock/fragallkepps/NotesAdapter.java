/*
 * Builds the rows of a list of diary notes, one card per NoteItem. Each getView call inflates a
 * fresh row from layoutResId and fills it from the note at that position: card tint, font and text
 * colour, parsed date, reminder icon, lock state, plain or HTML body, and a media badge picked by
 * which attachment field is set. It then sizes the row by displayMode. The constructor sets the
 * typeface, screen height and photo preference that every row reuses, while textColor is rewritten
 * per row before icons are tinted with it. Taps on a row's menu image go to clickListener with
 * that row's position.
 */
package com.velsaria.diarywithlock.fragallkepps;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NotesAdapter extends BaseAdapter {
    OnItemClickListener clickListener;
    private int defaultColor;
    String fontPath;
    /**
     * Holds the same notes as items after construction or replaceItems; setItems swaps items
     * without touching this list.
     */
    ArrayList<NoteItem> itemsCopy;
    int layoutResId;
    String monthName;
    private Context context;
    int pressedColor;
    /**
     * Read once from the "itemphoto" preference, default true; when false, unlocked photo notes
     * show their text block instead of a thumbnail.
     */
    private boolean showPhotos;
    /**
     * Per-row state: getView overwrites it for each note before any icon filter or text colour
     * uses it, so it holds the colour of the row built last.
     */
    int textColor;
    Typeface typeface;
    /**
     * Full display height in pixels, used only to derive row heights at the end of getView.
     */
    private int screenHeight;
    private List<NoteItem> items = null;
    LayoutInflater inflater;
    /**
     * Selects the row height (0, 1, anything else) and, when 2, also strips "<br/>" before HTML
     * rendering.
     */
    int displayMode;
    Calendar calendar;

    /**
     * Holds one row's child views. Any id missing from the chosen layout leaves its field null;
     * getView null-checks htmlText, photoIcon, bottomIcon, extraIcon, ustText, photoImage and
     * textsLayout, but uses the other fields directly, so every layout passed in must provide
     * those.
     */
    public final class ViewHolder {
        TextView dayText;
        LinearLayout cardLayout;
        TextView noteText;
        ImageView lockIcon;
        FrameLayout textsLayout;
        ImageView extraIcon;
        ImageView photoIcon;
        ImageView menuImage;
        TextView monthYearText;
        TextView timeText;
        TextView titleText;
        TextView ustText;
        ImageView bottomIcon;
        TextView htmlText;
        ImageView photoImage;
    }

    /**
     * The context must be an Activity because the screen height is read through its window
     * manager. font is an asset path and must load as a typeface. The note list is kept by
     * reference as items, while itemsCopy gets its own copy.
     */
    NotesAdapter(Context context, List<NoteItem> notesList, int layoutId, String font, int pressedCol, int displayMode, int textColorCol, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.items = notesList;
        this.inflater = LayoutInflater.from(this.context);
        this.itemsCopy = new ArrayList<>();
        this.itemsCopy.addAll(notesList);
        this.layoutResId = layoutId;
        this.fontPath = font;
        this.pressedColor = pressedCol;
        this.displayMode = displayMode;
        this.clickListener = onItemClickListener;
        this.defaultColor = textColorCol;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), font);
        this.screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read once here, so changing the preference later has no effect until a new adapter is
        // built.
        this.showPhotos = sharedPreferences.getBoolean("itemphoto", true);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return getItemAt(position);
    }

    private NoteItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only the shown list changes; itemsCopy keeps its earlier contents.
     */
    public final void setItems(List<NoteItem> notesItems) {
        this.items = notesItems;
        notifyDataSetChanged();
    }

    /**
     * Unlike setItems, this also rebuilds itemsCopy from the new list, so both lists hold the same
     * notes afterwards.
     */
    public final void replaceItems(List<NoteItem> items) {
        this.items = items;
        this.itemsCopy = new ArrayList<>();
        this.itemsCopy.addAll(items);
        notifyDataSetChanged();
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View view, ViewGroup parent) {
        // The recycled view argument is ignored; every call inflates a new row and a new holder,
        // so no state carries over between rows.
        ViewHolder holder = new ViewHolder();
        View viewInflated = this.inflater.inflate(this.layoutResId, null);
        holder.noteText = viewInflated.findViewById(R.id.textitemnote);
        holder.titleText = viewInflated.findViewById(R.id.ViewTitleNotes);
        holder.lockIcon = viewInflated.findViewById(R.id.imageView1);
        holder.bottomIcon = viewInflated.findViewById(R.id.imageView2);
        holder.photoIcon = viewInflated.findViewById(R.id.imageView3);
        holder.extraIcon = viewInflated.findViewById(R.id.ImageView01);
        holder.menuImage = viewInflated.findViewById(R.id.image_menu);
        holder.timeText = viewInflated.findViewById(R.id.textView1);
        holder.ustText = viewInflated.findViewById(R.id.textust);
        holder.dayText = viewInflated.findViewById(R.id.textdayintlist);
        holder.monthYearText = viewInflated.findViewById(R.id.textmounthyearlist);
        holder.cardLayout = viewInflated.findViewById(R.id.cardlayout);
        holder.htmlText = viewInflated.findViewById(R.id.html_text);
        holder.photoImage = viewInflated.findViewById(R.id.image_photo);
        holder.textsLayout = viewInflated.findViewById(R.id.layout_texts);
        viewInflated.setTag(holder);
        // This is the same holder object just stored as the tag; all later steps go through
        // holder2.
        final ViewHolder holder2 = (ViewHolder) viewInflated.getTag();
        // position is captured final, so the listener reports the index this row was built for.
        holder2.menuImage.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                NotesAdapter.this.clickListener.onItemClick(view, position);
            }
        });
        String notesDate = getItemAt(position).date;
        String notesContent = getItemAt(position).content;
        String reminderTime = getItemAt(position).alarm;
        String noteTitle = getItemAt(position).title;
        final String locked = getItemAt(position).password;
        // A nonzero colorCode makes the body render as HTML through HtmlTagHandler; zero shows the
        // plain 200-character excerpt.
        int isHtml = getItemAt(position).colorCode;
        String photoList = getItemAt(position).photo;
        String videoFile = getItemAt(position).video;
        String audioFile = getItemAt(position).sound;
        String mediaFile = "";
        int backgroundColor = getItemAt(position).noteColor;
        int textColorVal = getItemAt(position).textColor;
        // Both branches set the same state list, with pressedColor while pressed and the card
        // drawable otherwise; only a nonzero note colour adds a tint.
        if (backgroundColor != 0) {
            StateListDrawable dStates = new StateListDrawable();
            dStates.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(this.pressedColor));
            dStates.addState(new int[0], this.context.getResources().getDrawable(R.drawable.card));
            holder2.cardLayout.setBackgroundDrawable(dStates);
            Drawable background = holder2.cardLayout.getBackground();
            // Tint the card with the note colour blended halfway towards white
            int r = Color.red(backgroundColor);
            int g = Color.green(backgroundColor);
            int b = Color.blue(backgroundColor);
            int r2 = Color.red(-1);
            int rr = (r + r2) / 2;
            int g2 = Color.green(-1);
            // Color.red(-1) and the other channels of -1 are 255. A note colour of rgb(255, 0, 0)
            // becomes rgb(255, 127, 127), and MULTIPLY darkens the card drawable by that colour.
            background.setColorFilter(new PorterDuffColorFilter(Color.rgb(rr, (g + g2) / 2, (b + Color.blue(-1)) / 2), PorterDuff.Mode.MULTIPLY));
        } else {
            StateListDrawable dStates2 = new StateListDrawable();
            dStates2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(this.pressedColor));
            dStates2.addState(new int[0], this.context.getResources().getDrawable(R.drawable.card));
            holder2.cardLayout.setBackgroundDrawable(dStates2);
        }
        // A zero text colour on the note falls back to the colour given to the constructor.
        if (textColorVal != 0) {
            this.textColor = textColorVal;
        } else {
            this.textColor = this.defaultColor;
        }
        holder2.titleText.setTypeface(this.typeface);
        holder2.timeText.setTypeface(this.typeface);
        holder2.dayText.setTypeface(this.typeface);
        holder2.monthYearText.setTypeface(this.typeface);
        holder2.noteText.setTypeface(this.typeface);
        holder2.titleText.setTextColor(this.textColor);
        holder2.timeText.setTextColor(this.textColor);
        holder2.dayText.setTextColor(this.textColor);
        holder2.monthYearText.setTextColor(this.textColor);
        holder2.noteText.setTextColor(this.textColor);
        if (holder2.htmlText != null) {
            holder2.htmlText.setTypeface(this.typeface);
            holder2.htmlText.setTextColor(this.textColor);
        }
        // The title goes into noteText, while the content excerpt or HTML body goes into titleText
        // or htmlText below.
        if (noteTitle != null) {
            holder2.noteText.setText(noteTitle);
        }
        if (notesContent != null) {
            // Cuts the content to at most 200 characters: 350 characters give the first 200, 50
            // characters stay whole.
            mediaFile = notesContent.substring(0, Math.min(notesContent.length(), 200));
        }
        try {
            this.calendar = Calendar.getInstance();
            Locale locale = Locale.getDefault();
            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
            // notesDate must match "yyyy-MM-dd HH:mm:ss" exactly; the fields are parsed in the
            // default locale.
            this.calendar.setTime(sdf.parse(notesDate));
            // The month is shown by its full name. For example, 9:05 shows as "09:05".
            this.monthName = this.calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            holder2.dayText.setText(String.valueOf(this.calendar.get(Calendar.DAY_OF_MONTH)));
            holder2.monthYearText.setText(this.monthName + "\n" + String.valueOf(this.calendar.get(Calendar.YEAR)));
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("%02d", this.calendar.get(Calendar.HOUR_OF_DAY)));
            sb.append(":");
            sb.append(String.format("%02d", this.calendar.get(Calendar.MINUTE)));
            holder2.timeText.setText(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Locale locale2 = Locale.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale2);
        // The reminder icon is shown only while the reminder lies in the future
        if (holder2.photoIcon != null && reminderTime != null && !reminderTime.equals("")) {
            try {
                // Formatting and re-parsing the current date drops its milliseconds, so both sides
                // are compared at one-second precision. For example, a reminder at 10:00:00 stays
                // visible only until the clock reaches 10:00:00.
                if (sdf.parse(sdf.format(new Date())).getTime() < sdf.parse(reminderTime).getTime()) {
                    holder2.photoIcon.setVisibility(View.VISIBLE);
                    holder2.photoIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                } else {
                    holder2.photoIcon.setVisibility(View.GONE);
                }
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        } else if (holder2.photoIcon != null) {
            holder2.photoIcon.setVisibility(View.GONE);
        }
        // A single space marks a note without a lock
        if (locked != null && locked.equals(" ")) {
            holder2.lockIcon.setVisibility(View.GONE);
            // Mode 2 removes every "<br/>" before rendering, so line breaks written that way
            // collapse; the other modes render the content unchanged.
            if (this.displayMode == 2) {
                if (isHtml != 0) {
                    if (holder2.htmlText != null) {
                        holder2.htmlText.setVisibility(View.VISIBLE);
                        holder2.titleText.setVisibility(View.GONE);
                        // The cast assumes Html.fromHtml returns a Spannable result; the content
                        // defaults to "" when null.
                        holder2.htmlText.setText((Spannable) Html.fromHtml((notesContent != null ? notesContent : "").replace("<br/>", ""), null, new HtmlTagHandler()));
                    }
                } else if (holder2.htmlText != null) {
                    holder2.htmlText.setVisibility(View.GONE);
                    holder2.titleText.setVisibility(View.VISIBLE);
                    holder2.titleText.setText(mediaFile);
                }
            } else if (isHtml != 0) {
                if (holder2.htmlText != null) {
                    holder2.htmlText.setVisibility(View.VISIBLE);
                    holder2.titleText.setVisibility(View.GONE);
                    holder2.htmlText.setText((Spannable) Html.fromHtml(notesContent != null ? notesContent : "", null, new HtmlTagHandler()));
                }
            } else if (holder2.htmlText != null) {
                holder2.htmlText.setVisibility(View.GONE);
                holder2.titleText.setVisibility(View.VISIBLE);
                holder2.titleText.setText(mediaFile);
            }
        } else {
            // Reached for any password other than a single space, null included. The note body is
            // hidden and a lock icon tinted with textColor is shown.
            if (holder2.htmlText != null) {
                holder2.htmlText.setVisibility(View.GONE);
                holder2.titleText.setVisibility(View.GONE);
            }
            holder2.lockIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
            holder2.lockIcon.setVisibility(View.VISIBLE);
            holder2.lockIcon.setImageResource(R.drawable.lock_icon);
        }
        // Only one attachment kind decides the badge, checked in this order: photo, video, audio,
        // HTML, plain. A note with both photo and video shows only the photo state.
        if (photoList != null && !photoList.equals("")) {
            // Photo names are stored joined by "-". For example, "a.jpg-b.jpg" splits into 2
            // entries.
            String[] photoArray = photoList.split("-");
            if (holder2.bottomIcon != null) {
                // The count badge appears only with more than one photo, so "a.jpg-b.jpg" shows
                // "2" on a dot tinted with textColor.
                if (holder2.ustText == null || photoArray.length <= 1) {
                    if (holder2.ustText != null) {
                        holder2.ustText.setVisibility(View.GONE);
                    }
                } else {
                    holder2.ustText.setVisibility(View.VISIBLE);
                    Drawable drawable = this.context.getResources().getDrawable(R.drawable.dot_black);
                    drawable.setColorFilter(this.textColor, PorterDuff.Mode.SRC_ATOP);
                    holder2.ustText.setBackground(drawable);
                    holder2.ustText.setText(String.valueOf(photoArray.length));
                }
                holder2.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                holder2.bottomIcon.setImageResource(R.drawable.photo_bottom);
            }
            if (holder2.extraIcon != null) {
                holder2.extraIcon.setVisibility(View.VISIBLE);
                holder2.extraIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
            }
            // Only unlocked notes may show a thumbnail, and only when the preference allows it.
            // The thumbnail then replaces the text block.
            if (locked != null && locked.equals(" ")) {
                if (!this.showPhotos) {
                    if (holder2.photoImage != null) {
                        holder2.photoImage.setVisibility(View.GONE);
                    }
                    if (holder2.textsLayout != null) {
                        holder2.textsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder2.photoImage != null) {
                        holder2.photoImage.setVisibility(View.VISIBLE);
                    }
                    if (holder2.textsLayout != null) {
                        holder2.textsLayout.setVisibility(View.GONE);
                    }
                    // A value made only of dashes, such as "--", splits to zero entries, leaving
                    // photoImage visible but with no image set.
                    if (photoArray.length > 0) {
                        String mediaFolder = "/Media/";
                        // Only the first photo is shown, looked up by name in the DailyNotes/Media
                        // folder on external storage.
                        String filePath = Environment.getExternalStorageDirectory() + "/DailyNotes" + mediaFolder + photoArray[0];
                        File imageFile = new File(filePath);
                        if (holder2.photoImage != null && imageFile.exists()) {
                            // Decodes at 300x300 with ARGB_4444 and center crop to keep memory per
                            // row small, and falls back to notimage on load errors.
                            Picasso.with(this.context).load(imageFile).resize(300, 300).config(Bitmap.Config.ARGB_4444).centerCrop().error(R.drawable.notimage).into(holder2.photoImage, null);
                        } else if (holder2.photoImage != null) {
                            holder2.photoImage.setImageResource(R.drawable.notimage);
                        }
                    }
                }
            } else {
                // A locked note with photos hides both the thumbnail and the text block, leaving
                // only the icons.
                if (holder2.photoImage != null) {
                    holder2.photoImage.setVisibility(View.GONE);
                }
                if (holder2.textsLayout != null) {
                    holder2.textsLayout.setVisibility(View.GONE);
                }
            }
        } else if (videoFile != null && !videoFile.equals("")) {
            if (holder2.bottomIcon != null) {
                holder2.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                holder2.bottomIcon.setImageResource(R.drawable.video_bottom);
            }
            if (holder2.extraIcon != null) {
                holder2.extraIcon.setVisibility(View.VISIBLE);
                holder2.extraIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
            }
            if (holder2.photoImage != null) {
                holder2.photoImage.setVisibility(View.GONE);
            }
            if (holder2.textsLayout != null) {
                holder2.textsLayout.setVisibility(View.VISIBLE);
            }
            if (holder2.ustText != null && holder2.ustText.getVisibility() == View.VISIBLE) {
                holder2.ustText.setVisibility(View.GONE);
            }
        } else if (audioFile != null && !audioFile.equals("")) {
            if (holder2.bottomIcon != null) {
                holder2.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                holder2.bottomIcon.setImageResource(R.drawable.ic_mic_black_48dp);
            }
            if (holder2.extraIcon != null) {
                holder2.extraIcon.setVisibility(View.VISIBLE);
                holder2.extraIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
            }
            if (holder2.textsLayout != null) {
                holder2.textsLayout.setVisibility(View.VISIBLE);
            }
            if (holder2.photoImage != null) {
                holder2.photoImage.setVisibility(View.GONE);
            }
            if (holder2.ustText != null && holder2.ustText.getVisibility() == View.VISIBLE) {
                holder2.ustText.setVisibility(View.GONE);
            }
        } else if (isHtml != 0) {
            if (holder2.extraIcon != null) {
                holder2.extraIcon.setVisibility(View.GONE);
                holder2.extraIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
            }
            if (holder2.bottomIcon != null) {
                holder2.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                holder2.bottomIcon.setImageResource(R.drawable.list_bootom);
            }
            if (holder2.textsLayout != null) {
                holder2.textsLayout.setVisibility(View.VISIBLE);
            }
            if (holder2.photoImage != null) {
                holder2.photoImage.setVisibility(View.GONE);
            }
            if (holder2.ustText != null && holder2.ustText.getVisibility() == View.VISIBLE) {
                holder2.ustText.setVisibility(View.GONE);
            }
        } else {
            // A note with no attachment and a zero colorCode gets the plain daily-note badge.
            if (holder2.extraIcon != null) {
                holder2.extraIcon.setVisibility(View.GONE);
                holder2.extraIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
            }
            if (holder2.bottomIcon != null) {
                holder2.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                holder2.bottomIcon.setImageResource(R.drawable.daily_note_bottom);
            }
            if (holder2.textsLayout != null) {
                holder2.textsLayout.setVisibility(View.VISIBLE);
            }
            if (holder2.photoImage != null) {
                holder2.photoImage.setVisibility(View.GONE);
            }
            if (holder2.ustText != null && holder2.ustText.getVisibility() == View.VISIBLE) {
                holder2.ustText.setVisibility(View.GONE);
            }
        }
        // Height is a fraction of the screen. For a 1920-pixel display: mode 0 gives 640, mode 1
        // gives 480, and other modes give 1920 / 5.7, cut to 336.
        if (this.displayMode == 0) {
            int height = (int) (this.screenHeight / 3.0f);
            // -1 is MATCH_PARENT, so each row fills the list width at the computed height.
            viewInflated.setLayoutParams(new AbsListView.LayoutParams(-1, height));
        } else if (this.displayMode == 1) {
            int height2 = this.screenHeight / 4;
            viewInflated.setLayoutParams(new AbsListView.LayoutParams(-1, height2));
        } else {
            int height3 = (int) (this.screenHeight / 5.7f);
            viewInflated.setLayoutParams(new AbsListView.LayoutParams(-1, height3));
        }
        return viewInflated;
    }
}
