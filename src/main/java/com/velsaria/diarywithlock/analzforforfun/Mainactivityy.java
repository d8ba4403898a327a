/*
 * Shows one filtered list of diary notes in a two-column grid and carries out every per-note
 * action offered from that list. onCreate reads the section and sort mode from the launching
 * intent and wires the toolbar, adapter and multi-select buttons. onResume starts LoadNotesTask,
 * which queries NoteDatabase off the main thread and hands the rows to the adapter; most tasks
 * below call onResume() again when they finish, so it also serves as the reload entry point. A tap
 * opens a viewer chosen in openNote, and the menu button builds an option list in showItemMenu
 * whose choice returns to handleMenuAction. handleMenuAction then starts the dialogs, listeners,
 * delayed runnables and AsyncTasks that lock, copy, move, export or delete notes, all sharing the
 * activity's items list, adapter and selectedItems.
 */
package com.velsaria.diarywithlock.analzforforfun;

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
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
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
import com.velsaria.diarywithlock.fragallkepps.All_ViewNoteList;
import com.velsaria.diarywithlock.fragallkepps.All_ViewNotePhotoSong;
import com.velsaria.diarywithlock.fragallkepps.Cal_ViewNoteVideo;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;
import com.velsaria.diarywithlock.kutuscretmore.NoteExporter;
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

