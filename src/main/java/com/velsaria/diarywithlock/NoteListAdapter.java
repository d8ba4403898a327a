/*
 * Adapts a list of NoteItem objects into card rows for an Android list, with text search and
 * media-type filters. Two lists are kept: allItems is a fixed snapshot of the last list given, and
 * filteredItems is what getCount, getItem and getView read. Each filter method clears
 * filteredItems, refills it from allItems, reports through a ResultCallback whether anything
 * matched, and then calls notifyDataSetChanged. getView builds every row from scratch, picking the
 * colors, date, lock state, preview text, media icon and row height from the note's fields.
 */
package com.velsaria.diarywithlock;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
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
import android.text.Spanned;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NoteListAdapter extends BaseAdapter {
    int layoutRes;
    OnItemClickListener clickListener;
    /**
     * Snapshot copied from the list given to the constructor or setItems; the filters only read
     * it, so clearing filteredItems never loses notes.
     */
    private ArrayList<NoteItem> allItems;
    /**
     * Starts empty and is applied by highlightMatch to titles and plain previews; setting it only
     * re-highlights rows, it does not filter them.
     */
    private String searchQuery = "";
    private int defaultColor;
    Typeface typeface;
    private SimpleDateFormat dateFormat;
    /**
     * Shared across rows: getView overwrites it for each row before it tints any text or icon.
     */
    int textColor;

    private int highlightColor;
    private boolean showItemPhoto;
    /**
     * Holds the caller's own list object, not a copy, so the filter methods clear and refill that
     * same list.
     */
    private List<NoteItem> filteredItems = null;
    private LayoutInflater inflater;
    String fontPath;
    private Context context;
    private int pressedColor;
    /**
     * Read once here; getView divides it to size rows for the three known layouts.
     */
    private int screenHeight;

    /**
     * The context must be an Activity, because the screen height is read through a cast to
     * Activity. file is an asset path and is loaded as the typeface used on every row.
     */
    public NoteListAdapter(Context context, int resLayout, List<NoteItem> list, int pressedColor, int highlightColor, String file, int defaultColor, OnItemClickListener onclick) {
        this.context = context;
        this.layoutRes = resLayout;
        // Keeps the caller's list as the visible list, while allItems below gets its own copy as
        // the filter source.
        this.filteredItems = list;
        this.inflater = LayoutInflater.from(this.context);

        allItems = new ArrayList<>();
        allItems.addAll(list);

        this.pressedColor = pressedColor;
        this.fontPath = file;
        this.highlightColor = highlightColor;
        this.defaultColor = defaultColor;
        this.clickListener = onclick;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), file);

        this.screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Read once here, so a change to the "itemphoto" preference only takes effect in a new
        // adapter.
        showItemPhoto = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("itemphoto", true);

    }

    /**
     * Same two-list setup as the constructor: the given list becomes the visible list, and a fresh
     * copy becomes the filter source.
     */
    public final void setItems(List<NoteItem> list) {
        this.filteredItems = list;

        allItems = new ArrayList<>();
        allItems.addAll(list);

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    private NoteItem getItemAt(int i) {
        return this.filteredItems.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * A null query would fail in highlightMatch, which lowercases it for every title it draws.
     */
    public final void setSearchQuery(String query) {
        this.searchQuery = query;
        notifyDataSetChanged();
    }

    /**
     * Builds one row for the note at position in filteredItems. Text color, preview, date, alarm
     * icon, lock state, media icon and row height all come from that note, with some choices
     * depending on layoutRes.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and the recycled view is ignored, so each row starts
        // from the layout's default visibility states.
        view = this.inflater.inflate(this.layoutRes, null);
        holder.noteText = (TextView) view.findViewById(R.id.textitemnote);
        holder.titleText = (TextView) view.findViewById(R.id.ViewTitleNotes);
        holder.lockIcon = (ImageView) view.findViewById(R.id.imageView1);
        holder.plusIcon = (ImageView) view.findViewById(R.id.imageView2);
        holder.alarmIcon = (ImageView) view.findViewById(R.id.imageView3);
        holder.delIcon = (ImageView) view.findViewById(R.id.image_menu);
        holder.timeText = (TextView) view.findViewById(R.id.textView1);
        holder.dayText = (TextView) view.findViewById(R.id.textdayintlist);
        holder.monthYearText = (TextView) view.findViewById(R.id.textmounthyearlist);
        holder.extraIcon = (ImageView) view.findViewById(R.id.ImageView01);
        holder.cardLayout = (LinearLayout) view.findViewById(R.id.cardlayout);
        holder.htmlText = (TextView) view.findViewById(R.id.html_text);
        holder.countBadge = (TextView) view.findViewById(R.id.textust);

        holder.photoView = (ImageView) view.findViewById(R.id.image_photo);
        holder.textsLayout = (FrameLayout) view.findViewById(R.id.layout_texts);

        view.setTag(holder);
        final ViewHolder aholder = (ViewHolder) view.getTag();
        // The menu image passes the tapped view and this row's position to the listener given in
        // the constructor.
        aholder.delIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NoteListAdapter.this.clickListener.onItemClick(view, position);
            }
        });
        String content = getItemAt(position).content;
        String password = getItemAt(position).password;
        String title = getItemAt(position).title;
        int colorHtml = getItemAt(position).colorCode;
        String photos = getItemAt(position).photo;
        String video = getItemAt(position).video;
        String audio = getItemAt(position).sound;
        String orm = getItemAt(position).date;
        String alarm = getItemAt(position).alarm;
        int note = getItemAt(position).noteColor;
        int noteColor = getItemAt(position).textColor;
        // A noteColor of 0 means no color: the card keeps its plain drawable. Otherwise each
        // channel is averaged with 255, so a red channel of 100 gives (100 + 255) / 2 = 177.
        if (note != 0) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The state set 16842919 maps to a plain pressedColor fill, and the empty state set
            // falls back to the card drawable.
            stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(pressedColor));
            stateListDrawable.addState(new int[0], this.context.getResources().getDrawable(R.drawable.card));
            aholder.cardLayout.setBackgroundDrawable(stateListDrawable);
            // tint the card with the note color blended halfway toward white
            aholder.cardLayout.getBackground().setColorFilter(new PorterDuffColorFilter(Color.rgb((Color.red(note) + Color.red(-1)) / 2, (Color.green(note) + Color.green(-1)) / 2, (Color.blue(note) + Color.blue(-1)) / 2), PorterDuff.Mode.MULTIPLY));
        } else {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(pressedColor));
            stateListDrawable.addState(new int[0], this.context.getResources().getDrawable(R.drawable.card));
            aholder.cardLayout.setBackgroundDrawable(stateListDrawable);
        }
        // A textColor of 0 on the note means the default color passed to the constructor is used.
        if (noteColor != 0) {
            this.textColor = noteColor;
        } else {
            this.textColor = defaultColor;
        }
        aholder.noteText.setTypeface(typeface);
        aholder.dayText.setTypeface(typeface);
        aholder.monthYearText.setTypeface(typeface);
        aholder.titleText.setTypeface(typeface);
        aholder.timeText.setTypeface(typeface);
        aholder.htmlText.setTypeface(typeface);
        aholder.htmlText.setTextColor(textColor);
        aholder.titleText.setTextColor(textColor);
        aholder.timeText.setTextColor(textColor);
        aholder.dayText.setTextColor(textColor);
        aholder.monthYearText.setTextColor(textColor);
        aholder.noteText.setTextColor(textColor);
        aholder.noteText.setText(highlightMatch(title, searchQuery));
        // Plain previews are cut to at most 200 characters and HTML previews to at most 500,
        // before any markup is parsed; shorter content is kept whole.
        String substring = content.substring(0, Math.min(content.length(), 200));
        String substring2 = content.substring(0, Math.min(content.length(), 500));
        try {
            Calendar instance = Calendar.getInstance();
            // The date must match yyyy-MM-dd HH:mm:ss; for example, 2021-03-05 09:07:00 shows day
            // 5, the long name of March, the year, and 09:07.
            instance.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(orm));
            // The month is shown by its long name. The hour and minute are each padded to two
            // digits.
            String displayName = instance.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            aholder.dayText.setText(String.valueOf(instance.get(Calendar.DAY_OF_MONTH)));
            aholder.monthYearText.setText(displayName + "\n" + String.valueOf(instance.get(Calendar.YEAR)));
            displayName = String.format("%02d", instance.get(Calendar.HOUR_OF_DAY));
            aholder.timeText.setText(displayName + ":" + String.format("%02d", instance.get(Calendar.MINUTE)));
        } catch (ParseException e) {
            // On a bad date the day, month and time fields keep their layout defaults, and the
            // rest of the row is still built.
            e.printStackTrace();
        }
        // A null or empty alarm hides the icon. Any other text is parsed, and if it cannot be
        // parsed the icon is left untouched.
        if (aholder.alarmIcon == null || alarm == null || alarm.equals("")) {
            if (aholder.alarmIcon != null) {
                aholder.alarmIcon.setVisibility(View.GONE);
            }
        } else {
            try {
                // Formatting now and parsing it back drops the milliseconds, so both times are
                // compared at whole seconds. The icon shows only for an alarm still in the future.
                long time = dateFormat.parse(dateFormat.format(new Date())).getTime();
                long time2 = dateFormat.parse(alarm).getTime();
                if (time < time2) {
                    aholder.alarmIcon.setVisibility(View.VISIBLE);
                    aholder.alarmIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
                } else {
                    aholder.alarmIcon.setVisibility(View.GONE);
                }
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
        }
        // Only a password of exactly one space counts as unlocked. Null or any other value shows
        // the tinted lock icon and hides both previews, so locked content is never drawn.
        if (password == null || !password.equals(" ")) {
            if (aholder.titleText != null) {
                aholder.titleText.setText(highlightMatch(title, searchQuery));
            }
            aholder.htmlText.setVisibility(View.GONE);
            aholder.titleText.setVisibility(View.GONE);
            aholder.lockIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
            aholder.lockIcon.setVisibility(View.VISIBLE);
            aholder.lockIcon.setImageResource(R.drawable.lock_icon);
        } else {
            aholder.lockIcon.setVisibility(View.GONE);
            // Only in the listsdsdste_liste layout are "<br/>" tags removed before the HTML is
            // parsed. In every layout a nonzero colorCode picks the HTML preview and zero picks
            // the highlighted plain preview.
            if (layoutRes == R.layout.listsdsdste_liste) {
                if (colorHtml != 0) {
                    aholder.htmlText.setVisibility(View.VISIBLE);
                    aholder.titleText.setVisibility(View.GONE);
                    aholder.htmlText.setText(Html.fromHtml(substring2.replace("<br/>", ""), null, new HtmlTagHandler()));
                } else {
                    aholder.htmlText.setVisibility(View.GONE);
                    aholder.titleText.setVisibility(View.VISIBLE);
                    aholder.titleText.setText(highlightMatch(substring, searchQuery));
                }
            } else if (colorHtml != 0) {
                aholder.htmlText.setVisibility(View.VISIBLE);
                aholder.titleText.setVisibility(View.GONE);
                aholder.htmlText.setText(Html.fromHtml(substring2, null, new HtmlTagHandler()));
            } else {
                aholder.htmlText.setVisibility(View.GONE);
                aholder.titleText.setVisibility(View.VISIBLE);
                aholder.titleText.setText(highlightMatch(substring, searchQuery));
            }
        }
        // Media icon priority is photo, then video, then audio, then colorCode, then plain. Only
        // the first non-empty field is used for a row.
        if (photos != null && !photos.equals("")) {
            // Photo names are joined with "-"; for example, "a.jpg-b.jpg-c.jpg" splits into 3, so
            // the badge shows 3.
            String[] split = photos.split("-");
            if (aholder.plusIcon != null) {
                // The badge appears only when there is more than one photo, on a dot drawable
                // tinted with the row text color.
                if (aholder.countBadge != null && split.length > 1) {
                    aholder.countBadge.setVisibility(View.VISIBLE);
                    Drawable drawable = this.context.getResources().getDrawable(R.drawable.dot_black);
                    drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                    aholder.countBadge.setBackground(drawable);
                    aholder.countBadge.setText(String.valueOf(split.length));
                } else {
                    assert aholder.countBadge != null;
                    aholder.countBadge.setVisibility(View.GONE);
                }
                aholder.plusIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
                aholder.plusIcon.setImageResource(R.drawable.photo_bottom);
            }
            // Locked notes hide both the photo and the text block. Unlocked notes show the text
            // block when the photo preference is off, and the first photo otherwise.
            if (password == null || !password.equals(" ")) {
                if (aholder.photoView != null) {
                    aholder.photoView.setVisibility(View.GONE);
                }
                if (aholder.textsLayout != null) {
                    aholder.textsLayout.setVisibility(View.GONE);
                }
            } else if (!showItemPhoto) {
                if (aholder.photoView != null) {
                    aholder.photoView.setVisibility(View.GONE);
                }
                if (aholder.textsLayout != null) {
                    aholder.textsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (aholder.photoView != null) {
                    aholder.photoView.setVisibility(View.VISIBLE);
                }
                if (aholder.textsLayout != null) {
                    aholder.textsLayout.setVisibility(View.GONE);
                }
                if (split.length > 0) {
                    // Only the first photo is loaded, from DailyNotes/Media under the external
                    // storage directory.
                    String path = Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + split[0];
                    File file = new File(path);
                    if (file.exists()) {
                        // Picasso loads it off the UI thread at 300x300, center-cropped, in
                        // ARGB_4444 to save memory, and falls back to the notimage drawable if
                        // loading fails.
                        Picasso.with(this.context).load(file).resize(300, 300).config(Bitmap.Config.ARGB_4444).centerCrop().into(aholder.photoView, new Callback() {
                            @Override
                            public final void onSuccess() {
                            }

                            @Override
                            public final void onError() {
                                if (aholder.photoView != null) {
                                    aholder.photoView.setImageResource(R.drawable.notimage);
                                }
                            }
                        });
                    } else if (aholder.photoView != null) {
                        // A missing file shows the same placeholder that the Picasso error
                        // callback uses.
                        aholder.photoView.setImageResource(R.drawable.notimage);
                    }
                }
            }
        } else if (video != null && !video.equals("")) {
            if (aholder.plusIcon != null) {
                aholder.plusIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
                aholder.plusIcon.setImageResource(R.drawable.video_bottom);
            }
            if (aholder.photoView != null) {
                aholder.photoView.setVisibility(View.GONE);
            }
            if (aholder.textsLayout != null) {
                aholder.textsLayout.setVisibility(View.VISIBLE);
            }
            // The badge is hidden only when it is currently visible.
            if (aholder.countBadge != null && aholder.countBadge.getVisibility() == View.VISIBLE) {
                aholder.countBadge.setVisibility(View.GONE);
            }
        } else if (audio != null && !audio.equals("")) {
            if (aholder.plusIcon != null) {
                aholder.plusIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
                aholder.plusIcon.setImageResource(R.drawable.ic_mic_black_48dp);
            }
            if (aholder.photoView != null) {
                aholder.photoView.setVisibility(View.GONE);
            }
            if (aholder.textsLayout != null) {
                aholder.textsLayout.setVisibility(View.VISIBLE);
            }
            if (aholder.countBadge != null && aholder.countBadge.getVisibility() == View.VISIBLE) {
                aholder.countBadge.setVisibility(View.GONE);
            }
        } else if (colorHtml != 0) {
            if (aholder.extraIcon != null) {
                aholder.extraIcon.setVisibility(View.GONE);
            }
            if (aholder.plusIcon != null) {
                aholder.plusIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
                aholder.plusIcon.setImageResource(R.drawable.list_bootom);
            }
            if (aholder.photoView != null) {
                aholder.photoView.setVisibility(View.GONE);
            }
            if (aholder.textsLayout != null) {
                aholder.textsLayout.setVisibility(View.VISIBLE);
            }
            if (aholder.countBadge != null && aholder.countBadge.getVisibility() == View.VISIBLE) {
                aholder.countBadge.setVisibility(View.GONE);
            }
        } else {
            if (aholder.extraIcon != null) {
                aholder.extraIcon.setVisibility(View.GONE);
            }
            if (aholder.plusIcon != null) {
                aholder.plusIcon.setColorFilter(new LightingColorFilter(textColor, textColor));
                aholder.plusIcon.setImageResource(R.drawable.daily_note_bottom);
            }
            if (aholder.photoView != null) {
                aholder.photoView.setVisibility(View.GONE);
            }
            if (aholder.textsLayout != null) {
                aholder.textsLayout.setVisibility(View.VISIBLE);
            }
            if (aholder.countBadge != null && aholder.countBadge.getVisibility() == View.VISIBLE) {
                aholder.countBadge.setVisibility(View.GONE);
            }
        }
        // Row height is a fixed share of the screen height; on a 1920-pixel screen the three
        // layouts get 640, 480 and (int)(1920 / 5.7) = 336 pixels. Any other layout keeps its
        // inflated size.
        if (layoutRes == R.layout.listsdsdsote) {
            view.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (((float) screenHeight) / 3.0f)));
        } else if (layoutRes == R.layout.lissdsds_sma) {
            view.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (((float) screenHeight) / 4.0f)));
        } else if (layoutRes == R.layout.listsdsdste_liste) {
            view.setLayoutParams(new AbsListView.LayoutParams(-1, (int) (((float) screenHeight) / 5.7f)));
        }
        return view;
    }

    // Marks the first case-insensitive occurrence of the query in bold white on the highlight color.
    private Spannable highlightMatch(String text, String query) {
        String string = text;
        SpannableString spannableString = new SpannableString(string);
        // Both strings are lowercased in the default locale before the search. For example,
        // "Shopping list" with query "LIST" gives start 9 and end 13.
        int indexOf = text.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
        int length = query.length() + indexOf;
        // No match returns the text without spans.
        if (indexOf == -1) {
            return spannableString;
        }
        Spannable spannableString2 = new SpannableString(string);
        spannableString2.setSpan(new TextAppearanceSpan(null, 1, -1, new ColorStateList(new int[][]{new int[0]}, new int[]{-1}), null), indexOf, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new BackgroundColorSpan(highlightColor), indexOf, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString2;
    }

    /**
     * Holds the views found in a row. getView fills one per call and sets it as the row tag; only
     * some views are null-checked before use, because not every layout may contain them.
     */
    public final class ViewHolder {
        TextView noteText;
        TextView titleText;
        TextView timeText;
        TextView htmlText;
        TextView dayText;
        TextView monthYearText;
        TextView countBadge;
        ImageView lockIcon;
        ImageView plusIcon;
        ImageView alarmIcon;
        ImageView delIcon;
        ImageView extraIcon;
        LinearLayout cardLayout;
        ImageView photoView;
        FrameLayout textsLayout;
    }

    /**
     * The id is just the position in the visible list, so it changes whenever a filter reorders or
     * removes notes.
     */
    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * An empty query restores every note from allItems. Otherwise a note is kept when the query
     * appears anywhere in its lowercased content and title.
     */
    public final void filterByText(String text) {
        text = text.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        if (text.length() == 0) {
            filteredItems.addAll(allItems);
        } else {
            Iterator<NoteItem> it = allItems.iterator();
            while (it.hasNext()) {
                NoteItem note = it.next();
                // Content and title are joined with nothing between them, so a query can match
                // across the join; content ending "ab" and title "cd" match "bc".
                if ((note.content + note.title).toLowerCase(Locale.getDefault()).contains(text)) {
                    filteredItems.add(note);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only notes with no photo, sound or video and a colorCode of 0. A null media field does
     * not count as empty here, so that note is left out.
     */
    public final void filterEmptyPlain(ResultCallback<Boolean> callback) {
        filteredItems.clear();

        for (NoteItem note : allItems) {

            if (note.photo != null && note.photo.isEmpty() &&
                    note.sound != null && note.sound.isEmpty() &&
                    note.video != null && note.video.isEmpty() &&
                    note.colorCode == 0) {

                filteredItems.add(note);

            }

        }
        // The callback runs before notifyDataSetChanged, so the caller learns whether the result
        // is empty before the list redraws.
        if (filteredItems.size() > 0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);

        }
        notifyDataSetChanged();


    }

    /**
     * A photo field that is null, empty or the literal text "null" counts as no photo; all other
     * notes are dropped.
     */
    public final void filterWithPhotos(ResultCallback<Boolean> callback) {
        filteredItems.clear();

        for (NoteItem note : allItems) {
            if (note.photo != null && !note.photo.isEmpty() && !note.photo.equals("null")) {
                filteredItems.add(note);
            }
        }
        if (filteredItems.size() > 0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Same rule as filterWithPhotos, applied to the video field.
     */
    public final void filterWithVideos(ResultCallback<Boolean> callback) {
        filteredItems.clear();
        for (NoteItem note : allItems) {
            if (note.video != null && !note.video.isEmpty() && !note.video.equals("null")) {
                filteredItems.add(note);
            }
        }
        if (filteredItems.size() > 0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Same rule as filterWithPhotos, applied to the sound field.
     */
    public final void filterWithSounds(ResultCallback<Boolean> callback) {
        filteredItems.clear();
        for (NoteItem note : allItems) {
            if (note.sound != null && !note.sound.isEmpty() && !note.sound.equals("null")) {
                filteredItems.add(note);
            }
        }
        if (filteredItems.size() > 0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Same media rule as filterEmptyPlain, but it keeps only notes whose colorCode is nonzero, so
     * the two results never overlap.
     */
    public final void filterEmptyColored(ResultCallback<Boolean> callback) {
        filteredItems.clear();

        for (NoteItem note : allItems) {

            if (note.photo != null && note.photo.isEmpty() &&
                    note.sound != null && note.sound.isEmpty() &&
                    note.video != null && note.video.isEmpty() &&
                    note.colorCode != 0) {

                filteredItems.add(note);

            }

        }
        if (filteredItems.size() > 0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);

        }
        notifyDataSetChanged();


    }

    /**
     * Copies every note from allItems back into the visible list; the callback gets false only
     * when the adapter holds no notes at all.
     */
    public final void showAll(ResultCallback<Boolean> callback) {
        filteredItems.clear();

        for (NoteItem note : allItems) {
            filteredItems.add(note);
        }
        if (filteredItems.size() > 0) {
            callback.onResult(true);
        } else {
            callback.onResult(false);

        }
        notifyDataSetChanged();
    }
}
