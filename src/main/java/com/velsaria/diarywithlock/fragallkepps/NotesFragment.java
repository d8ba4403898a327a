/*
 * Shows every diary entry from four stores (regular notes, archive, trash and calendar) in one
 * grid sorted by date, and carries out the actions offered for each entry. NoteListLoader reads
 * the four stores on a worker thread, merges them into items, and either hands them to the shared
 * static adapter or builds that adapter with a column count taken from the saved view mode. Taps
 * open a viewer chosen by section and attachment. Long presses and the adapter's menu callback
 * open an options sheet, whose choice comes back through handleMenuAction with the position. Tasks
 * that add, move or delete rows finish by calling onResume so a fresh load rebuilds items, while
 * lock changes patch the entry in items and hand the list back to the adapter. The lock state is
 * the entry's password, and a single space stands for unlocked.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.NoteListAdapter;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.actionsheet.OptionsSheet;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.FolderPicker;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.kutuscretmore.NoteExporter;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.mencretemore.FolderAdapter;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class NotesFragment extends Fragment implements AdapterView.OnItemLongClickListener, OptionsSheet.OptionListener {

    /**
     * Font asset path read from preferences in onCreate, defaulting to a bundled Roboto file. The
     * loader passes it to every NoteListAdapter it builds.
     */
    public static String fontName;

    /**
     * Static, so it outlives a single fragment instance. The loader builds a new adapter only
     * while this is null and otherwise feeds the existing one. onDestroy sets it back to null so
     * the next instance builds its own with the current view mode and colours.
     */
    public static NoteListAdapter adapter;
    /**
     * Accent colour averaged channel by channel with white in onCreate. With the default accent
     * (62, 80, 180), each channel becomes (c + 255) / 2 with integer division, giving (158, 167,
     * 217).
     */
    public static int blendedColor;
    /**
     * Text colour from preferences, defaulting to black. It is given to the adapter and to the
     * empty-list text of the folder picker.
     */
    public static int textColor;
    /**
     * Accent from preferences. It paints the filter icon bar and is passed to each options sheet
     * and to the adapter.
     */
    public static int accentColor;
    /**
     * Adapter count recorded after each load. Zero makes the loader show the empty text.
     */
    public static int itemCount;

    /**
     * Name of the filter the loader applies again after each reload: "note", "photo", "voice",
     * "video", "shopp" or "search". Any other value, including "" and "all", gives the unfiltered
     * list. It is static, so onDestroy clears it.
     */
    public static String currentFilter = "";
    /**
     * Search text passed to the adapter when currentFilter is "search". It is also sent to every
     * viewer as the "search_str" extra, and onDestroy clears it.
     */
    public static String searchQuery = "";
    /**
     * Layout choice from the "gorunum" preference. 0 gives two columns, 1 gives three, and any
     * other value gives a single column with the third row layout.
     */
    int viewMode = 0;
    /**
     * Set in onCreate. CopyItemTask reads its item order keys from it when built, so it must exist
     * before that task is created.
     */
    SharedPreferences prefs;
    public GridView gridView;
    /**
     * Per-store lists from the last load. NoteListLoader fills them on its worker thread before
     * appending them to one merged list.
     */
    List<NoteItem> noteItems;
    List<NoteItem> archivedItems;
    List<NoteItem> deletedItems;
    List<NoteItem> calendarItems;
    LinearLayout leftLayout;
    /**
     * Bar holding the five filter icons; onCreateView paints it with accentColor and makes it
     * visible.
     */
    LinearLayout imagesLayout;
    /**
     * Static indicator views under the filter icons. The static showSection makes at most one of
     * them visible, so they must be assigned by onCreateView before any filter runs.
     */
    public static View noteView;
    ImageView noteIcon;
    public static View photoView;
    ImageView photoIcon;
    public static View voiceView;
    ImageView voiceIcon;
    public static View videoView;
    ImageView videoIcon;
    public static View shoppView;
    ImageView shoppIcon;
    /**
     * Message shown when a load or filter leaves nothing to display. It is assigned after the icon
     * listeners are attached, but those listeners read it only when clicked, by which time
     * onCreateView has set it.
     */
    public static TextView emptyText;
    boolean firstLoad = true;
    /**
     * Every position used in this class is an index into this merged list. NoteListLoader replaces
     * it with a new list when each run finishes.
     */
    List<NoteItem> items = null;
    /**
     * The activity, captured in onCreateView. The tap handler, the loader's database and
     * TextExportTask all use it, so they rely on onCreateView having run first.
     */
    Context context;

    /**
     * Thirty-one two-digit strings, "10" through "40", that randomHourTag draws from. Each has
     * exactly two digits, so four draws always make an eight-digit number between 10101010 and
     * 40404040, which fits in an int.
     */
    String[] hourValues = new String[]{"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24",
            "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};

    /**
     * Builds and shows the options sheet for the entry at position. The adapter calls it through
     * the listener the loader hands in, and onItemLongClick builds the same sheet for a long
     * press. The options depend on the entry's section: notes and calendar entries get a reminder,
     * lock or unlock, and copies, while archive and trash entries get restore and permanent
     * delete. For sections 1 to 3, handleMenuAction's switch cases follow the order in which
     * options are added here, so moving or adding an option means changing both places.
     */
    public final void showItemMenu(View itemView, int position) {
        NoteItem item = getItem(position);
        String title;
        Bitmap icon = null;

        // NOTE
        if (item.section == 1) {
            // The row's thumbnail, when the row view has one, becomes the sheet's icon; otherwise
            // the icon stays null.
            ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
            if (iconView != null) {
                icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
            }
            List<String> options = new ArrayList<>();
            String password = item.password;
            title = item.title;
            options.add(getResources().getString(R.string.hatirlatici));
            // Any password other than null or a single space counts as locked and gets the unlock
            // option. Both null and a single space get the lock option instead.
            if (password != null && !password.equals(" ")) {
                options.add(getResources().getString(R.string.kilitac));
            } else {
                options.add(getResources().getString(R.string.kilitle));
            }
            options.add(getResources().getString(R.string.takvimekopy));
            options.add(getResources().getString(R.string.arsivle));
            options.add(getResources().getString(R.string.nav_item_silinen));
            options.add(getResources().getString(R.string.klasor));
            options.add(getResources().getString(R.string.kopyaolustur));
            options.add(getResources().getString(R.string.kalicisil));
            // Copy, share and text export are added only when the password is exactly one space. A
            // locked note and a note with a null password both lack them, so indices 8 to 10 of
            // handleMenuAction are never reached for those notes.
            if (password != null && password.equals(" ")) {
                options.add(getResources().getString(R.string.kopyala));
                options.add(getResources().getString(R.string.nav_item_paylas));
                options.add(getResources().getString(R.string.olusturtxt));
            }

            OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
            actionDialog.cancelText = getResources().getString(R.string.vazgec);
            actionDialog.items = options.toArray(new String[options.size()]);
            actionDialog.cancelableOnTouchOutside = true;
            actionDialog.listener = this;
            // The section number given to show (1 here) matches the branch handleMenuAction takes
            // for this entry, and position lets it find the entry again in items.
            actionDialog.show(position, title, accentColor, true, icon, 1, getResources().getString(R.string.nav_item_notlarim));

            // ARCHIVE
        } else if (item.section == 2) {
            ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
            if (iconView != null) {
                icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
            }
            title = item.title;
            List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.geriyukle));
            options.add(getResources().getString(R.string.kalicisil));
            OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
            actionDialog.cancelText = getResources().getString(R.string.vazgec);
            actionDialog.items = options.toArray(new String[options.size()]);
            actionDialog.cancelableOnTouchOutside = true;
            actionDialog.listener = this;
            actionDialog.show(position, title, accentColor, false, icon, 2, getResources().getString(R.string.nav_item_archive));

            // TRASH
        } else if (item.section == 3) {
            ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
            if (iconView != null) {
                icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
            }
            title = item.title;
            List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.geriyukle));
            options.add(getResources().getString(R.string.kalicisil));
            String password = item.password;
            // The unlock option is added, as the third entry, only for locked trash entries. That
            // is why handleMenuAction's case 2 for trash always asks for the password.
            if (password != null && !password.equals(" ")) {
                options.add(getResources().getString(R.string.kilitac));
            }
            OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
            actionDialog.cancelText = getResources().getString(R.string.vazgec);
            actionDialog.items = options.toArray(new String[options.size()]);
            actionDialog.cancelableOnTouchOutside = true;
            actionDialog.listener = this;
            actionDialog.show(position, title, accentColor, false, icon, 3, getResources().getString(R.string.nav_item_silinen));

            // CALENDAR
        } else if (item.section == 4) {
            ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
            if (iconView != null) {
                icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
            }
            title = item.title;
            String password = item.password;
            List<String> options = new ArrayList<>();
            options.add(getResources().getString(R.string.hatirlatici));
            if (password != null && !password.equals(" ")) {
                options.add(getResources().getString(R.string.kilitac));
            } else {
                options.add(getResources().getString(R.string.kilitle));
            }
            options.add(getResources().getString(R.string.kopyaolustur));
            options.add(getResources().getString(R.string.kalicisil));
            options.add(getResources().getString(R.string.notlaracopy));
            options.add(getResources().getString(R.string.klasorecopy));
            options.add(getResources().getString(R.string.kopyala));
            options.add(getResources().getString(R.string.nav_item_paylas));
            options.add(getResources().getString(R.string.olusturtxt));
            OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
            actionDialog.cancelText = getResources().getString(R.string.vazgec);
            actionDialog.items = options.toArray(new String[options.size()]);
            actionDialog.cancelableOnTouchOutside = true;
            actionDialog.listener = this;
            actionDialog.show(position, title, accentColor, true, icon, 4, getResources().getString(R.string.takvim));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences(getString(R.string.pref), 0);
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        int i = accentColor;
        int stageColor = Color.parseColor("#FFFFFF");
        int red = Color.red(i);
        int green = Color.green(i);
        int blue = Color.blue(i);
        int downwardRed = Color.red(stageColor);
        int downwardGreen = Color.green(stageColor);
        int downwardBlue = Color.blue(stageColor);
        // Each channel is averaged with white using integer division, so an odd sum rounds down,
        // as in 317 / 2 = 158.
        blendedColor = Color.rgb((red + downwardRed) / 2, (green + downwardGreen) / 2, (blue + downwardBlue) / 2);
        viewMode = prefs.getInt("gorunum", 0);
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main, container, false);
        context = getActivity();
        leftLayout = (LinearLayout) v.findViewById(R.id.leftLayout);
        gridView = (GridView) v.findViewById(R.id.list);
        imagesLayout = (LinearLayout) v.findViewById(R.id.layout_images);
        imagesLayout.setBackgroundColor(accentColor);
        imagesLayout.setVisibility(View.VISIBLE);
        noteIcon = (ImageView) v.findViewById(R.id.image_notee);
        photoIcon = (ImageView) v.findViewById(R.id.image_photoo);
        voiceIcon = (ImageView) v.findViewById(R.id.image_voicee);
        videoIcon = (ImageView) v.findViewById(R.id.image_videoo);
        shoppIcon = (ImageView) v.findViewById(R.id.image_shopp);
        noteView = v.findViewById(R.id.note_view);
        photoView = v.findViewById(R.id.photo_view);
        voiceView = v.findViewById(R.id.voice_view);
        videoView = v.findViewById(R.id.video_view);
        shoppView = v.findViewById(R.id.shopp_view);
        // Each filter icon works as a toggle. Tapping it while its own filter is active returns to
        // "all" through showAll; otherwise it applies its filter and lights the matching
        // indicator. The indicator numbers do not follow icon order: note is 1, voice 2, photo 3,
        // video 4 and shopp 5, matching the branches of showSection.
        noteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!currentFilter.equals("note")) {
                    // A false result from the filter means nothing matched, so the callback shows
                    // the empty text. currentFilter is updated after the call so that the next
                    // reload applies the same filter again.
                    adapter.filterEmptyPlain(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });

                    showSection(1);
                    currentFilter = "note";
                } else {
                    showSection(0);
                    currentFilter = "all";
                    adapter.showAll(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        // Same toggle for photo entries, which light indicator 3 and store "photo" for the next
        // reload.
        photoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!currentFilter.equals("photo")) {
                    adapter.filterWithPhotos(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                    showSection(3);
                    currentFilter = "photo";
                } else {
                    showSection(0);
                    currentFilter = "all";
                    adapter.showAll(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        // Same toggle for voice entries, which light indicator 2 and store "voice".
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!currentFilter.equals("voice")) {
                    adapter.filterWithSounds(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });

                    showSection(2);
                    currentFilter = "voice";
                } else {
                    showSection(0);
                    currentFilter = "all";
                    adapter.showAll(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        // Same toggle for video entries, which light indicator 4 and store "video".
        videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!currentFilter.equals("video")) {
                    adapter.filterWithVideos(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                    showSection(4);
                    currentFilter = "video";
                } else {
                    showSection(0);
                    currentFilter = "all";
                    adapter.showAll(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        // Same toggle for the "shopp" filter, which uses filterEmptyColored and lights indicator
        // 5.
        shoppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!currentFilter.equals("shopp")) {
                    adapter.filterEmptyColored(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                    showSection(5);
                    currentFilter = "shopp";
                } else {
                    showSection(0);
                    currentFilter = "all";
                    adapter.showAll(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        emptyText = (TextView) v.findViewById(R.id.textView1);
        gridView.setLongClickable(true);
        // Long presses go to onItemLongClick, which builds the options sheet for the pressed
        // position.
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                if (getItem(i).section == 4) {
                    // Keeps the first ten characters, the yyyy-MM-dd part of a stored "yyyy-MM-dd
                    // HH:mm:ss" value. Math.min keeps a shorter string whole instead of throwing.
                    String dateStr = getItem(i).date.substring(0, Math.min(getItem(i).date.length(), 10));
                    // Attachment checks run in a fixed order: photo, video, sound, checklist, then
                    // plain note. An entry with both a photo and a video therefore opens the photo
                    // viewer.
                    if (!getItem(i).photo.equals("")) {
                        Intent intent = new Intent(context, All_ViewNotePhotoSong.class);
                        intent.putExtra("calender_id", getItem(i).id);
                        intent.putExtra("tag", dateStr);
                        intent.putExtra("eklemeturu", "photo");
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                        context.startActivity(intent);
                    } else if (!getItem(i).video.equals("")) {
                        Intent intent = new Intent(context, Cal_ViewNoteVideo.class);
                        intent.putExtra("calender_id", getItem(i).id);
                        intent.putExtra("tag", dateStr);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                        context.startActivity(intent);
                    } else if (!getItem(i).sound.equals("")) {
                        Intent intent = new Intent(context, All_ViewNotePhotoSong.class);
                        intent.putExtra("calender_id", getItem(i).id);
                        intent.putExtra("tag", dateStr);
                        intent.putExtra("eklemeturu", "ses");
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                        context.startActivity(intent);
                    } else if (getItem(i).colorCode != 0) {
                        Intent intent = new Intent(context, All_ViewNoteList.class);
                        intent.putExtra("calender_id", getItem(i).id);
                        intent.putExtra("tag", dateStr);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, All_ViewNotePhotoSong.class);
                        intent.putExtra("calender_id", getItem(i).id);
                        intent.putExtra("tag", dateStr);
                        intent.putExtra("eklemeturu", "note");
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                        context.startActivity(intent);
                    }

                } else if (!getItem(i).photo.equals("")) {
                    Intent intent = new Intent(context, VIewphonotephot.class);
                    if (getItem(i).section == 1) {
                        intent.putExtra("row_id", getItem(i).id);
                        intent.putExtra("bolum", 1);
                        intent.putExtra("photo", getItem(i).photo);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 2) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 2);
                        intent.putExtra("archive_photo", getItem(i).photo);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 3) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 3);
                        intent.putExtra("delete_photo", getItem(i).photo);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    }
                    context.startActivity(intent);
                } else if (!getItem(i).video.equals("")) {
                    Intent intent = new Intent(context, Viewnotvide.class);
                    if (getItem(i).section == 1) {
                        intent.putExtra("row_id", getItem(i).id);
                        intent.putExtra("bolum", 1);
                        intent.putExtra("video", getItem(i).video);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 2) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 2);
                        intent.putExtra("archive_video", getItem(i).video);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 3) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 3);
                        intent.putExtra("delete_video", getItem(i).video);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    }
                    context.startActivity(intent);
                } else if (!getItem(i).sound.equals("")) {
                    Intent intent = new Intent(context, Vienotsongg.class);
                    if (getItem(i).section == 1) {
                        intent.putExtra("row_id", getItem(i).id);
                        intent.putExtra("bolum", 1);
                        intent.putExtra("ses", getItem(i).sound);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 2) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 2);
                        intent.putExtra("archive_ses", getItem(i).sound);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 3) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 3);
                        intent.putExtra("delete_ses", getItem(i).sound);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    }
                    context.startActivity(intent);
                } else if (getItem(i).colorCode != 0 && Character.isDigit(String.valueOf(getItem(i).colorCode).charAt(0))) {
                    Intent intent = new Intent(context, All_ViewNoist.class);
                    if (getItem(i).section == 1) {
                        intent.putExtra("row_id", getItem(i).id);
                        intent.putExtra("bolum", 1);
                        intent.putExtra("renk", getItem(i).colorCode);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 2) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 2);
                        intent.putExtra("archive_renk", getItem(i).colorCode);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 3) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 3);
                        intent.putExtra("delete_renk", getItem(i).colorCode);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    }
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, Vienotes.class);
                    if (getItem(i).section == 1) {
                        intent.putExtra("row_id", getItem(i).id);
                        intent.putExtra("bolum", 1);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 2) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 2);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    } else if (getItem(i).section == 3) {
                        intent.putExtra("_id", getItem(i).id);
                        intent.putExtra("bolum", 3);
                        intent.putExtra("note_color", getItem(i).noteColor);
                        intent.putExtra("note_textcolor", getItem(i).textColor);
                        intent.putExtra("search_str", searchQuery);
                    }
                    context.startActivity(intent);
                }
                ((Activity) context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            }
        });
        return v;
    }

    /**
     * Hides all five indicators, then shows the one numbered by section. 0, which the toggles use
     * for "all", or any number above 5 leaves all five hidden.
     */
    public static void showSection(int section) {
        noteView.setVisibility(View.INVISIBLE);
        voiceView.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.INVISIBLE);
        shoppView.setVisibility(View.INVISIBLE);

        if (section == 1) {
            noteView.setVisibility(View.VISIBLE);
        } else if (section == 2) {
            voiceView.setVisibility(View.VISIBLE);
        } else if (section == 3) {
            photoView.setVisibility(View.VISIBLE);
        } else if (section == 4) {
            videoView.setVisibility(View.VISIBLE);
        } else if (section == 5) {
            shoppView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions from the grid, the options sheet and the copy tasks are all resolved here.
     * items.get throws IndexOutOfBoundsException for a position past the current list, which
     * onItemLongClick turns into an error toast.
     */
    public final NoteItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        try {
            NoteItem item = getItem(position);
            String title;
            Bitmap icon = null;
            if (item.section == 1) {
                ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
                if (iconView != null) {
                    icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
                }
                List<String> options = new ArrayList<>();
                String password = item.password;
                title = item.title;
                options.add(getResources().getString(R.string.hatirlatici));
                if (password != null && !password.equals(" ")) {
                    options.add(getResources().getString(R.string.kilitac));
                } else {
                    options.add(getResources().getString(R.string.kilitle));
                }
                options.add(getResources().getString(R.string.takvimekopy));
                options.add(getResources().getString(R.string.arsivle));
                options.add(getResources().getString(R.string.nav_item_silinen));
                options.add(getResources().getString(R.string.klasor));
                options.add(getResources().getString(R.string.kopyaolustur));
                options.add(getResources().getString(R.string.kalicisil));
                if (password != null && password.equals(" ")) {
                    options.add(getResources().getString(R.string.kopyala));
                    options.add(getResources().getString(R.string.nav_item_paylas));
                    options.add(getResources().getString(R.string.olusturtxt));
                }

                OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
                actionDialog.cancelText = getResources().getString(R.string.vazgec);
                actionDialog.items = options.toArray(new String[options.size()]);
                actionDialog.cancelableOnTouchOutside = true;
                actionDialog.listener = this;
                actionDialog.show(position, title, accentColor, true, icon, 1, getResources().getString(R.string.nav_item_notlarim));
            } else if (item.section == 2) {
                ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
                if (iconView != null) {
                    icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
                }
                title = item.title;
                List<String> options = new ArrayList<>();
                options.add(getResources().getString(R.string.geriyukle));
                options.add(getResources().getString(R.string.kalicisil));
                OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
                actionDialog.cancelText = getResources().getString(R.string.vazgec);
                actionDialog.items = options.toArray(new String[options.size()]);
                actionDialog.cancelableOnTouchOutside = true;
                actionDialog.listener = this;
                actionDialog.show(position, title, accentColor, false, icon, 2, getResources().getString(R.string.nav_item_archive));
            } else if (item.section == 3) {
                ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
                if (iconView != null) {
                    icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
                }
                title = item.title;
                List<String> options = new ArrayList<>();
                options.add(getResources().getString(R.string.geriyukle));
                options.add(getResources().getString(R.string.kalicisil));
                String password = item.password;
                if (password != null && !password.equals(" ")) {
                    options.add(getResources().getString(R.string.kilitac));
                }
                OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
                actionDialog.cancelText = getResources().getString(R.string.vazgec);
                actionDialog.items = options.toArray(new String[options.size()]);
                actionDialog.cancelableOnTouchOutside = true;
                actionDialog.listener = this;
                actionDialog.show(position, title, accentColor, false, icon, 3, getResources().getString(R.string.nav_item_silinen));
            } else if (item.section == 4) {
                ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView2);
                if (iconView != null) {
                    icon = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
                }
                title = item.title;
                String password = item.password;
                List<String> options = new ArrayList<>();
                options.add(getResources().getString(R.string.hatirlatici));
                if (password != null && !password.equals(" ")) {
                    options.add(getResources().getString(R.string.kilitac));
                } else {
                    options.add(getResources().getString(R.string.kilitle));
                }
                options.add(getResources().getString(R.string.kopyaolustur));
                options.add(getResources().getString(R.string.kalicisil));
                options.add(getResources().getString(R.string.notlaracopy));
                options.add(getResources().getString(R.string.klasorecopy));
                options.add(getResources().getString(R.string.kopyala));
                options.add(getResources().getString(R.string.nav_item_paylas));
                options.add(getResources().getString(R.string.olusturtxt));
                OptionsSheet.ActionDialog actionDialog = OptionsSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
                actionDialog.cancelText = getResources().getString(R.string.vazgec);
                actionDialog.items = options.toArray(new String[options.size()]);
                actionDialog.cancelableOnTouchOutside = true;
                actionDialog.listener = this;
                actionDialog.show(position, title, accentColor, true, icon, 4, getResources().getString(R.string.takvim));
            }
        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public final void handleMenuAction(int which, final int position, int section, String option) {
        final NoteItem note = getItem(position);
        // Returns quietly when the list holds null at this position.
        if (note == null) {
            return;
        }

        if (section == 1) {
            final String title = note.title;
            final String content = note.content;
            final String date = note.date;
            final String modifiedDate = note.editDate;
            final String photo = note.photo;
            final String video = note.video;
            final String sound = note.sound;
            final int listId = note.colorCode;
            final String alarm = note.alarm;
            final String password = note.password;
            final long rowId = note.id;
            final int noteColor = note.noteColor;
            final int noteTextColor = note.textColor;

            // Indices 0 to 10 follow the note menu built in showItemMenu; 8 to 10 exist only for
            // unlocked notes.
            switch (which) {
                case 0: {
                    // Opens the reminder screen 300 ms later through a Handler bound to the
                    // current thread's looper. AlarmOpenRunnable passes the row id, "notlar" as
                    // the section and the stored alarm text.
                    new Handler().postDelayed(new AlarmOpenRunnable(rowId, alarm), 300L);
                    break;
                }

                case 1: {
                    // A locked note gets an unlock prompt, and the typed text must equal the
                    // stored password. An unlocked note gets a prompt for a new password, which
                    // LockDialogListener refuses when it is one character or shorter.
                    if (password != null && !password.equals(" ")) {
                        AlertDialog.Builder unlockDialog = new AlertDialog.Builder(getActivity());
                        unlockDialog.setTitle(getString(R.string.kilitac));
                        EditText passwordInput = new EditText(getActivity());
                        passwordInput.setHint(getString(R.string.sifreonayla));
                        passwordInput.setInputType(2);
                        passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        unlockDialog.setView(passwordInput);
                        // Not cancelable, so back or an outside tap cannot dismiss the prompt;
                        // only its two buttons close it.
                        unlockDialog.setCancelable(false).setPositiveButton(getString(R.string.evet), new UnlockDialogListener(passwordInput, password, rowId, note, position)).setNegativeButton(getString(R.string.vazgec), null);
                        unlockDialog.create().show();
                    } else {
                        AlertDialog.Builder lockDialog = new AlertDialog.Builder(getActivity());
                        lockDialog.setTitle(getString(R.string.kilitle));
                        EditText lockPasswordInput = new EditText(getActivity());
                        lockPasswordInput.setHint(getString(R.string.sifre));
                        lockPasswordInput.setInputType(2);
                        lockPasswordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                        lockDialog.setView(lockPasswordInput).setPositiveButton(getString(R.string.evet), new LockDialogListener(lockPasswordInput, rowId, note, position)).setNegativeButton(getString(R.string.vazgec), null);
                        lockDialog.create().show();
                    }
                    break;
                }

                case 2: {
                    Calendar calendar = Calendar.getInstance();
                    // The picker opens on today's date. DateSetListener writes the chosen day back
                    // into the same Calendar and makes the calendar copy from the captured fields.
                    DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DateSetListener(calendar, listId, title, content, password, photo, video, sound, noteColor, noteTextColor, rowId, note), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePicker.show();
                    break;
                }

                case 3: {
                    AlertDialog.Builder archiveDialog = new AlertDialog.Builder(getActivity());
                    archiveDialog.setTitle(getResources().getString(R.string.arsivle));
                    archiveDialog.setMessage(getResources().getString(R.string.arsivekleuyari));
                    // Once confirmed, ArchiveNoteListener deletes the note row and inserts an
                    // archive row carrying the same fields and dates.
                    ArchiveNoteListener archiveListener = new ArchiveNoteListener(title, content, listId, password, date, modifiedDate, photo, video, sound, noteColor, noteTextColor, rowId);
                    archiveDialog.setPositiveButton(getString(R.string.evet), archiveListener);
                    archiveDialog.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    break;
                }

                case 4: {
                    AlertDialog.Builder trashDialog = new AlertDialog.Builder(getActivity());
                    trashDialog.setTitle(getResources().getString(R.string.copkutu));
                    trashDialog.setMessage(getResources().getString(R.string.bunotucopuyari));
                    // Once confirmed, MoveToTrashListener deletes the row and inserts it into the
                    // deleted store, stamped with the time of the confirmation.
                    MoveToTrashListener trashListener = new MoveToTrashListener(title, content, listId, password, date, modifiedDate, photo, video, sound, noteColor, noteTextColor, rowId);
                    trashDialog.setPositiveButton(getString(R.string.evet), trashListener);
                    trashDialog.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    break;
                }

                case 5: {
                    // Folder moves go through FolderListTask, which loads the folders on a worker
                    // thread before showing the picker.
                    new Handler().postDelayed(new FolderPickerRunnable(rowId), 300L);
                    break;
                }

                case 6: {
                    // A checklist gets a fresh random list id, so the check items copied into it
                    // are stored apart from the source's. For example, draws of "12", "30", "21"
                    // and "40" give 12302140. A plain note is copied directly by CopyNoteTask.
                    if (listId != 0) {
                        int hourTag = Integer.valueOf(randomHourTag());
                        new Handler().postDelayed(new PostponedCopyRunnable(hourTag, note), 300L);
                    } else {
                        CopyNoteTask copyTask = new CopyNoteTask(title, content, listId, password, photo, video, sound, noteColor, noteTextColor, rowId);
                        copyTask.execute(new Long[]{rowId});
                    }
                    break;
                }

                case 7: {
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                    deleteDialog.setTitle(getString(R.string.kalicisil));
                    deleteDialog.setMessage(getString(R.string.bunotutamamen));
                    // The checkbox is created every time but added to the dialog only when the
                    // note has a photo, video or sound. When it is not added it is never ticked,
                    // so DeleteMediaListener then removes no files.
                    CheckBox deleteCheckbox = new CheckBox(getActivity());
                    if (!photo.equals("") || !video.equals("") || !sound.equals("")) {
                        deleteCheckbox.setText(getString(R.string.dosyalarida));
                        deleteDialog.setView(deleteCheckbox);
                    }
                    DeleteMediaListener deleteListener = new DeleteMediaListener(password, photo, deleteCheckbox, video, sound, listId, rowId);
                    deleteDialog.setPositiveButton(getString(R.string.evet), deleteListener);
                    deleteDialog.setNegativeButton(getString(R.string.hayir), null).show();
                    break;
                }

                case 8: {
                    // Cases 8 to 10 are offered only for unlocked notes, so they run without a
                    // password prompt.
                    copyToClipboard(listId, title, content);
                    break;
                }
                case 9: {
                    shareText(listId, title, content);
                    break;
                }
                case 10: {
                    // Exports the note under its row id with the type "note", while the calendar
                    // branch below uses "calender_note".
                    exportText(listId, title, content, date, String.valueOf(rowId), "note");
                    break;
                }
                default:
                    break;
            }
        } else if (section == 2) {
            final String title = note.title;
            final String content = note.content;
            final String date = note.date;
            final String modifiedDate = note.editDate;
            final String photo = note.photo;
            final String video = note.video;
            final String sound = note.sound;
            final int listId = note.colorCode;
            final int noteColor = note.noteColor;
            final int noteTextColor = note.textColor;
            final String password = note.password;
            final long rowId = note.id;

            switch (which) {
                case 0: {
                    // Restoring removes the archive row and inserts a regular note with the same
                    // fields, dates and colours.
                    ArchiveRestoreTask restoreTask = new ArchiveRestoreTask(title, content, listId, password, date, modifiedDate, photo, video, sound, noteColor, noteTextColor);
                    restoreTask.execute(new Long[]{rowId});
                    break;
                }
                case 1: {
                    AlertDialog.Builder deleteAllDialog = new AlertDialog.Builder(getActivity());
                    deleteAllDialog.setTitle(getString(R.string.kalicisil));
                    deleteAllDialog.setMessage(getString(R.string.bunotutamamen));
                    // Same rule as for notes: the media checkbox is shown only when the entry has
                    // a file attached.
                    CheckBox deleteAllCheckbox = new CheckBox(getActivity());
                    if (!photo.equals("") || !video.equals("") || !sound.equals("")) {
                        deleteAllCheckbox.setText(getString(R.string.dosyalarida));
                        deleteAllDialog.setView(deleteAllCheckbox);
                    }
                    ArchiveDeleteListener deleteConfirmListener = new ArchiveDeleteListener(password, photo, deleteAllCheckbox, video, sound, listId, rowId);
                    deleteAllDialog.setPositiveButton(getString(R.string.evet), deleteConfirmListener);
                    deleteAllDialog.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    break;
                }
                default:
                    break;
            }
        } else if (section == 3) {
            final String title = note.title;
            final String content = note.content;
            final String date = note.date;
            final String modifiedDate = note.editDate;
            final String photo = note.photo;
            final String video = note.video;
            final String sound = note.sound;
            final int listId = note.colorCode;
            final String password = note.password;
            final long rowId = note.id;
            final int noteColor = note.noteColor;
            final int noteTextColor = note.textColor;

            switch (which) {
                case 0: {
                    // Restoring removes the trash row and inserts a regular note with the same
                    // fields.
                    RestoreNoteTask restoreTask = new RestoreNoteTask(title, content, listId, password, date, modifiedDate, photo, video, sound, noteColor, noteTextColor);
                    restoreTask.execute(new Long[]{rowId});
                    break;
                }

                case 1: {
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                    deleteDialog.setTitle(getResources().getString(R.string.kalicisil));
                    deleteDialog.setMessage(getResources().getString(R.string.bunotutamamen));
                    CheckBox deleteCheckbox = new CheckBox(getActivity());
                    if (!photo.equals("") || !video.equals("") || !sound.equals("")) {
                        deleteCheckbox.setText(getResources().getString(R.string.dosyalarida));
                        deleteDialog.setView(deleteCheckbox);
                    }
                    // The item and its position go along so that the password path can mark the
                    // entry unlocked in items before deleting it; see DeleteNoteListener.
                    DeleteNoteListener deleteListener = new DeleteNoteListener(password, note, position, deleteCheckbox, rowId);
                    deleteDialog.setPositiveButton(getResources().getString(R.string.evet), deleteListener);
                    deleteDialog.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    break;
                }

                case 2: {
                    AlertDialog.Builder unlockDialog = new AlertDialog.Builder(getActivity());
                    unlockDialog.setTitle(getResources().getString(R.string.kilitac));
                    EditText passwordInput = new EditText(getActivity());
                    passwordInput.setHint(getResources().getString(R.string.sifreonayla));
                    passwordInput.setInputType(2);
                    passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    unlockDialog.setView(passwordInput);
                    // On a match, UnlockClickListener clears the lock in the deleted store and
                    // patches the entry in place.
                    unlockDialog.setCancelable(false).setPositiveButton(getResources().getString(R.string.evet), new UnlockClickListener(passwordInput, password, note, position, rowId)).setNegativeButton(getResources().getString(R.string.vazgec), null);
                    unlockDialog.create().show();
                    break;
                }
                default:
                    break;
            }
        } else if (section == 4) {
            final long rowId = note.id;
            final String title = note.title;
            final String content = note.content;
            final String date = note.date;
            final String password = note.password;
            final String modifiedDate = note.editDate;
            final int listId = note.colorCode;
            final String photo = note.photo;
            final String video = note.video;
            final String sound = note.sound;
            final String alarm = note.alarm;
            final int noteColor = note.noteColor;
            final int noteTextColor = note.textColor;
            // Day part only; the copy tasks reuse it as the calendar day of the new entry.
            final String dateTag = note.date.substring(0, Math.min(note.date.length(), 10));

            // Same delayed reminder screen as for notes, but with "takvim" as the section.
            if (option.equals(getResources().getString(R.string.hatirlatici))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Intent intent = new Intent(getActivity(), AlAct.class);
                        intent.putExtra("rowID", rowId);
                        intent.putExtra("bolum", "takvim");
                        intent.putExtra("alarmstr", alarm);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                    }
                }, 300L);
                return;
            }

            if (option.equals(getResources().getString(R.string.kilitac))) {
                AlertDialog.Builder unlockDialog = new AlertDialog.Builder(getActivity());
                unlockDialog.setTitle(getString(R.string.kilitac));
                final EditText passwordInput = new EditText(getActivity());
                passwordInput.setHint(getString(R.string.sifreonayla));
                passwordInput.setInputType(2);
                passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                unlockDialog.setView(passwordInput);
                unlockDialog.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int button) {
                        // Unlocking stores a single space as the password. On success the entry is
                        // patched in items and the whole list is handed back to the adapter, with
                        // no reload.
                        if (passwordInput.getText().toString().equals(password)) {
                            final NoteDatabase database = new NoteDatabase(getActivity());
                            database.openDatabase();
                            // The database stays open until one of the two callbacks closes it.
                            database.setCalendarLock(rowId, " ", new TextCallback<String>() {
                                @Override
                                public final void onFailure(String error) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                                    database.closeDatabase();
                                }

                                @Override
                                public final void onSuccess(String result) {
                                    note.password = " ";
                                    items.set(position, note);
                                    adapter.setItems(items);
                                    database.closeDatabase();
                                }
                            });
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton(getString(R.string.vazgec), null);
                unlockDialog.create().show();
                return;
            }

            if (option.equals(getResources().getString(R.string.kilitle))) {
                AlertDialog.Builder lockDialog = new AlertDialog.Builder(getActivity());
                lockDialog.setTitle(getString(R.string.kilitle));
                final EditText lockPasswordInput = new EditText(getActivity());
                lockPasswordInput.setHint(getString(R.string.sifre));
                lockPasswordInput.setInputType(2);
                lockPasswordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                lockDialog.setView(lockPasswordInput).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int button) {
                        final String newPassword = lockPasswordInput.getText().toString();
                        // Passwords of one character or fewer are refused. This also means the
                        // single-space marker for unlocked can never be chosen as a password.
                        if (newPassword.length() <= 1) {
                            Toast.makeText(getActivity(), getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
                            return;
                        }
                        final NoteDatabase database = new NoteDatabase(getActivity());
                        database.openDatabase();
                        database.setCalendarLock(rowId, newPassword, new TextCallback<String>() {
                            @Override
                            public final void onFailure(String error) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                                database.closeDatabase();
                            }

                            @Override
                            public final void onSuccess(String result) {
                                note.password = newPassword;
                                items.set(position, note);
                                adapter.setItems(items);
                                database.closeDatabase();
                            }
                        });
                    }
                }).setNegativeButton(getString(R.string.vazgec), null);
                lockDialog.create().show();
                return;
            }

            if (option.equals(getResources().getString(R.string.kopyaolustur))) {
                // A checklist is copied with a new random list id through CopyCalendarTask, 300 ms
                // later. A plain entry goes to CalendarNoteCopyTask, which needs no list id.
                if (listId != 0) {
                    final int hourTag = Integer.valueOf(randomHourTag());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            CopyCalendarTask copyTask = new CopyCalendarTask();
                            copyTask.listId = hourTag;
                            copyTask.date = dateTag;
                            copyTask.item = note;
                            copyTask.execute();
                        }
                    }, 300L);
                    return;
                }
                CalendarNoteCopyTask copyTask = new CalendarNoteCopyTask(note, rowId);
                copyTask.execute(new Long[0]);
                return;
            }

            if (option.equals(getResources().getString(R.string.kalicisil))) {
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
                deleteDialog.setTitle(getString(R.string.kalicisil));
                deleteDialog.setMessage(getString(R.string.bunotutamamen));
                // The delete dialog shows a password field only for locked entries, and the media
                // checkbox only when the entry has a photo, video or sound. Both views are always
                // created and passed to CalendarDeleteListener, which reads the field only when
                // the entry is locked.
                LinearLayout dialogLayout = new LinearLayout(getActivity());
                dialogLayout.setOrientation(1);
                dialogLayout.setGravity(17);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.bottomMargin = 10;
                layoutParams.topMargin = 10;
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;
                EditText passwordInput = new EditText(getActivity());
                passwordInput.setLayoutParams(layoutParams);
                passwordInput.setHint(getString(R.string.sifreonayla));
                passwordInput.setInputType(2);
                CheckBox deleteCheckbox = new CheckBox(getActivity());
                deleteCheckbox.setText(getResources().getString(R.string.medyayisil));
                deleteCheckbox.setLayoutParams(layoutParams);

                if (password != null && !password.equals(" ")) {
                    dialogLayout.addView(passwordInput);
                }

                if (!photo.equals("")) {
                    dialogLayout.addView(deleteCheckbox);
                } else if (!video.equals("")) {
                    dialogLayout.addView(deleteCheckbox);
                } else if (!sound.equals("")) {
                    dialogLayout.addView(deleteCheckbox);
                }

                deleteDialog.setView(dialogLayout);
                CalendarDeleteListener deleteListener = new CalendarDeleteListener(password, photo, deleteCheckbox, video, sound, listId, rowId, passwordInput);
                deleteDialog.setPositiveButton(getString(R.string.evet), deleteListener);
                deleteDialog.setNegativeButton(getString(R.string.hayir), null).show();
                return;
            }

            // Copy to notes. A checklist goes to CopyItemTask with no folder; that task copies the
            // check items into a new list id, then inserts the note it reads back from items at
            // position. A plain entry is inserted here, with the current time as its date.
            if (option.equals(getResources().getString(R.string.notlaracopy))) {
                if (listId != 0) {
                    final int hourTag = Integer.valueOf(randomHourTag());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // The arguments are, in the order CopyItemTask reads them: the source
                            // list id, the position in items, and the new list id.
                            new CopyItemTask(null).execute(listId, position, hourTag);
                        }
                    }, 300L);
                    return;
                }
                new AsyncTask<Void, Object, Object>() {
                    NoteDatabase database = new NoteDatabase(getActivity());

                    @Override
                    protected final Object doInBackground(Void... params) {
                        database.openDatabase();
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                        // Locations are copied from the calendar row to the new note only when the
                        // insert reports a real row id rather than -1.
                        database.insertNote(title, content, 0, password, now, modifiedDate, photo, video, sound, "", noteColor, noteTextColor, new RowIdCallback() {
                            @Override
                            public final void onRowId(long newRowId) {
                                if (newRowId != -1L) {
                                    database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(newRowId), "note");
                                }
                            }
                        });
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                        // onResume is called directly to start a fresh load that includes the new
                        // note.
                        onResume();
                    }
                }.execute();
                return;
            }

            if (option.equals(getResources().getString(R.string.klasorecopy))) {
                FolderSelectListener folderListener = new FolderSelectListener() {
                    @Override
                    public final void onFolderSelected(FolderItem folder) {
                        // FolderPicker reports the chosen folder, whose key is the target. A
                        // checklist note goes through CopyItemTask with that folder; a plain note
                        // is inserted right here in the callback.
                        String folderKey = folder.folderId;
                        if (listId != 0) {
                            new CopyItemTask(folderKey).execute(listId, position, Integer.valueOf(randomHourTag()));
                            return;
                        }
                        final NoteDatabase database = new NoteDatabase(getActivity());
                        database.openDatabase();
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                        // A plain entry is inserted at once into the chosen folder, with list id 0
                        // and the current time as its date.
                        database.insertNoteInFolder(title, content, 0, password, now, modifiedDate, photo, video, sound, "", folderKey, noteColor, noteTextColor, new RowIdCallback() {
                            @Override
                            public final void onRowId(long newRowId) {
                                if (newRowId != -1L) {
                                    database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(newRowId), "note");
                                }
                            }
                        });
                        Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                        onResume();
                    }

                    @Override
                    public final void onCancel() {
                    }
                };
                // FolderPicker reports the chosen folder to the listener above; onCancel does
                // nothing.
                FolderPicker.show(context, folderListener);
                return;
            }

            // Copy, share and export always appear for calendar entries, so a locked entry is
            // gated here by a password prompt instead of being left out of the menu.
            if (option.equals(getResources().getString(R.string.kopyala))) {
                if (password != null && !password.equals(" ")) {
                    AlertDialog.Builder passwordDialog = new AlertDialog.Builder(getActivity());
                    passwordDialog.setTitle(getString(R.string.kilitac));
                    final EditText passwordInput = new EditText(getActivity());
                    passwordInput.setHint(getString(R.string.sifreonayla));
                    passwordInput.setInputType(2);
                    passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    passwordDialog.setView(passwordInput);
                    passwordDialog.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int button) {
                            if (passwordInput.getText().toString().equals(password)) {
                                copyToClipboard(listId, title, content);
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton(getString(R.string.vazgec), null);
                    passwordDialog.create().show();
                    return;
                }
                copyToClipboard(listId, title, content);
                return;
            }

            // Same password gate as copy, then shareText.
            if (option.equals(getResources().getString(R.string.nav_item_paylas))) {
                if (password != null && !password.equals(" ")) {
                    AlertDialog.Builder passwordDialog = new AlertDialog.Builder(getActivity());
                    passwordDialog.setTitle(getString(R.string.kilitac));
                    final EditText passwordInput = new EditText(getActivity());
                    passwordInput.setHint(getString(R.string.sifreonayla));
                    passwordInput.setInputType(2);
                    passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    passwordDialog.setView(passwordInput);
                    passwordDialog.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int button) {
                            if (passwordInput.getText().toString().equals(password)) {
                                shareText(listId, title, content);
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton(getString(R.string.vazgec), null);
                    passwordDialog.create().show();
                    return;
                }
                shareText(listId, title, content);
                return;
            }

            // Same password gate, then the export is tagged with the type "calender_note" rather
            // than "note".
            if (option.equals(getResources().getString(R.string.olusturtxt))) {
                if (password != null && !password.equals(" ")) {
                    AlertDialog.Builder passwordDialog = new AlertDialog.Builder(getActivity());
                    passwordDialog.setTitle(getString(R.string.kilitac));
                    final EditText passwordInput = new EditText(getActivity());
                    passwordInput.setHint(getString(R.string.sifreonayla));
                    passwordInput.setInputType(2);
                    passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                    passwordDialog.setView(passwordInput);
                    passwordDialog.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int button) {
                            if (passwordInput.getText().toString().equals(password)) {
                                exportText(listId, title, content, date, String.valueOf(rowId), "calender_note");
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton(getString(R.string.vazgec), null);
                    passwordDialog.create().show();
                    return;
                }
                exportText(listId, title, content, date, String.valueOf(rowId), "calender_note");
            }
        }
    }

    /**
     * Copies the entry as text. A checklist (nonzero listId) is handed to TextExportTask, which
     * reads its items on a worker thread. Any other entry copies its title, a blank line and its
     * content. Below API 11 the older text ClipboardManager is used; from 11 on, a plain-text
     * ClipData is used, labelled with the same string the toast shows.
     */
    public final void copyToClipboard(int listId, String title, String content) {
        if (listId != 0) {
            TextExportTask exportTask = new TextExportTask();
            exportTask.setup(listId, "copy", title, "", "", "");
            exportTask.execute();
            return;
        }
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(title + "\n\n" + content);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(context.getResources().getString(R.string.panoya), title + "\n\n" + content);
            clipboard.setPrimaryClip(clipData);
        }
        Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends an ACTION_SEND chooser with the title as subject and the content as text. A checklist
     * goes to TextExportTask instead, which sends its bulleted items in place of the content.
     */
    public final void shareText(int listId, String title, String content) {
        if (listId != 0) {
            TextExportTask exportTask = new TextExportTask();
            exportTask.setup(listId, "share", title, "", "", "");
            exportTask.execute();
            return;
        }
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.addFlags(524288);
        shareIntent.putExtra("android.intent.extra.SUBJECT", title);
        shareIntent.putExtra("android.intent.extra.TEXT", content);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.nasilpaylas)));
    }

    /**
     * Builds the text as date, blank line, title, blank line, content, and hands it to
     * NoteExporter with the row id and type. A checklist goes through TextExportTask, which builds
     * the same layout from its items.
     */
    public final void exportText(int listId, String title, String content, String date, String noteId, String noteType) {
        if (listId != 0) {
            TextExportTask exportTask = new TextExportTask();
            exportTask.setup(listId, "txt", title, date, noteId, noteType);
            exportTask.execute();
            return;
        }
        String exportText = date + "\n\n" + title + "\n\n" + content;
        NoteExporter.exportByLocation(context, exportText, noteId, noteType);
    }

    /**
     * Returns the one-character string for code point 8226, which TextExportTask puts in front of
     * each check item.
     */
    public static String getBulletChar() {
        int value = 8226;
        return new String(Character.toChars(value));
    }

    // Builds a random numeric tag, used as the id of a copied checklist
    public final String randomHourTag() {
        String result = "";
        // Four draws of two digits each always give eight digits, so Integer.valueOf on the result
        // never overflows; the largest possible value is 40404040. A new Random is made for each
        // draw.
        for (int i = 0; i < 4; i++) {
            Random random = new Random();
            result = result + hourValues[random.nextInt(hourValues.length)];
        }
        return result;
    }

    @Override
    public final void onResume() {
        NoteListLoader loader = new NoteListLoader();
        loader.execute();
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        searchQuery = "";
        if (adapter != null) {
            adapter = null;
        }
        if (currentFilter != null) {
            currentFilter = "";
        }
        super.onDestroy();
    }

    /**
     * Deletes one entry's media from the DailyNotes/Media folder on external storage. Photos are
     * stored as names joined by "-", so "a.jpg-b.jpg" deletes two files. Only the first non-empty
     * kind, in the order photo, video, sound, is handled, and nothing happens when the folder does
     * not exist.
     */
    private static void deleteMediaFiles(String photos, String video, String sound) {
        File mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
        if (!mediaDir.isDirectory()) {
            return;
        }
        if (!photos.equals("")) {
            for (String name : photos.split("-")) {
                new File(mediaDir, name).delete();
            }
        } else if (!video.equals("")) {
            new File(mediaDir, video).delete();
        } else if (!sound.equals("")) {
            new File(mediaDir, sound).delete();
        }
    }

    /**
     * Unlocks a trashed entry once the typed text matches its password. The task stores a single
     * space as the password in the deleted store; then the entry is patched in items and the
     * adapter is given the list, with no reload.
     */
    final class UnlockClickListener implements DialogInterface.OnClickListener {
        final EditText text;
        final String lockPassword;
        final NoteItem item;
        final int position;
        final long rowId;

        UnlockClickListener(EditText text1, String lockPassword1, NoteItem item1, int position1, long rowId1) {
            text = text1;
            lockPassword = lockPassword1;
            item = item1;
            position = position1;
            rowId = rowId1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (text.getText().toString().equals(lockPassword)) {
                AsyncTask<Long, Object, Object> unlockTask = new AsyncTask<Long, Object, Object>() {
                    NoteDatabase database = new NoteDatabase(getActivity());

                    @Override
                    protected final Object doInBackground(Long... ids) {
                        database.openDatabase();
                        database.setDeletedLock(ids[0], " ");
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        item.password = " ";
                        items.set(position, item);
                        adapter.setItems(items);
                        Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                    }
                };
                unlockTask.execute(new Long[]{rowId});
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves an entry from the trash back to regular notes: it deletes the trash row, then inserts
     * a note with the same fields, dates and colours, passing null as the row-id callback.
     */
    final class RestoreNoteTask extends AsyncTask<Long, Object, Object> {
        final String title;
        final String content;
        final int listId;
        final String lockPassword;
        final String date;
        final String modifiedDate;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        NoteDatabase database;

        RestoreNoteTask(String title1, String content1, int listId1, String lockPassword1,
                        String date1, String modifiedDate1, String photoPath1, String videoPath1,
                        String soundPath1, int noteColor1, int noteTextColor1) {
            title = title1;
            content = content1;
            listId = listId1;
            lockPassword = lockPassword1;
            date = date1;
            modifiedDate = modifiedDate1;
            photoPath = photoPath1;
            videoPath = videoPath1;
            soundPath = soundPath1;
            noteColor = noteColor1;
            noteTextColor = noteTextColor1;
            // The database object is created with the task, but opened only on the worker thread
            // in doInBackground.
            database = new NoteDatabase(getActivity());
        }

        @Override
        protected final Object doInBackground(Long... ids) {
            database.openDatabase();
            database.deleteDeletedNote(ids[0]);
            database.insertNote(title, content, listId, lockPassword, date, modifiedDate, photoPath, videoPath, soundPath, "", noteColor, noteTextColor, null);
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Toast.makeText(getActivity(), getResources().getString(R.string.notlarigeribasarili), Toast.LENGTH_SHORT).show();
            // Closed before onResume, whose loader opens its own NoteDatabase.
            database.closeDatabase();
            onResume();
        }
    }

    /**
     * Same as RestoreNoteTask, except the row removed is in the archive store.
     */
    final class ArchiveRestoreTask extends AsyncTask<Long, Object, Object> {
        final String title;
        final String content;
        final int listId;
        final String lockPassword;
        final String date;
        final String modifiedDate;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        NoteDatabase database;

        ArchiveRestoreTask(String title1, String content1, int listId1, String lockPassword1,
                           String date1, String modifiedDate1, String photoPath1, String videoPath1,
                           String soundPath1, int noteColor1, int noteTextColor1) {
            title = title1;
            content = content1;
            listId = listId1;
            lockPassword = lockPassword1;
            date = date1;
            modifiedDate = modifiedDate1;
            photoPath = photoPath1;
            videoPath = videoPath1;
            soundPath = soundPath1;
            noteColor = noteColor1;
            noteTextColor = noteTextColor1;
            database = new NoteDatabase(getActivity());
        }

        @Override
        protected final Object doInBackground(Long... ids) {
            database.openDatabase();
            database.deleteArchiveNote(ids[0]);
            database.insertNote(title, content, listId, lockPassword, date, modifiedDate, photoPath, videoPath, soundPath, "", noteColor, noteTextColor, null);
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Toast.makeText(getActivity(), getResources().getString(R.string.notlarigeribasarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }
    }

    /**
     * Confirms permanent deletion of an archived entry. A locked entry needs its password in a
     * second dialog before deleteArchived runs.
     */
    final class ArchiveDeleteListener implements DialogInterface.OnClickListener {
        final String lockPassword;
        final String photos;
        final CheckBox box;
        final String video;
        final String sound;
        final int listId;
        final long rowId;

        ArchiveDeleteListener(String lockPassword1, String photos1, CheckBox box1, String video1, String sound1, int listId1, long rowId1) {
            lockPassword = lockPassword1;
            photos = photos1;
            box = box1;
            video = video1;
            sound = sound1;
            listId = listId1;
            rowId = rowId1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (lockPassword != null && !lockPassword.equals(" ")) {
                AlertDialog.Builder passwordDialog = new AlertDialog.Builder(getActivity());
                passwordDialog.setTitle(getString(R.string.kilitac));
                final EditText passwordInput = new EditText(getActivity());
                passwordInput.setHint(getString(R.string.sifreonayla));
                passwordInput.setInputType(2);
                passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                passwordDialog.setView(passwordInput);
                passwordDialog.setCancelable(false).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int button) {
                        if (passwordInput.getText().toString().equals(lockPassword)) {
                            deleteArchived();
                            return;
                        }
                        Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                    }
                }).setNegativeButton(getString(R.string.vazgec), null);
                passwordDialog.create().show();
                return;
            }
            deleteArchived();
        }

        /**
         * On the worker thread, deletes the archive row, the check items under listId when it is
         * nonzero, and the media files when the box was ticked.
         */
        private void deleteArchived() {
            new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(getActivity());

                @Override
                protected final Object doInBackground(Long... ids) {
                    database.openDatabase();
                    database.deleteArchiveNote(ids[0]);
                    if (listId != 0) {
                        database.deleteItemsByObid(Integer.valueOf(listId));
                    }
                    if (box.isChecked()) {
                        deleteMediaFiles(photos, video, sound);
                    }
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                    onResume();
                }
            }.execute(new Long[]{rowId});
        }
    }

    /**
     * Unlike the other delete listeners, the password is typed into the same dialog as the
     * confirmation. This listener therefore checks it at once and stops with an error toast on a
     * mismatch. A null or single-space password skips the check.
     */
    final class CalendarDeleteListener implements DialogInterface.OnClickListener {
        final String lockPassword;
        final String photos;
        final CheckBox box;
        final String video;
        final String sound;
        final int listId;
        final long rowId;
        final EditText text;

        CalendarDeleteListener(String lockPassword1, String photos1, CheckBox box1, String video1, String sound1, int listId1, long rowId1, EditText text1) {
            lockPassword = lockPassword1;
            photos = photos1;
            box = box1;
            video = video1;
            sound = sound1;
            listId = listId1;
            rowId = rowId1;
            text = text1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (lockPassword != null && !lockPassword.equals(" ") && !text.getText().toString().equals(lockPassword)) {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                return;
            }
            new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(getActivity());

                @Override
                protected final Object doInBackground(Long... ids) {
                    database.openDatabase();
                    database.deleteCalendarNote(ids[0]);
                    if (listId != 0) {
                        database.deleteItemsByObid(Integer.valueOf(listId));
                    }
                    if (box.isChecked()) {
                        deleteMediaFiles(photos, video, sound);
                    }
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                    onResume();
                }
            }.execute(new Long[]{rowId});
        }
    }

    /**
     * Duplicates a plain calendar entry on its own day. insertTag returns a row id for the day,
     * the copy is inserted under that id with list id 0 and an empty edit date, and the source's
     * locations are copied to the new row.
     */
    final class CalendarNoteCopyTask extends AsyncTask<Long, Object, Object> {
        final NoteItem item;
        final long rowId;
        NoteDatabase database;

        CalendarNoteCopyTask(NoteItem item1, long rowId1) {
            item = item1;
            rowId = rowId1;
            database = new NoteDatabase(getActivity());
        }

        @Override
        protected final Object doInBackground(Long... params) {
            database.openDatabase();
            // Day part of the source date: the first ten characters, or the whole string when it
            // is shorter.
            StringBox box = new StringBox(item.date.substring(0, Math.min(item.date.length(), 10)));
            long calendarRowId = database.insertTag(box);
            Note note = new Note(item.title, item.content, 0, item.password, item.date, "",
                    item.photo, item.video, item.sound, "", item.noteColor, item.textColor);
            database.insertCalendarNote(note, new long[]{calendarRowId}, new RowIdCallback() {
                @Override
                public final void onRowId(long newRowId) {
                    if (newRowId != -1L) {
                        database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(newRowId), "calender_note");
                    }
                }
            });
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }
    }

    /**
     * Permanently deletes a trashed note. When the box is ticked, the item is then passed to
     * CollectMediaPathsTask, which also calls emptyTrash before the files are removed.
     */
    final class DeleteNoteListener implements DialogInterface.OnClickListener {
        final String lockPassword;
        final NoteItem item;
        final int position;
        final CheckBox box;
        final long rowId;

        DeleteNoteListener(String lockPassword1, NoteItem item1, int position1, CheckBox box1, long rowId1) {
            lockPassword = lockPassword1;
            item = item1;
            position = position1;
            box = box1;
            rowId = rowId1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (lockPassword != null && !lockPassword.equals(" ")) {
                AlertDialog.Builder passwordDialog = new AlertDialog.Builder(getActivity());
                passwordDialog.setTitle(getResources().getString(R.string.kilitac));
                EditText passwordInput = new EditText(getActivity());
                passwordInput.setHint(getResources().getString(R.string.sifreonayla));
                passwordInput.setInputType(2);
                passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                passwordDialog.setView(passwordInput);
                passwordDialog.setCancelable(false).setPositiveButton(getResources().getString(R.string.evet), new PasswordConfirmListener(passwordInput)).setNegativeButton(getResources().getString(R.string.vazgec), null);
                passwordDialog.create().show();
            } else {
                AsyncTask<Long, Object, Object> deleteTask = new AsyncTask<Long, Object, Object>() {
                    NoteDatabase database = new NoteDatabase(getActivity());

                    @Override
                    protected final Object doInBackground(Long... ids) {
                        database.openDatabase();
                        database.deleteDeletedNote(ids[0]);
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        // With the box ticked, the entry goes to CollectMediaPathsTask after this
                        // delete. That task gathers paths only for entries whose password is
                        // exactly one space, so an entry with a null password yields none.
                        if (box.isChecked()) {
                            List<NoteItem> noteList = new ArrayList<>();
                            noteList.add(item);
                            CollectMediaPathsTask mediaTask = new CollectMediaPathsTask();
                            mediaTask.items = noteList;
                            mediaTask.execute();
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                        onResume();
                    }
                };
                deleteTask.execute(new Long[]{rowId});
            }
        }

        /**
         * On a match, this sets the entry's password to a single space in items before deleting
         * it. CollectMediaPathsTask skips entries with any other password, so without this step a
         * locked entry's files would stay on disk.
         */
        final class PasswordConfirmListener implements DialogInterface.OnClickListener {
            final EditText text;

            PasswordConfirmListener(EditText text1) {
                text = text1;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (text.getText().toString().equals(lockPassword)) {
                    item.password = " ";
                    items.set(position, item);
                    AsyncTask<Long, Object, Object> confirmTask = new AsyncTask<Long, Object, Object>() {
                        NoteDatabase database = new NoteDatabase(getActivity());

                        @Override
                        protected final Object doInBackground(Long... ids) {
                            database.openDatabase();
                            database.deleteDeletedNote(ids[0]);
                            return null;
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                            if (box.isChecked()) {
                                List<NoteItem> noteList = new ArrayList<>();
                                noteList.add(item);
                                CollectMediaPathsTask mediaTask = new CollectMediaPathsTask();
                                mediaTask.items = noteList;
                                mediaTask.execute();
                            }
                            Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            database.closeDatabase();
                            onResume();
                        }
                    };
                    confirmTask.execute(new Long[]{rowId});
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Permanently deletes a regular note. A locked note needs its password first, and then the
     * same deletion runs as for an unlocked note.
     */
    final class DeleteMediaListener implements DialogInterface.OnClickListener {
        final String lockPassword;
        final String photos;
        final CheckBox box;
        final String video;
        final String sound;
        final int listId;
        final long rowId;

        DeleteMediaListener(String lockPassword1, String photos1, CheckBox box1, String video1, String sound1, int listId1, long rowId1) {
            lockPassword = lockPassword1;
            photos = photos1;
            box = box1;
            video = video1;
            sound = sound1;
            listId = listId1;
            rowId = rowId1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (lockPassword != null && !lockPassword.equals(" ")) {
                AlertDialog.Builder passwordDialog = new AlertDialog.Builder(getActivity());
                passwordDialog.setTitle(getString(R.string.kilitac));
                EditText passwordInput = new EditText(getActivity());
                passwordInput.setHint(getString(R.string.sifreonayla));
                passwordInput.setInputType(2);
                passwordInput.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                passwordDialog.setView(passwordInput);
                passwordDialog.setCancelable(false).setPositiveButton(getString(R.string.evet), new PasswordConfirmListener(passwordInput)).setNegativeButton(getString(R.string.vazgec), null);
                passwordDialog.create().show();
            } else {
                AsyncTask<Long, Object, Object> deleteTask = new AsyncTask<Long, Object, Object>() {
                    final NoteDatabase database = new NoteDatabase(getActivity());

                    @Override
                    protected final Object doInBackground(Long... ids) {
                        database.openDatabase();
                        // The branch depends on which media field is set, checked photo first.
                        // Photos delete each "-"-separated file when the box is ticked. A video or
                        // sound deletes its single file only if it exists and the box is ticked. A
                        // note with no media also loses its check items when listId is nonzero.
                        if (photos.equals("")) {
                            if (video.equals("")) {
                                if (sound.equals("")) {
                                    if (listId != 0) {
                                        database.deleteNote(ids[0]);
                                        database.deleteItemsByObid(Integer.valueOf(listId));
                                    } else {
                                        database.deleteNote(ids[0]);
                                    }
                                } else {
                                    database.deleteNote(ids[0]);
                                    File mediaFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + sound);
                                    if (!mediaFile.exists() || !box.isChecked()) {
                                        // Returning early still runs onPostExecute, so the toast
                                        // and reload happen either way.
                                        return null;
                                    }
                                    mediaFile.delete();
                                }
                            } else {
                                database.deleteNote(ids[0]);
                                File mediaFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                if (!mediaFile.exists() || !box.isChecked()) {
                                    return null;
                                }
                                mediaFile.delete();
                            }
                        } else {
                            database.deleteNote(ids[0]);
                            if (box.isChecked()) {
                                // Photo names are split on "-", so "a.jpg-b.jpg" gives two files;
                                // each is deleted only while the media folder exists.
                                List<String> mediaList = new ArrayList<>(Arrays.asList(photos.split("-")));
                                for (int i = 0; i < mediaList.size(); i++) {
                                    File mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (mediaDir.isDirectory()) {
                                        new File(mediaDir, mediaList.get(i)).delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                        onResume();
                    }
                };
                deleteTask.execute(new Long[]{rowId});
            }
        }

        /**
         * Runs the same deletion as the unlocked path, once the typed text equals the stored
         * password.
         */
        final class PasswordConfirmListener implements DialogInterface.OnClickListener {
            final EditText text;

            PasswordConfirmListener(EditText text1) {
                text = text1;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (text.getText().toString().equals(lockPassword)) {
                    AsyncTask<Long, Object, Object> confirmTask = new AsyncTask<Long, Object, Object>() {
                        final NoteDatabase database = new NoteDatabase(getActivity());

                        @Override
                        protected final Object doInBackground(Long... ids) {
                            database.openDatabase();
                            if (photos.equals("")) {
                                if (video.equals("")) {
                                    if (sound.equals("")) {
                                        if (listId != 0) {
                                            database.deleteNote(ids[0]);
                                            database.deleteItemsByObid(Integer.valueOf(listId));
                                        } else {
                                            database.deleteNote(ids[0]);
                                        }
                                    } else {
                                        database.deleteNote(ids[0]);
                                        File mediaFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + sound);
                                        if (!mediaFile.exists() || !box.isChecked()) {
                                            return null;
                                        }
                                        mediaFile.delete();
                                    }
                                } else {
                                    database.deleteNote(ids[0]);
                                    File mediaFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                    if (!mediaFile.exists() || !box.isChecked()) {
                                        return null;
                                    }
                                    mediaFile.delete();
                                }
                            } else {
                                database.deleteNote(ids[0]);
                                if (box.isChecked()) {
                                    List<String> mediaList = new ArrayList<>(Arrays.asList(photos.split("-")));
                                    for (int i = 0; i < mediaList.size(); i++) {
                                        File mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                        if (mediaDir.isDirectory()) {
                                            new File(mediaDir, mediaList.get(i)).delete();
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            database.closeDatabase();
                            onResume();
                        }
                    };
                    confirmTask.execute(new Long[]{rowId});
                } else {
                    Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Duplicates a plain note, using the current time as its date and null as its edit date. It
     * then copies the source's locations to the new row when the insert returns a real id.
     */
    final class CopyNoteTask extends AsyncTask<Long, Object, Object> {
        final String title;
        final String content;
        final int listId;
        final String lockPassword;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long rowId;
        NoteDatabase database;
        Date date;
        SimpleDateFormat format;

        CopyNoteTask(String title1, String content1, int listId1, String lockPassword1,
                     String photoPath1, String videoPath1, String soundPath1, int noteColor1,
                     int noteTextColor1, long rowId1) {
            title = title1;
            content = content1;
            listId = listId1;
            lockPassword = lockPassword1;
            photoPath = photoPath1;
            videoPath = videoPath1;
            soundPath = soundPath1;
            noteColor = noteColor1;
            noteTextColor = noteTextColor1;
            rowId = rowId1;
            database = new NoteDatabase(getActivity());
            // The date is captured when the task is built, so the copy is stamped with the time of
            // the choice rather than the time the worker runs.
            date = new Date();
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }

        @Override
        protected final void onPostExecute(Object result) {
            Toast.makeText(getActivity(), getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }

        @Override
        protected final Object doInBackground(Long... params) {
            database.openDatabase();
            database.insertNote(title, content, listId, lockPassword, format.format(date), null,
                    photoPath, videoPath, soundPath, "", noteColor, noteTextColor,
                    new RowIdCallback() {
                        @Override
                        public final void onRowId(long newRowId) {
                            if (newRowId != -1L) {
                                database.copyLocations(String.valueOf(rowId), "note", String.valueOf(newRowId), "note");
                            }
                        }
                    });
            return null;
        }
    }

    /**
     * Run 300 ms after the menu choice. It builds CopyAllNotesTask with the new list id, the
     * current time and a formatter, all of which that task needs set before execute.
     */
    final class PostponedCopyRunnable implements Runnable {
        final int listId;
        final NoteItem item;

        PostponedCopyRunnable(int listId1, NoteItem item1) {
            listId = listId1;
            item = item1;
        }

        @Override
        public final void run() {
            CopyAllNotesTask copyTask = new CopyAllNotesTask();
            copyTask.listId = listId;
            copyTask.item = item;
            copyTask.date = new Date();
            copyTask.format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            copyTask.execute();
        }
    }

    /**
     * Runs after the same 300 ms delay and starts FolderListTask for the note's row.
     */
    final class FolderPickerRunnable implements Runnable {
        final long rowId;

        FolderPickerRunnable(long rowId1) {
            rowId = rowId1;
        }

        @Override
        public final void run() {
            FolderListTask listTask = new FolderListTask(rowId);
            listTask.execute();
        }
    }

    /**
     * Runs once trashing is confirmed. It deletes the note row and inserts a row in the deleted
     * store with the same fields, plus the current time formatted as yyyy-MM-dd HH:mm:ss.
     */
    final class MoveToTrashListener implements DialogInterface.OnClickListener {
        final String title;
        final String content;
        final int listId;
        final String lockPassword;
        final String date;
        final String modifiedDate;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long rowId;

        MoveToTrashListener(String title1, String content1, int listId1, String lockPassword1,
                            String date1, String modifiedDate1, String photoPath1, String videoPath1,
                            String soundPath1, int noteColor1, int noteTextColor1, long rowId1) {
            title = title1;
            content = content1;
            listId = listId1;
            lockPassword = lockPassword1;
            date = date1;
            modifiedDate = modifiedDate1;
            photoPath = photoPath1;
            videoPath = videoPath1;
            soundPath = soundPath1;
            noteColor = noteColor1;
            noteTextColor = noteTextColor1;
            rowId = rowId1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AsyncTask<Long, Object, Object> trashTask = new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(getActivity());
                // Taken when the task is created during the click, before doInBackground runs.
                Date now = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                @Override
                protected final Object doInBackground(Long... ids) {
                    database.openDatabase();
                    database.deleteNote(ids[0]);
                    database.insertDeletedNote(title, content, listId, lockPassword, date, modifiedDate, photoPath,
                            videoPath, soundPath, format.format(now), noteColor, noteTextColor);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                    onResume();
                }
            };
            trashTask.execute(new Long[]{rowId});
        }
    }

    /**
     * Runs once archiving is confirmed. It deletes the note row and inserts an archive row with
     * the same fields and dates.
     */
    final class ArchiveNoteListener implements DialogInterface.OnClickListener {
        final String title;
        final String content;
        final int listId;
        final String lockPassword;
        final String date;
        final String modifiedDate;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long rowId;

        ArchiveNoteListener(String title1, String content1, int listId1, String lockPassword1,
                            String date1, String modifiedDate1, String photoPath1, String videoPath1,
                            String soundPath1, int noteColor1, int noteTextColor1, long rowId1) {
            title = title1;
            content = content1;
            listId = listId1;
            lockPassword = lockPassword1;
            date = date1;
            modifiedDate = modifiedDate1;
            photoPath = photoPath1;
            videoPath = videoPath1;
            soundPath = soundPath1;
            noteColor = noteColor1;
            noteTextColor = noteTextColor1;
            rowId = rowId1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AsyncTask<Long, Object, Object> archiveTask = new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(getActivity());

                @Override
                protected final Object doInBackground(Long... ids) {
                    database.openDatabase();
                    database.deleteNote(ids[0]);
                    database.insertArchiveNote(title, content, listId, lockPassword, date, modifiedDate, photoPath, videoPath, soundPath, noteColor, noteTextColor);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                    onResume();
                }
            };
            archiveTask.execute(new Long[]{rowId});
        }
    }

    /**
     * Handles the day picked for a calendar copy of a regular note, using the fields captured when
     * the menu choice was made.
     */
    final class DateSetListener implements DatePickerDialog.OnDateSetListener {
        final Calendar calendar;
        final int listId;
        final String title;
        final String content;
        final String lockPassword;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long rowId;
        final NoteItem item;

        DateSetListener(Calendar calendar1, int listId1, String title1, String content1, String lockPassword1,
                        String photoPath1, String videoPath1, String soundPath1, int noteColor1, int noteTextColor1,
                        long rowId1, NoteItem item1) {
            calendar = calendar1;
            listId = listId1;
            title = title1;
            content = content1;
            lockPassword = lockPassword1;
            photoPath = photoPath1;
            videoPath = videoPath1;
            soundPath = soundPath1;
            noteColor = noteColor1;
            noteTextColor = noteTextColor1;
            rowId = rowId1;
            item = item1;
        }

        @Override
        public final void onDateSet(DatePicker view, int year, int month, int day) {
            // Writes the picked day into the Calendar, then builds yyyy-MM-dd by hand. The month
            // index is zero-based, so index 4 becomes "05", and a day of 7 is padded to "07".
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String dayStr = String.valueOf(day);
            String monthStr = String.valueOf(month + 1);
            String yearStr = String.valueOf(year);
            if (dayStr.length() == 1) {
                dayStr = "0" + dayStr;
            }
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }
            String dateStr = yearStr + "-" + monthStr + "-" + dayStr;
            // A plain note is saved directly. A checklist gets a new random list id after 300 ms,
            // so its copied items stay separate from the source's.
            if (listId == 0) {
                SaveCalendarNoteTask saveTask = new SaveCalendarNoteTask(dateStr);
                saveTask.execute();
            } else {
                new Handler().postDelayed(new CalendarCopyRunnable(Integer.valueOf(randomHourTag()), dateStr), 300L);
            }
        }

        /**
         * Carries the new list id and day text into CalendarCopyTask, together with the entry
         * captured by the enclosing listener.
         */
        final class CalendarCopyRunnable implements Runnable {
            final int newListId;
            final String dateText;

            CalendarCopyRunnable(int newListId1, String dateText1) {
                newListId = newListId1;
                dateText = dateText1;
            }

            @Override
            public final void run() {
                CalendarCopyTask copyTask = new CalendarCopyTask();
                copyTask.listId = newListId;
                copyTask.date = dateText;
                copyTask.item = item;
                copyTask.execute();
            }
        }

        /**
         * Inserts the calendar copy of a plain note on the picked day and copies the note's
         * locations to it.
         */
        final class SaveCalendarNoteTask extends AsyncTask<Object, Object, Object> {
            final String dateText;
            NoteDatabase database;

            SaveCalendarNoteTask(String dateText1) {
                dateText = dateText1;
                database = new NoteDatabase(getActivity());
            }

            @Override
            protected final Object doInBackground(Object... params) {
                database.openDatabase();
                // A copy dated today gets the current time; any other day gets 12:00:00. Either
                // way the stored value keeps the yyyy-MM-dd HH:mm:ss form the loader sorts by.
                String timeText = dateText.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))
                        ? " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()) : " 12:00:00";
                String dateTimeText = dateText + timeText;
                StringBox box = new StringBox(dateText);
                // insertTag is given the day and returns the row id that insertCalendarNote
                // receives as the note's only tag.
                long calendarRowId = database.insertTag(box);
                Note note = new Note(title, content, 0, lockPassword, dateTimeText, "",
                        photoPath, videoPath, soundPath, "", noteColor, noteTextColor);
                RowIdCallback callback = new RowIdCallback() {
                    @Override
                    public final void onRowId(long newRowId) {
                        if (newRowId != -1L) {
                            database.copyLocations(String.valueOf(rowId), "note", String.valueOf(newRowId), "calender_note");
                        }
                    }
                };
                database.insertCalendarNote(note, new long[]{calendarRowId}, callback);
                return null;
            }

            @Override
            protected final void onPostExecute(Object result) {
                Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
                onResume();
            }
        }
    }

    /**
     * Locks a regular note with the typed password once it is at least two characters long; "a" is
     * refused, while "12" is accepted.
     */
    final class LockDialogListener implements DialogInterface.OnClickListener {
        final EditText text;
        final long rowId;
        final NoteItem item;
        final int position;

        LockDialogListener(EditText text1, long rowId1, NoteItem item1, int position1) {
            text = text1;
            rowId = rowId1;
            item = item1;
            position = position1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            String password = text.getText().toString();
            if (password.length() <= 1) {
                Toast.makeText(getActivity(), getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
            } else {
                NoteDatabase database = new NoteDatabase(getActivity());
                database.openDatabase();
                PasswordSetCallback callback = new PasswordSetCallback(password, database);
                // The database stays open until PasswordSetCallback closes it, on success or
                // failure.
                database.setNoteLock(rowId, password, callback);
            }
        }

        /**
         * On success, stores the new password in the entry, puts it back into items at position,
         * and hands the list to the adapter. The menu then offers unlock without a reload.
         */
        final class PasswordSetCallback implements TextCallback<String> {
            final String password;
            final NoteDatabase database;

            PasswordSetCallback(String password1, NoteDatabase database1) {
                password = password1;
                database = database1;
            }

            @Override
            public final void onFailure(String error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public final void onSuccess(String result) {
                item.password = password;
                items.set(position, item);
                adapter.setItems(items);
                database.closeDatabase();
            }
        }
    }

    /**
     * Unlocks a regular note when the typed text equals the stored password, by setting the
     * password to a single space.
     */
    final class UnlockDialogListener implements DialogInterface.OnClickListener {
        final EditText text;
        final String lockPassword;
        final long rowId;
        final NoteItem item;
        final int position;

        UnlockDialogListener(EditText text1, String lockPassword1, long rowId1, NoteItem item1, int position1) {
            text = text1;
            lockPassword = lockPassword1;
            rowId = rowId1;
            item = item1;
            position = position1;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (text.getText().toString().equals(lockPassword)) {
                NoteDatabase database = new NoteDatabase(getActivity());
                database.openDatabase();
                PasswordCheckCallback callback = new PasswordCheckCallback(database);
                database.setNoteLock(rowId, " ", callback);
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * On success, marks the entry unlocked in items and refreshes the adapter; on failure,
         * shows an error. It closes the database in both cases.
         */
        final class PasswordCheckCallback implements TextCallback<String> {
            final NoteDatabase database;

            PasswordCheckCallback(NoteDatabase database1) {
                database = database1;
            }

            @Override
            public final void onFailure(String error) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public final void onSuccess(String result) {
                item.password = " ";
                items.set(position, item);
                adapter.setItems(items);
                database.closeDatabase();
            }
        }
    }

    /**
     * Opens the reminder screen for a regular note, passing its row id, "notlar" as the section
     * and the stored alarm text, then applies the slide transition.
     */
    final class AlarmOpenRunnable implements Runnable {
        final long rowId;
        final String alarmDate;

        AlarmOpenRunnable(long rowId1, String alarmDate1) {
            rowId = rowId1;
            alarmDate = alarmDate1;
        }

        @Override
        public final void run() {
            Intent intent = new Intent(getActivity(), AlAct.class);
            intent.putExtra("rowID", rowId);
            intent.putExtra("bolum", "notlar");
            intent.putExtra("alarmstr", alarmDate);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

    /**
     * Loads the four stores on a worker thread. On the UI thread it replaces items, sorts them and
     * pushes them into the adapter, creating the adapter on the first run.
     */
    final class NoteListLoader extends AsyncTask {
        final NotesFragment fragment = NotesFragment.this;
        NoteDatabase database = new NoteDatabase(context);

        private NoteListLoader() {}

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final void onPostExecute(Object result) {
            items = (List<NoteItem>) result;
            // Sorts newest first by comparing the date strings. For values in yyyy-MM-dd HH:mm:ss
            // form, text order matches time order, so on the same day "10:05:00" comes before
            // "09:59:00".
            Collections.sort(items, new Comparator<NoteItem>() {
                @Override
                public int compare(NoteItem first, NoteItem second) {
                    return second.date.compareTo(first.date);
                }
            });
            // An existing adapter receives the new list and has the active filter applied again.
            // Otherwise an adapter is created for the saved view mode and attached to the grid.
            if (adapter != null) {
                // The search filter has no callback; it takes the stored query both as the
                // adapter's search text and as the filter text.
                if (currentFilter != null && currentFilter.equals("search")) {
                    adapter.setItems(items);
                    adapter.setSearchQuery(searchQuery);
                    adapter.filterByText(searchQuery);
                } else if (currentFilter != null && currentFilter.equals("note")) {
                    adapter.setItems(items);
                    adapter.filterEmptyPlain(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (currentFilter != null && currentFilter.equals("photo")) {
                    adapter.setItems(items);
                    adapter.filterWithPhotos(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (currentFilter != null && currentFilter.equals("voice")) {
                    adapter.setItems(items);
                    adapter.filterWithSounds(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (currentFilter != null && currentFilter.equals("video")) {
                    adapter.setItems(items);
                    adapter.filterWithVideos(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                } else if (currentFilter != null && currentFilter.equals("shopp")) {
                    adapter.setItems(items);
                    adapter.filterEmptyColored(new ResultCallback<Boolean>() {
                        @Override
                        public final void onResult(boolean success) {
                            if (!success) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.hicnot));
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    adapter.setItems(items);
                }
                // Counted right after setItems and the filter call. The filter callbacks may set
                // the empty text again with their own result.
                itemCount = adapter.getCount();
                if (itemCount == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.hicnot));
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } else {
                // The adapter reports its per-row menu taps here, which open the same sheet as a
                // long press.
                com.velsaria.diarywithlock.OnItemClickListener menuListener = new com.velsaria.diarywithlock.OnItemClickListener() {
                    @Override
                    public final void onItemClick(View view, int position) {
                        showItemMenu(view, position);
                    }
                };
                if (viewMode == 0) {
                    gridView.setNumColumns(2);
                    adapter = new NoteListAdapter(getActivity(), R.layout.listsdsdsote, items, blendedColor, accentColor, fontName, textColor, menuListener);
                } else if (viewMode == 1) {
                    adapter = new NoteListAdapter(getActivity(), R.layout.lissdsds_sma, items, blendedColor, accentColor, fontName, textColor, menuListener);
                    gridView.setNumColumns(3);
                } else {
                    adapter = new NoteListAdapter(getActivity(), R.layout.listsdsdste_liste, items, blendedColor, accentColor, fontName, textColor, menuListener);
                    gridView.setNumColumns(1);
                }
                gridView.setAdapter(adapter);
                itemCount = adapter.getCount();
                if (itemCount == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.hicnot));
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
            firstLoad = false;
            // Closed here, because doInBackground leaves it open after reading.
            database.closeDatabase();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // The new list is filled here and handed to onPostExecute, which sets items on the
            // UI thread.
            List<NoteItem> loaded = new ArrayList<>();
            database.openDatabase();
            // The stores are appended in a fixed order (notes, archive, trash, calendar), but the
            // final order comes from the sort in onPostExecute.
            noteItems = database.getNotesByFilter(null);
            loaded.addAll(noteItems);
            archivedItems = database.getArchiveNotesByFilter(null);
            loaded.addAll(archivedItems);
            deletedItems = database.getDeletedNotesByFilter(null);
            loaded.addAll(deletedItems);
            calendarItems = database.getCalendarNotesByFilter(null);
            loaded.addAll(calendarItems);
            return loaded;
        }
    }

    /**
     * Copies a checklist note to a calendar day. The check items are copied into listId on the
     * worker thread; then onPostExecute inserts the day tag and the calendar note on the UI
     * thread, using the database still open from doInBackground. item, listId and date must be set
     * before execute.
     */
    final class CalendarCopyTask extends AsyncTask {
        NoteItem item;
        int listId;
        String date;
        NoteDatabase database = new NoteDatabase(getActivity());
        ProgressDialog dialog = new ProgressDialog(getActivity());
        SharedPreferences localPrefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref), 0);
        /**
         * The item order comes from the "itemkey" and "ascdesc" preferences, defaulting to
         * item_position in ascending order, so the copied items keep the order the list is shown
         * in.
         */
        String orderKey = localPrefs.getString("itemkey", "item_position");
        String order = localPrefs.getString("ascdesc", "ASC");

        private CalendarCopyTask() {}

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Same rule as SaveCalendarNoteTask: today gets the current time, and any other day
            // gets 12:00:00.
            String timeStr = date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))
                    ? " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()) : " 12:00:00";
            String dateTimeStr = date + timeStr;
            StringBox box = new StringBox(date);
            long calendarRowId = database.insertTag(box);
            Note note = new Note(item.title, item.content, listId, item.password, dateTimeStr, "",
                    item.photo, item.video, item.sound, "", item.noteColor, item.textColor);
            database.insertCalendarNote(note, new long[]{calendarRowId}, new RowIdCallback() {
                @Override
                public final void onRowId(long newRowId) {
                    if (newRowId != -1L) {
                        // The locations are copied from the source note's row, typed "note", to
                        // the new calendar row.
                        database.copyLocations(String.valueOf(item.id), "note", String.valueOf(newRowId), "calender_note");
                    }
                }
            });
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getResources().getString(R.string.copying));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            List<CheckItem> checkList = database.getItems(item.colorCode, orderKey, order);
            for (int i = 0; i < checkList.size(); i++) {
                database.insertItem(checkList.get(i).text, checkList.get(i).checked, listId);
            }
            return null;
        }
    }

    /**
     * Copies a calendar checklist into regular notes, into a folder when folderName is set. The
     * execute arguments are the source list id, the position in items and the new list id.
     */
    final class CopyItemTask extends AsyncTask<Integer, Integer, Integer[]> {
        String order = prefs.getString("ascdesc", "ASC");
        NoteDatabase database = new NoteDatabase(getActivity());
        String orderKey = prefs.getString("itemkey", "item_position");
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String folderName;

        @Override
        protected final Integer[] doInBackground(Integer... params) {
            database.openDatabase();
            // The three arguments are returned unchanged, so onPostExecute gets the position and
            // the new list id.
            Integer[] paramsCopy = new Integer[3];
            paramsCopy[0] = params[0];
            paramsCopy[1] = params[1];
            paramsCopy[2] = params[2];
            List<CheckItem> checkList = database.getItems(params[0], orderKey, order);
            for (int i = 0; i < checkList.size(); i++) {
                database.insertItem(checkList.get(i).text, checkList.get(i).checked, params[2]);
            }
            return paramsCopy;
        }

        @Override
        public final void onPostExecute(Integer[] result) {
            super.onPostExecute(result);
            int position = result[1];
            int newListId = result[2];
            // Fields are read from items at position once the check items are in place, on the UI
            // thread, and the note is inserted there.
            String title = getItem(position).title;
            String content = getItem(position).content;
            String password = getItem(position).password;
            String modifiedDate = getItem(position).editDate;
            String photo = getItem(position).photo;
            String video = getItem(position).video;
            String sound = getItem(position).sound;
            final long rowId = getItem(position).id;
            int noteColor = getItem(position).noteColor;
            int noteTextColor = getItem(position).textColor;
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            RowIdCallback callback = new RowIdCallback() {
                @Override
                public final void onRowId(long newRowId) {
                    if (newRowId != -1L) {
                        database.copyLocations(String.valueOf(rowId), "calender_note", String.valueOf(newRowId), "note");
                    }
                }
            };
            // A null or empty folder name inserts into plain notes; otherwise the note goes into
            // that folder.
            if (folderName != null && !folderName.isEmpty()) {
                database.insertNoteInFolder(title, content, newListId, password, format.format(date), modifiedDate, photo, video, sound, "", folderName, noteColor, noteTextColor, callback);
            } else {
                database.insertNote(title, content, newListId, password, format.format(date), modifiedDate, photo, video, sound, "", noteColor, noteTextColor, callback);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }

        public CopyItemTask(String folderName1) {
            folderName = folderName1;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getResources().getString(R.string.copying));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }
    }

    /**
     * Collects the media file names of items, deletes their records through emptyTrash and
     * then deletes the files in DeleteMediaFilesTask. items must be set before execute.
     */
    public final class CollectMediaPathsTask extends AsyncTask {
        final NotesFragment fragment = NotesFragment.this;
        List<NoteItem> items;
        final NoteDatabase database = new NoteDatabase(getActivity());

        @Override
        public final void onPostExecute(Object result) {
            final ArrayList pathList = (ArrayList) result;
            database.emptyTrash(getActivity(), items, new TextCallback<String>() {
                @Override
                public final void onSuccess(String result) {
                    // The database stays open from doInBackground until a callback closes it.
                    new DeleteMediaFilesTask().execute(new ArrayList[]{pathList});
                    database.closeDatabase();
                }

                @Override
                public final void onFailure(String error) {
                    database.closeDatabase();
                }
            });
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            ArrayList<String> pathList = new ArrayList<>();
            // Only entries whose password is exactly one space contribute paths. From each, the
            // photos are split on "-"; if there are none, the video is taken, and failing that,
            // the sound.
            for (int i = 0; i < items.size(); i++) {
                String password = items.get(i).password;
                if (password != null && password.equals(" ")) {
                    String photo = items.get(i).photo;
                    String video = items.get(i).video;
                    String sound = items.get(i).sound;
                    if (!photo.equals("")) {
                        Collections.addAll(pathList, photo.split("-"));
                    } else if (!video.equals("")) {
                        pathList.add(video);
                    } else if (!sound.equals("")) {
                        pathList.add(sound);
                    }
                }
            }
            return pathList;
        }
    }

    /**
     * Duplicates a regular checklist. It copies the check items into the new listId, then inserts
     * the note with the new id, the time held in date and a null edit date. item, listId, date and
     * format must all be set before execute.
     */
    final class CopyAllNotesTask extends AsyncTask {
        NoteItem item;
        int listId;
        Date date;
        SimpleDateFormat format;
        NoteDatabase database = new NoteDatabase(getActivity());
        ProgressDialog dialog = new ProgressDialog(getActivity());
        SharedPreferences localPrefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref), 0);
        String orderKey = localPrefs.getString("itemkey", "item_position");
        String order = localPrefs.getString("ascdesc", "ASC");

        private CopyAllNotesTask() {}

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getResources().getString(R.string.copying));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            List<CheckItem> allItems = database.getItems(item.colorCode, orderKey, order);
            for (int i = 0; i < allItems.size(); i++) {
                String text = allItems.get(i).text;
                int checked = allItems.get(i).checked;
                database.insertItem(text, checked, listId);
            }
            int color = item.noteColor;
            int itemTextColor = item.textColor;
            RowIdCallback callback = new RowIdCallback() {
                @Override
                public final void onRowId(long newRowId) {
                    if (newRowId != -1L) {
                        // The locations are copied from the source row to the new note, both typed
                        // "note", only when the insert returns a real id.
                        database.copyLocations(String.valueOf(item.id), "note", String.valueOf(newRowId), "note");
                    }
                }
            };
            database.insertNote(item.title, item.content, listId, item.password, format.format(date), null, item.photo, item.video, item.sound, "", color, itemTextColor, callback);
            return null;
        }
    }

    /**
     * Duplicates a calendar checklist on the day in date. It copies the check items, inserts the
     * day tag, then inserts the calendar note, all on the worker thread. item, listId and date
     * must be set before execute.
     */
    final class CopyCalendarTask extends AsyncTask {
        int listId;
        String date;
        NoteItem item;
        NoteDatabase database = new NoteDatabase(getActivity());
        ProgressDialog dialog = new ProgressDialog(getActivity());
        SharedPreferences localPrefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref), 0);
        String orderKey = localPrefs.getString("itemkey", "item_position");
        String order = localPrefs.getString("ascdesc", "ASC");

        CopyCalendarTask() {}

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(getResources().getString(R.string.copying));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            List<CheckItem> calendarCheckItems = database.getItems(item.colorCode, orderKey, order);
            for (int i = 0; i < calendarCheckItems.size(); i++) {
                String itemText = calendarCheckItems.get(i).text;
                int checked = calendarCheckItems.get(i).checked;
                database.insertItem(itemText, checked, listId);
            }
            StringBox box = new StringBox(date);
            long calendarRowId = database.insertTag(box);
            // Same time rule as the other calendar copies: today gets the current time, and any
            // other day gets 12:00:00.
            String timeStr = date.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))
                    ? " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()) : " 12:00:00";
            Note note = new Note(item.title, item.content, listId, item.password, date + timeStr, "",
                    item.photo, item.video, item.sound, "", item.noteColor, item.textColor);
            database.insertCalendarNote(note, new long[]{calendarRowId}, new RowIdCallback() {
                @Override
                public final void onRowId(long newRowId) {
                    if (newRowId != -1L) {
                        database.copyLocations(String.valueOf(item.id), "calender_note", String.valueOf(newRowId), "calender_note");
                    }
                }
            });
            return null;
        }
    }

    /**
     * Turns a checklist into text for copy, share or export. doInBackground builds one bulleted
     * entry per check item, and onPostExecute acts on the result according to action. setup must
     * be called before execute; the fields read context as soon as the task is built.
     */
    public final class TextExportTask extends AsyncTask {
        int listId;
        String action;
        String noteId;
        String noteType;
        String date;
        String title;
        SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.pref), 0);
        String order = preferences.getString("ascdesc", "ASC");
        NoteDatabase database = new NoteDatabase(context);
        String orderKey = preferences.getString("itemkey", "item_position");
        ProgressDialog dialog = new ProgressDialog(context);

        @Override
        public final void onPostExecute(Object result) {
            // For "copy" and "share" only the title and the bulleted items are used, while "txt"
            // also puts the date first. Any other action does nothing but close the dialog and
            // database.
            String text = (String) result;
            if (action != null && action.equals("copy")) {
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(title + "\n\n" + text);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(context.getResources().getString(R.string.panoya), title + "\n\n" + text);
                    clipboard.setPrimaryClip(clipData);
                }
                Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
            } else if (action != null && action.equals("share")) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.addFlags(524288);
                intent.putExtra("android.intent.extra.SUBJECT", title);
                intent.putExtra("android.intent.extra.TEXT", text);
                startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
            } else if (action != null && action.equals("txt")) {
                String exportText = date + "\n\n" + title + "\n\n" + text;
                NoteExporter.exportByLocation(context, exportText, noteId, noteType);
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            database.closeDatabase();
        }

        /**
         * Sets the list to read and the action, which is "copy", "share" or "txt". Only "txt" uses
         * date, noteId and noteType; the other two pass empty strings for them.
         */
        public final void setup(int listId1, String action1, String title1, String date1, String noteId1, String noteType1) {
            listId = listId1;
            action = action1;
            title = title1;
            date = date1;
            noteId = noteId1;
            noteType = noteType1;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage(context.getResources().getString(R.string.yukleniyor));
            dialog.setCancelable(false);
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            String result = "";
            List checkList = database.getItems(listId, orderKey, order);
            for (int i = 0; i < checkList.size(); i++) {
                result = result + NotesFragment.getBulletChar() + " " + ((CheckItem) checkList.get(i)).text + "\n";
            }
            return result;
        }
    }

    /**
     * Loads the folders for moving a regular note. It then shows a searchable picker, and choosing
     * a folder updates the note's folder and reloads the grid.
     */
    final class FolderListTask extends AsyncTask {
        List<FolderItem> folders = new ArrayList<>();
        NoteDatabase database = new NoteDatabase(getActivity());
        long rowId;

        FolderListTask(long rowId1) {
            rowId = rowId1;
        }

        @Override
        public final void onPostExecute(Object result) {
            final Context context = getActivity();
            final List<FolderItem> folderItems = folders;
            final long targetRowId = rowId;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getResources().getString(R.string.klasorsec));
            dialogBuilder.setIcon(context.getResources().getDrawable(R.drawable.ic_folder_black_48dp));
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(1);
            layout.setGravity(49);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.bottomMargin = 25;
            layoutParams.topMargin = 25;
            TextView emptyFolderText = new TextView(context);
            emptyFolderText.setVisibility(View.GONE);
            emptyFolderText.setTextColor(textColor);
            emptyFolderText.setTypeface(Typeface.DEFAULT, 1);
            emptyFolderText.setGravity(17);
            emptyFolderText.setLayoutParams(layoutParams);
            emptyFolderText.setText(context.getResources().getString(R.string.hicklasryk));
            SearchView searchView = new SearchView(context);
            // The search box filters the folder adapter as the user types. Submitting does nothing
            // extra, because onQueryTextSubmit returns false.
            searchView.setQueryHint(Html.fromHtml("<font color = #808080>" + getResources().getString(R.string.ara) + "</font>"));
            searchView.setIconified(false);
            searchView.clearFocus();
            ListView listView = new ListView(context);
            final FolderAdapter folderAdapter = new FolderAdapter(context, folderItems);
            listView.setAdapter(folderAdapter);
            // With no folders, the message text is shown above the empty list.
            if (folderItems.size() == 0) {
                emptyFolderText.setVisibility(View.VISIBLE);
            } else {
                emptyFolderText.setVisibility(View.GONE);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    folderAdapter.filter(newText);
                    return false;
                }
            });
            layout.addView(searchView);
            layout.addView(emptyFolderText);
            layout.addView(listView);
            dialogBuilder.setView(layout);
            // The neutral button opens FolderPicker's new-folder dialog, and the negative button
            // only closes the picker.
            dialogBuilder.setNeutralButton(context.getResources().getString(R.string.yeniklasor), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    FolderPicker.showNewFolderDialog(context);
                }
            });
            dialogBuilder.setNegativeButton(context.getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            final AlertDialog dialog = dialogBuilder.create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A separate database is opened and closed around the single update, which is
                    // made with a null callback. The picker is then dismissed and the grid
                    // reloaded.
                    NoteDatabase folderDatabase = new NoteDatabase(context);
                    folderDatabase.openDatabase();
                    folderDatabase.setNoteFolder(targetRowId, folderItems.get(position).folderId, null);
                    folderDatabase.closeDatabase();
                    dialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                    onResume();
                }
            });
            dialog.show();
            // Closes the database that doInBackground opened to read the folders.
            database.closeDatabase();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            database.openDatabase();
            folders = database.getFolders(getActivity(), 1, false);
            return null;
        }
    }

    /**
     * Deletes the files named in the single list passed to execute from the DailyNotes/Media
     * folder, skipping each name while that folder does not exist, and reloads the grid
     * afterwards.
     */
    final class DeleteMediaFilesTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            ArrayList[] lists = (ArrayList[]) params;
            for (int i = 0; i < lists[0].size(); i++) {
                File mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                if (mediaDir.isDirectory()) {
                    new File(mediaDir, (String) lists[0].get(i)).delete();
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            onResume();
        }
    }
}
