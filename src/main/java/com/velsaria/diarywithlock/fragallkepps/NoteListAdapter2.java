/*
 * Builds one list row per note for an AbsListView. getView inflates the configured row layout on
 * every call, gathers its child views into a ViewHolder, and then styles and fills them from the
 * NoteItem at that position. Card tint, text color and typeface come from the constructor
 * arguments and from each note's own color fields. Dates are parsed as "yyyy-MM-dd HH:mm:ss". A
 * password of exactly one space shows the note's text, and any other password, null included,
 * shows only a lock icon. The media fields choose the row's icons, and the first photo may be
 * loaded through Picasso.
 */
package com.velsaria.diarywithlock.fragallkepps;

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

class NoteListAdapter2 extends BaseAdapter {
    /**
     * Copy of the list given to the constructor, taken once. setItems does not refresh it.
     */
    ArrayList<NoteItem> allItems;
    private Context context;
    /**
     * calendar and monthName are overwritten on every getView call and carry nothing from one row
     * to the next.
     */
    Calendar calendar;
    LayoutInflater inflater;
    /**
     * The list actually displayed. getCount, getItem and getView index it directly, so every
     * position must be below its size.
     */
    private List<NoteItem> items = null;
    int layoutResId;
    String monthName;
    String fontPath;
    int backgroundColor;
    /**
     * Selects the row height at the end of getView: 0 is a third of the screen, 1 is a quarter,
     * and anything else is screen/5.7. Mode 2 also strips "<br/>" from checklist HTML.
     */
    int displayMode;
    Typeface typeface;
    private int screenHeight;
    /**
     * Reassigned on every row, before any view is colored: the note's own nonzero textColor, or
     * else defaultColor.
     */
    int textColor;
    private int defaultColor;
    /**
     * Read once from the "itemphoto" preference, defaulting to true, so a change only affects
     * adapters created afterwards.
     */
    private boolean showItemPhoto;
    OnItemClickListener listener;