public class Mainactivityy extends android.support.v7.app.AppCompatActivity implements OptionsSheet.OptionListener {
    /**
     * True when assertions are disabled for this class at run time. The value is also handed to
     * setCancelable in several password dialogs below, so whether those dialogs can be cancelled
     * follows that status.
     */
    static final boolean assertionsDisabled = !Mainactivityy.class.desiredAssertionStatus();
    /**
     * Asset path of the typeface handed to the adapter. It comes from the "font" preference, with
     * a Roboto file as the default when the key is missing.
     */
    String fontName;
    GridLayoutManager layoutManager;
    Context context;
    NoteListAdapter adapter;
    /**
     * Written by LoadNotesTask.loadSection on the background thread. Each of these four lists
     * holds the last query result for one group, and the same rows are also copied into items.
     */
    List<NoteItem> notes;
    List<NoteItem> archivedNotes;
    List<NoteItem> deletedNotes;
    List<NoteItem> calendarNotes;
    /**
     * Rows the adapter shows: NoteItem entries mixed with ListEntry group headers. LoadNotesTask
     * replaces this reference with a freshly built list on every reload, so any position captured
     * by a menu or dialog refers to the list that was current when the capture was made.
     */
    List<Object> items;
    /**
     * Filter key from the "bolum" extra: "last" for the sorted views, or one of "not", "photo",
     * "video", "voice", "shoplist". It picks the query in LoadNotesTask, the toolbar text and
     * whether multi-select is offered.
     */
    String section;
    /**
     * Notes marked in multi-select mode. Each entry is keyed by the note's section (stored as
     * itemId) and its id (stored as timestamp), and DeleteSelectedTask walks this list to know
     * what to delete.
     */
    List<ListEntry> selectedItems = new ArrayList<>();
    TextView emptyView;
    RecyclerView recyclerView;
    SharedPreferences prefs;
    /**
     * Theme colour from the "anarenk" preference. darkColor and contrastColor are both derived
     * from it in onCreate through blendColors.
     */
    int accentColor;
    int darkColor;
    int contrastColor;
    int textColor;
    /**
     * Value of the "color" extra from the launching intent.
     */
    int colorIndex;
    /**
     * Used only in the "last" section. 1 loads mode "add" and sorts by date, 2 loads the recent
     * lists and sorts by editDate, 3 loads mode "read" and sorts by readFlag, 4 loads mode
     * "reminder" and sorts by alarm. Any other value leaves that section empty.
     */
    public int sortMode;
    Toolbar toolbar;
    ImageView deleteImage;
    ImageView selectImage;
    /**
     * Inverted flag: true means selection mode is off and the next tap on selectImage turns it on.
     * false means selection is active, and the next tap leaves it and empties selectedItems.
     */
    public boolean selectMode = true;
    CoordinatorLayout coordinatorLayout;
    SwipeRefreshLayout refreshLayout;
    /**
     * Thirty-one two-character strings, "10" through "40". randomDigits joins four of them, so
     * every result has exactly eight digits and never starts with a zero.
     */
    String[] numberPool = {"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};

    /**
     * Character.toChars turns code point 8226 into a single char, because the value lies inside
     * the Basic Multilingual Plane. ExportNoteTask puts this one-character string before each
     * checklist line.
     */
    public static String getBulletChar() {
        return new String(Character.toChars(8226));
    }

    /**
     * Averages each RGB channel of the two colours with integer division and returns an opaque
     * colour, so any alpha is dropped. With the default accent #3E50B4 and #222222: red
     * (62+34)/2=48, green (80+34)/2=57, blue (180+34)/2=107. With #FFFFFF the result is
     * (158,167,217), because 317/2, 335/2 and 435/2 all truncate.
     */
    private static int blendColors(int from, int to) {
        int r = Color.red(to);
        int g = Color.green(to);
        int b = Color.blue(to);

        return Color.rgb((Color.red(from) + r) / 2, (Color.green(from) + g) / 2, (Color.blue(from) + b) / 2);
    }

    // Newest first; items that are not notes keep their order
    private static int compareDescending(String first, String second) {
        // A null on either side counts as equal. Collections.sort is a stable merge sort, so such
        // rows stay in their present relative order.
        if (first == null || second == null) {
            return 0;
        }
        // The arguments are swapped, so "B" sorts before "A": compareDescending("A","B") returns
        // "B".compareTo("A"), which is positive. Text dates order correctly this way only when
        // every value uses the same fixed-width layout.
        return second.compareTo(first);
    }

    /**
     * Linear search over selectedItems for the entry whose itemId equals the given section and
     * whose timestamp equals the note id. It returns the list index, or -1 when absent. Because a
     * note is identified by the pair, the same id in two sections counts as two different entries.
     */
    private int indexOfSelected(int bolum, long id) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (bolum == selectedItems.get(i).itemId && id == selectedItems.get(i).timestamp)
                return i;
        }
        return -1;
    }

    /**
     * toggleItemSelection assigns this same list object to adapter.items. Clearing it
     * before replacing it also empties the list the adapter still points to.
     */
    public final void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = new ArrayList<>();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.macsdsdsvity);
        context = this;
        // getExtras() is used without a null check, so the launching intent must carry extras.
        // section in particular is dereferenced with equals() further down.
        Bundle bundle = getIntent().getExtras();

        // Sort mode and section come from the caller; they decide the queries LoadNotesTask runs
        // on every reload.
        sortMode = bundle.getInt("an_secim");
        section = bundle.getString("bolum");
        colorIndex = bundle.getInt("color");
        // All appearance settings come from one SharedPreferences file named by the R.string.pref
        // resource. Each read falls back to a default when its key is missing.
        prefs = getSharedPreferences(getResources().getString(R.string.pref), MODE_PRIVATE);
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        // darkColor colours the status bar on API 21 and up. contrastColor is handed to the
        // adapter together with textColor and fontName.
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        contrastColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        // Both buttons are looked up inside the toolbar layout. Their listeners are attached only
        // for the five multi-select sections further down.
        deleteImage = (ImageView) toolbar.findViewById(R.id.image_delete);
        selectImage = (ImageView) toolbar.findViewById(R.id.image_select);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the previous line installs the toolbar, which is what the action
        // bar calls below configure.
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(accentColor));
        // Status and navigation bar colouring needs API 21; older devices keep the default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(accentColor);
        }
        // The up arrow closes the screen with the same slide animation that onBackPressed uses.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        emptyView = (TextView) findViewById(R.id.textView1);
        refreshLayout.setColorSchemeResources(R.color.Black);
        // Pull-to-refresh is switched off and its listener is empty. The layout is only touched
        // again by setRefreshing(false) in LoadNotesTask.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        // Starts empty. The first LoadNotesTask, started from onResume, builds its own list and
        // swaps it in.
        items = new ArrayList<>();
        // The listener methods read the activity's items field each time they run, so they follow
        // each reload's replacement list rather than this first empty one.
        adapter = new NoteListAdapter(context, items, contrastColor, textColor, fontName, section, sortMode, new NoteListAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                // Open the note behind the tapped row
                if (items.get(position) instanceof NoteItem)
                    openNote((NoteItem) getItemAt(position));
            }

            @Override
            public void onMenuClick(View v, int position) {
                // Show the actions menu for the note
                if (items.get(position) instanceof NoteItem)
                    showItemMenu(v, (NoteItem) getItemAt(position), position);
            }

            @Override
            public void onPhotoClick(int position, ImageView imageView) {
                // Toggle the selection state of the note
                if (items.get(position) instanceof NoteItem)
                    toggleItemSelection((NoteItem) getItemAt(position), position, imageView);
            }
        });

        // Two-column grid. A row whose adapter view type is 1 spans both columns; every other row
        // takes one column.
        layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The view type is asked of the adapter per position, so the span follows whatever
                // list the adapter currently holds.
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        return 2;

                    default:
                        return 1;
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Turning off motion event splitting keeps touches from being split across several rows at
        // once, so two fingers cannot trigger two rows together.
        recyclerView.setMotionEventSplittingEnabled(false);

        // Multi-select and bulk delete exist only in these five filtered sections. The "last" view
        // hides the select button and never attaches the delete listener.
        if (section.equals("not") || section.equals("photo") || section.equals("video") || section.equals("voice") || section.equals("shoplist")) {
            selectImage.setVisibility(View.VISIBLE);
            selectImage.setImageResource(R.drawable.ic_done_all_white_48dp);
            selectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First tap: switch to the clear icon and tell the adapter to show selection
                    // boxes. Second tap: restore the icon, drop every selection, hide the delete
                    // button and leave selection mode.
                    if (selectMode) {
                        selectImage.setImageResource(R.drawable.ic_clear_white_48dp);
                        if (adapter != null)
                            adapter.setSelectionMode(true);

                        selectMode = false;
                    } else {
                        selectImage.setImageResource(R.drawable.ic_done_all_white_48dp);
                        // Leaving selection mode discards the marked notes, so a later selection
                        // starts from an empty set.
                        clearSelection();
                        if (adapter != null)
                            adapter.setSelectionMode(false);

                        deleteImage.setVisibility(View.INVISIBLE);
                        selectMode = true;
                    }
                }
            });

            // Bulk delete: asks for confirmation, then DeleteSelectedTask works through
            // selectedItems in the background.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        final AlertDialog.Builder deleteAlert = new AlertDialog.Builder(Mainactivityy.this);
                        deleteAlert.setTitle(getString(R.string.kalicisil));
                        deleteAlert.setMessage(getString(R.string.bunotutamamen));
                        // The checkbox is created for every section but added to the dialog only
                        // for media sections. Elsewhere it stays unchecked, so DeleteSelectedTask
                        // receives false and leaves files alone.
                        final CheckBox checkBox = new CheckBox(Mainactivityy.this);
                        if (section.equals("photo") || section.equals("video") || section.equals("voice")) {
                            checkBox.setText(getString(R.string.dosyalarida));
                            deleteAlert.setView(checkBox);
                        }
                        deleteAlert.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The checkbox state becomes params[0] of DeleteSelectedTask and
                                // decides whether media files go with the rows.
                                new DeleteSelectedTask().execute(checkBox.isChecked());
                            }
                        });
                        deleteAlert.setNegativeButton(getString(R.string.hayir), null).show();
                    }
                }
            });
        } else {
            // Without the select button there is no way into selection mode, so deleteImage stays
            // unused here.
            selectImage.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the adapter listeners. It reads the current items list, so a position outside it
     * throws IndexOutOfBoundsException.
     */
    public final Object getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Adds the note to selectedItems or removes it. A new entry records section, id and adapter
     * position; the delete button appears once anything is selected and hides again when the last
     * entry goes. The tapped row's checkbox image is switched directly, then the adapter is handed
     * selectedItems and redrawn.
     */
    public final void toggleItemSelection(NoteItem noteItem, int position, ImageView imageView) {
        boolean exists = false;
        final int bolum = noteItem.section;
        final long id = noteItem.id;
        // Same pair match as indexOfSelected: section against itemId and id against timestamp.
        for (int i = 0; i < selectedItems.size(); i++) {
            if (bolum == selectedItems.get(i).itemId && id == selectedItems.get(i).timestamp) {
                exists = true;
                break;
            }
        }
        if (!exists) {

            selectedItems.add(new ListEntry(noteItem.section, noteItem.id, position));

            // Always true right after an add; the nested visibility checks only avoid redundant
            // setVisibility calls.
            if (selectedItems.size() != 0) {
                if (deleteImage != null) {
                    if (deleteImage.getVisibility() == View.INVISIBLE) {
                        deleteImage.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The row image is set here directly instead of waiting for the adapter to rebind the
            // row.
            imageView.setImageResource(R.drawable.checkbox_icon);
        } else {
            // The index is looked up by pair; -1 means there is nothing to remove.
            int position2 = indexOfSelected(noteItem.section, noteItem.id);
            if (position2 != -1) {
                selectedItems.remove(position2);

            }

            // Hiding the delete button when the set becomes empty keeps a bulk delete from
            // starting with nothing selected.
            if (selectedItems.size() == 0) {
                if (deleteImage != null) {
                    if (deleteImage.getVisibility() == View.VISIBLE) {
                        deleteImage.setVisibility(View.INVISIBLE);
                    }
                }
            }

            imageView.setImageResource(R.drawable.checkbox_not);
        }
        // The adapter receives this very list object, not a copy, so later adds and removes in
        // selectedItems are visible to it.
        adapter.items = selectedItems;
        adapter.notifyDataSetChanged();
    }

    // Opens the viewer that matches the note's section and content
    public final void openNote(NoteItem note) {
        // Section 4 rows are calendar notes. The tag is the first ten characters of the date:
        // "YYYY-MM-DD HH:mm:ss" gives "YYYY-MM-DD". Math.min keeps a shorter string whole instead
        // of throwing.
        if (note.section == 4) {
            String tag = note.date.substring(0, Math.min(note.date.length(), 10));

            // Content type is tested in a fixed order: photo, then video, then sound, then
            // checklist (colorCode not 0), then plain text. A note with both a photo and a video
            // therefore opens the photo viewer.
            if (note.photo != null && !note.photo.equals("")) {
                Intent notePhoto = new Intent(context, All_ViewNotePhotoSong.class);
                notePhoto.putExtra("calender_id", note.id);
                notePhoto.putExtra("tag", tag);
                // Photo, sound and plain calendar notes all start All_ViewNotePhotoSong; the three
                // launches differ only in the "eklemeturu" extra ("photo", "ses" or "note").
                notePhoto.putExtra("eklemeturu", "photo");
                context.startActivity(notePhoto);
            } else if (note.video != null && !note.video.equals("")) {
                Intent noteVideo = new Intent(context, Cal_ViewNoteVideo.class);

                noteVideo.putExtra("calender_id", note.id);
                noteVideo.putExtra("tag", tag);
                context.startActivity(noteVideo);
            } else if (note.sound != null && !note.sound.equals("")) {
                Intent noteVoice = new Intent(context, All_ViewNotePhotoSong.class);

                noteVoice.putExtra("calender_id", note.id);
                noteVoice.putExtra("tag", tag);
                noteVoice.putExtra("eklemeturu", "ses");
                context.startActivity(noteVoice);
            } else if (note.colorCode != 0) {
                Intent noteIntent = new Intent(context, All_ViewNoteList.class);

                noteIntent.putExtra("calender_id", note.id);
                noteIntent.putExtra("tag", tag);
                context.startActivity(noteIntent);
            } else {
                Intent noteIntent = new Intent(context, All_ViewNotePhotoSong.class);

                noteIntent.putExtra("calender_id", note.id);
                noteIntent.putExtra("tag", tag);
                noteIntent.putExtra("eklemeturu", "note");
                context.startActivity(noteIntent);
            }
        } else {    // Open note by its bolum (notes-row_id, archive-_id, deleted-_id)
            // Sections 1 to 3 use per-section extra keys. Section 1 sends "row_id" and the plain
            // media key, section 2 sends "_id" and an "archive_" key, section 3 sends "_id" and a
            // "delete_" key. A section outside 1 to 4 starts the viewer with no extras at all.
            if (note.photo != null && !note.photo.equals("")) {
                Intent noteIntent = new Intent(context, VIewphonotephot.class);

                if (note.section == 1) {
                    noteIntent.putExtra("row_id", note.id);
                    noteIntent.putExtra("bolum", 1);
                    noteIntent.putExtra("photo", note.photo);
                } else if (note.section == 2) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 2);
                    noteIntent.putExtra("archive_photo", note.photo);
                } else if (note.section == 3) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 3);
                    noteIntent.putExtra("delete_photo", note.photo);
                }

                context.startActivity(noteIntent);
            } else if (note.video != null && !note.video.equals("")) {
                Intent noteIntent = new Intent(context, Viewnotvide.class);

                if (note.section == 1) {
                    noteIntent.putExtra("row_id", note.id);
                    noteIntent.putExtra("bolum", 1);
                    noteIntent.putExtra("video", note.video);
                } else if (note.section == 2) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 2);
                    noteIntent.putExtra("archive_video", note.video);
                } else if (note.section == 3) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 3);
                    noteIntent.putExtra("delete_video", note.video);
                }

                context.startActivity(noteIntent);
            } else if (note.sound != null && !note.sound.equals("")) {
                Intent noteIntent = new Intent(context, Vienotsongg.class);

                if (note.section == 1) {
                    noteIntent.putExtra("row_id", note.id);
                    noteIntent.putExtra("bolum", 1);
                    noteIntent.putExtra("ses", note.sound);
                } else if (note.section == 2) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 2);
                    noteIntent.putExtra("archive_ses", note.sound);
                } else if (note.section == 3) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 3);
                    noteIntent.putExtra("delete_ses", note.sound);
                }

                context.startActivity(noteIntent);
            } else if (note.colorCode != 0 && Character.isDigit(String.valueOf(note.colorCode).charAt(0))) {
                Intent noteIntent = new Intent(context, All_ViewNoist.class);

                if (note.section == 1) {
                    noteIntent.putExtra("row_id", note.id);
                    noteIntent.putExtra("bolum", 1);
                    noteIntent.putExtra("renk", note.colorCode);
                } else if (note.section == 2) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 2);
                    noteIntent.putExtra("archive_renk", note.colorCode);
                } else if (note.section == 3) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 3);
                    noteIntent.putExtra("delete_renk", note.colorCode);
                }

                context.startActivity(noteIntent);
            } else {
                // Plain text notes reach Vienotes with only the id and section number, since there
                // is no media path to pass.
                Intent noteIntent = new Intent(context, Vienotes.class);

                if (note.section == 1) {
                    noteIntent.putExtra("row_id", note.id);
                    noteIntent.putExtra("bolum", 1);
                } else if (note.section == 2) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 2);
                } else if (note.section == 3) {
                    noteIntent.putExtra("_id", note.id);
                    noteIntent.putExtra("bolum", 3);
                }

                context.startActivity(noteIntent);
            }
        }

        ((Activity) context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
    }

    @Override
    public final void handleMenuAction(int which, int position, int bolum, String title) {
        // Throws ClassCastException if position points at a header row; showItemMenu is only
        // reached for NoteItem rows.
        final NoteItem item = (NoteItem) items.get(position);
        if (bolum == 1) {
            final String noteTitle = item.title;
            final String noteContent = item.content;
            final String noteDate = item.date;
            final String noteTime = item.editDate;
            final String photoStr = item.photo;
            final String videoStr = item.video;
            final String voiceStr = item.sound;
            final int colorCode = item.colorCode;
            final String noteAlarm = item.alarm;
            final String notePass = item.password;
            final long rowID = item.id;
            final int noteColor = item.noteColor;
            final int noteFontColor = item.textColor;

            // Indices follow the order of the section-1 list in showItemMenu. Cases 8 to 10 are
            // offered only when the password is exactly " ".
            switch (which) {
                case 0:     // Alarm
                    // Posted on the main thread after 300 ms. OpenAlarmRunnable opens AlAct with
                    // "bolum" set to "notlar".
                    new Handler().postDelayed(new OpenAlarmRunnable(rowID, noteAlarm), 300);
                    break;
                case 1:     // Lock or Unlock
                    // A single space is the stored value for an unlocked note: every unlock path
                    // writes " " to clear a lock. Anything else, apart from null, counts as
                    // locked.
                    if (notePass != null && !notePass.equals(" ")) { // Unlock
                        final AlertDialog.Builder alert = new AlertDialog.Builder(Mainactivityy.this);
                        alert.setTitle(getString(R.string.kilitac));
                        final EditText unlockInput = new EditText(Mainactivityy.this);
                        unlockInput.setHint(getString(R.string.sifreonayla));
                        unlockInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        unlockInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        alert.setView(unlockInput);
                        // VerifyPasswordListener compares the typed text with notePass and clears
                        // the lock only on a match.
                        alert.setCancelable(assertionsDisabled).setPositiveButton(getString(R.string.evet), new VerifyPasswordListener(unlockInput, notePass, rowID, item, position)).setNegativeButton(getString(R.string.vazgec), null);
                        alert.create().show();
                    } else { // Lock
                        final AlertDialog.Builder alert = new AlertDialog.Builder(Mainactivityy.this);
                        alert.setTitle(getString(R.string.kilitle));
                        final EditText lockInput = new EditText(Mainactivityy.this);
                        lockInput.setHint(getString(R.string.sifre));
                        lockInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        lockInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        // The length rule for new passwords is applied in SetPasswordListener, not
                        // in this dialog.
                        alert.setView(lockInput).setPositiveButton(getString(R.string.evet), new SetPasswordListener(lockInput, rowID, item, position)).setNegativeButton(getString(R.string.vazgec), null);
                        alert.create().show();
                    }
                    break;
                case 2:     // Copy To Calendar
                    // The picker opens on the current day. CalendarDateListener receives the
                    // chosen day together with every note field captured above.
                    final Calendar calendar = Calendar.getInstance();
                    new DatePickerDialog(Mainactivityy.this, new CalendarDateListener(calendar, colorCode, noteTitle, noteContent, notePass, photoStr, videoStr, voiceStr, noteColor, noteFontColor, rowID, item), calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                            .get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case 3:     // Archive
                    AlertDialog.Builder archiveAlert = new AlertDialog.Builder(Mainactivityy.this);
                    archiveAlert.setTitle(getResources().getString(R.string.arsivle));
                    archiveAlert.setMessage(getResources().getString(R.string.arsivekleuyari));
                    // ArchiveNoteListener deletes the notes row and inserts the same fields, dates
                    // included, into the archive.
                    archiveAlert.setPositiveButton(getString(R.string.evet), new ArchiveNoteListener(noteTitle, noteContent, colorCode, notePass, noteDate, noteTime, photoStr, videoStr, voiceStr, noteColor, noteFontColor, rowID)).setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    break;
                case 4:     // Move to trash
                    AlertDialog.Builder deleteAlert = new AlertDialog.Builder(Mainactivityy.this);
                    deleteAlert.setTitle(getResources().getString(R.string.copkutu));
                    deleteAlert.setMessage(getResources().getString(R.string.bunotucopuyari));
                    // MoveToTrashListener deletes the notes row and inserts a trash row that also
                    // records the moment of deletion.
                    deleteAlert.setPositiveButton(getString(R.string.evet), new MoveToTrashListener(noteTitle, noteContent, colorCode, notePass, noteDate, noteTime, photoStr, videoStr, voiceStr, noteColor, noteFontColor, rowID)).setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    break;
                case 5:     // Folder
                    new Handler().postDelayed(new OpenFolderRunnable(rowID), 300);
                    break;
                case 6:     // Copy
                    // Checklist notes (colorCode not 0) need their item rows copied too, so a
                    // fresh eight-digit list id from randomDigits becomes the copy's colorCode.
                    // Example: "10", "25", "40", "13" give 10254013. Plain notes go straight to
                    // SaveNoteTask.
                    if (colorCode != 0) {
                        int tag = Integer.valueOf(randomDigits());
                        new Handler().postDelayed(new CopyChecklistNoteRunnable(tag, item), 300);
                    } else {
                        // rowID is both a constructor argument and the execute argument;
                        // SaveNoteTask reads its own id field and ignores params.
                        new SaveNoteTask(noteTitle, noteContent, colorCode, notePass, photoStr, videoStr, voiceStr, noteColor, noteFontColor, rowID).execute(rowID);
                    }
                    break;
                case 7:     // Delete permanently
                    final AlertDialog.Builder deleteAlerttt = new AlertDialog.Builder(Mainactivityy.this);
                    deleteAlerttt.setTitle(getString(R.string.kalicisil));
                    deleteAlerttt.setMessage(getString(R.string.bunotutamamen));
                    final CheckBox checkBoxx = new CheckBox(Mainactivityy.this);
                    // When the note has no media the dialog carries no checkbox. checkBoxx then
                    // stays unchecked, and DeleteNoteListener deletes only the row.
                    if (photoStr.equals("") && videoStr.equals("") && voiceStr.equals("")) {
                        deleteAlerttt.setPositiveButton(getString(R.string.evet), new DeleteNoteListener(notePass, photoStr, checkBoxx, videoStr, voiceStr, colorCode, rowID));
                        deleteAlerttt.setNegativeButton(getString(R.string.hayir), null).show();
                    } else {
                        // With media present the checkbox is shown, letting the user choose
                        // whether the files go with the row.
                        checkBoxx.setText(getString(R.string.dosyalarida));
                        deleteAlerttt.setView(checkBoxx);
                        deleteAlerttt.setPositiveButton(getString(R.string.evet), new DeleteNoteListener(notePass, photoStr, checkBoxx, videoStr, voiceStr, colorCode, rowID));
                        deleteAlerttt.setNegativeButton(getString(R.string.hayir), null).show();
                    }
                    break;
                case 8:     // Clipboard
                    // A checklist's text lives in separate item rows, so copy, share and export
                    // load those rows through ExportNoteTask before building the text.
                    if (colorCode != 0) {
                        new Handler().postDelayed(new CopyNoteRunnable(colorCode, noteTitle, rowID), 300);
                    } else {
                        // Below API 11 only the older android.text.ClipboardManager exists. Newer
                        // releases use ClipData with the R.string.panoya label.
                        if (Build.VERSION.SDK_INT < 11) {
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(noteTitle + "\n\n" + noteContent);
                        } else {
                            android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clipboard text is the title, a blank line, then the content.
                            ClipData textCopied = ClipData.newPlainText(getResources().getString(R.string.panoya), noteTitle + "\n\n" + noteContent);
                            clip.setPrimaryClip(textCopied);
                        }
                        Toast.makeText(Mainactivityy.this, getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 9:     // Share
                    if (colorCode != 0) {
                        new Handler().postDelayed(new ShareNoteRunnable(colorCode, noteTitle, rowID), 300);
                    } else {
                        // Plain notes are shared directly: the title as subject and the content as
                        // body, through the system chooser.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, noteTitle);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, noteContent);
                        startActivity(Intent.createChooser(sharingIntent, getString(R.string.nasilpaylas)));
                    }
                    break;
                case 10:    // Export
                    if (colorCode != 0) {
                        new Handler().postDelayed(new ExportTextRunnable(colorCode, noteTitle, noteDate, rowID), 300);
                    } else {
                        // Exported text is the date, title and content separated by blank lines.
                        // String.valueOf(rowID) and "note" go to NoteExporter alongside it.
                        NoteExporter.exportByLocation(Mainactivityy.this, noteDate + "\n\n" + noteTitle + "\n\n" + noteContent, String.valueOf(rowID), "note");
                    }
                    break;
            }

        } else if (bolum == 2) {
            final String title2 = item.title;
            final String content2 = item.content;
            final String dateStr = item.date;
            final String timeStr = item.editDate;
            final String photo2 = item.photo;
            final String video2 = item.video;
            final String voice2 = item.sound;
            final int colorNumber2 = item.colorCode;
            final int color2 = item.noteColor;
            final int fontcolor2 = item.textColor;
            final String passStr2 = item.password;
            final long archiveId = item.id;

            switch (which) {

                case 0: // Restore
                    // RestoreArchiveTask deletes the archive row with archiveId and writes a new
                    // notes row from the captured fields.
                    new RestoreArchiveTask(Mainactivityy.this, title2, content2, colorNumber2, passStr2, dateStr, timeStr, photo2, video2, voice2, color2, fontcolor2).execute(archiveId);
                    break;
                case 1: // Delete permanently
                    final AlertDialog.Builder deleteAlerttt2 = new AlertDialog.Builder(Mainactivityy.this);
                    deleteAlerttt2.setTitle(getString(R.string.kalicisil));
                    deleteAlerttt2.setMessage(getString(R.string.bunotutamamen));
                    final CheckBox checkBoxx2 = new CheckBox(Mainactivityy.this);
                    // The checkbox is shown only when some media path is non-empty; the listener
                    // is built the same way either way.
                    if (!photo2.equals("") || !video2.equals("") || !voice2.equals("")) {
                        checkBoxx2.setText(getString(R.string.dosyalarida));
                        deleteAlerttt2.setView(checkBoxx2);
                    }
                    // Without media the hidden checkbox stays unchecked, so DeleteArchiveListener
                    // leaves the file system alone.
                    deleteAlerttt2.setPositiveButton(getString(R.string.evet), new DeleteArchiveListener(Mainactivityy.this, passStr2, photo2, checkBoxx2, video2, voice2, colorNumber2, archiveId));
                    deleteAlerttt2.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    break;
            }

        } else if (bolum == 3) { // Deleted Notes
            final String title3 = item.title;
            final String content3 = item.content;
            final String dateStr3 = item.date;
            final String timeStr3 = item.editDate;
            final String photo3 = item.photo;
            final String video3 = item.video;
            final String voice3 = item.sound;
            final int colorNumber3 = item.colorCode;
            final String passStr3 = item.password;
            final long delID = item.id;
            final int color3 = item.noteColor;
            final int fontcolor3 = item.textColor;

            switch (which) {
                case 0: // Restore
                    // RestoreNoteTask works like the archive restore but deletes from the trash
                    // table instead.
                    new RestoreNoteTask(title3, content3, colorNumber3, passStr3, dateStr3, timeStr3, photo3, video3, voice3, color3, fontcolor3).execute(delID);
                    break;
                case 1: // Delete permanently
                    final AlertDialog.Builder deleteAlert3 = new AlertDialog.Builder(Mainactivityy.this);
                    deleteAlert3.setTitle(getResources().getString(R.string.kalicisil));
                    deleteAlert3.setMessage(getResources().getString(R.string.bunotutamamen));
                    final CheckBox checkBox3 = new CheckBox(Mainactivityy.this);
                    if (photo3.equals("") && video3.equals("") && voice3.equals("")) {
                        // DeleteDeletedListener asks for the password first when the trashed note
                        // is locked.
                        deleteAlert3.setPositiveButton(getResources().getString(R.string.evet), new DeleteDeletedListener(passStr3, item, position, checkBox3, delID));
                        deleteAlert3.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    } else {
                        checkBox3.setText(getResources().getString(R.string.dosyalarida));
                        deleteAlert3.setView(checkBox3);
                        deleteAlert3.setPositiveButton(getResources().getString(R.string.evet), new DeleteDeletedListener(passStr3, item, position, checkBox3, delID));
                        deleteAlert3.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                    }
                    break;
                // Case 2 exists only for locked trashed notes, because showItemMenu adds the third
                // option only then.
                case 2: // Unlock
                    AlertDialog.Builder alert3 = new AlertDialog.Builder(Mainactivityy.this);
                    alert3.setTitle(getResources().getString(R.string.kilitac));
                    final EditText input3 = new EditText(Mainactivityy.this);
                    input3.setHint(getResources().getString(R.string.sifreonayla));
                    input3.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    alert3.setView(input3);
                    // UnlockNoteListener clears the trash row's lock in the background after a
                    // password match.
                    alert3.setCancelable(assertionsDisabled).setPositiveButton(getResources().getString(R.string.evet), new UnlockNoteListener(input3, passStr3, item, position, delID)).setNegativeButton(getResources().getString(R.string.vazgec), null);
                    alert3.create().show();
                    break;
            }

        } else if (bolum == 4) {    // Calendar Notes
            final long row_id = item.id;
            final String title4 = item.title;
            final String content4 = item.content;
            final String dateStr4 = item.date;
            final String pass4 = item.password;
            final String timeStr4 = item.editDate;
            final int color4 = item.colorCode;
            final String photoStr4 = item.photo;
            final String videoStr4 = item.video;
            final String voiceStr4 = item.sound;
            final String notification4 = item.alarm;
            final int colorNum = item.noteColor;
            final int fontColor = item.textColor;

            // Date prefix used as the calendar tag when a checklist copy is made; shorter dates
            // are kept whole.
            final String tag = item.date.substring(0, Math.min(item.date.length(), 10));

            // Calendar options are matched by label, so their index order does not matter here. If
            // two options had equal text, the first branch in this chain would always win.
            if (title.equals(getResources().getString(R.string.hatirlatici))) {
                // AlarmReminderRunnable opens AlAct with "bolum" set to "takvim".
                new Handler().postDelayed(new AlarmReminderRunnable(Mainactivityy.this, row_id, notification4), 300);
            } else if (title.equals(getResources().getString(R.string.kilitac))) {    // Unlock
                final AlertDialog.Builder unlockAlert = new AlertDialog.Builder(Mainactivityy.this);
                unlockAlert.setTitle(getString(R.string.kilitac));
                final EditText input = new EditText(Mainactivityy.this);
                input.setHint(getString(R.string.sifreonayla));
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                unlockAlert.setView(input);
                // SetLockListener checks the typed text against pass4 and, on a match, writes " "
                // to the calendar row.
                unlockAlert.setCancelable(false).setPositiveButton(getString(R.string.evet), new SetLockListener(Mainactivityy.this, input, pass4, row_id, item, position)).setNegativeButton(getString(R.string.vazgec), null);
                unlockAlert.create().show();
            } else if (title.equals(getResources().getString(R.string.kilitle))) {    // Lock
                final AlertDialog.Builder lockAlert = new AlertDialog.Builder(Mainactivityy.this);
                lockAlert.setTitle(getString(R.string.kilitle));
                final EditText lockP = new EditText(Mainactivityy.this);
                lockP.setHint(getString(R.string.sifre));
                lockP.setInputType(InputType.TYPE_CLASS_NUMBER);
                lockP.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // LockNoteListener rejects passwords of one character or fewer before writing the
                // lock.
                lockAlert.setView(lockP).setPositiveButton(getString(R.string.evet), new LockNoteListener(Mainactivityy.this, lockP, row_id, item, position)).setNegativeButton(getString(R.string.vazgec), null);
                lockAlert.create().show();
            } else if (title.equals(getResources().getString(R.string.kopyaolustur))) {
                // Same split as the notes copy. Checklist notes get a new random list id and
                // CopyCalendarNoteTask; plain notes get CreateCopyTask. Both keep the source's
                // calendar day.
                if (color4 != 0) {
                    int tagNumber = Integer.valueOf(randomDigits());
                    new Handler().postDelayed(new CreateCopyRunnable(Mainactivityy.this, tagNumber, tag, item), 300);
                } else {
                    new CreateCopyTask(Mainactivityy.this, item, row_id).execute();
                }
            } else if (title.equals(getResources().getString(R.string.kalicisil))) {
                final AlertDialog.Builder deleteAlert = new AlertDialog.Builder(Mainactivityy.this);
                deleteAlert.setTitle(getString(R.string.kalicisil));
                deleteAlert.setMessage(getString(R.string.bunotutamamen));

                // The dialog body is built on demand: the password field only for a locked note,
                // and at most one media checkbox when any of photo, video or sound is set.
                LinearLayout linearLayout = new LinearLayout(Mainactivityy.this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.bottomMargin = 10;
                layoutParams.topMargin = 10;
                layoutParams.leftMargin = 10;
                layoutParams.rightMargin = 10;

                final EditText deletePass = new EditText(Mainactivityy.this);
                deletePass.setLayoutParams(layoutParams);
                deletePass.setHint(getString(R.string.sifreonayla));
                deletePass.setInputType(InputType.TYPE_CLASS_NUMBER);

                final CheckBox checkBox = new CheckBox(Mainactivityy.this);
                checkBox.setText(getResources().getString(R.string.medyayisil));
                checkBox.setLayoutParams(layoutParams);

                if (pass4 != null && !pass4.equals(" ")) {
                    linearLayout.addView(deletePass);
                }
                if (!photoStr4.equals("")) {
                    linearLayout.addView(checkBox);
                } else if (!videoStr4.equals("")) {
                    linearLayout.addView(checkBox);
                } else if (!voiceStr4.equals("")) {
                    linearLayout.addView(checkBox);
                }

                deleteAlert.setView(linearLayout);

                // DeleteWithPasswordListener compares deletePass with pass4 only when the note is
                // locked. For an unlocked note the field was never added and is ignored.
                deleteAlert.setPositiveButton(getString(R.string.evet), new DeleteWithPasswordListener(Mainactivityy.this, pass4, photoStr4, checkBox, videoStr4, voiceStr4, color4, row_id, deletePass));
                deleteAlert.setNegativeButton(getString(R.string.hayir), null).show();
            } else if (title.equals(getResources().getString(R.string.notlaracopy))) {    // Copy To Notes
                // CopyNotesRunnable passes the source list id, this row's position and the new
                // list id to CopyCalendarTask, which reads the note back from items by that
                // position.
                if (color4 != 0) {
                    int tagNumber = Integer.valueOf(randomDigits());
                    new Handler().postDelayed(new CopyNotesRunnable(Mainactivityy.this, color4, position, tagNumber), 300);
                } else {
                    // Plain calendar notes are copied into the notes section with colorCode 0 by
                    // CopyNotesTask.
                    new CopyNotesTask(title4, content4, pass4, timeStr4, photoStr4, videoStr4, voiceStr4, colorNum, fontColor, row_id).execute();
                }
            } else if (title.equals(getResources().getString(R.string.kopyala))) {    // Copy
                // A locked calendar note needs its password before copy, share or export.
                // CopyNoteWithPasswordListener runs copyNote only on a match.
                if (pass4 != null && !pass4.equals(" ")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Mainactivityy.this);
                    alert.setTitle(getString(R.string.kilitac));
                    final EditText input = new EditText(Mainactivityy.this);
                    input.setHint(getString(R.string.sifreonayla));
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    alert.setView(input);
                    alert.setCancelable(false).setPositiveButton(getString(R.string.evet), new CopyNoteWithPasswordListener(input, pass4, color4, title4, content4)).setNegativeButton(getString(R.string.vazgec), null);
                    AlertDialog passwordAlert = alert.create();
                    passwordAlert.show();
                } else {
                    copyNote(color4, title4, content4);
                }
            } else if (title.equals(getResources().getString(R.string.nav_item_paylas))) {    // Share
                // Same password gate as copy, leading to shareNote.
                if (pass4 != null && !pass4.equals(" ")) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(Mainactivityy.this);
                    alert.setTitle(getString(R.string.kilitac));
                    final EditText input = new EditText(Mainactivityy.this);
                    input.setHint(getString(R.string.sifreonayla));
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    alert.setView(input);
                    alert.setCancelable(false).setPositiveButton(getString(R.string.evet), new ShareNoteWithPasswordListener(input, pass4, color4, title4, content4)).setNegativeButton(getString(R.string.vazgec), null);
                    AlertDialog passwordAlert = alert.create();
                    passwordAlert.show();
                } else {
                    shareNote(color4, title4, content4);
                }
            } else if (title.equals(getResources().getString(R.string.olusturtxt))) { // Export
                // Same password gate again, leading to exportNote with the calendar location kind.
                if (pass4 != null && !pass4.equals(" ")) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(Mainactivityy.this);
                    alert.setTitle(getString(R.string.kilitac));
                    final EditText input = new EditText(Mainactivityy.this);
                    input.setHint(getString(R.string.sifreonayla));
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    alert.setView(input);
                    alert.setCancelable(false).setPositiveButton(getString(R.string.evet), new ExportTextWithPasswordListener(input, pass4, color4, title4, content4, dateStr4, row_id)).setNegativeButton(getString(R.string.vazgec), null);
                    AlertDialog passwordAlert = alert.create();
                    passwordAlert.show();
                } else {
                    // Calendar exports are tagged "calender_note"; the notes-section exports use
                    // "note".
                    exportNote(color4, title4, content4, dateStr4, String.valueOf(row_id), "calender_note");
                }
            }
        }
    }

    // Display an item menu via the action sheet
    public final void showItemMenu(View v, NoteItem tnote, int position) {
        // The order of the options added here fixes the which index in handleMenuAction.
        // Inserting or reordering an entry shifts every case after it.
        if (tnote.section == 1) { // Notes
            // The row's thumbnail is passed to the sheet. When the row view has no imageView2 the
            // bitmap stays null. The cast expects the image drawable to be a BitmapDrawable.
            ImageView tempImage = (ImageView) v.findViewById(R.id.imageView2);
            Bitmap bitmap = null;
            if (tempImage != null) {
                bitmap = ((BitmapDrawable) tempImage.getDrawable()).getBitmap();
            }
            List<String> options = new ArrayList<>();
            String notepass = tnote.password;
            String notetitle = tnote.title;

            options.add(getResources().getString(R.string.hatirlatici));

            // Index 1 is unlock or lock depending on the password. Both share the same index, so
            // case 1 in handleMenuAction decides by the stored password, not by the label.
            if (notepass != null && !notepass.equals(" ")) {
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

            // Only a password of exactly " " adds copy, share and export. A null password shows
            // the lock option at index 1 but none of these three.
            if (notepass != null && notepass.equals(" ")) {
                options.add(getResources().getString(R.string.kopyala));
                options.add(getResources().getString(R.string.nav_item_paylas));
                options.add(getResources().getString(R.string.olusturtxt));
            }

            // The sheet reports the choice back through listener = this, along with the position,
            // title and section number given to show().
            OptionsSheet.ActionDialog dialog = OptionsSheet.createBuilder(this, getSupportFragmentManager());
            dialog.cancelText = getResources().getString(R.string.vazgec);
            dialog.items = options.toArray(new String[options.size()]);
            dialog.cancelableOnTouchOutside = true;
            dialog.listener = this;
            // The 1 passed here becomes bolum in handleMenuAction.
            dialog.show(position, notetitle, accentColor, true, bitmap, 1, getResources().getString(R.string.nav_item_notlarim));
        } else if (tnote.section == 2) { //Archive
            ImageView tempImage = (ImageView) v.findViewById(R.id.imageView2);
            Bitmap bitmap = null;
            if (tempImage != null) {
                bitmap = ((BitmapDrawable) tempImage.getDrawable()).getBitmap();
            }

            String archivetitle = tnote.title;
            // Archived notes offer only restore and permanent delete, matching cases 0 and 1 for
            // bolum 2.
            List<String> options1 = new ArrayList<>();
            options1.add(getResources().getString(R.string.geriyukle));
            options1.add(getResources().getString(R.string.kalicisil));

            OptionsSheet.ActionDialog dialog = OptionsSheet.createBuilder(this, getSupportFragmentManager());
            dialog.cancelText = getResources().getString(R.string.vazgec);
            dialog.items = options1.toArray(new String[options1.size()]);
            dialog.cancelableOnTouchOutside = true;
            dialog.listener = this;
            dialog.show(position, archivetitle, accentColor, false, bitmap, 2, getResources().getString(R.string.nav_item_archive));
        } else if (tnote.section == 3) { // Deleted
            ImageView tempImage = (ImageView) v.findViewById(R.id.imageView2);
            Bitmap bitmap = null;
            if (tempImage != null) {
                bitmap = ((BitmapDrawable) tempImage.getDrawable()).getBitmap();
            }

            String deletedtitle = tnote.title;

            List<String> options2 = new ArrayList<>();
            options2.add(getResources().getString(R.string.geriyukle));
            options2.add(getResources().getString(R.string.kalicisil));

            // The password is read here only to decide whether the unlock option is offered.
            final String notepass2 = tnote.password;
            // Unlock is added as the third option only for a locked trashed note, matching case 2
            // in handleMenuAction.
            if (notepass2 != null && !notepass2.equals(" ")) {
                options2.add(getResources().getString(R.string.kilitac));
            }

            OptionsSheet.ActionDialog dialog = OptionsSheet.createBuilder(this, getSupportFragmentManager());
            dialog.cancelText = getResources().getString(R.string.vazgec);
            dialog.items = options2.toArray(new String[options2.size()]);
            dialog.cancelableOnTouchOutside = true;
            dialog.listener = this;
            dialog.show(position, deletedtitle, accentColor, false, bitmap, 3, getResources().getString(R.string.nav_item_silinen));
        } else if (tnote.section == 4) {    // Calendar Notes
            ImageView tempImage = (ImageView) v.findViewById(R.id.imageView2);
            Bitmap bitmap = null;
            if (tempImage != null) {
                bitmap = ((BitmapDrawable) tempImage.getDrawable()).getBitmap();
            }

            String title4 = tnote.title;
            String notePassword = tnote.password;
            List<String> options3 = new ArrayList<>();

            // Calendar options are compared by text in handleMenuAction, so their order can differ
            // from the notes list as long as each label stays unique.
            options3.add(getResources().getString(R.string.hatirlatici));

            if (notePassword != null && !notePassword.equals(" ")) {
                options3.add(getResources().getString(R.string.kilitac));
            } else {
                options3.add(getResources().getString(R.string.kilitle));
            }

            options3.add(getResources().getString(R.string.kopyaolustur));
            options3.add(getResources().getString(R.string.kalicisil));
            options3.add(getResources().getString(R.string.notlaracopy));
            options3.add(getResources().getString(R.string.kopyala));
            options3.add(getResources().getString(R.string.nav_item_paylas));
            options3.add(getResources().getString(R.string.olusturtxt));

            OptionsSheet.ActionDialog dialog = OptionsSheet.createBuilder(this, getSupportFragmentManager());
            dialog.cancelText = getResources().getString(R.string.vazgec);
            dialog.items = options3.toArray(new String[options3.size()]);
            dialog.cancelableOnTouchOutside = true;
            dialog.listener = this;
            // The 4 passed here makes handleMenuAction take its label-matching branch.
            dialog.show(position, title4, accentColor, true, bitmap, 4, getResources().getString(R.string.takvim));
        }
    }

    /**
     * Copies a note to the clipboard as title, blank line, content. A non-zero first argument
     * marks a checklist and hands off to ExportNoteTask with operation "copy", which loads the
     * items and builds bullet lines.
     */
    public final void copyNote(int noteColor, String noteTitle, String noteContent) {
        if (noteColor != 0) {
            ExportNoteTask exportNoteTask = new ExportNoteTask();
            exportNoteTask.setup(noteColor, "copy", noteTitle, "", "", "");
            exportNoteTask.execute();
        } else {
            // Same API split as the notes-section clipboard copy: older devices use the text-only
            // clipboard, newer ones ClipData.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(noteTitle + "\n\n" + noteContent);
            } else {
                android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCopied = ClipData.newPlainText(getResources().getString(R.string.panoya), noteTitle + "\n\n" + noteContent);
                clip.setPrimaryClip(textCopied);
            }

            Toast.makeText(this, getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a note through the system chooser. A non-zero first argument sends a checklist
     * through ExportNoteTask with operation "share" instead.
     */
    public final void shareNote(int noteColor, String noteTitle, String noteContent) {
        if (noteColor != 0) {
            ExportNoteTask shareNoteTask = new ExportNoteTask();
            shareNoteTask.setup(noteColor, "share", noteTitle, "", "", "");
            shareNoteTask.execute();
        } else {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, noteTitle);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, noteContent);
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.nasilpaylas)));
        }
    }

    /**
     * Exports a note through NoteExporter. position is the location kind ("note" or
     * "calender_note") passed to the exporter; the checklist path forwards it through setup.
     */
    public final void exportNote(int noteColor, String noteTitle, String noteContent, String noteDate, String ID, String position) {
        if (noteColor != 0) {
            ExportNoteTask exportNoteTask = new ExportNoteTask();
            exportNoteTask.setup(noteColor, "txt", noteTitle, noteDate, ID, position);
            exportNoteTask.execute();
        } else {
            NoteExporter.exportByLocation(Mainactivityy.this, noteDate + "\n\n" + noteTitle + "\n\n" + noteContent, ID, position);
        }
    }

    /**
     * Builds an eight-digit string from four random draws from numberPool, e.g.
     * "10","25","40","13" give "10254013". Callers parse it with Integer.valueOf; the largest
     * result, 40404040, fits in an int. A new Random is created for each draw.
     */
    public final String randomDigits() {
        String tag = "";
        for (int i = 0; i < 4; i++) {
            String number = numberPool[new Random().nextInt(numberPool.length)];
            tag += number;
        }
        return tag;
    }

    /**
     * finish() and the slide animation run before super.onBackPressed(), so a back press closes
     * this screen with the same transition as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    /**
     * Every return to the screen reloads the list from the database. Tasks in this class also call
     * onResume() directly after changing data, to reach the same reload.
     */
    @Override
    public void onResume() {
        // Colours and font are passed by value, so the task uses the values current when it
        // starts.
        new LoadNotesTask(accentColor, contrastColor, textColor, fontName).execute();
        super.onResume();
    }

    /**
     * Unlock dialog for a notes-section note. The lock is cleared only when the typed text equals
     * the stored password; otherwise R.string.sifrehata is shown and nothing changes.
     */
    final class VerifyPasswordListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final String lockPassword;
        final long noteId;
        final NoteItem item;
        final int position;

        VerifyPasswordListener(EditText passwordInput, String lockPassword, long noteId, NoteItem item, int position) {
            this.passwordInput = passwordInput;
            this.lockPassword = lockPassword;
            this.noteId = noteId;
            this.item = item;
            this.position = position;
        }

        @Override
        public final void onClick(DialogInterface v, int which) {
            if (passwordInput.getText().toString().equals(lockPassword)) {
                // The database is opened here on the main thread. ClearPasswordCallback closes it
                // on either outcome, so the callback owns it from here on.
                NoteDatabase database = new NoteDatabase(Mainactivityy.this);
                database.openDatabase();
                // Writing " " removes the lock; showItemMenu and handleMenuAction treat " " as
                // unlocked.
                database.setNoteLock(noteId, " ", new ClearPasswordCallback(database));
            } else {
                // A wrong password leaves both the database and the cached item untouched.
                Toast.makeText(Mainactivityy.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }

        final class ClearPasswordCallback implements TextCallback<String> {
            final NoteDatabase database;

            ClearPasswordCallback(NoteDatabase database) {
                this.database = database;
            }

            /**
             * On failure the cached item keeps its old password, so the menu still shows the note
             * as locked.
             */
            @Override
            public final void onFailure(String err) {
                Toast.makeText(Mainactivityy.this, getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public final void onSuccess(String let) {
                // The cached item and list are updated in place, so the adapter shows the new
                // state without a full reload. position must still point at the same note in
                // items.
                item.password = " ";
                items.set(position, item);
                adapter.setEntries(items);
                database.closeDatabase();
            }
        }
    }

    /**
     * Lock dialog for a notes-section note; it stores the typed password after a length check.
     */
    final class SetPasswordListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final long noteId;
        final NoteItem item;
        final int position;

        SetPasswordListener(EditText passwordInput, long noteId, NoteItem item, int position) {
            this.passwordInput = passwordInput;
            this.noteId = noteId;
            this.item = item;
            this.position = position;
        }

        @Override
        public final void onClick(DialogInterface v, int which) {
            String password = passwordInput.getText().toString();
            // One character or none is refused, so every stored lock has at least two characters,
            // which matches the length-below-two test in DeleteSelectedTask. Example: "7" is
            // refused, "42" is saved.
            if (password.length() <= 1) {
                Toast.makeText(Mainactivityy.this, getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
            } else {
                NoteDatabase database = new NoteDatabase(Mainactivityy.this);
                database.openDatabase();
                // SetPasswordCallback receives both the password and the open database so it can
                // update the item and close the connection.
                database.setNoteLock(noteId, password, new SetPasswordCallback(password, database));

            }
        }

        final class SetPasswordCallback implements TextCallback<String> {
            final String password;
            final NoteDatabase database;

            SetPasswordCallback(String password, NoteDatabase database) {
                this.password = password;
                this.database = database;
            }

            @Override
            public final void onFailure(String err) {
                Toast.makeText(Mainactivityy.this, getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public final void onSuccess(String let) {
                // Caches the new password on the item so the next menu shows the unlock option.
                item.password = password;
                items.set(position, item);
                adapter.setEntries(items);
                database.closeDatabase();
            }
        }
    }

    /**
     * Receives the day picked for copy-to-calendar along with a snapshot of the note's fields. It
     * formats the day as YYYY-MM-DD and starts the matching copy: CalendarSaveTask for plain
     * notes, or CopyToDateTask through a delayed runnable for checklists.
     */
    final class CalendarDateListener implements DatePickerDialog.OnDateSetListener {
        Calendar calendar;
        int colorCode;
        String title;
        String content;
        String lockPassword;
        String photoPath;
        String videoPath;
        String soundPath;
        int noteColor;
        int noteTextColor;
        long id;
        NoteItem item;

        CalendarDateListener(Calendar calendar, int colorCode, String title, String content, String lockPassword, String photoPath, String videoPath, String soundPath, int noteColor, int noteTextColor, long id, NoteItem item) {
            this.calendar = calendar;
            this.colorCode = colorCode;
            this.title = title;
            this.content = content;
            this.lockPassword = lockPassword;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.id = id;
            this.item = item;
        }

        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The calendar object is updated too, although the date string below is built from the
            // raw picker values.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String tempDay = String.valueOf(dayOfMonth);
            String tempMonth = String.valueOf(monthOfYear + 1); // Month starts from ZERO
            String tempYear = String.valueOf(year);
            // Pad day and month to get the date pattern YYYY-MM-DD
            if( tempDay.length() == 1) {
                tempDay = "0".concat(String.valueOf(tempDay));
            }
            if ( tempMonth.length() == 1 ) {
                tempMonth = "0".concat(String.valueOf(tempMonth));
            }

            // Example: year Y, monthOfYear 2 and dayOfMonth 7 become "03" and "07" after padding,
            // so the string is "Y-03-07".
            final String dateString = tempYear + "-" + tempMonth + "-" + tempDay;

            // colorCode 0 means a plain note, so there are no checklist rows to copy.
            if (colorCode == 0) {
                new CalendarSaveTask(dateString).execute();
            } else {
                // A checklist copy stores its items under a newly drawn list id rather than the
                // source's.
                final int folderId = Integer.valueOf(randomDigits());
                new Handler().postDelayed(new DelayedCalendarSaveRunnable(folderId, dateString), 300);
            }
        }

        /**
         * Runs 300 ms later on the main thread; it only fills CopyToDateTask's fields and starts
         * it.
         */
        final class DelayedCalendarSaveRunnable implements Runnable {
            final int targetFolder;
            final String dateText;

            DelayedCalendarSaveRunnable(int targetFolder, String dateText) {
                this.targetFolder = targetFolder;
                this.dateText = dateText;
            }

            @Override
            public final void run() {
                CopyToDateTask copyToDateTask = new CopyToDateTask();
                copyToDateTask.targetFolder = targetFolder;
                copyToDateTask.dateText = dateText;
                copyToDateTask.item = item;
                copyToDateTask.execute();
            }
        }

        /**
         * Writes a plain calendar copy dated dateText, then copies the source note's location rows
         * to it.
         */
        final class CalendarSaveTask extends AsyncTask<Object, Object, Object> {
            final String dateText;
            NoteDatabase database;

            CalendarSaveTask(String dateText) {
                this.dateText = dateText;
                // The database object is created here but only opened in doInBackground.
                database = new NoteDatabase(Mainactivityy.this);
            }

            @Override
            protected final Object doInBackground(Object... params) {
                database.openDatabase();
                String timeStr;
                // A copy placed on today's date gets the current clock time; any other date gets
                // noon.
                if (dateText.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) { // If today ...
                    timeStr = " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                } else { // other date
                    timeStr = " 12:00:00";
                }

                final String dateTime = dateText + timeStr;
                // A tag row for the date is inserted first. Its id is passed to insertCalendarNote
                // as the copy's only tag.
                StringBox box = new StringBox(dateText);
                long boxId = database.insertTag(box);
                // The third argument is 0 here, where CopyToDateTask passes the new list id; the
                // password, media paths and colours are kept.
                Note copyNote = new Note(title, content, 0, lockPassword, dateTime, "", photoPath, videoPath, soundPath, "", noteColor, noteTextColor);
                database.insertCalendarNote(copyNote, new long[]{boxId}, new RowIdCallback() {
                    @Override
                    public void onRowId(long rowId) {
                        // Location rows are copied only when the callback reports a row id other
                        // than -1. The source is addressed as "note" and the target as
                        // "calender_note".
                        if (rowId != -1) {
                            database.copyLocations(String.valueOf(id), "note", String.valueOf(rowId), "calender_note");
                        }
                    }
                });
                return null;
            }

            @Override
            protected final void onPostExecute(Object o) {
                Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
                // onResume() rebuilds the list so the new calendar copy appears.
                onResume();
            }
        }
    }

    /**
     * Permanent delete of a trashed note. A locked note needs its password first; an unlocked one
     * is deleted at once. In both paths a ticked checkbox passes the note to CollectMediaTask,
     * which handles its files after the row is gone.
     */
    final class DeleteDeletedListener implements DialogInterface.OnClickListener {
        final String lockPassword;
        final NoteItem item;
        final int position;
        final CheckBox checkBox;
        final long noteId;

        DeleteDeletedListener(String lockPassword, NoteItem item, int position, CheckBox checkBox, long noteId) {
            this.lockPassword = lockPassword;
            this.item = item;
            this.position = position;
            this.checkBox = checkBox;
            this.noteId = noteId;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (lockPassword != null && !lockPassword.equals(" ")) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(Mainactivityy.this);
                alert.setTitle(getResources().getString(R.string.kilitac));
                final EditText passwordInput = new EditText(Mainactivityy.this);
                passwordInput.setHint(getResources().getString(R.string.sifreonayla));
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                alert.setView(passwordInput);
                alert.setCancelable(assertionsDisabled).setPositiveButton(getResources().getString(R.string.evet), new PasswordCheckListener(passwordInput)).setNegativeButton(getResources().getString(R.string.vazgec), null);
                alert.create().show();
            } else {
                // Deletes the trash row off the main thread; the media step runs afterwards only
                // if the checkbox was ticked.
                new AsyncTask<Long, Object, Object>() {
                    NoteDatabase database = new NoteDatabase(Mainactivityy.this);

                    @Override
                    protected final Object doInBackground(Long... params) {
                        database.openDatabase();
                        database.deleteDeletedNote(params[0]);
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object o) {
                        if (checkBox.isChecked()) { // Remove the note's media files
                            // A local one-element list; its name shadows the activity's items
                            // field inside this method.
                            List<NoteItem> items = new ArrayList<>();
                            items.add(item);
                            CollectMediaTask mediaTask = new CollectMediaTask();
                            mediaTask.items = items;
                            mediaTask.execute();
                        }
                        Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                        // Reload after the row delete. The media deletion, if started, finishes on
                        // its own and reloads again through DeleteMediaTask.
                        onResume();
                    }
                }.execute(noteId);
            }
        }

        final class PasswordCheckListener implements DialogInterface.OnClickListener {
            final EditText passwordInput;

            PasswordCheckListener(EditText passwordInput) {
                this.passwordInput = passwordInput;
            }

            @Override
            public final void onClick(DialogInterface v, int which) {
                // The password comes from the outer listener's lockPassword, captured when the
                // menu action was chosen.
                if (passwordInput.getText().toString().equals(lockPassword)) {
                    // The item is marked unlocked before the delete. CollectMediaTask collects
                    // files only for entries whose password is exactly " ", so otherwise this
                    // note's media would be skipped.
                    item.password = " ";
                    items.set(position, item);
                    new AsyncTask<Long, Object, Object>() {
                        NoteDatabase database = new NoteDatabase(Mainactivityy.this);

                        @Override
                        protected final Object doInBackground(Long... values) {
                            database.openDatabase();
                            database.deleteDeletedNote(values[0]);
                            return null;
                        }

                        @Override
                        protected final void onPostExecute(Object o) {
                            if (checkBox.isChecked()) {
                                List<NoteItem> items = new ArrayList<>();
                                items.add(item);
                                CollectMediaTask task = new CollectMediaTask();
                                task.items = items;
                                task.execute();

                            }
                            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            database.closeDatabase();
                            onResume();
                        }
                    }.execute(noteId);
                } else {
                    Toast.makeText(Mainactivityy.this, getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Permanent delete from the notes section, with optional removal of media files. The branch
     * order follows openNote: photo, then video, then sound, then plain or checklist.
     */
    final class DeleteNoteListener implements DialogInterface.OnClickListener {
        final String lockPassword;
        final String photoPath;
        final CheckBox checkBox;
        final String videoPath;
        final String soundPath;
        final int colorCode;
        final long id;

        DeleteNoteListener(String lockPassword, String photoPath, CheckBox checkBox, String videoPath, String soundPath, int colorCode, long id) {
            this.lockPassword = lockPassword;
            this.photoPath = photoPath;
            this.checkBox = checkBox;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.colorCode = colorCode;
            this.id = id;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // Locked notes go through ConfirmPasswordListener, which repeats the same delete after
            // a password match. The return keeps the unguarded delete below from running.
            if (lockPassword != null && !lockPassword.equals(" ")) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(Mainactivityy.this);
                alert.setTitle(getString(R.string.kilitac));
                final EditText passwordInput = new EditText(Mainactivityy.this);
                passwordInput.setHint(getString(R.string.sifreonayla));
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                alert.setView(passwordInput);
                alert.setCancelable(assertionsDisabled).setPositiveButton(getString(R.string.evet), new ConfirmPasswordListener(passwordInput)).setNegativeButton(getString(R.string.vazgec), null);
                alert.create().show();
                return;
            }
            new AsyncTask<Long, Object, Object>() {
                final NoteDatabase database = new NoteDatabase(Mainactivityy.this);

                @Override
                protected final Object doInBackground(Long... params) {
                    database.openDatabase();
                    if (photoPath.equals("")) {
                        if (videoPath.equals("")) {
                            if (soundPath.equals("")) {
                                // The checklist test is reached only when no media path is set. A
                                // non-zero colorCode then also removes the item rows through
                                // deleteItemsByObid.
                                if (colorCode != 0) {
                                    database.deleteNoteRecord(params[0]);
                                    database.deleteItemsByObid(Integer.valueOf(colorCode));
                                } else {
                                    database.deleteNoteRecord(params[0]);
                                }
                            } else {
                                database.deleteNoteRecord(params[0]);
                                // Media files live under the external storage root in
                                // DailyNotes/Media; the note stores only the file name.
                                File voiceFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + soundPath);
                                // Returning early only skips the file step. The row is already
                                // deleted, and onPostExecute still runs.
                                if (!voiceFile.exists() || !checkBox.isChecked()) {
                                    return null;
                                }
                                voiceFile.delete();
                            }
                        } else {
                            database.deleteNoteRecord(params[0]);
                            File videoFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath);
                            if (!videoFile.exists() || !checkBox.isChecked()) {
                                return null;
                            }
                            videoFile.delete();
                        }
                    } else {
                        database.deleteNoteRecord(params[0]);
                        if (checkBox.isChecked()) {
                            // The photo field joins several file names with "-": "a.jpg-b.jpg"
                            // splits into "a.jpg" and "b.jpg", and each is deleted from the media
                            // folder.
                            List<String> photoList = new ArrayList<>(Arrays.asList(photoPath.split("-")));
                            for (int i = 0; i < photoList.size(); i++) {
                                File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                if (dir.isDirectory()) {
                                    new File(dir, photoList.get(i)).delete();
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected final void onPostExecute(Object o) {
                    Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                    // The reload drops the deleted note from the grid.
                    onResume();
                }
            }.execute(id);
        }

        /**
         * Runs the same delete steps as the unlocked path, but only when the typed text equals
         * lockPassword.
         */
        final class ConfirmPasswordListener implements DialogInterface.OnClickListener {
            final EditText passwordInput;

            ConfirmPasswordListener(EditText passwordInput) {
                this.passwordInput = passwordInput;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (passwordInput.getText().toString().equals(lockPassword)) {
                    new AsyncTask<Long, Object, Object>() {
                        final NoteDatabase database = new NoteDatabase(Mainactivityy.this);

                        @Override
                        protected final Object doInBackground(Long... params) {
                            database.openDatabase();
                            if (photoPath.equals("")) {
                                if (videoPath.equals("")) {
                                    if (soundPath.equals("")) {
                                        if (colorCode != 0) {
                                            database.deleteNoteRecord(params[0]);
                                            database.deleteItemsByObid(Integer.valueOf(colorCode));
                                        } else {
                                            database.deleteNoteRecord(params[0]);
                                        }
                                    } else {
                                        database.deleteNoteRecord(params[0]);
                                        File voiceFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + soundPath);
                                        if (!voiceFile.exists() || !checkBox.isChecked()) {
                                            return null;
                                        }
                                        voiceFile.delete();
                                    }
                                } else {
                                    database.deleteNoteRecord(params[0]);
                                    File videoFile = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath);
                                    if (!videoFile.exists() || !checkBox.isChecked()) {
                                        return null;
                                    }
                                    videoFile.delete();
                                }
                            } else {
                                database.deleteNoteRecord(params[0]);
                                if (checkBox.isChecked()) {
                                    List<String> photoList = new ArrayList<>(Arrays.asList(photoPath.split("-")));
                                    for (int i = 0; i < photoList.size(); i++) {
                                        File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                        if (dir.isDirectory()) {
                                            new File(dir, photoList.get(i)).delete();
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected final void onPostExecute(Object o) {
                            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            database.closeDatabase();
                            onResume();
                        }
                    }.execute(id);
                    return;
                }
                // A mismatch only shows the toast; the dialog closes and nothing is deleted.
                Toast.makeText(Mainactivityy.this, getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gathers media file names for a list of notes and hands the notes to NoteDatabase.emptyTrash.
     * Once that reports success, DeleteMediaTask removes the files. The caller must set items
     * before execute().
     */
    public final class CollectMediaTask extends AsyncTask<Object, Object, ArrayList<String>> {
        final Mainactivityy activity = Mainactivityy.this;
        List<NoteItem> items;
        final NoteDatabase database = new NoteDatabase(Mainactivityy.this);

        @Override
        protected final ArrayList<String> doInBackground(Object[] params) {
            // The database stays open until CollectMediaCallback closes it, on either outcome.
            database.openDatabase();
            final ArrayList<String> fileList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                String pass = items.get(i).password;
                // Only notes whose password is exactly " " contribute files; a null or locked
                // password skips the note.
                if (pass != null && pass.equals(" ")) {
                    String photoCheck = items.get(i).photo;
                    String videoCheck = items.get(i).video;
                    String voiceCheck = items.get(i).sound;
                    // One media kind per note, in the same photo, video, sound order. Photos add
                    // every "-"-separated name.
                    if (!photoCheck.equals("")) {
                        // List all photos of the note
                        String[] archiveArray = photoCheck.split("-");
                        for (String s : archiveArray)
                            fileList.add(s);
                    } else if (!videoCheck.equals("")) {
                        fileList.add(videoCheck);
                    } else if (!voiceCheck.equals("")) {
                        fileList.add(voiceCheck);
                    }
                }
            }
            return fileList;
        }

        @Override
        protected final void onPostExecute(ArrayList<String> fileList) {
            // The callback gets this task, to reach its database, and the collected names to
            // delete.
            database.emptyTrash(Mainactivityy.this, items, new CollectMediaCallback(this, fileList));
        }

    }

    /**
     * Deletes each named file under DailyNotes/Media in the background, then reloads the list.
     * File.delete() on a missing file just returns false.
     */
    final class DeleteMediaTask extends AsyncTask<ArrayList<String>, Object, Object> {
        @Override
        protected final Object doInBackground(ArrayList<String>[] fileList) {
            for (int i = 0; i < fileList[0].size(); i++) {
                File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                // The directory check runs for every name; when the folder is absent no file is
                // touched.
                if (dir.isDirectory()) {
                    File file = new File(dir, fileList[0].get(i));
                    file.delete();
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            // The reload shows the list after the files are gone.
            onResume();
        }
    }

    /**
     * Rebuilds the row list for the current section off the main thread and publishes it in
     * onPostExecute. Its colour, font and items fields shadow the activity's fields of the same
     * names.
     */
    final class LoadNotesTask extends AsyncTask<Void, Object, Void> {
        final Mainactivityy activity = Mainactivityy.this;
        int contrastColor;
        int accentColor;
        int textColor;
        String fontName;
        NoteDatabase database;
        // Built off the main thread and handed to the activity in onPostExecute.
        List<Object> items;

        LoadNotesTask(int accentColor, int contrastColor, int textColor, String fontName) {
            this.accentColor = accentColor;
            this.contrastColor = contrastColor;
            this.textColor = textColor;
            this.fontName = fontName;
            // Created with the activity context; opened in doInBackground and closed at the end of
            // onPostExecute.
            database = new NoteDatabase(context);
        }

        // Adds the notes, archive, trash and calendar groups for one filter, each under a header
        private void loadSection(String filter) {
            // Besides filling this task's own list, loadSection writes the activity's notes,
            // archivedNotes, deletedNotes and calendarNotes fields from the background thread.
            notes = database.getNotesByFilter(filter);
            if (notes.size() != 0) {
                // A header is added only for a non-empty group. Example: two notes and one
                // archived note give header, note, note, header, archived note.
                items.add(new ListEntry(getResources().getString(R.string.nav_item_notlarim), R.drawable.totalnote_icon));
            }
            items.addAll(notes);
            archivedNotes = database.getArchiveNotesByFilter(filter);
            if (archivedNotes.size() != 0) {
                items.add(new ListEntry(getResources().getString(R.string.nav_item_archive), R.drawable.ic_archive_white_48dp));
            }
            items.addAll(archivedNotes);
            deletedNotes = database.getDeletedNotesByFilter(filter);
            if (deletedNotes.size() != 0) {
                items.add(new ListEntry(getResources().getString(R.string.nav_item_silinen), R.drawable.ic_delete_white_48dp));
            }
            items.addAll(deletedNotes);
            calendarNotes = database.getCalendarNotesByFilter(filter);
            if (calendarNotes.size() != 0) {
                items.add(new ListEntry(getResources().getString(R.string.takvim), R.drawable.cal_icon));
            }
            items.addAll(calendarNotes);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final void onPostExecute(Void result) {
            // The activity's items now points at this task's list, which the adapter callbacks and
            // later position lookups use.
            Mainactivityy.this.items = items;
            if (section != null && section.equals("last")) {
                // Sorting happens on the main thread after loading. The queries in doInBackground
                // decide which rows appear; the comparators only decide their order.
                if (sortMode == 1) {
                    toolbar.setTitle(context.getResources().getString(R.string.soneklen));
                    // Sorting in place also reorders the activity's items, because both names
                    // refer to the same list.
                    Collections.sort(items, new SortByCreatedComparator());
                } else if (sortMode == 2) {
                    toolbar.setTitle(context.getResources().getString(R.string.sonduz));
                    Collections.sort(items, new SortByEditedComparator());
                } else if (sortMode == 3) {
                    toolbar.setTitle(context.getResources().getString(R.string.cokokunan));
                    Collections.sort(items, new SortByReadComparator());
                } else if (sortMode == 4) {
                    toolbar.setTitle(context.getResources().getString(R.string.hatirlaticilar));
                    Collections.sort(items, new SortByReminderComparator());
                }
            } else if (section != null && section.equals("not")) {
                toolbar.setTitle(context.getResources().getString(R.string.app_name));
                toolbar.setSubtitle(context.getResources().getString(R.string.not));
            } else if (section != null && section.equals("photo")) {
                toolbar.setTitle(context.getResources().getString(R.string.app_name));
                toolbar.setSubtitle(context.getResources().getString(R.string.fotonot));
            } else if (section != null && section.equals("video")) {
                toolbar.setTitle(context.getResources().getString(R.string.app_name));
                toolbar.setSubtitle(context.getResources().getString(R.string.videonote));
            } else if (section != null && section.equals("voice")) {
                toolbar.setTitle(context.getResources().getString(R.string.app_name));
                toolbar.setSubtitle(context.getResources().getString(R.string.sesnote));
            } else if (section != null && section.equals("shoplist")) {
                toolbar.setTitle(context.getResources().getString(R.string.app_name));
                toolbar.setSubtitle(context.getResources().getString(R.string.liste));
            }
            // onCreate creates the adapter, so this branch runs only if it is null by now. It then
            // rebuilds adapter, layout manager and span lookup with this task's values.
            if (adapter == null) {
                adapter = new NoteListAdapter(context, items, contrastColor, textColor, fontName, section, sortMode, new NoteListAdapter.ItemListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Open the note behind the tapped row
                        if (getItemAt(position) instanceof NoteItem)
                            openNote((NoteItem) getItemAt(position));
                    }

                    @Override
                    public void onMenuClick(View v, int position) {
                        // Show the actions menu for the note
                        if (getItemAt(position) instanceof NoteItem)
                            showItemMenu(v, (NoteItem) getItemAt(position), position);
                    }

                    @Override
                    public void onPhotoClick(int position, ImageView imageView) {
                        // Toggle the selection state of the note
                        if (getItemAt(position) instanceof NoteItem)
                            toggleItemSelection((NoteItem) getItemAt(position), position, imageView);
                    }
                });
                layoutManager = new GridLayoutManager(context, 2);
                layoutManager.setSpanSizeLookup(new NoteSpanSizeLookup());
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                recyclerView.setMotionEventSplittingEnabled(false);
            } else {
                // Simply pass the new items to the adapter
                adapter.setEntries(items);
            }

            // Ends any refresh spinner, even though pull-to-refresh is disabled in onCreate.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);

            // The select button follows the row count: it is hidden along with the empty message
            // shown, and otherwise visible in the multi-select sections.
            if (adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
                if (section.equals("not") || section.equals("photo") || section.equals("video") || section.equals("voice") || section.equals("shoplist"))
                    selectImage.setVisibility(View.VISIBLE);
            } else {
                emptyView.setText(getResources().getString(R.string.hicnot));
                emptyView.setVisibility(View.VISIBLE);
                selectImage.setVisibility(View.GONE);
            }
            // Closed last, after every field the views need has been read.
            database.closeDatabase();
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            // A fresh list per run, so the list an earlier reload gave the adapter is not changed
            // while this one is built.
            items = new ArrayList<>();
            database.openDatabase();

            // Sorted views merge the notes and calendar lists, plus the archive list for mode 2,
            // with no headers. Every row here is a NoteItem, so the comparators compare them all.
            if (section != null && section.equals("last")) {
                if(sortMode == 1){ // last add
                    List<NoteItem> allToDosAnalyze = database.getNotesByMode("add");
                    List<NoteItem> allToDosCalAnalyze = database.getCalendarNotesByMode("add");

                    items.addAll(allToDosAnalyze);
                    items.addAll(allToDosCalAnalyze);
                }
                else if(sortMode == 2){ // last edit
                    List<NoteItem> allToDosRecent = database.getRecentNotes();
                    List<NoteItem> allToDosArchiveRecent = database.getRecentArchiveNotes();
                    List<NoteItem> allToDosCalRecent = database.getRecentCalendarNotes();

                    items.addAll(allToDosRecent);
                    items.addAll(allToDosArchiveRecent);
                    items.addAll(allToDosCalRecent);
                }
                else if(sortMode == 3){ // Most read
                    List<NoteItem> allToDosAnalyze3 = database.getNotesByMode("read");
                    List<NoteItem> allToDosCalAnalyze3 = database.getCalendarNotesByMode("read");

                    items.addAll(allToDosAnalyze3);
                    items.addAll(allToDosCalAnalyze3);
                }
                else if(sortMode == 4){ // Reminder
                    List<NoteItem> allToDosAnalyze4 = database.getNotesByMode("reminder");
                    List<NoteItem> allToDosCalAnalyze4 = database.getCalendarNotesByMode("reminder");

                    items.addAll(allToDosAnalyze4);
                    items.addAll(allToDosCalAnalyze4);
                }
            }
            else if (section != null && section.equals("not")) {
                // Filtered sections use loadSection, which groups notes, archive, trash and
                // calendar rows under headers. An unknown section loads nothing, and onPostExecute
                // then shows the empty message.
                loadSection("not");
            } else if (section != null && section.equals("photo")) { //Photo notes
                loadSection("photo");
            } else if (section != null && section.equals("video")) { // Video notes
                loadSection("video");
            } else if (section != null && section.equals("voice")) { // Voice notes
                loadSection("voice");
            } else if (section != null && section.equals("shoplist")) { // Shopping list
                loadSection("shoplist");
            }
            return null;
        }

        /**
         * The same span rule as the lookup set up in onCreate.
         */
        private class NoteSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
            @Override
            public int getSpanSize(int i) {
                if (adapter.getItemViewType(i) != 1) {
                    return 1;
                }
                return 2;
            }
        }

        /**
         * Orders by the date field with compareDescending. A row that is not a NoteItem compares
         * equal to everything.
         */
        private class SortByCreatedComparator implements Comparator<Object> {
            @Override
            public int compare(Object first, Object second) {
                if (!(first instanceof NoteItem) || !(second instanceof NoteItem)) {
                    return 0;
                }
                return compareDescending(((NoteItem) first).date, ((NoteItem) second).date);
            }
        }

        private class SortByEditedComparator implements Comparator<Object> {
            @Override
            public int compare(Object first, Object second) {
                if (!(first instanceof NoteItem) || !(second instanceof NoteItem)) {
                    return 0;
                }
                return compareDescending(((NoteItem) first).editDate, ((NoteItem) second).editDate);
            }
        }

        /**
         * Higher readFlag first. With flags 2 and 5, compare(note with 2, note with 5) returns
         * 5-2=3, so the note with 5 comes first.
         */
        private class SortByReadComparator implements Comparator<Object> {
            @Override
            public int compare(Object first, Object second) {
                if (!(first instanceof NoteItem) || !(second instanceof NoteItem)) {
                    return 0;
                }
                return ((NoteItem) second).readFlag - ((NoteItem) first).readFlag;
            }
        }

        /**
         * The arguments reach compareDescending in reverse, which undoes its swap: alarm "A" sorts
         * before "B", so the alarm strings end up in ascending order. Null alarms compare equal.
         */
        private class SortByReminderComparator implements Comparator<Object> {
            @Override
            public int compare(Object first, Object second) {
                if (!(first instanceof NoteItem) || !(second instanceof NoteItem)) {
                    return 0;
                }
                return compareDescending(((NoteItem) second).alarm, ((NoteItem) first).alarm);
            }
        }
    }

    /**
     * Loads a checklist's item rows and turns them into text for copy, share or export. setup()
     * must run before execute(), because it creates the database, progress dialog and preference
     * values that onPreExecute and doInBackground use.
     */
    public final class ExportNoteTask extends AsyncTask<Void, Void, Object> {

        int colorCode;
        String operation;
        NoteDatabase database;
        SharedPreferences prefs;
        String sortOrder;
        String sortKey;
        ProgressDialog progressDialog;

        String title;
        String date;
        String exportName;
        String exportFolder;

        public final void setup(int noteColor, String action, String titleStr, String dateStr, String exportTitle, String exportLocation) {
            prefs = getSharedPreferences(getResources().getString(R.string.pref), MODE_PRIVATE);
            colorCode = noteColor;
            operation = action;
            title = titleStr;
            date = dateStr;
            exportName = exportTitle;
            exportFolder = exportLocation;
            database = new NoteDatabase(Mainactivityy.this);
            // Items are read in the list order chosen in preferences: key "itemkey" (default
            // "item_position") and direction "ascdesc" (default "ASC").
            sortOrder = prefs.getString("ascdesc", "ASC");
            sortKey = prefs.getString("itemkey", "item_position");
            progressDialog = new ProgressDialog(Mainactivityy.this);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(Mainactivityy.this.getResources().getString(R.string.yukleniyor));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Void[] params) {
            database.openDatabase();
            List<CheckItem> items = database.getItems(colorCode, sortKey, sortOrder);
            return items;
        }

        @Override
        protected final void onPostExecute(Object responseObj) {
            List<CheckItem> items = (List<CheckItem>) responseObj;
            String noteContent = "";
            // Each item becomes one line: getBulletChar(), a space, the text, then a newline.
            // Items "milk" and "eggs" give two such lines; an empty list gives an empty body.
            for (int i = 0; i < items.size(); i++) {
                noteContent += getBulletChar() + " " + items.get(i).text + "\n";
            }
            // Any other operation value builds the text and shows the dialog but does nothing with
            // the text.
            if (operation != null && operation.equals("copy")) {
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(title + "\n\n" + noteContent);
                } else {
                    android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData textCopied = ClipData.newPlainText(getResources().getString(R.string.panoya), title + "\n\n" + noteContent);
                    clip.setPrimaryClip(textCopied);
                }
                Toast.makeText(Mainactivityy.this, getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
            } else if (operation != null && operation.equals("share")) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, noteContent);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.nasilpaylas)));
            } else if (operation != null && operation.equals("txt")) {
                // exportName and exportFolder are the note id and location kind given to setup.
                NoteExporter.exportByLocation(Mainactivityy.this, date + "\n\n" + title + "\n\n" + noteContent, exportName, exportFolder);
            }

            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            database.closeDatabase();
        }
    }

    /**
     * Checks the typed password before exporting a locked calendar note; the export is tagged
     * "calender_note".
     */
    final class ExportTextWithPasswordListener implements DialogInterface.OnClickListener {
        final EditText passwordInput;
        final String lockPassword;
        final int colorCode;
        final String title;
        final String content;
        final String date;
        final long id;


        ExportTextWithPasswordListener(EditText passwordInput, String lockPassword, int colorCode, String title, String content, String date, long id) {
            this.passwordInput = passwordInput;
            this.lockPassword = lockPassword;
            this.colorCode = colorCode;
            this.title = title;
            this.content = content;
            this.date = date;
            this.id = id;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            final String dialogPass = passwordInput.getText().toString();
            if (dialogPass.equals(lockPassword)) {
                exportNote(colorCode, title, content, date, String.valueOf(id), "calender_note");
            } else {
                Toast.makeText(Mainactivityy.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Exports a notes-section checklist after the 300 ms delay. Unlike the calendar path, the
     * location kind is "note".
     */
    final class ExportTextRunnable implements Runnable {
        final int colorCode;
        final String title;
        final String date;
        final long id;

        ExportTextRunnable(int colorCode, String title, String date, long id) {
            this.colorCode = colorCode;
            this.title = title;
            this.date = date;
            this.id = id;
        }

        @Override
        public final void run() {
            ExportNoteTask exportNoteTask = new ExportNoteTask();
            exportNoteTask.setup(colorCode, "txt", title, date, String.valueOf(id), "note");
            exportNoteTask.execute();
        }
    }

    final class ShareNoteWithPasswordListener implements DialogInterface.OnClickListener {
        final EditText input;
        final String lockPassword;
        final int colorCode;
        final String title;
        final String content;

        ShareNoteWithPasswordListener(EditText passwordInput, String lockPassword, int colorCode, String title, String content) {
            this.input = passwordInput;
            this.lockPassword = lockPassword;
            this.colorCode = colorCode;
            this.title = title;
            this.content = content;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            final String password = input.getText().toString();
            if (password.equals(lockPassword)) {
                shareNote(colorCode, title, content);
            } else {
                Toast.makeText(Mainactivityy.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The id goes to setup, but the share operation uses only the title and the item text.
     */
    final class ShareNoteRunnable implements Runnable {
        final int colorCode;
        final String title;
        final long id;

        ShareNoteRunnable(int colorCode, String title, long id) {
            this.colorCode = colorCode;
            this.title = title;
            this.id = id;
        }

        @Override
        public final void run() {
            ExportNoteTask exportNoteTask = new ExportNoteTask();
            exportNoteTask.setup(colorCode, "share", title, "", String.valueOf(id), "note");
            exportNoteTask.execute();
        }
    }

    /**
     * Checks the typed password before copying a locked calendar note to the clipboard.
     */
    final class CopyNoteWithPasswordListener implements DialogInterface.OnClickListener {
        final EditText input;
        final String lockPassword;
        final int colorCode;
        final String title;
        final String content;

        CopyNoteWithPasswordListener(EditText input, String lockPassword, int colorCode, String title, String content) {
            this.input = input;
            this.lockPassword = lockPassword;
            this.colorCode = colorCode;
            this.title = title;
            this.content = content;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            final String password = input.getText().toString();
            if (password.equals(lockPassword)) {
                copyNote(colorCode, title, content);
            } else {
                Toast.makeText(Mainactivityy.this, getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Copies a notes-section checklist to the clipboard through ExportNoteTask; as with sharing,
     * the id is carried but the copy operation does not use it.
     */
    final class CopyNoteRunnable implements Runnable {
        final int colorCode;
        final String title;
        final long id;

        CopyNoteRunnable(int colorCode, String title, long id) {
            this.colorCode = colorCode;
            this.title = title;
            this.id = id;
        }

        @Override
        public final void run() {
            ExportNoteTask exportNoteTask = new ExportNoteTask();
            exportNoteTask.setup(colorCode, "copy", title, "", String.valueOf(id), "note");
            exportNoteTask.execute();
        }
    }

    /**
     * Opens the reminder screen for a calendar note. The "bolum" value "takvim" differs from the
     * "notlar" sent by OpenAlarmRunnable.
     */
    final class AlarmReminderRunnable implements Runnable {
        final Mainactivityy activity;
        final long rowId;
        final String noteAlarm;

        AlarmReminderRunnable(Mainactivityy activity, long rowId, String noteAlarm) {
            this.activity = activity;
            this.rowId = rowId;
            this.noteAlarm = noteAlarm;
        }

        @Override
        public final void run() {
            Intent testIntent = new Intent(activity, AlAct.class);
            testIntent.putExtra("rowID", rowId);
            testIntent.putExtra("bolum", "takvim");
            testIntent.putExtra("alarmstr", noteAlarm);
            activity.startActivity(testIntent);
            activity.overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

    // Copies a plain calendar note under the same date
    final class CreateCopyTask extends AsyncTask<Long, Object, Object> {
        NoteDatabase database;
        NoteItem item;
        long id;

        CreateCopyTask(Context context, NoteItem item, long id) {
            this.item = item;
            this.id = id;
            database = new NoteDatabase(context);
        }

        @Override
        protected final Object doInBackground(Long... params) {
            database.openDatabase();
            // The tag is the date's first ten characters, so the copy lands on the same calendar
            // day as its source.
            StringBox box = new StringBox(item.date.substring(0, Math.min(item.date.length(), 10)));
            long tagId = database.insertTag(box);
            // Same fields as the source, including its full date, with colorCode 0 because only
            // plain notes take this path.
            Note copyNote = new Note(item.title, item.content, 0, item.password, item.date, "", item.photo, item.video, item.sound, "", item.noteColor, item.textColor);
            database.insertCalendarNote(copyNote, new long[]{tagId}, new RowIdCallback() {
                @Override
                public void onRowId(long rowId) {
                    if (rowId != -1) {
                        // Location rows are copied from the source calendar note to the new one,
                        // both addressed as "calender_note".
                        database.copyLocations(String.valueOf(id), "calender_note", String.valueOf(rowId), "calender_note");
                    }
                }
            });
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }
    }

    /**
     * After the 300 ms delay, loads the folders and shows the picker for this note.
     */
    final class OpenFolderRunnable implements Runnable {
        final long noteId;

        OpenFolderRunnable(long id) {
            this.noteId = id;
        }

        @Override
        public final void run() {
            LoadFoldersTask folderReload = new LoadFoldersTask(noteId);
            folderReload.execute();
        }
    }

    /**
     * colorCode here is the freshly drawn list id, which becomes the copy's targetFolder.
     */
    final class CreateCopyRunnable implements Runnable {
        final Mainactivityy activity;
        final int colorCode;
        final String tag;
        final NoteItem item;

        CreateCopyRunnable(Mainactivityy activity, int colorCode, String tag, NoteItem item) {
            this.activity = activity;
            this.colorCode = colorCode;
            this.tag = tag;
            this.item = item;
        }

        @Override
        public final void run() {
            CopyCalendarNoteTask copyCalendarNoteTask = new CopyCalendarNoteTask();
            copyCalendarNoteTask.targetFolder = colorCode;
            copyCalendarNoteTask.dateText = tag;
            copyCalendarNoteTask.item = item;
            copyCalendarNoteTask.execute();
        }
    }

    // Saves a copy of a plain note
    final class SaveNoteTask extends AsyncTask<Long, Object, Object> {
        final String title;
        final String content;
        final int colorCode;
        final String lockPassword;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long id;
        NoteDatabase database;
        /**
         * now is taken when the task is constructed, so the copy's creation time is the moment of
         * the menu choice.
         */
        Date now;
        SimpleDateFormat dateFormat;

        SaveNoteTask(String title, String content, int colorCode, String lockPassword, String photoPath, String videoPath, String soundPath, int noteColor, int noteTextColor, long id) {
            this.title = title;
            this.content = content;
            this.colorCode = colorCode;
            this.lockPassword = lockPassword;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.id = id;
            database = new NoteDatabase(Mainactivityy.this);
            now = new Date();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }

        @Override
        protected final Object doInBackground(Long[] params) {
            database.openDatabase();
            // The second date is null for a new copy. SaveNoteCallback then copies the source's
            // location rows, using id.
            database.insertNote(title, content, colorCode, lockPassword, dateFormat.format(now), null, photoPath, videoPath, soundPath, "", noteColor, noteTextColor, new SaveNoteCallback(this));
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Toast.makeText(Mainactivityy.this, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }

    }

    /**
     * Fills CopyNoteTask's fields, including the date and dateFormat that doInBackground formats,
     * before execute().
     */
    final class CopyChecklistNoteRunnable implements Runnable {
        final int colorCode;
        final NoteItem item;

        CopyChecklistNoteRunnable(int colorCode, NoteItem item) {
            this.colorCode = colorCode;
            this.item = item;
        }

        @Override
        public final void run() {
            CopyNoteTask copyNoteTask = new CopyNoteTask();
            copyNoteTask.targetFolder = colorCode;
            copyNoteTask.item = item;
            copyNoteTask.date = new Date();
            copyNoteTask.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            copyNoteTask.execute();
        }
    }

    /**
     * Copies a checklist note onto a chosen calendar day. Item rows are duplicated under
     * targetFolder in the background, then the tag and calendar note are written in onPostExecute.
     * Callers set item, targetFolder and dateText before execute().
     */
    final class CopyToDateTask extends AsyncTask {
        NoteItem item;
        int targetFolder;
        String dateText;
        NoteDatabase database;
        ProgressDialog progressDialog;
        SharedPreferences prefs;
        String sortOrder;
        String sortKey;

        /**
         * The sort preferences are read once, at construction.
         */
        private CopyToDateTask() {
            database = new NoteDatabase(Mainactivityy.this);
            progressDialog = new ProgressDialog(Mainactivityy.this);
            prefs = getSharedPreferences(getResources().getString(R.string.pref), MODE_PRIVATE);
            sortKey = prefs.getString("itemkey", "item_position");
            sortOrder = prefs.getString("ascdesc", "ASC");
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            database.openDatabase();
            List<CheckItem> items = database.getItems(item.colorCode, sortKey, sortOrder);
            for (int i = 0; i < items.size(); i++) {
                // Each item keeps its text and checked state but is stored under the new list id.
                database.insertItem(items.get(i).text, items.get(i).checked, targetFolder);
            }
            return null;
        }

        /**
         * The tag and calendar-note inserts here run on the main thread, after the item copy has
         * finished.
         */
        @Override
        protected final void onPostExecute(Object responseObj) {
            super.onPostExecute(responseObj);
            String timeStr;
            if (dateText.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) { // If today ...
                timeStr = " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            } else { // other date
                timeStr = " 12:00:00";
            }
            final String dateTime = dateText + timeStr;
            StringBox box = new StringBox(dateText);
            // id is the new tag row's id, given to insertCalendarNote as the copy's only tag.
            long id = database.insertTag(box);
            // targetFolder becomes the copy's colorCode, linking it to the item rows just
            // inserted.
            Note copyNote = new Note(item.title, item.content, targetFolder, item.password, dateTime, "", item.photo, item.video, item.sound, "", item.noteColor, item.textColor);
            database.insertCalendarNote(copyNote, new long[]{id}, new CopyToDateCallback(this));
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }
    }

    // Copies a checklist note together with its items
    final class CopyNoteTask extends AsyncTask<Void, Void, Object> {
        int targetFolder;
        NoteItem item;
        NoteDatabase database;
        ProgressDialog progressDialog;
        SharedPreferences prefs;
        String sortOrder;
        String sortKey;
        SimpleDateFormat dateFormat;
        Date date;

        /**
         * date and dateFormat are not set here; CopyChecklistNoteRunnable assigns them before
         * execute().
         */
        private CopyNoteTask() {
            database = new NoteDatabase(Mainactivityy.this);
            progressDialog = new ProgressDialog(Mainactivityy.this);
            prefs = getSharedPreferences(getResources().getString(R.string.pref), MODE_PRIVATE);
            sortKey = prefs.getString("itemkey", "item_position");
            sortOrder = prefs.getString("ascdesc", "ASC");
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Void[] params) {
            database.openDatabase();
            List<CheckItem> items = database.getItems(item.colorCode, sortKey, sortOrder);
            for (int i = 0; i < items.size(); i++) {
                database.insertItem(items.get(i).text, items.get(i).checked, targetFolder);
            }

            int colorNumber = item.noteColor;
            int color = item.textColor;
            // The copy's colorCode is targetFolder, tying it to the item rows inserted just above.
            // CopyNoteCallback then copies location rows from the source.
            database.insertNote(item.title, item.content, targetFolder, item.password, dateFormat.format(date), null, item.photo, item.video, item.sound, "", colorNumber, color, new CopyNoteCallback(this));
            return null;
        }

        @Override
        protected final void onPostExecute(Object responseObj) {
            super.onPostExecute(responseObj);
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            // Reload so the copy appears in the grid.
            onResume();
        }
    }

    /**
     * Does nothing itself; the dialog button that uses it still closes the folder picker through
     * AlertDialog's default button handling.
     */
    final class CloseFolderListener implements DialogInterface.OnClickListener {
        CloseFolderListener(Mainactivityy activity) {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
        }
    }

    // Asks for a name and creates a new folder
    final class NewFolderListener implements DialogInterface.OnClickListener {
        /**
         * Neutral button of the folder picker. It opens a second dialog whose text field is
         * prefilled with R.string.yeniklasor, with the cursor placed at the end.
         */
        final Mainactivityy activity;

        NewFolderListener(Mainactivityy activity, Context context) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(activity.getResources().getString(R.string.yeniklasor));
            alert.setIcon(activity.getResources().getDrawable(R.drawable.ic_folder_black_48dp));
            final EditText input = new EditText(activity);
            LinearLayout lay = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 25;
            params.topMargin = 25;
            input.setLayoutParams(params);
            input.setText(activity.getResources().getString(R.string.yeniklasor));
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setSelection(input.getText().toString().length());
            lay.addView(input);
            alert.setView(lay);
            alert.setPositiveButton(activity.getResources().getString(R.string.evet),
                    new CreateFolderListener(activity, input));
            alert.setNegativeButton(activity.getResources().getString(R.string.vazgec), null);
            AlertDialog folderDialog = alert.create();
            folderDialog.show();
        }
    }

    /**
     * Creates a folder with the typed name in the background. The text is read when the button is
     * pressed and passed on as it is.
     */
    final class CreateFolderListener implements DialogInterface.OnClickListener {
        final Mainactivityy activity;
        final EditText nameInput;

        CreateFolderListener(Mainactivityy activity, EditText nameInput) {
            this.activity = activity;
            this.nameInput = nameInput;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            final String notebookName = nameInput.getText().toString();
            AsyncTask<Object, Object, Object> createFolderTask = new AsyncTask<Object, Object, Object>() {
                NoteDatabase database = new NoteDatabase(activity);

                @Override
                protected final Object doInBackground(Object[] params) {
                    database.openDatabase();
                    // The name is the only caller-supplied value; the remaining arguments are
                    // fixed at 0, 0, 0 and null.
                    database.createFolder(notebookName, 0, 0, 0, null);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object o) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                }
            };
            createFolderTask.execute();
        }
    }

    /**
     * Filters the folder adapter on every keystroke. Submit returns false, leaving the
     * SearchView's default handling.
     */
    final class FolderSearchListener implements SearchView.OnQueryTextListener {
        final Mainactivityy activity;
        final FolderAdapter adapter;

        FolderSearchListener(Mainactivityy activity, FolderAdapter adapter) {
            this.activity = activity;
            this.adapter = adapter;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            adapter.filter(newText);
            return true;
        }
    }

    // Moves the note into the tapped folder
    final class FolderItemClickListener implements AdapterView.OnItemClickListener {
        final Mainactivityy activity;
        final List<FolderItem> folders;
        final Context context;
        final long noteId;
        final AlertDialog dialog;

        FolderItemClickListener(Mainactivityy activity, List<FolderItem> folders, Context context, long noteId, AlertDialog dialog) {
            this.activity = activity;
            this.folders = folders;
            this.context = context;
            this.noteId = noteId;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            // Runs the folder update on the main thread, then closes the picker and reloads the
            // notes.
            NoteDatabase database = new NoteDatabase(context);
            database.openDatabase();
            // position indexes folders, the list the adapter was created with.
            database.setNoteFolder(noteId, folders.get(position).folderId, null);
            database.closeDatabase();
            Toast.makeText(activity, activity.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            activity.onResume();
        }
    }

    // Shows the folder picker for a note
    final class LoadFoldersTask extends AsyncTask<Void, Object, Object> {
        List<FolderItem> folders = new ArrayList<>();
        NoteDatabase database = new NoteDatabase(Mainactivityy.this);
        long noteId;

        LoadFoldersTask(long noteId) {
            this.noteId = noteId;
        }

        @Override
        protected final Object doInBackground(Void[] params) {
            database.openDatabase();
            // Runs in the background; the dialog is built only in onPostExecute, once the list is
            // ready.
            folders = database.getFolders(Mainactivityy.this, 1, false);
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Mainactivityy activity = Mainactivityy.this;
            List<FolderItem> folders = this.folders;
            long noteId = this.noteId;

            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(activity.getResources().getString(R.string.klasorsec));
            alert.setIcon(activity.getResources().getDrawable(R.drawable.ic_folder_black_48dp));
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 25;
            params.topMargin = 25;
            // The empty message starts hidden and is shown only when no folders came back.
            final TextView err_folder = new TextView(activity);
            err_folder.setVisibility(View.GONE);
            err_folder.setTextColor(activity.textColor);
            err_folder.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            err_folder.setGravity(Gravity.CENTER);
            err_folder.setLayoutParams(params);
            err_folder.setText(activity.getResources().getString(R.string.hicklasryk));
            SearchView searchView = new SearchView(activity);
            searchView.setQueryHint(Html.fromHtml("<font color = #808080>" + activity.getResources().getString(R.string.ara) + "</font>"));
            // The search field starts expanded but without focus.
            searchView.setIconified(false);
            searchView.clearFocus();
            ListView listview = new ListView(activity);
            FolderAdapter adapter = new FolderAdapter(activity, folders);
            listview.setAdapter(adapter);
            if (folders.size() == 0) {
                err_folder.setVisibility(View.VISIBLE);
            } else {
                err_folder.setVisibility(View.GONE);
            }
            searchView.setOnQueryTextListener(new FolderSearchListener(activity, adapter));
            layout.addView(searchView);
            layout.addView(err_folder);
            layout.addView(listview);
            alert.setView(layout);
            alert.setNeutralButton(activity.getResources().getString(R.string.yeniklasor), new NewFolderListener(activity, activity));
            alert.setNegativeButton(activity.getResources().getString(R.string.kapat), new CloseFolderListener(activity));
            AlertDialog dialog_folder = alert.create();
            // The item listener needs the created dialog in order to dismiss it, so it is attached
            // after alert.create().
            listview.setOnItemClickListener(new FolderItemClickListener(activity, folders, activity, noteId, dialog_folder));
            dialog_folder.show();
            // The database is closed after the dialog is built; the folder list was already read
            // in the background.
            database.closeDatabase();
        }
    }

    /**
     * Bulk delete for multi-select. For each selected pair it finds the matching NoteItem in items
     * and deletes its row from the table chosen by section. It also removes checklist rows for a
     * non-zero colorCode and, when params[0] is true, the media files, then drops the note from
     * items. Locked notes are left untouched.
     */
    final class DeleteSelectedTask extends AsyncTask<Boolean, Object, Object> {
        final Mainactivityy activity = Mainactivityy.this;
        NoteDatabase database = new NoteDatabase(Mainactivityy.this);
        ProgressDialog progressDialog = new ProgressDialog(Mainactivityy.this);
        /**
         * Media folder resolved once per task and reused for every file below.
         */
        File mediaDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");

        @Override
        protected final Object doInBackground(Boolean[] params) {
            database.openDatabase();
            // Outer loop over the selection, inner loop over the rows; only NoteItem rows can
            // match.
            for (int i = 0; i < selectedItems.size(); i++) {
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j) instanceof NoteItem) {
                        if (selectedItems.get(i).itemId == ((NoteItem) items.get(j)).section && selectedItems.get(i).timestamp == ((NoteItem) items.get(j)).id) {
                            String photoPath = ((NoteItem) items.get(j)).photo;
                            String videoPath = ((NoteItem) items.get(j)).video;
                            String soundPath = ((NoteItem) items.get(j)).sound;
                            int colorNumber = ((NoteItem) items.get(j)).colorCode;
                            // A length below two covers "" and " ". Every password saved by the
                            // lock dialogs has at least two characters.
                            String notePassBol = ((NoteItem) items.get(j)).password;
                            // Locked notes are skipped
                            if (notePassBol != null && notePassBol.length() < 2) {
                                // The section number picks the delete: 1 deleteNote, 2
                                // deleteArchiveNote, 3 deleteDeletedNote, 4 deleteCalendarNote.
                                if (selectedItems.get(i).itemId == 1) {
                                    database.deleteNote(selectedItems.get(i).timestamp);
                                } else if (selectedItems.get(i).itemId == 2) {
                                    database.deleteArchiveNote(selectedItems.get(i).timestamp);
                                } else if (selectedItems.get(i).itemId == 3) {
                                    database.deleteDeletedNote(selectedItems.get(i).timestamp);
                                } else if (selectedItems.get(i).itemId == 4) {
                                    database.deleteCalendarNote(selectedItems.get(i).timestamp);
                                }

                                // A checklist's item rows are removed by its colorCode, whatever
                                // the section.
                                if (colorNumber != 0) {
                                    database.deleteItemsByObid(Integer.valueOf(colorNumber));
                                }

                                // params[0] is the checkbox value from the confirm dialog. Only
                                // one media kind is removed per note, photo first.
                                if (params != null) {
                                    boolean del = params[0];
                                    if (del) {
                                        if (photoPath != null && !photoPath.equals("")) {
                                            String[] archiveArray = photoPath.split("-");
                                            for (int k = 0; k < archiveArray.length; k++) {
                                                if (mediaDir.isDirectory()) {
                                                    File file = new File(mediaDir, archiveArray[k]);
                                                    file.delete();
                                                }
                                            }
                                        } else if (videoPath != null && !videoPath.equals("")) {
                                            if (mediaDir.isDirectory()) {
                                                File file = new File(mediaDir, videoPath);
                                                file.delete();
                                            }
                                        } else if (soundPath != null && !soundPath.equals("")) {
                                            if (mediaDir.isDirectory()) {
                                                File file = new File(mediaDir, soundPath);
                                                file.delete();
                                            }
                                        }
                                    }
                                }

                                // Removing the matched row from items keeps the in-memory list in
                                // step with the database until the reload.
                                items.remove(j);
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected final void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.siliniyor));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
        }

        @Override
        protected final void onPostExecute(Object o) {
            // The reload waits 2000 ms. ReloadAfterDeleteRunnable then dismisses the progress
            // dialog and calls onResume().
            database.closeDatabase();
            new Handler().postDelayed(new ReloadAfterDeleteRunnable(this), 2000);
        }
    }

    /**
     * Permanent delete from the archive. It has the same structure as DeleteNoteListener, but uses
     * deleteArchiveNote and nested existence and checkbox tests instead of early returns.
     */
    final class DeleteArchiveListener implements DialogInterface.OnClickListener {
        final String lockPassword;
        final String photoPath;
        final CheckBox checkBox;
        final String videoPath;
        final String soundPath;
        final int colorCode;
        final long id;
        final Mainactivityy activity;

        DeleteArchiveListener(Mainactivityy activity, String lockPassword, String photoPath, CheckBox checkBox, String videoPath, String soundPath, int colorCode, long id) {
            this.activity = activity;
            this.lockPassword = lockPassword;
            this.photoPath = photoPath;
            this.checkBox = checkBox;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.colorCode = colorCode;
            this.id = id;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (lockPassword != null && !lockPassword.equals(" ")) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(activity.getString(R.string.kilitac));
                final EditText passwordDialog = new EditText(activity);
                passwordDialog.setHint(activity.getString(R.string.sifreonayla));
                passwordDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordDialog.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                alert.setView(passwordDialog);
                // ArchivePasswordListener reads this listener's paths, checkbox and id, so the
                // password step deletes exactly the note captured when the menu was used.
                alert.setCancelable(assertionsDisabled).setPositiveButton(activity.getString(R.string.evet), new ArchivePasswordListener(activity, passwordDialog)).setNegativeButton(activity.getString(R.string.vazgec), null);
                AlertDialog dialog2 = alert.create();
                dialog2.show();
            } else {
                new AsyncTask<Long, Object, Object>() {
                    final NoteDatabase database = new NoteDatabase(activity);

                    @Override
                    protected final Object doInBackground(Long[] params) {
                        database.openDatabase();
                        if (photoPath.equals("")) {
                            if (videoPath.equals("")) {
                                if (soundPath.equals("")) {
                                    // Without media, a non-zero colorCode also removes the
                                    // checklist item rows.
                                    if (colorCode != 0) {
                                        database.deleteArchiveNote(params[0]);
                                        database.deleteItemsByObid(Integer.valueOf(colorCode));
                                    } else {
                                        database.deleteArchiveNote(params[0]);
                                    }
                                } else {
                                    database.deleteArchiveNote(params[0]);
                                    // Files are deleted only when they exist and the checkbox is
                                    // ticked.
                                    File voiceDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + soundPath);
                                    if (voiceDir.exists()) {
                                        if (checkBox.isChecked()) {
                                            voiceDir.delete();
                                        }
                                    }
                                }
                            } else {
                                database.deleteArchiveNote(params[0]);
                                File voideoDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath);
                                if (voideoDir.exists()) {
                                    if (checkBox.isChecked()) {
                                        voideoDir.delete();
                                    }
                                }
                            }
                        } else {
                            database.deleteArchiveNote(params[0]);
                            if (checkBox.isChecked()) {
                                // Same "-"-separated photo names as in the notes delete.
                                List<String> photoList = new ArrayList<>(Arrays.asList(photoPath.split("-")));
                                for (int i = 0; i < photoList.size(); i++) {
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (dir.isDirectory()) {
                                        File file = new File(dir, photoList.get(i));
                                        file.delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object o) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.basarili), Toast.LENGTH_LONG).show();
                        database.closeDatabase();
                        // Reload so the archived note disappears from the grid.
                        activity.onResume();
                    }
                }.execute(id);
            }
        }

        /**
         * Repeats the archive delete after the typed text equals lockPassword; a mismatch only
         * shows R.string.sifrehata.
         */
        final class ArchivePasswordListener implements DialogInterface.OnClickListener {
            final Mainactivityy activity;
            final EditText passwordDialog;

            ArchivePasswordListener(Mainactivityy activity, EditText passwordDialog) {
                this.activity = activity;
                this.passwordDialog = passwordDialog;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                final String notPass = passwordDialog.getText().toString();
                if (notPass.equals(lockPassword)) {
                    new AsyncTask<Long, Object, Object>() {
                        final NoteDatabase database = new NoteDatabase(activity);

                        @Override
                        protected final Object doInBackground(Long[] params) {
                            database.openDatabase();
                            if (photoPath.equals("")) {
                                if (videoPath.equals("")) {
                                    if (soundPath.equals("")) {
                                        if (colorCode != 0) {
                                            database.deleteArchiveNote(params[0]);
                                            database.deleteItemsByObid(Integer.valueOf(colorCode));
                                        } else {
                                            database.deleteArchiveNote(params[0]);
                                        }
                                    } else {
                                        database.deleteArchiveNote(params[0]);
                                        File voiceDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + soundPath);
                                        if (voiceDir.exists()) {
                                            if (checkBox.isChecked()) {
                                                voiceDir.delete();
                                            }
                                        }
                                    }
                                } else {
                                    database.deleteArchiveNote(params[0]);
                                    File voideoDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath);
                                    if (voideoDir.exists()) {
                                        if (checkBox.isChecked()) {
                                            voideoDir.delete();
                                        }
                                    }
                                }
                            } else {
                                database.deleteArchiveNote(params[0]);
                                if (checkBox.isChecked()) {
                                    List<String> photoList = new ArrayList<>(Arrays.asList(photoPath.split("-")));
                                    for (int i = 0; i < photoList.size(); i++) {
                                        File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                        if (dir.isDirectory()) {
                                            File file = new File(dir, photoList.get(i));
                                            file.delete();
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected final void onPostExecute(Object o) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.basarili), Toast.LENGTH_LONG).show();
                            database.closeDatabase();
                            activity.onResume();
                        }
                    }.execute(id);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Moves an archived note back. The archive row given to execute() is deleted, then a notes row
     * is inserted with the original date and time.
     */
    final class RestoreArchiveTask extends AsyncTask<Long, Object, Object> {
        final Mainactivityy activity;
        final String title;
        final String content;
        final int colorCode;
        final String lockPassword;
        final String date;
        final String time;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        NoteDatabase database;

        RestoreArchiveTask(Mainactivityy activity, String title, String content, int colorCode, String lockPassword, String date, String time, String photoPath, String videoPath, String soundPath, int noteColor, int noteTextColor) {
            this.activity = activity;
            this.title = title;
            this.content = content;
            this.colorCode = colorCode;
            this.lockPassword = lockPassword;
            this.date = date;
            this.time = time;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            database = new NoteDatabase(activity);
        }

        @Override
        protected final Object doInBackground(Long[] params) {
            database.openDatabase();
            database.deleteArchiveNote(params[0]);
            // The callback is null, so no location rows are copied for the restored note.
            database.insertNote(title, content, colorCode, lockPassword, date, time, photoPath, videoPath, soundPath, "", noteColor, noteTextColor, null);
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Toast.makeText(activity, activity.getResources().getString(R.string.notlarigeribasarili), Toast.LENGTH_LONG).show();
            database.closeDatabase();
            activity.onResume();
        }
    }


    /**
     * Moves a trashed note back to the notes section: the trash row is deleted, then a notes row
     * is inserted from the captured fields.
     */
    final class RestoreNoteTask extends AsyncTask<Long, Object, Object> {
        final String title;
        final String content;
        final int colorCode;
        final String lockPassword;
        final String date;
        final String time;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        NoteDatabase database;

        RestoreNoteTask(String title, String content, int colorCode, String lockPassword, String date, String time, String photoPath, String videoPath, String soundPath, int noteColor, int noteTextColor) {
            this.title = title;
            this.content = content;
            this.colorCode = colorCode;
            this.lockPassword = lockPassword;
            this.date = date;
            this.time = time;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            database = new NoteDatabase(Mainactivityy.this);
        }

        @Override
        protected final Object doInBackground(Long[] params) {
            database.openDatabase();
            database.deleteDeletedNote(params[0]);
            // As with the archive restore, a null callback means no location rows are copied.
            database.insertNote(title, content, colorCode, lockPassword, date, time, photoPath, videoPath, soundPath, "", noteColor, noteTextColor, null);
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.notlarigeribasarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }
    }

    /**
     * Archives a note on confirmation by deleting its notes row and inserting an archive row with
     * the same title, content, dates, media and colours.
     */
    final class ArchiveNoteListener implements DialogInterface.OnClickListener {
        final String title;
        final String content;
        final int colorCode;
        final String lockPassword;
        final String date;
        final String time;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long id;

        ArchiveNoteListener(String title, String content, int colorCode, String lockPassword, String date, String time, String photoPath, String videoPath, String soundPath, int noteColor, int noteTextColor, long id) {
            this.title = title;
            this.content = content;
            this.colorCode = colorCode;
            this.lockPassword = lockPassword;
            this.date = date;
            this.time = time;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AsyncTask<Long, Object, Object> deleteNoteTask = new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(Mainactivityy.this);

                @Override
                protected final Object doInBackground(Long[] params) {
                    database.openDatabase();
                    database.deleteNote(params[0]);
                    // The archive row keeps the original date and time strings, and
                    // RestoreArchiveTask later writes them back.
                    database.insertArchiveNote(title, content, colorCode, lockPassword, date, time, photoPath, videoPath, soundPath, noteColor, noteTextColor);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object o) {
                    Toast.makeText(Mainactivityy.this, getResources().getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                    onResume();
                }
            };
            deleteNoteTask.execute(id);
        }
    }

    /**
     * Moves a note to the trash. The notes row is removed and a trash row is inserted with an
     * extra timestamp formatted "yyyy-MM-dd HH:mm:ss".
     */
    final class MoveToTrashListener implements DialogInterface.OnClickListener {
        final String title;
        final String content;
        final int colorCode;
        final String lockPassword;
        final String date;
        final String time;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long id;

        MoveToTrashListener(String title, String content, int colorCode, String lockPassword, String date, String time, String photoPath, String videoPath, String soundPath, int noteColor, int noteTextColor, long id) {
            this.title = title;
            this.content = content;
            this.colorCode = colorCode;
            this.lockPassword = lockPassword;
            this.date = date;
            this.time = time;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AsyncTask<Long, Object, Object> deleteNoteTask = new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(Mainactivityy.this);
                // now is captured when the confirm button is pressed, because the anonymous task
                // is built inside onClick.
                Date now = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                @Override
                protected final Object doInBackground(Long[] params) {
                    database.openDatabase();
                    database.deleteNote(params[0]);
                    database.insertDeletedNote(title, content, colorCode, lockPassword, date, time, photoPath, videoPath, soundPath, dateFormat.format(now),
                            noteColor, noteTextColor);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object o) {
                    Toast.makeText(Mainactivityy.this, getResources().getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                    onResume();
                }
            };
            deleteNoteTask.execute(id);
        }
    }

    /**
     * Duplicates a calendar checklist on its own day. In the background it copies the item rows
     * under targetFolder, adds a tag for dateText and inserts the calendar note with targetFolder
     * as colorCode.
     */
    final class CopyCalendarNoteTask extends AsyncTask<Void, Void, Object> {
        int targetFolder;
        String dateText;
        NoteItem item;
        NoteDatabase database;
        ProgressDialog progressDialog;
        SharedPreferences prefs;
        String sortOrder;
        String sortKey;

        CopyCalendarNoteTask() {
            database = new NoteDatabase(Mainactivityy.this);
            progressDialog = new ProgressDialog(Mainactivityy.this);
            prefs = getSharedPreferences(getResources().getString(R.string.pref), MODE_PRIVATE);
            sortKey = prefs.getString("itemkey", "item_position");
            sortOrder = prefs.getString("ascdesc", "ASC");
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Void[] params) {
            database.openDatabase();
            List<CheckItem> items = database.getItems(item.colorCode, sortKey, sortOrder);
            for (int i = 0; i < items.size(); i++) {
                database.insertItem(items.get(i).text, items.get(i).checked, targetFolder);
            }

            StringBox box = new StringBox(dateText);
            long id = database.insertTag(box);
            String timeStr;
            // As in CalendarSaveTask: the current time for today, noon for any other date.
            if (dateText.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) { // If today ...
                timeStr = " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            } else { // other date
                timeStr = " 12:00:00";
            }
            Note copyNote = new Note(item.title, item.content, targetFolder, item.password, dateText + timeStr, "", item.photo, item.video, item.sound, "", item.noteColor, item.textColor);
            // CopyCalendarNoteCallback copies location rows from item.id to the new calendar note.
            database.insertCalendarNote(copyNote, new long[]{id}, new CopyCalendarNoteCallback(this));

            return null;
        }

        @Override
        protected final void onPostExecute(Object responseObj) {
            super.onPostExecute(responseObj);
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }
    }

    // Params: source list id, position of the note, new list id
    final class CopyCalendarTask extends AsyncTask<Integer, Integer, Integer[]> {
        NoteDatabase database = new NoteDatabase(Mainactivityy.this);
        ProgressDialog progressDialog = new ProgressDialog(Mainactivityy.this);
        /**
         * These initializers read the activity's prefs, which onCreate sets, so the task must be
         * created after onCreate.
         */
        String sortKey = prefs.getString("itemkey", "item_position");
        String sortOrder = prefs.getString("ascdesc", "ASC");

        CopyCalendarTask() {
        }

        @Override
        protected final Integer[] doInBackground(Integer[] params) {
            database.openDatabase();
            // The three inputs are returned unchanged so onPostExecute can find the note and its
            // new list id.
            Integer[] ascFavIndex = new Integer[3];
            ascFavIndex[0] = params[0];
            ascFavIndex[1] = params[1];
            ascFavIndex[2] = params[2];
            List<CheckItem> items = database.getItems(params[0], sortKey, sortOrder);
            for (int i = 0; i < items.size(); i++) {
                // Item rows are copied from list params[0] to the new list params[2].
                database.insertItem(items.get(i).text, items.get(i).checked, params[2]);
            }
            return ascFavIndex;
        }

        @Override
        protected final void onPostExecute(Integer[] ascFavIndex) {
            super.onPostExecute(ascFavIndex);
            int position = ascFavIndex[1];
            int colorNumber = ascFavIndex[2];
            // position indexes the activity's items list as it stands when this runs.
            final String title = ((NoteItem) items.get(position)).title;
            final String content = ((NoteItem) items.get(position)).content;
            final String pass = ((NoteItem) items.get(position)).password;
            final String date = ((NoteItem) items.get(position)).editDate;
            final String photoPath = ((NoteItem) items.get(position)).photo;
            final String videoPath = ((NoteItem) items.get(position)).video;
            final String soundPath = ((NoteItem) items.get(position)).sound;
            final long id = ((NoteItem) items.get(position)).id;
            final int color = ((NoteItem) items.get(position)).noteColor;
            final int color2 = ((NoteItem) items.get(position)).textColor;
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            CopyCalendarCallback copyCallback = new CopyCalendarCallback(this, id);
            // The copy becomes a notes-section note. Its creation time is now, the calendar note's
            // editDate becomes its second date, and its colorCode is the new list id.
            database.insertNote(title, content, colorNumber, pass, dateFormat.format(now), date, photoPath, videoPath, soundPath, "", color, color2, copyCallback);
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    // Copies a calendar note into the notes section
    final class CopyNotesTask extends AsyncTask<Void, Object, Object> {
        final String title;
        final String content;
        final String lockPassword;
        final String updateDate;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int noteColor;
        final int noteTextColor;
        final long id;
        NoteDatabase database;
        Date now;
        SimpleDateFormat dateFormat;

        CopyNotesTask(String title, String content, String lockPassword, String updateDate, String photoPath, String videoPath, String soundPath, int noteColor, int noteTextColor, long id) {
            this.title = title;
            this.content = content;
            this.lockPassword = lockPassword;
            this.updateDate = updateDate;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.noteColor = noteColor;
            this.noteTextColor = noteTextColor;
            this.id = id;
            database = new NoteDatabase(Mainactivityy.this);
            now = new Date();
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }

        @Override
        protected final Object doInBackground(Void[] params) {
            database.openDatabase();
            // colorCode is 0 because only plain calendar notes take this path. The anonymous
            // callback copies locations from "calender_note" to "note".
            database.insertNote(title, content, 0, lockPassword, dateFormat.format(now), updateDate, photoPath, videoPath, soundPath, "", noteColor, noteTextColor, new RowIdCallback() {
                @Override
                public void onRowId(long rowId) {
                    if (rowId != -1) {
                        database.copyLocations(String.valueOf(id), "calender_note", String.valueOf(rowId), "note");
                    }
                }
            });
            return null;
        }

        @Override
        protected final void onPostExecute(Object o) {
            Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
            onResume();
        }
    }

    /**
     * Reaches the task's database field to copy location rows from the calendar note id to the new
     * notes row; a row id of -1 skips the copy.
     */
    final class CopyCalendarCallback implements RowIdCallback {
        private final CopyCalendarTask copyCalendarTask;
        private long id;

        CopyCalendarCallback(CopyCalendarTask copyCalendarTask, long id) {
            this.copyCalendarTask = copyCalendarTask;
            this.id = id;
        }

        @Override
        public final void onRowId(long rowId) {
            if (rowId != -1) {
                copyCalendarTask.database.copyLocations(String.valueOf(id), "calender_note", String.valueOf(rowId), "note");
            }
        }
    }

    /**
     * Copies location rows between two calendar notes, from the source item.id to the new row; -1
     * skips the copy.
     */
    final class CopyCalendarNoteCallback implements RowIdCallback {
        private final CopyCalendarNoteTask copyCalendarNoteTask;

        CopyCalendarNoteCallback(CopyCalendarNoteTask copyCalendarNoteTask) {
            this.copyCalendarNoteTask = copyCalendarNoteTask;
        }

        @Override
        public final void onRowId(long rowId) {
            if (rowId != -1) {
                copyCalendarNoteTask.database.copyLocations(String.valueOf(copyCalendarNoteTask.item.id), "calender_note", String.valueOf(rowId), "calender_note");
            }
        }
    }

    // Copies the source note's locations to the new note
    final class CopyNoteCallback implements RowIdCallback {
        private final CopyNoteTask copyNoteTask;

        CopyNoteCallback(CopyNoteTask copyNoteTask) {
            this.copyNoteTask = copyNoteTask;
        }

        @Override
        public final void onRowId(long rowId) {
            if (rowId != -1) {
                copyNoteTask.database.copyLocations(String.valueOf(copyNoteTask.item.id), "note", String.valueOf(rowId), "note");
            }
        }
    }

    /**
     * Copies location rows from the source note to its plain copy, both addressed as "note"; -1
     * skips the copy.
     */
    final class SaveNoteCallback implements RowIdCallback {
        private final SaveNoteTask saveNoteTask;

        SaveNoteCallback(SaveNoteTask saveNoteTask) {
            this.saveNoteTask = saveNoteTask;
        }

        @Override
        public final void onRowId(long rowId) {
            if (rowId != -1) {
                saveNoteTask.database.copyLocations(String.valueOf(saveNoteTask.id), "note", String.valueOf(rowId), "note");
            }
        }
    }

    /**
     * Closes the CollectMediaTask's database on both outcomes. Only success starts DeleteMediaTask
     * with the collected names.
     */
    final class CollectMediaCallback implements TextCallback<String> {
        private final CollectMediaTask collectMediaTask;
        private final ArrayList<String> items;

        CollectMediaCallback(CollectMediaTask collectMediaTask, ArrayList<String> items) {
            this.collectMediaTask = collectMediaTask;
            this.items = items;
        }

        @Override
        public final void onSuccess(String successOb) {
            collectMediaTask.database.closeDatabase();
            new DeleteMediaTask().execute(items);
        }

        @Override
        public final void onFailure(String str) {
            collectMediaTask.database.closeDatabase();
        }
    }

    /**
     * Copies location rows from the source note ("note") to the new calendar row
     * ("calender_note"); -1 skips the copy.
     */
    final class CopyToDateCallback implements RowIdCallback {
        private final CopyToDateTask copyToDateTask;

        CopyToDateCallback(CopyToDateTask copyToDateTask) {
            this.copyToDateTask = copyToDateTask;
        }

        @Override
        public final void onRowId(long rowId) {
            if (rowId != -1) {
                copyToDateTask.database.copyLocations(String.valueOf(copyToDateTask.item.id), "note", String.valueOf(rowId), "calender_note");
            }
        }
    }

    final class ReloadAfterDeleteRunnable implements Runnable {
        private final DeleteSelectedTask deleteSelectedTask;

        ReloadAfterDeleteRunnable(DeleteSelectedTask deleteSelectedTask) {
            this.deleteSelectedTask = deleteSelectedTask;
        }

        @Override
        public final void run() {
            // The progress dialog is dismissed only if it is still showing.
            if (deleteSelectedTask.progressDialog != null) {
                if (deleteSelectedTask.progressDialog.isShowing())
                    deleteSelectedTask.progressDialog.dismiss();
            }
            onResume();
        }
    }

    /**
     * Unlock dialog for a calendar note. On a match, setCalendarLock writes " " and
     * SetLockCallback updates the cached item and adapter; the callback closes the database on
     * both outcomes.
     */
    final class SetLockListener implements DialogInterface.OnClickListener {
        final Mainactivityy activity;
        final EditText unlockInput;
        final String pass;
        final long rowID;
        final NoteItem item;
        final int position;

        SetLockListener(Mainactivityy activity, EditText unlockInput, String pass, long rowID, NoteItem item, int position) {
            this.activity = activity;
            this.unlockInput = unlockInput;
            this.pass = pass;
            this.rowID = rowID;
            this.item = item;
            this.position = position;
        }

        @Override
        public final void onClick(DialogInterface v, int which) {
            String unlockPass = unlockInput.getText().toString();
            if (unlockPass.equals(pass)) {
                NoteDatabase database = new NoteDatabase(activity);
                database.openDatabase();
                database.setCalendarLock(rowID, " ", new SetLockCallback(database));
            } else {
                Toast.makeText(activity, activity.getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }

        final class SetLockCallback implements TextCallback<String> {
            final NoteDatabase database;

            SetLockCallback(NoteDatabase database) {
                this.database = database;
            }

            @Override
            public final void onFailure(String err) {
                Toast.makeText(activity, activity.getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public final void onSuccess(String success) {
                item.password = " ";
                items.set(position, item);
                adapter.setEntries(items);
                database.closeDatabase();
            }
        }
    }

    /**
     * Calendar lock dialog. The password must be longer than one character, the same rule as
     * SetPasswordListener.
     */
    final class LockNoteListener implements DialogInterface.OnClickListener {
        final Mainactivityy activity;
        final EditText lockP;
        final long rowID;
        final NoteItem item;
        final int position;

        LockNoteListener(Mainactivityy activity, EditText lockP, long rowID, NoteItem item, int position) {
            this.activity = activity;
            this.lockP = lockP;
            this.rowID = rowID;
            this.item = item;
            this.position = position;
        }

        @Override
        public final void onClick(DialogInterface v, int which) {
            final String pass2 = lockP.getText().toString();
            if (pass2.length() > 1) {
                NoteDatabase database = new NoteDatabase(activity);
                database.openDatabase();
                database.setCalendarLock(rowID, pass2, new SetLockCallback(pass2, database));
            } else {
                Toast.makeText(activity, activity.getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
            }
        }

        final class SetLockCallback implements TextCallback<String> {
            final String pass2;
            final NoteDatabase database;

            SetLockCallback(String pass2, NoteDatabase database) {
                this.pass2 = pass2;
                this.database = database;
            }

            @Override
            public final void onFailure(String err) {
                Toast.makeText(activity, activity.getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public final void onSuccess(String success) {
                // The cached item now carries the new password, so the next menu offers unlock.
                item.password = pass2;
                items.set(position, item);
                adapter.setEntries(items);
                database.closeDatabase();
            }
        }
    }

    /**
     * Permanent delete of a calendar note. A locked note is deleted only when deletePass matches.
     * Both paths do the same work: remove the calendar row, then either the checklist rows or at
     * most one kind of media file.
     */
    final class DeleteWithPasswordListener implements DialogInterface.OnClickListener {
        final Mainactivityy activity;
        final String lockPassword;
        final String photoPath;
        final CheckBox checkBox;
        final String videoPath;
        final String soundPath;
        final int colorCode;
        final long id;
        final EditText deletePass;

        DeleteWithPasswordListener(Mainactivityy activity, String lockPassword, String photoPath, CheckBox checkBox, String videoPath, String soundPath, int colorCode, long id, EditText deletePass) {
            this.activity = activity;
            this.lockPassword = lockPassword;
            this.photoPath = photoPath;
            this.checkBox = checkBox;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.colorCode = colorCode;
            this.id = id;
            this.deletePass = deletePass;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            String deletePassStr = deletePass.getText().toString();
            if (lockPassword != null && !lockPassword.equals(" ")) {

                // The typed text is compared with the password captured when the menu was opened.
                if (lockPassword.equals(deletePassStr)) {
                    // Correct
                    new AsyncTask<Long, Void, Void>() {
                        NoteDatabase database = new NoteDatabase(activity);

                        @Override
                        protected final Void doInBackground(Long[] params) {
                            database.openDatabase();
                            if (photoPath.equals("")) {
                                if (videoPath.equals("")) {
                                    if (soundPath.equals("")) {
                                        if (colorCode != 0) {
                                            database.deleteCalendarNote(params[0]);
                                            database.deleteItemsByObid(Integer.valueOf(colorCode));
                                        } else {
                                            database.deleteCalendarNote(params[0]);
                                        }
                                    } else {
                                        database.deleteCalendarNote(params[0]);
                                        // Media files are removed only when present and when the
                                        // checkbox was ticked. The checkbox appears in the dialog
                                        // only for notes that have media.
                                        File voiceDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + soundPath);
                                        if (voiceDir.exists()) {
                                            if (checkBox.isChecked()) {
                                                voiceDir.delete();
                                            }
                                        }
                                    }
                                } else {
                                    database.deleteCalendarNote(params[0]);
                                    File voideoDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath);
                                    if (voideoDir.exists()) {
                                        if (checkBox.isChecked()) {
                                            voideoDir.delete();
                                        }
                                    }
                                }
                            } else {
                                database.deleteCalendarNote(params[0]);
                                if (checkBox.isChecked()) {
                                    List<String> photoList = new ArrayList<>(Arrays.asList(photoPath.split("-")));
                                    for (int i = 0; i < photoList.size(); i++) {
                                        File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                        if (dir.isDirectory()) {
                                            File file = new File(dir, photoList.get(i));
                                            file.delete();
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected final void onPostExecute(Void doParam) {

                            Toast.makeText(activity, activity.getResources().getString(R.string.basarili), Toast.LENGTH_LONG).show();
                            database.closeDatabase();
                            activity.onResume();
                        }
                    }.execute(id);
                } else {
                    // Wrong
                    Toast.makeText(activity, activity.getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                }
            } else {
                // An unlocked note skips the password comparison and runs the same delete at once.
                new AsyncTask<Long, Void, Void>() {
                    NoteDatabase database = new NoteDatabase(activity);

                    @Override
                    protected final Void doInBackground(Long[] params) {
                        database.openDatabase();
                        if (photoPath.equals("")) {
                            if (videoPath.equals("")) {
                                if (soundPath.equals("")) {
                                    if (colorCode != 0) {
                                        database.deleteCalendarNote(params[0]);
                                        database.deleteItemsByObid(Integer.valueOf(colorCode));
                                    } else {
                                        database.deleteCalendarNote(params[0]);
                                    }
                                } else {
                                    database.deleteCalendarNote(params[0]);
                                    File voiceDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + soundPath);
                                    if (voiceDir.exists()) {
                                        if (checkBox.isChecked()) {
                                            voiceDir.delete();
                                        }
                                    }
                                }
                            } else {
                                database.deleteCalendarNote(params[0]);
                                File voideoDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoPath);
                                if (voideoDir.exists()) {
                                    if (checkBox.isChecked()) {
                                        voideoDir.delete();
                                    }
                                }
                            }
                        } else {
                            database.deleteCalendarNote(params[0]);
                            if (checkBox.isChecked()) {
                                List<String> photoList = new ArrayList<>(Arrays.asList(photoPath.split("-")));
                                for (int i = 0; i < photoList.size(); i++) {
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (dir.isDirectory()) {
                                        File file = new File(dir, photoList.get(i));
                                        file.delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Void doParam) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.basarili), Toast.LENGTH_LONG).show();
                        database.closeDatabase();
                        activity.onResume();
                    }
                }.execute(id);
            }
        }
    }

    /**
     * Unlocks a trashed note. setDeletedLock writes " " in the background, then the cached item
     * and adapter are updated on the main thread.
     */
    final class UnlockNoteListener implements DialogInterface.OnClickListener {

        final EditText input;
        final String notePass;
        final NoteItem item;
        final int position;
        final long delID;


        UnlockNoteListener(EditText input, String notePass, NoteItem item, int position, long delID) {

            this.input = input;
            this.notePass = notePass;
            this.item = item;
            this.position = position;
            this.delID = delID;
        }

        @Override
        public final void onClick(DialogInterface v, int which) {
            String unlockPassStr = input.getText().toString();
            if (unlockPassStr.equals(notePass)) {
                AsyncTask<Long, Object, Object> unlockNoteTask = new AsyncTask<Long, Object, Object>() {
                    NoteDatabase database = new NoteDatabase(Mainactivityy.this);

                    @Override
                    protected final Object doInBackground(Long[] params) {
                        database.openDatabase();
                        database.setDeletedLock(params[0], " ");
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object o) {
                        item.password = " ";
                        items.set(position, item);
                        adapter.setEntries(items);
                        Toast.makeText(Mainactivityy.this, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                    }
                };
                unlockNoteTask.execute(delID);
            } else {
                Toast.makeText(Mainactivityy.this, getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Starts CopyCalendarTask with the source list id, the row position and the new list id, in
     * the order of params[0], params[1] and params[2].
     */
    final class CopyNotesRunnable implements Runnable {
        final Mainactivityy activity;
        final int color4;
        final int position;
        final int tagNumber;

        CopyNotesRunnable(Mainactivityy activity, int color4, int position, int tagNumber) {
            this.activity = activity;
            this.color4 = color4;
            this.position = position;
            this.tagNumber = tagNumber;
        }

        @Override
        public final void run() {
            CopyCalendarTask calendarTask = new CopyCalendarTask();
            calendarTask.execute(color4, position, tagNumber);
        }
    }

    /**
     * Opens AlAct for a notes-section note, passing its id and current alarm string.
     */
    final class OpenAlarmRunnable implements Runnable {
        final long id;
        final String alarm;

        OpenAlarmRunnable(long id, String alarm) {
            this.id = id;
            this.alarm = alarm;
        }

        @Override
        public final void run() {
            Intent testIntent = new Intent(Mainactivityy.this, AlAct.class);
            testIntent.putExtra("rowID", id);
            testIntent.putExtra("bolum", "notlar");
            testIntent.putExtra("alarmstr", alarm);
            startActivity(testIntent);
            overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

}