    /**
     * Swaps the displayed list and asks the list view to redraw. allItems keeps the constructor's
     * copy.
     */
    public final void setItems(List<NoteItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private NoteItem getNote(int n) {
        return this.items.get(n);
    }

    @Override
    public Object getItem(int n) {
        return getNote(n);
    }

    @Override
    public long getItemId(int n) {
        return n;
    }

    /**
     * n is the row layout, string is the asset path of the font, n2 is the pressed-state color, n3
     * is displayMode, and n4 is the fallback text color. The context must be an Activity, or the
     * cast below throws ClassCastException.
     */
    NoteListAdapter2(Context context, List<NoteItem> arrayList, int n, String string, int n2, int n3, int n4, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.items = arrayList;
        this.inflater = LayoutInflater.from(context);
        this.allItems = new ArrayList<>();
        this.allItems.addAll(this.items);
        this.layoutResId = n;
        this.fontPath = string;
        this.backgroundColor = n2;
        this.displayMode = n3;
        this.defaultColor = n4;
        this.listener = onItemClickListener;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fontPath);
        // Screen height in pixels is captured once. A later rotation does not change the row
        // heights of this adapter.
        this.screenHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        this.showItemPhoto = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("itemphoto", true);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder newHolder = new ViewHolder();
        View itemView = this.inflater.inflate(this.layoutResId, null);
        newHolder.noteText = (TextView) itemView.findViewById(R.id.textitemnote);
        newHolder.titleText = (TextView) itemView.findViewById(R.id.ViewTitleNotes);
        newHolder.lockImage = (ImageView) itemView.findViewById(R.id.imageView1);
        newHolder.bottomIcon = (ImageView) itemView.findViewById(R.id.imageView2);
        newHolder.reminderIcon = (ImageView) itemView.findViewById(R.id.imageView3);
        newHolder.topIcon = (ImageView) itemView.findViewById(R.id.ImageView01);
        newHolder.menuIcon = (ImageView) itemView.findViewById(R.id.image_menu);
        newHolder.timeText = (TextView) itemView.findViewById(R.id.textView1);
        newHolder.countText = (TextView) itemView.findViewById(R.id.textust);
        newHolder.dayText = (TextView) itemView.findViewById(R.id.textdayintlist);
        newHolder.monthYearText = (TextView) itemView.findViewById(R.id.textmounthyearlist);
        newHolder.cardLayout = (LinearLayout) itemView.findViewById(R.id.cardlayout);
        newHolder.htmlText = (TextView) itemView.findViewById(R.id.html_text);
        newHolder.photoImage = (ImageView) itemView.findViewById(R.id.image_photo);
        newHolder.textLayout = (FrameLayout) itemView.findViewById(R.id.layout_texts);
        itemView.setTag(newHolder);
        final ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        // The captured final position tells the listener which row's menu was tapped, along with
        // the tapped view.
        viewHolder.menuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View clicked) {
                NoteListAdapter2.this.listener.onItemClick(clicked, position);
            }
        });
        String dateText = this.getNote(position).date;
        String content = this.getNote(position).content;
        String reminderDate = this.getNote(position).alarm;
        String title = this.getNote(position).title;
        String password = this.getNote(position).password;
        int checklist = this.getNote(position).colorCode;
        String photos = this.getNote(position).photo;
        String video = this.getNote(position).video;
        String audio = this.getNote(position).sound;
        int cardColor = this.getNote(position).noteColor;
        int itemTextColor = this.getNote(position).textColor;
        // A zero noteColor leaves the card drawable untinted. Both branches use backgroundColor as
        // the pressed color.
        if (cardColor != 0) {
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(this.backgroundColor));
            // The empty state set matches every state, so it must be added after the pressed
            // entry. StateListDrawable uses the first matching entry, and reversing the order
            // would hide the pressed color.
            stateDrawable.addState(new int[0], this.context.getResources().getDrawable(R.drawable.card));
            viewHolder.cardLayout.setBackgroundDrawable(stateDrawable);
            Drawable background = viewHolder.cardLayout.getBackground();
            // Example: cardColor (255,0,0) with white's channels of 255 gives a multiply color of
            // (255,127,127), a lighter red.
            int red = Color.red(cardColor);
            int green = Color.green(cardColor);
            int blue = Color.blue(cardColor);
            // tint the card with its color mixed halfway toward white
            background.setColorFilter(new PorterDuffColorFilter(Color.rgb((red + Color.red(-1)) / 2, (green + Color.green(-1)) / 2, (blue + Color.blue(-1)) / 2), PorterDuff.Mode.MULTIPLY));
        } else {
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(this.backgroundColor));
            stateDrawable.addState(new int[0], this.context.getResources().getDrawable(R.drawable.card));
            viewHolder.cardLayout.setBackgroundDrawable(stateDrawable);
        }
        if (itemTextColor != 0) {
            this.textColor = itemTextColor;
        } else {
            this.textColor = this.defaultColor;
        }
        viewHolder.htmlText.setTypeface(this.typeface);
        viewHolder.titleText.setTypeface(this.typeface);
        viewHolder.timeText.setTypeface(this.typeface);
        viewHolder.dayText.setTypeface(this.typeface);
        viewHolder.monthYearText.setTypeface(this.typeface);
        viewHolder.noteText.setTypeface(this.typeface);
        viewHolder.htmlText.setTextColor(this.textColor);
        viewHolder.titleText.setTextColor(this.textColor);
        viewHolder.timeText.setTextColor(this.textColor);
        viewHolder.dayText.setTextColor(this.textColor);
        viewHolder.monthYearText.setTextColor(this.textColor);
        viewHolder.noteText.setTextColor(this.textColor);
        // With a null title, noteText keeps whatever text the layout defines.
        if (title != null) {
            viewHolder.noteText.setText(title);
        }
        // The preview is capped at 200 characters, so 350 characters of content become its first
        // 200. Null content gives an empty preview.
        String preview = "";
        if (content != null) {
            preview = content.substring(0, Math.min(content.length(), 200));
        }
        // If the date fails to parse, the day, month and time views keep their layout defaults and
        // only a stack trace is printed.
        try {
            this.calendar = Calendar.getInstance();
            Locale locale = Locale.getDefault();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
            this.calendar.setTime(dateFormat.parse(dateText));
            // The month is shown by its full name. Example: 9:05 shows as "09:05".
            this.monthName = this.calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            viewHolder.dayText.setText(String.valueOf(this.calendar.get(Calendar.DAY_OF_MONTH)));
            // The month name and the year are shown on two lines. The day of month is not padded,
            // so the 5th shows as "5".
            viewHolder.monthYearText.setText(this.monthName + "\n" + String.valueOf(this.calendar.get(Calendar.YEAR)));
            viewHolder.timeText.setText(String.format("%02d", this.calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", this.calendar.get(Calendar.MINUTE)));
        }
        catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        Locale locale = Locale.getDefault();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        // A null or empty reminder date hides the icon.
        if (viewHolder.reminderIcon != null && reminderDate != null && !reminderDate.equals("")) {
            try {
                // show the reminder icon only while the reminder is still in the future
                if (format.parse(format.format(new Date())).getTime() < format.parse(reminderDate).getTime()) {
                    // Passing textColor as both the multiply and the add color pushes the icon
                    // toward the row's text color.
                    viewHolder.reminderIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                    viewHolder.reminderIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.reminderIcon.setVisibility(View.GONE);
                }
            }
            catch (ParseException parseException) {
                parseException.printStackTrace();
            }
        } else if (viewHolder.reminderIcon != null) {
            viewHolder.reminderIcon.setVisibility(View.GONE);
        }
        // Only a password of exactly " " counts as unlocked. Anything else, including null, takes
        // the lock branch, which hides both text views.
        if (password != null && password.equals(" ")) {
            viewHolder.lockImage.setVisibility(View.GONE);
            // In display mode 2 a checklist note is rendered as HTML with "<br/>" removed. The
            // other modes render the content unchanged. A zero checklist value falls back to the
            // plain 200-character preview.
            if (this.displayMode == 2) {
                if (checklist != 0) {
                    viewHolder.htmlText.setVisibility(View.VISIBLE);
                    viewHolder.titleText.setVisibility(View.GONE);
                    assert content != null;
                    viewHolder.htmlText.setText((Spannable) Html.fromHtml(content.replace("<br/>", ""), null, new HtmlTagHandler()));
                } else {
                    viewHolder.htmlText.setVisibility(View.GONE);
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                    viewHolder.titleText.setText(preview);
                }
            } else if (checklist != 0) {
                viewHolder.htmlText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setVisibility(View.GONE);
                viewHolder.htmlText.setText((Spannable) Html.fromHtml(content, null, new HtmlTagHandler()));
            } else {
                viewHolder.htmlText.setVisibility(View.GONE);
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText(preview);
            }
        } else {
            viewHolder.htmlText.setVisibility(View.GONE);
            viewHolder.titleText.setVisibility(View.GONE);
            viewHolder.lockImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
            viewHolder.lockImage.setVisibility(View.VISIBLE);
            viewHolder.lockImage.setImageResource(R.drawable.lock_icon);
        }
        // Only the first non-empty field applies, in the order photo, video, audio, checklist
        // flag, then a plain note.
        if (photos != null && !photos.equals("")) {
            // photo file names are joined with "-"
            String[] photoNames = photos.split("-");
            if (viewHolder.bottomIcon != null) {
                if (viewHolder.countText != null && photoNames.length > 1) {
                    viewHolder.countText.setVisibility(View.VISIBLE);
                    Drawable dot = this.context.getResources().getDrawable(R.drawable.dot_black);
                    dot.setColorFilter(this.textColor, PorterDuff.Mode.SRC_ATOP);
                    viewHolder.countText.setBackground(dot);
                    viewHolder.countText.setText(String.valueOf(photoNames.length));
                } else if (viewHolder.countText != null) {
                    viewHolder.countText.setVisibility(View.GONE);
                }
                viewHolder.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.bottomIcon.setImageResource(R.drawable.photo_bottom);
            }
            if (viewHolder.topIcon != null) {
                viewHolder.topIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.topIcon.setVisibility(View.VISIBLE);
            }
            // A thumbnail replaces the text area only for an unlocked note with showItemPhoto on.
            // A locked note hides both the thumbnail and the text area, leaving just the lock.
            if (password != null && password.equals(" ")) {
                if (!this.showItemPhoto) {
                    if (viewHolder.photoImage != null) {
                        viewHolder.photoImage.setVisibility(View.GONE);
                    }
                    if (viewHolder.textLayout != null) {
                        viewHolder.textLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (viewHolder.photoImage != null) {
                        viewHolder.photoImage.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.textLayout != null) {
                        viewHolder.textLayout.setVisibility(View.GONE);
                    }
                    // The length can be zero, because "-" splits into an empty array once trailing
                    // empty strings are dropped.
                    if (photoNames.length > 0) {
                        // Only the first listed photo is used, looked up under DailyNotes/Media on
                        // external storage.
                        String photoPath = Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + photoNames[0];
                        File photoFile = new File(photoPath);
                        if (photoFile.exists() && viewHolder.photoImage != null) {
                            // Decoding at 300x300, center-cropped, in ARGB_4444 keeps thumbnail
                            // memory small. A load error swaps in the notimage placeholder, and so
                            // does a missing file, without calling Picasso.
                            Picasso.with(this.context).load(photoFile).resize(300, 300).config(Bitmap.Config.ARGB_4444).centerCrop().into(viewHolder.photoImage, new com.squareup.picasso.Callback() {

                                @Override public void onSuccess() { }
                                @Override
                                public final void onError() {
                                    if (viewHolder.photoImage != null) {
                                        viewHolder.photoImage.setImageResource(R.drawable.notimage);
                                    }
                                }
                            });
                        } else if (viewHolder.photoImage != null) {
                            viewHolder.photoImage.setImageResource(R.drawable.notimage);
                        }
                    }
                }
            } else {
                if (viewHolder.photoImage != null) {
                    viewHolder.photoImage.setVisibility(View.GONE);
                }
                if (viewHolder.textLayout != null) {
                    viewHolder.textLayout.setVisibility(View.GONE);
                }
            }
        } else if (video != null && !video.equals("")) {
            if (viewHolder.bottomIcon != null) {
                viewHolder.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.bottomIcon.setImageResource(R.drawable.video_bottom);
            }
            if (viewHolder.topIcon != null) {
                viewHolder.topIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.topIcon.setVisibility(View.VISIBLE);
            }
            if (viewHolder.photoImage != null) {
                viewHolder.photoImage.setVisibility(View.GONE);
            }
            if (viewHolder.textLayout != null) {
                viewHolder.textLayout.setVisibility(View.VISIBLE);
            }
            // The count badge is hidden on every branch except the photo one, so a stale badge
            // cannot show.
            if (viewHolder.countText != null && viewHolder.countText.getVisibility() == View.VISIBLE) {
                viewHolder.countText.setVisibility(View.GONE);
            }
        } else if (audio != null && !audio.equals("")) {
            if (viewHolder.bottomIcon != null) {
                viewHolder.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.bottomIcon.setImageResource(R.drawable.ic_mic_black_48dp);
            }
            if (viewHolder.topIcon != null) {
                viewHolder.topIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.topIcon.setVisibility(View.VISIBLE);
            }
            if (viewHolder.photoImage != null) {
                viewHolder.photoImage.setVisibility(View.GONE);
            }
            if (viewHolder.textLayout != null) {
                viewHolder.textLayout.setVisibility(View.VISIBLE);
            }
            if (viewHolder.countText != null && viewHolder.countText.getVisibility() == View.VISIBLE) {
                viewHolder.countText.setVisibility(View.GONE);
            }
        } else if (checklist != 0) {
            // Checklist and plain notes hide the top icon. The three media branches show it
            // tinted.
            if (viewHolder.topIcon != null) {
                viewHolder.topIcon.setVisibility(View.GONE);
            }
            if (viewHolder.bottomIcon != null) {
                viewHolder.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.bottomIcon.setImageResource(R.drawable.list_bootom);
            }
            if (viewHolder.photoImage != null) {
                viewHolder.photoImage.setVisibility(View.GONE);
            }
            if (viewHolder.textLayout != null) {
                viewHolder.textLayout.setVisibility(View.VISIBLE);
            }
            if (viewHolder.countText != null && viewHolder.countText.getVisibility() == View.VISIBLE) {
                viewHolder.countText.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder.topIcon != null) {
                viewHolder.topIcon.setVisibility(View.GONE);
            }
            if (viewHolder.bottomIcon != null) {
                viewHolder.bottomIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
                viewHolder.bottomIcon.setImageResource(R.drawable.daily_note_bottom);
            }
            if (viewHolder.photoImage != null) {
                viewHolder.photoImage.setVisibility(View.GONE);
            }
            if (viewHolder.textLayout != null) {
                viewHolder.textLayout.setVisibility(View.VISIBLE);
            }
            if (viewHolder.countText != null && viewHolder.countText.getVisibility() == View.VISIBLE) {
                viewHolder.countText.setVisibility(View.GONE);
            }
        }
        // Width -1 is MATCH_PARENT. Example with screenHeight 1920: mode 0 gives 640, mode 1 gives
        // 480, and other modes give 1920/5.7 = 336.8, truncated to 336.
        int mode = this.displayMode;
        int itemHeight;
        if (mode == 0) {
            itemHeight = this.screenHeight / 3;
            itemView.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
        } else if (mode == 1) {
            itemHeight = this.screenHeight / 4;
            itemView.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
        } else {
            itemHeight = (int) ((float) this.screenHeight / 5.7f);
            itemView.setLayoutParams(new AbsListView.LayoutParams(-1, itemHeight));
        }
        return itemView;
    }

    /**
     * Holds one row's views. A field is null when the layout lacks that id. Only reminderIcon,
     * countText, bottomIcon, topIcon, photoImage and textLayout are null-checked before use, so
     * every other view must exist in any layout passed to the constructor.
     */
    public final class ViewHolder {
        ImageView bottomIcon;
        ImageView topIcon;
        ImageView lockImage;
        TextView dayText;
        TextView monthYearText;
        TextView timeText;
        TextView noteText;
        TextView htmlText;
        TextView titleText;
        TextView countText;
        ImageView reminderIcon;
        ImageView menuIcon;
        LinearLayout cardLayout;
        ImageView photoImage;
        FrameLayout textLayout;
    }

}
