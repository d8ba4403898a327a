/*
 * Shows the notes that have no folder in a grid, whose column count and row layout follow the
 * saved view setting. It also offers sorting, shortcuts for creating notes and a per-note options
 * menu. onResume and the sort and view choices start LoadNotesTask, which reads the table in the
 * background and fills the shared notes list that every position-based action indexes into. The
 * options dialog reports the choice to onMenuAction, which hands the work to a dialog listener, a
 * delayed Runnable or an AsyncTask with its own NoteDatabase. Several views, the context and the
 * prefs are static, so the static helpers and separate listener classes act on the most recently
 * created view.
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
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.AddEditNotes;
import com.velsaria.diarywithlock.AddEditVideo;
import com.velsaria.diarywithlock.AraActivity;
import com.velsaria.diarywithlock.KapPic;
import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment2;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.alcreate.CALL_AddEditList;
import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.NoteExporter;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;
import com.velsaria.diarywithlock.mencretemore.CalendarFragment;
import com.velsaria.diarywithlock.mencretemore.FolderAdapter;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.remidcreterlow.AlAct;
import com.velsaria.diarywithlock.remidcreterlow.AuRecAct;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Serves as the click handler for the five shortcut buttons and the long-click handler for the
 * grid. It also receives the options dialog result through onMenuAction and the sort sheet result
 * through onSelected.
 */
public final class NotesListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, ItemOptionsDialogs.ArchiveActionListener, ActionSheetFragment2.SelectionListener {

    /**
     * Asset path used when no font is saved, both in onCreateView and in LoadNotesTask.
     */
    private static final String FONT_NAME_DEFAULT = "roboto/Roboto-Regular.ttf";
    /**
     * These static fields are overwritten by each onCreateView, so the static setToolbarState and
     * the listener classes in other files always reach the latest view.
     */
    public static FloatingActionButton addFab;
    public static LinearLayout toolbarLayout;
    public static String fontName;
    static Context context;
    static SharedPreferences prefs;
    static ImageView emptyImageView;
    public static TextView emptyTextView;
    public NotesAdapter notesAdapter;
    public GridView gridView;
    /**
     * Y positions of the last down and up touch events, compared by the touch listener to detect a
     * swipe.
     */
    public float touchDownY, touchUpY;
    /**
     * Index of the first visible row at the previous scroll callback, used to tell scrolling down
     * from scrolling up.
     */
    int lastFirstVisible;
    String selectedId;
    int accentColor;
    int lightColor;
    /**
     * Set on each swipe that shows a sort key and nulled in onDestroy. The delayed label-restore
     * Runnable checks it before touching the button.
     */
    Handler handler;
    /**
     * 0 means creation time, 1 edit time and any other value alphabetical order. It drives the
     * sort button label, not the order of the query.
     */
    int sortMode = 0;
    View addNoteButton;
    View addPhotoButton;
    View searchButton;
    View recordButton;
    View addListButton;
    LinearLayout bottomBar;
    Button sortButton;
    SimpleDateFormat dateFormat;
    /**
     * True once LoadNotesTask has attached an adapter. It is cleared on a view change and in
     * onDestroy so that the next load builds a new adapter.
     */
    boolean adapterReady = false;
    /**
     * Two-digit strings from 10 to 40, used as building blocks by randomSizeString.
     */
    String[] fontSizes = {"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
    /**
     * 0 gives two columns, 1 three columns and anything else one column. It is passed to
     * LoadNotesTask as text.
     */
    int viewMode = 0;
    /**
     * Null until the first LoadNotesTask finishes. Positions from the grid, the dialogs and the
     * listener classes index into it, and the delete, move, trash and archive paths remove items
     * from it directly.
     */
    List<NoteItem> notes = null;
    int textColor;
    Typeface typeface;

    //Opens the viewer that fits the note's content
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Picks one viewer by checking the note's fields in a fixed order: a non-empty photo
            // wins, then video, then sound, then a non-zero colorCode, which opens All_ViewNoist
            // with it as "renk". Only a note with none of these opens Vienotes. For example, a
            // note with both a photo and a sound opens VIewphonotephot. Every branch passes the
            // row id, "bolum" 1 and both note colours.
            long rowId = notes.get(position).id;
            String photo = notes.get(position).photo;
            String video = notes.get(position).video;
            String audio = notes.get(position).sound;
            int colorCode = notes.get(position).colorCode;
            selectedId = String.valueOf(colorCode);
            int noteColor = notes.get(position).noteColor;
            int noteTextColor = notes.get(position).textColor;
            if (photo != null && !photo.equals("")) {
                Intent intent = new Intent(getActivity(), VIewphonotephot.class);
                intent.putExtra("row_id", rowId);
                intent.putExtra("bolum", 1);
                intent.putExtra("photo", photo);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else if (video != null && !video.equals("")) {
                Intent intent = new Intent(getActivity(), Viewnotvide.class);
                intent.putExtra("row_id", rowId);
                intent.putExtra("bolum", 1);
                intent.putExtra("video", video);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else if (audio != null && !audio.equals("")) {
                Intent intent = new Intent(getActivity(), Vienotsongg.class);
                intent.putExtra("row_id", rowId);
                intent.putExtra("bolum", 1);
                intent.putExtra("ses", audio);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else if (colorCode != 0) {
                Intent intent = new Intent(getActivity(), All_ViewNoist.class);
                intent.putExtra("row_id", rowId);
                intent.putExtra("bolum", 1);
                intent.putExtra("renk", colorCode);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), Vienotes.class);
                intent.putExtra("row_id", rowId);
                intent.putExtra("bolum", 1);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            }
            // Applied once after the branches, so all five viewers open with the same slide
            // animation.
            getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    };

    /**
     * Upper-cases only the first character, so "apple" becomes "Apple". The input must hold at
     * least one character, because charAt(0) throws on an empty string.
     */
    public static String capitalize(String input) {
        return Character.toUpperCase(input.charAt(0)) + input.substring(1);
    }

    /**
     * Static so it can be called without a fragment instance. "top" shows the toolbar and switches
     * the FAB to the down icon, while any other value, such as "bottom", hides the toolbar and
     * restores the add icon.
     */
    public static void setToolbarState(String state) {
        if(state.equals("top")) {
            toolbarLayout.setVisibility(View.VISIBLE);
            addFab.setImageResource(R.drawable.down_icon);
        } else {
            toolbarLayout.setVisibility(View.GONE);
            addFab.setImageResource(R.drawable.ic_add_white_48dp);
        }
    }

    /**
     * Builds the bullet character U+2022 from its code point. ExportNotesTask puts it and a space
     * in front of each list item.
     */
    public static String bulletChar() {
        return new String(Character.toChars(0x002022));
    }

    //Shows the options menu for the note at the given position
    public final void showItemMenu(View view, int position) {
        // The row's colour circle is optional. When the row layout has no imageView2 the dialog
        // gets a null bitmap; when it has one, its drawable must be a BitmapDrawable for the cast
        // to succeed.
        ImageView colorCircle = (ImageView) view.findViewById(R.id.imageView2);
        Bitmap bitmapCircle = null;
        if (colorCircle != null) {
            BitmapDrawable theDrawable = (BitmapDrawable) colorCircle.getDrawable();
            bitmapCircle = theDrawable.getBitmap();
        }
        List<String> options = new ArrayList<>();
        // A lock value of a single space means unlocked. A note with any other non-null value gets
        // the unlock entry, while " " or null gets the lock entry. Only " " adds the three copy,
        // share and txt entries, so " " yields 11 options and null or a real password yields 8.
        String checkLock = notes.get(position).password;
        String title = notes.get(position).title;
        options.add(getResources().getString(R.string.hatirlatici));
        if (checkLock != null && !checkLock.equals(" ")) {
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
        if (checkLock != null && checkLock.equals(" ")) {
            options.add(getResources().getString(R.string.kopyala));
            options.add(getResources().getString(R.string.nav_item_paylas));
            options.add(getResources().getString(R.string.olusturtxt));
        }
        // The fragment is the listener, so the choice comes back to onMenuAction, whose case
        // numbers follow the order in which the entries were added above. The position and title
        // go with the choice so the handler can find the note again.
        ItemOptionsDialogs.ActionDialogBuilder builder = ItemOptionsDialogs.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        builder.cancelButtonTitle = getResources().getString(R.string.vazgec);
        builder.options = (String[]) options.toArray(new String[options.size()]);
        builder.cancelableOnTouchOutside = true;
        builder.listener = this;
        builder.show(position, title, accentColor, true, bitmapCircle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Sets up the static context and prefs first, because the listeners, tasks and static
        // helpers created below read them. The accent colour, text colour, font, view mode and
        // sort mode all come from the preferences file named by R.string.pref.
        View rootView = layoutInflater.inflate(R.layout.nofra, viewGroup, false);
        context = getActivity();
        // Shared Preferences
        prefs = getActivity().getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        // Defaults apply when nothing was saved: accent #3E50B4 and black text.
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.parseColor("#000000"));
        int averageColor = accentColor;
        int averageColor2 = Color.parseColor("#FFFFFF");
        // lightColor is the per-channel midpoint between the accent colour and white, used for the
        // pressed state and passed to NotesAdapter. With the default accent, (62,80,180) and
        // (255,255,255) give (158,167,217), because integer division drops the halves.
        int computedAverageColor = Color.rgb((Color.red(averageColor) + Color.red(averageColor2)) / 2, (Color.green(averageColor) + Color.green(averageColor2)) / 2, (Color.blue(averageColor) + Color.blue(averageColor2)) / 2);
        lightColor = computedAverageColor;
        fontName = prefs.getString("font", FONT_NAME_DEFAULT);
        // The typeface built from fontName styles the sort button. LoadNotesTask reloads fontName
        // itself before it builds the adapter.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), fontName);
        // viewMode is passed to LoadNotesTask to choose the layout. sortMode only picks the sort
        // button text, because the query order comes from NoteDatabase's own sortMode and
        // sortOrder.
        viewMode = prefs.getInt("gorunum", 0);
        sortMode = prefs.getInt("siralama", 0);

        // Find the views
        gridView = (GridView) rootView.findViewById(R.id.listView1);
        // Long clicks must be enabled for onItemLongClick, registered below, to fire.
        gridView.setLongClickable(true);
        emptyImageView = (ImageView) rootView.findViewById(R.id.imageView1);
        bottomBar = (LinearLayout) rootView.findViewById(R.id.altbarlayout);
        bottomBar.setBackgroundColor(accentColor);
        emptyTextView = (TextView) rootView.findViewById(R.id.textView1);
        emptyTextView.setText(getString(R.string.hicnot));
        // A plain tap opens the matching viewer through itemClickListener, and a long press shows
        // the options dialog through onItemLongClick.
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(this);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sortButton = (Button) rootView.findViewById(R.id.textlisteduzen);
        sortButton.setTypeface(typeface);
        // Opens a sheet with three sort choices and three view choices. The preselected entries
        // come from the saved "siralama", "gorunum" and "olcut" values, with "olcut" defaulting to
        // "DESC". The user's pick comes back through onSelected, which saves it and reloads.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                //Prepare options
                SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
                String[] options1 = new String[3];
                options1[0] = getResources().getString(R.string.olusturmazamani);
                options1[1] = getResources().getString(R.string.duzenlemezamani);
                options1[2] = getResources().getString(R.string.alfabetiksiraya);
                ActionSheetFragment2.Builder builder = ActionSheetFragment2.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
                builder.cancelButtonTitle = getResources().getString(R.string.kapat);
                builder.sortOptions = options1;
                builder.sortIcons = new int[]{R.drawable.ic_query_builder_white_48dp, R.drawable.ic_update_white_48dp, R.drawable.ic_sort_by_alpha_white_48dp};
                builder.viewOptions = new String[]{getResources().getString(R.string.buyukizgara), getResources().getString(R.string.izgara), getResources().getString(R.string.liste)};
                builder.viewIcons = new int[]{R.drawable.ic_view_week_white_48dp, R.drawable.ic_apps_white_48dp, R.drawable.ic_format_list_bulleted_white_48dp};
                builder.cancelableOnTouchOutside = true;
                builder.listener = NotesListFragment.this;
                builder.show(accentColor, getResources().getString(R.string.siralama), getResources().getString(R.string.gorunum), preferences.getInt("siralama", 0), preferences.getInt("gorunum", 0), preferences.getString("olcut", "DESC"), getResources().getString(R.string.ascending), getResources().getString(R.string.descending));
            }
        });
        // Flat background that shows lightColor while the button is pressed and stays transparent
        // otherwise.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(lightColor));
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        sortButton.setBackgroundDrawable(states);
        addNoteButton = rootView.findViewById(R.id.one1);
        addPhotoButton = rootView.findViewById(R.id.two1);
        searchButton = rootView.findViewById(R.id.three1);
        recordButton = rootView.findViewById(R.id.four1);
        addListButton = rootView.findViewById(R.id.five1);
        // All five shortcut buttons share this fragment as their click listener, and onClick tells
        // them apart by view id.
        addNoteButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        addListButton.setOnClickListener(this);
        // Toolbar setup
        toolbarLayout = (LinearLayout) rootView.findViewById(R.id.fabtoolbar_toolbar);
        // Tapping the FAB shows the shortcut toolbar when it is hidden and hides it otherwise,
        // both through setToolbarState.
        addFab = (FloatingActionButton) rootView.findViewById(R.id.fabtoolbar_fab);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarLayout.getVisibility() == View.GONE) {
                    // Go Up
                    setToolbarState("top");
                } else {
                    // Go Down
                    setToolbarState("bottom");
                }
            }
        });
        toolbarLayout.setBackgroundColor(accentColor);
        addFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        addFab.setVisibility(View.VISIBLE);
        // Hides the FAB while the index of the first visible row grows, as when scrolling down,
        // and shows it again when the index shrinks. Equal indices, as during a small scroll
        // within one row, change nothing.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > lastFirstVisible) {
                    if (addFab != null) {
                        addFab.hide();
                    }
                } else if (firstVisibleItem < lastFirstVisible) {
                    if (addFab != null) {
                        addFab.show();
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });

        //Show the first visible note's sort key on the sort button after a swipe
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Remembers where the touch started and collapses the toolbar if it is
                        // open, so any touch on the grid closes it.
                        touchDownY = event.getY();
                        if (toolbarLayout.getVisibility() == View.VISIBLE) {
                            setToolbarState("bottom");
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        touchUpY = event.getY();
                        // Swipe test: the vertical distance between down and up must exceed 100
                        // pixels and the grid must hold more than 5 items, so taps and short lists
                        // keep the normal label.
                        if (Math.abs(touchUpY - touchDownY) > 100 && gridView.getCount() > 5) {
                            int firstVisibleItem = gridView.getFirstVisiblePosition();
                            String text;
                            if (sortMode == 0) {
                                // Shows at most 16 characters of the creation date. A value in the
                                // yyyy-MM-dd HH:mm:ss form keeps the date, hour and minute and
                                // drops the seconds. In edit-time mode, a null or empty edit date
                                // leaves the label unchanged.
                                text = notes.get(firstVisibleItem).date;
                                sortButton.setText(text.substring(0, Math.min(text.length(), 16)));
                            } else if (sortMode == 1) {
                                text = notes.get(firstVisibleItem).editDate;
                                if (text != null && !text.isEmpty()) {
                                    sortButton.setText(text.substring(0, Math.min(text.length(), 16)));
                                }
                            } else {
                                text = notes.get(firstVisibleItem).title;
                                // In alphabetical mode only the capitalised first letter of the
                                // title is shown, so "notes" shows "N". An empty title would make
                                // capitalize throw.
                                sortButton.setText(capitalize(text).substring(0, Math.min(capitalize(text).length(), 1)));
                            }
                            // Each qualifying swipe stores a new Handler in the field, so
                            // onDestroy can null it. After 2000 ms the label returns to the name
                            // of the current sort mode, unless handler was nulled in the meantime,
                            // in which case nothing is set.
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (handler != null && sortMode == 0) {
                                        sortButton.setText(getString(R.string.olusturmazamani));
                                    } else if (handler != null && sortMode == 1) {
                                        sortButton.setText(getString(R.string.duzenlemezamani));
                                    } else if (handler != null) {
                                        sortButton.setText(getString(R.string.alfabetiksiraya));
                                    }
                                }
                            }, 2000);
                        }
                        break;
                    }
                }
                // Returns false so the grid still scrolls and still runs its own click and
                // long-click handling.
                return false;
            }
        });

        //Handle sort button state from before
        if (sortMode == 0) {
            // Restores the label for the saved sort mode: 0 is creation time, 1 edit time and
            // anything else alphabetical.
            sortButton.setText(getString(R.string.olusturmazamani));
        } else if (sortMode == 1) {
            sortButton.setText(getString(R.string.duzenlemezamani));
        } else {
            sortButton.setText(getString(R.string.alfabetiksiraya));
        }

        return rootView;
    }

    @Override
    public final void onResume() {
        // Reloads the list each time the fragment resumes, so notes added or changed in other
        // activities show up. CopyNoteTask and CopyToFolderTask also call onResume directly, just
        // to force this reload.
        new LoadNotesTask().execute(String.valueOf(viewMode));
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Clears adapterReady so a new view gets a new adapter. It also nulls handler so a pending
        // label-restore Runnable does nothing.
        adapterReady = false;
        if (handler != null) {
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onSelected(int t, String tag, String ruler, String str) {
        // Receives the sort sheet result. For "siralama" it saves t as the sort mode and ruler as
        // "olcut", reloads, puts str on the button and keeps t in sortMode. For "gorunum" it saves
        // the view mode, clears adapterReady and reloads. Any other tag is ignored.
        SharedPreferences preferences = getActivity().getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        if (tag.equals("siralama")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("siralama", t);
            editor.putString("olcut", ruler);
            editor.commit();
            // commit() finishes before the reload starts, so the saved values are already in place
            // when the task runs.
            new LoadNotesTask().execute(String.valueOf(viewMode));
            sortButton.setText(str);
            //Update sort mode
            sortMode = t;
        } else if (tag.equals("gorunum")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("gorunum", t);
            editor.putString("olcut", ruler);
            editor.commit();
            viewMode = t;
            // Without this, LoadNotesTask would only call setItems on the existing adapter and
            // keep the layout id that adapter was created with.
            adapterReady = false;
            new LoadNotesTask().execute(String.valueOf(viewMode));
        }
    }

    @Override
    public final void onClick(View view) {
        // Each shortcut first collapses an open toolbar and then opens its screen with the slide
        // transition.
        switch (view.getId()) {
            case R.id.one1: {
                //Open Note Edit View
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                startActivity(new Intent(getActivity(), AddEditNotes.class));
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            }
            case R.id.two1: {
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                //Open Photo Edit View
                startActivity(new Intent(getActivity(), KapPic.class));
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            }
            case R.id.three1: {
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                //Open AraActivity, or the video editor on older versions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Intent intent = new Intent(getActivity(), AraActivity.class);
                    intent.putExtra("bolum", "notlar");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), AddEditVideo.class));
                }
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            }
            // Unlike the other buttons, this one starts its activity through the static context
            // and casts it to Activity for the transition. It therefore relies on context being
            // the hosting activity set in onCreateView.
            case R.id.four1: {
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                //Open Recorder Edit View
                context.startActivity(new Intent(context, AuRecAct.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            }
            // The last case needs no break, because the switch ends here.
            case R.id.five1: {
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    setToolbarState("bottom");
                }
                startActivity(new Intent(getActivity(), CALL_AddEditList.class));
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
            }
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        //Take the bitmap of the item's image, if it has one
        ImageView colorCircle = (ImageView) view.findViewById(R.id.imageView2);
        // Builds the same option list as showItemMenu and shows the same dialog. Returning true
        // marks the long press as handled, so the grid does not also fire a click.
        Bitmap bitmapCircle = null;
        if (colorCircle != null) {
            BitmapDrawable theDrawable = (BitmapDrawable) colorCircle.getDrawable();
            bitmapCircle = theDrawable.getBitmap();
        }
        //Prepare options
        List<String> options = new ArrayList<>();
        String checkLock = notes.get(position).password;
        String title = notes.get(position).title;
        options.add(getResources().getString(R.string.hatirlatici));
        if (checkLock != null && !checkLock.equals(" ")) {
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
        if (checkLock != null && checkLock.equals(" ")) {
            options.add(getResources().getString(R.string.kopyala));
            options.add(getResources().getString(R.string.nav_item_paylas));
            options.add(getResources().getString(R.string.olusturtxt));
        }
        //Create dialog
        ItemOptionsDialogs.ActionDialogBuilder builder = ItemOptionsDialogs.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        builder.cancelButtonTitle = getResources().getString(R.string.vazgec);
        builder.options = (String[]) options.toArray(new String[options.size()]);
        builder.cancelableOnTouchOutside = true;
        builder.listener = this;
        builder.show(position, title, accentColor, true, bitmapCircle);
        return true;
    }

    @Override
    public final void onMenuAction(int action_index, int position, String action_title) {
        // Copies every field out of the NoteItem first, so the listeners, runners and tasks
        // created below keep the values as they were when the menu was used.
        NoteItem currentNote = notes.get(position);
        String title = currentNote.title;
        String content = currentNote.content;
        String noteDate = currentNote.date;
        String editDate = currentNote.editDate;
        String photo = currentNote.photo;
        String video = currentNote.video;
        String audio = currentNote.sound;
        int fullColor = currentNote.colorCode;
        String alarm = currentNote.alarm;
        String checkLock = currentNote.password;
        final long row_id = currentNote.id;
        int note_color = currentNote.noteColor;
        int note_text_color = currentNote.textColor;
        //Perform appropriate action
        switch (action_index) {
            // Case 0 opens AlAct after a 300 ms delay through OpenAlarmRunner, passing the row id
            // and the stored alarm text.
            case 0: {
                //Open alarm view
                new Handler().postDelayed(new OpenAlarmRunner(row_id, alarm), 300);
                break;
            }
            // Case 1 toggles the lock. A locked note asks for its password, and
            // PasswordCheckListener unlocks it only on an exact match. An unlocked note asks for a
            // new password, which PasswordSetListener stores.
            case 1: {
                //Show lock note dialog
                if (checkLock != null && !checkLock.equals(" ")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.kilitac));
                    final EditText pass = new EditText(getActivity());
                    pass.setHint(getString(R.string.sifreonayla));
                    pass.setInputType(InputType.TYPE_CLASS_NUMBER);
                    pass.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    builder.setView(pass);
                    DialogInterface.OnClickListener confirmUnlockListener = new PasswordCheckListener(pass, checkLock, row_id, position);
                    // The unlock dialog can't be dismissed with back or an outside tap, so only
                    // its two buttons close it. The negative button does nothing else.
                    builder.setCancelable(false)
                            .setPositiveButton(getString(R.string.evet), confirmUnlockListener)
                            .setNegativeButton(getString(R.string.vazgec), null);
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.kilitle));
                    final EditText pass = new EditText(getActivity());
                    pass.setHint(getString(R.string.sifre));
                    pass.setInputType(InputType.TYPE_CLASS_NUMBER);
                    pass.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    builder.setView(pass);
                    DialogInterface.OnClickListener confirmLockListener = new PasswordSetListener(pass, row_id, position);
                    builder.setPositiveButton(getString(R.string.evet), confirmLockListener)
                            .setNegativeButton(getString(R.string.vazgec), null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            }
            case 2: {
                //Show date picker
                Calendar calendar = Calendar.getInstance();
                // Case 2 shows a date picker that starts at today. Note the argument order:
                // CalendarDateListener receives colorCode as its mode and the lock value in the
                // parameter named noteType, and mode later decides between a plain calendar note
                // and a list copy.
                DatePickerDialog dialog = new DatePickerDialog(context, new CalendarDateListener(calendar, fullColor, title, content, checkLock, photo, video, audio, note_color, note_text_color, row_id, currentNote), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            }
            case 3: {
                //Show archive note confirm dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.arsivle));
                builder.setMessage(getResources().getString(R.string.arsivekleuyari));
                // Case 3 archives the note after confirmation. ArchiveNoteConfirmListener deletes
                // the row and writes the captured values to the archive.
                DialogInterface.OnClickListener archiveListener = new ArchiveNoteConfirmListener(title, content, fullColor, checkLock, noteDate, editDate, photo, video, audio, note_color, note_text_color, position, row_id);
                builder.setPositiveButton(getString(R.string.evet), archiveListener);
                builder.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                break;
            }
            // Case 4 moves the note to the trash. CopyNoteConfirmListener deletes the row and
            // inserts a deleted-note copy stamped with the current time.
            case 4: {
                //Show move note to trash confirm dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.copkutu));
                builder.setMessage(getResources().getString(R.string.bunotucopuyari));
                DialogInterface.OnClickListener yesListener = new CopyNoteConfirmListener(title, content, fullColor, checkLock, noteDate, editDate, photo, video, audio, note_color, note_text_color,
                        position, row_id);
                builder.setPositiveButton(getResources().getString(R.string.evet), yesListener);
                builder.setNegativeButton(getResources().getString(R.string.hayir), null).show();
                break;
            }
            // Case 5 loads the folders in the background after 300 ms and then shows the picker.
            // FolderItemClickListener handles the pick.
            case 5: {
                //Show choose folder dialog
                new Handler().postDelayed(new FolderPickRunner(position, row_id), 300);
                break;
            }
            case 6: {
                // Case 6 duplicates the note. A list note, one with a non-zero colorCode, gets a
                // fresh eight-digit id from randomSizeString, which becomes both the owner id of
                // the copied items and the new note's "renk" value. A plain note is reinserted by
                // CopyNoteTask with the same fields and a new creation time.
                if (fullColor != 0) {
                    //Duplicate list note
                    int randomNum = Integer.valueOf(randomSizeString());
                    //Call copy to folder task
                    new Handler().postDelayed(new CopyToFolderRunner(randomNum, currentNote), 300);
                } else {
                    //Duplicate note
                    new CopyNoteTask(title, content, fullColor, checkLock, photo, video, audio, note_color, note_text_color, row_id).execute(row_id);
                }
                break;
            }
            case 7: {
                //Show delete note confirm dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kalicisil));
                builder.setMessage(getString(R.string.bunotutamamen));
                // Case 7 deletes the note permanently. The checkbox is added to the dialog only
                // when the note has a photo, video or sound, and DeleteNoteListener reads it to
                // decide whether the media files go too. Both branches build the same listener and
                // differ only in showing the checkbox.
                CheckBox deleteDrive = new CheckBox(getActivity());
                DeleteNoteListener yesListener;
                if (photo.equals("") && video.equals("") && audio.equals("")) {
                    yesListener = new DeleteNoteListener(checkLock, photo, deleteDrive, video, audio, fullColor, position, row_id);
                    builder.setPositiveButton(getString(R.string.evet), yesListener);
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                } else {
                    deleteDrive.setText(getString(R.string.dosyalarida));
                    builder.setView(deleteDrive);
                    yesListener = new DeleteNoteListener(checkLock, photo, deleteDrive, video, audio, fullColor, position, row_id);
                    builder.setPositiveButton(getString(R.string.evet), yesListener);
                    builder.setNegativeButton(getString(R.string.hayir), null).show();
                }
                break;
            }
            // Case 8 copies to the clipboard. A list note is turned into bullet lines by
            // ExportNotesTask in "copy" mode, while a plain note is copied as the title, a blank
            // line and the content.
            case 8: {
                if (fullColor != 0) {
                    //Copy to clipboard
                    new Handler().postDelayed(new CopyNoteRunner(fullColor, title, row_id), 300);
                } else {
                    //Copy to clipboard
                    if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        // Before HONEYCOMB only the text-based android.text.ClipboardManager is
                        // used. Newer versions put a ClipData labelled with R.string.panoya on the
                        // clipboard.
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(title + "\n" + "\n" + content);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.panoya), title + "\n" + "\n" + content);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            }
            // Case 9 shares the note and sets Mannsciew.isActive before either path starts. A list
            // note is shared through ExportNotesTask. A plain note goes out through a chooser as a
            // text/plain send, with the title as subject and the content as text.
            case 9: {
                Mannsciew.isActive = Boolean.TRUE;
                if (fullColor != 0) {
                    //Share note
                    new Handler().postDelayed(new ShareNoteRunner(fullColor, title, row_id), 300);
                } else {
                    //Share as plain text
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
                    startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
                    break;
                }
                break;
            }
            // Case 10 writes a txt file through NoteExporter.exportByLocation, with the row id and
            // source "note". The text is the creation date, a blank line, the title, a blank line
            // and then either the content or, for a list note, the bullet items built by
            // ExportNotesTask.
            case 10: {
                if (fullColor != 0) {
                    //Create a txt file
                    new Handler().postDelayed(new ExportTxtRunner(fullColor, title, noteDate, row_id), 300);
                } else {
                    //Create txt file
                    NoteExporter.exportByLocation(context, noteDate + "\n" + "\n" + title + "\n" + "\n" + content, String.valueOf(row_id), "note");
                }
                break;
            }
        }
    }

    //Duplicates a plain note in the background
    final class CopyNoteTask extends AsyncTask<Long, Object, Object> {
        /**
         * Snapshot of the note being duplicated. noteType carries its colorCode, which is 0 for
         * the plain notes that case 6 starts this task for.
         */
        final String titleText;
        final String bodyText;
        final int noteType;
        final String lockState;
        final String photoPath;
        final String videoPath;
        final String songPath;
        final int color;
        final int textColor;
        final long noteId;
        /**
         * db is created on the UI thread, opened in doInBackground and closed in onPostExecute, so
         * it lives for exactly one run.
         */
        NoteDatabase db;
        Date now;
        SimpleDateFormat formatter;

        /**
         * The creation time of the copy is fixed when the task object is built, not when it runs.
         */
        CopyNoteTask(String titleText, String bodyText, int noteType, String lockState, String photoPath, String videoPath, String songPath, int color, int textColor, long noteId) {
            this.titleText = titleText;
            this.bodyText = bodyText;
            this.noteType = noteType;
            this.lockState = lockState;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.songPath = songPath;
            this.color = color;
            this.textColor = textColor;
            this.noteId = noteId;
            db = new NoteDatabase(getActivity());
            now = new Date();
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }

        @Override
        protected final void onPostExecute(Object o) {
            // Refreshes the drawer, shows a toast, closes db and calls the fragment's onResume so
            // the list reloads with the copy. db stays open until here because
            // CopyNoteRowIdCallback uses it.
            All_DraerFrment.loadDrawerData();
            Toast.makeText(context, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            db.closeDatabase();
            onResume();
        }

        @Override
        protected final Object doInBackground(Long... params) {
            db.openDatabase();
            // The copy gets a null edit date and an empty alarm. CopyNoteRowIdCallback then copies
            // the source note's locations to the new row.
            db.insertNote(titleText, bodyText, noteType, lockState, formatter.format(now), null, photoPath, videoPath, songPath, "", color, textColor, new CopyNoteRowIdCallback(this));
            return null;
        }
    }

    //Starts the copy of a list note after a short delay
    final class CopyToFolderRunner implements Runnable {
        /**
         * Holds the list id drawn in case 6 and the source NoteItem. CopyToFolderTask has no
         * constructor parameters for these, so run must set folderIndex, note, now and formatter
         * before calling execute.
         */
        final int folderIndex;
        final NoteItem note;

        CopyToFolderRunner(int folderIndex, NoteItem note) {
            this.folderIndex = folderIndex;
            this.note = note;
        }

        @Override
        public final void run() {
            CopyToFolderTask task = new CopyToFolderTask();
            task.folderIndex = folderIndex;
            task.note = note;
            task.now = new Date();
            task.formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            task.execute();
        }
    }

    /**
     * Joins four random entries of fontSizes. Each entry is two digits from 10 to 40, so the
     * result is always eight digits: "12", "30", "15" and "27" give "12301527". Callers parse it
     * with Integer.valueOf, and the largest possible value, 40404040, fits in an int.
     */
    public final String randomSizeString() {
        String text = "";
        for (int i = 0; i < 4; i++) {
            text = text + fontSizes[new Random().nextInt(fontSizes.length)];
        }
        return text;
    }

    //Opens the folder picker after a short delay
    final class FolderPickRunner implements Runnable {
        /**
         * Keeps the list position and row id so that, after a move, the folder dialog removes the
         * right item.
         */
        final int position;
        final long noteId;

        FolderPickRunner(int position, long noteId) {
            this.position = position;
            this.noteId = noteId;
        }

        @Override
        public final void run() {
            // The folder query runs in FolderLoadTask, which builds and shows the dialog once the
            // folders are loaded.
            new FolderLoadTask(position, noteId).execute();
        }
    }

    //Starts the txt export after a short delay
    final class ExportTxtRunner implements Runnable {
        /**
         * folderIndex here is the list note's colorCode, which ExportNotesTask uses as the id for
         * fetching the items.
         */
        final int folderIndex;
        final String title;
        final String date;
        final long noteId;

        ExportTxtRunner(int folderIndex, String title, String date, long noteId) {
            this.folderIndex = folderIndex;
            this.title = title;
            this.date = date;
            this.noteId = noteId;
        }

        @Override
        public final void run() {
            //Export data
            ExportNotesTask task = new ExportNotesTask();
            // The creation date is passed as the prefix, so the file starts with the date and then
            // the title.
            task.startExport(folderIndex, "txt", title, date, String.valueOf(noteId), "note");
            task.execute();
        }
    }

    //Starts sharing after a short delay
    final class ShareNoteRunner implements Runnable {
        /**
         * The title becomes the header, which is the share subject. Sharing uses an empty prefix.
         */
        final int folderIndex;
        final String text;
        final long noteId;

        ShareNoteRunner(int folderIndex, String text, long noteId) {
            this.folderIndex = folderIndex;
            this.text = text;
            this.noteId = noteId;
        }

        @Override
        public final void run() {
            //Export data
            ExportNotesTask task = new ExportNotesTask();
            task.startExport(folderIndex, "share", text, "", String.valueOf(noteId), "note");
            task.execute();
        }
    }

    //Starts copying to the clipboard after a short delay
    final class CopyNoteRunner implements Runnable {
        /**
         * Works like sharing but with action "copy", so the clipboard gets the title, a blank line
         * and the bullet items.
         */
        final int folderIndex;
        final String text;
        final long noteId;

        CopyNoteRunner(int folderIndex, String text, long noteId) {
            this.folderIndex = folderIndex;
            this.text = text;
            this.noteId = noteId;
        }

        @Override
        public final void run() {
            //Export data
            ExportNotesTask task = new ExportNotesTask();
            task.startExport(folderIndex, "copy", text, "", String.valueOf(noteId), "note");
            task.execute();
        }
    }

    //Loads the notes that are not in a folder and shows them in the grid
    public final class LoadNotesTask extends AsyncTask {
        /**
         * fragment gives the adapter click listeners access to showItemMenu. db, layoutId and
         * loaded belong to one run: loaded is filled in doInBackground and published to notes in
         * onPostExecute on the UI thread.
         */
        final NotesListFragment fragment = NotesListFragment.this;
        NoteDatabase db = new NoteDatabase(context);
        /**
         * Default row layout. onPostExecute replaces it according to the view mode before any
         * adapter is built.
         */
        int layoutId = R.layout.listsdsdsote;
        List<NoteItem> loaded;

        @Override
        public final Object doInBackground(Object[] params) {
            // The only parameter is the view mode as text, such as "0". It is returned unchanged
            // as the result, so onPostExecute can choose the layout from it.
            String viewSelected = (String) params[0];
            db.openDatabase();
            //Reload the font name from preferences
            fontName = prefs.getString("font", FONT_NAME_DEFAULT);
            // Rows are collected into a fresh list, so notes is replaced as a whole in
            // onPostExecute rather than changed while the grid shows it.
            List<NoteItem> list = new ArrayList<>();
            Cursor cursor;
            // Every note row is read. The ORDER BY column comes from db.sortMode: 0 is "tarih", 1
            // is "duzen" and anything else is title with COLLATE LOCALIZED. The direction string
            // db.sortOrder is appended after a space.
            if (db.sortMode == 0) {
                cursor = db.database.query("tablenotes",
                        new String[]{"_id", "note", "title", "renk", "kilit", "tarih", "duzen", "photo", "video", "ses",
                        "alarm", "folderid", "okuma", "note_color", "note_textcolor"}, null, null, null, null,
                        "tarih " + db.sortOrder);
            } else if (db.sortMode == 1) {
                cursor = db.database.query("tablenotes",
                        new String[]{"_id", "note", "title", "renk", "kilit", "tarih", "duzen", "photo", "video", "ses",
                        "alarm", "folderid", "okuma", "note_color", "note_textcolor"}, null, null, null, null,
                        "duzen " + db.sortOrder);
            } else {
                cursor = db.database.query("tablenotes",
                        new String[]{"_id", "note", "title", "renk", "kilit", "tarih", "duzen", "photo", "video", "ses",
                        "alarm", "folderid", "okuma", "note_color", "note_textcolor"}, null, null, null, null,
                        "title COLLATE LOCALIZED " + db.sortOrder);
            }
            // moveToFirst returns false for an empty result, which leaves the list empty, and
            // onPostExecute then shows the empty views.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoteItem note = new NoteItem();
                    // Each column is looked up by name, so every name read here must be in the
                    // projection above. getColumnIndex returns -1 for a name that is missing.
                    note.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    note.content = cursor.getString(cursor.getColumnIndex("note"));
                    note.title = cursor.getString(cursor.getColumnIndex("title"));
                    note.colorCode = cursor.getInt(cursor.getColumnIndex("renk"));
                    note.password = cursor.getString(cursor.getColumnIndex("kilit"));
                    note.date = cursor.getString(cursor.getColumnIndex("tarih"));
                    note.editDate = cursor.getString(cursor.getColumnIndex("duzen"));
                    note.photo = cursor.getString(cursor.getColumnIndex("photo"));
                    note.video = cursor.getString(cursor.getColumnIndex("video"));
                    note.sound = cursor.getString(cursor.getColumnIndex("ses"));
                    note.alarm = cursor.getString(cursor.getColumnIndex("alarm"));
                    note.folderId = cursor.getString(cursor.getColumnIndex("folderid"));
                    note.readFlag = cursor.getInt(cursor.getColumnIndex("okuma"));
                    note.noteColor = cursor.getInt(cursor.getColumnIndex("note_color"));
                    note.textColor = cursor.getInt(cursor.getColumnIndex("note_textcolor"));
                    //Only notes without a folder are listed here
                    String folderId = note.folderId;
                    // Keeps only notes outside any folder. A null "folderid", an empty one or the
                    // literal text "null" all count as no folder, and any other value skips the
                    // note.
                    if (folderId == null) {
                        list.add(note);
                    } else if (folderId.isEmpty() || folderId.equals("null")) {
                        list.add(note);
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed before returning, while db stays open until onPostExecute.
            if (cursor != null) {
                cursor.close();
            }
            loaded = list;
            return viewSelected;
        }

        @Override
        public final void onPostExecute(Object obj) {
            // Published on the UI thread, replacing the list that every position-based action in
            // this fragment reads.
            notes = loaded;
            //Choose layout based on selected view in preferences
            String viewSelected = (String) obj;
            // View mode "0" gives two columns with listsdsdsote, "1" three columns with
            // lissdsds_sma, and anything else a single column with listsdsdste_liste.
            if (viewSelected != null && viewSelected.equals("0")) {
                gridView.setNumColumns(2);
                layoutId = R.layout.listsdsdsote;
            } else if (viewSelected != null && viewSelected.equals("1")) {
                gridView.setNumColumns(3);
                layoutId = R.layout.lissdsds_sma;
            } else {
                gridView.setNumColumns(1);
                layoutId = R.layout.listsdsdste_liste;
            }

            //Create the adapter only once
            if (!adapterReady) {
                // The first load, or the first after adapterReady is cleared, builds the adapter
                // with the chosen layout, font, colours and view mode and attaches it to the grid.
                // Later loads keep that adapter and only swap its items.
                notesAdapter = new NotesAdapter(context, notes, layoutId, fontName, lightColor, Integer.valueOf(viewSelected), textColor, new ItemClickAdapterListener(this));
                gridView.setAdapter(notesAdapter);
                adapterReady = true;
            } else {
                // Fallback for when adapterReady is set but no adapter exists. It builds one with
                // ItemClickAdapterListener2, and the items are then set as in any other reload.
                if (notesAdapter == null) {
                    notesAdapter = new NotesAdapter(context, notes, layoutId, fontName, lightColor, Integer.valueOf(viewSelected), textColor, new ItemClickAdapterListener2(this));
                }
                notesAdapter.setItems(notes);
            }

            //Check if empty
            if (notesAdapter.getCount() <= 0) {
                emptyTextView.setVisibility(View.VISIBLE);
                emptyImageView.setVisibility(View.VISIBLE);
            } else {
                emptyTextView.setVisibility(View.GONE);
                emptyImageView.setVisibility(View.GONE);
            }
            db.closeDatabase();
        }
    }

    //Copies a list note's items to a new list and adds the note to the calendar, with a progress dialog
    final class CopyAllNotesTask extends AsyncTask {
        /**
         * note, folderIndex and dateText have no defaults, so CalendarAlarmRunner must set them
         * before execute. folderIndex is the new list id and dateText the picked day as
         * yyyy-MM-dd.
         */
        NoteItem note;
        int folderIndex;
        String dateText;
        /**
         * db and the progress dialog are built with the static context when the task object is
         * created.
         */
        NoteDatabase db = new NoteDatabase(context);
        ProgressDialog progressDialog = new ProgressDialog(context);
        /**
         * sortKey and sortOrder set the order in which items are read and so copied; they default
         * to "item_position" and "ASC".
         */
        String sortKey = prefs.getString("itemkey", "item_position");
        String sortOrder = prefs.getString("ascdesc", "ASC");

        @Override
        public final void onPostExecute(Object o) {
            super.onPostExecute((Void) o);
            String timeText;
            // Picking today stamps the current time, and any other day gets " 12:00:00", so the
            // full value has the form yyyy-MM-dd HH:mm:ss either way.
            if (dateText.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) {
                timeText = " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            } else {
                timeText = " 12:00:00";
            }
            String timestamp = dateText + timeText;
            // A tag row for the day is inserted, and its id is linked to the calendar note through
            // a one-element array.
            StringBox tag = new StringBox(dateText);
            long row = db.insertTag(tag);
            // The calendar note gets the new list id as its third argument, where the plain
            // calendar path passes 0, so it points at the items copied in doInBackground. The edit
            // date and alarm are empty.
            Note note2 = new Note(note.title, note.content, folderIndex, note.password, timestamp, "", note.photo, note.video, note.sound, "", note.noteColor, note.textColor);
            db.insertCalendarNote(note2, new long[]{row}, new CopyAllNotesRowIdCallback(this));
            // These inserts run on the UI thread, after the item copy has finished in the
            // background. CalendarFragment.loadNotes then refreshes the calendar list.
            CalendarFragment.loadNotes();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            db.closeDatabase();
        }

        @Override
        public final void onPreExecute() {
            // A non-cancelable, indeterminate dialog stays up while the items are copied.
            // onPostExecute dismisses it if it is still showing.
            super.onPreExecute();
            progressDialog.setMessage(context.getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            db.openDatabase();
            // Reads the source list's items by its colorCode and re-inserts each text and checked
            // state under folderIndex. An empty list copies nothing, but the calendar note is
            // still made afterwards.
            List<CheckItem> ite = db.getItems(note.colorCode, sortKey, sortOrder);
            //Copy the list items to the new list
            for (int d = 0; d < ite.size(); d++) {
                db.insertItem(ite.get(d).text, ite.get(d).checked, folderIndex);
            }
            return null;
        }
    }

    //Duplicates a list note together with its items, with a progress dialog
    final class CopyToFolderTask extends AsyncTask {
        /**
         * CopyToFolderRunner sets folderIndex, note, now and formatter after construction.
         * folderIndex becomes the id of the new list.
         */
        int folderIndex;
        NoteItem note;
        NoteDatabase db;
        ProgressDialog progressDialog;
        Date now;
        SimpleDateFormat formatter;
        SharedPreferences prefs;
        String sortKey;
        String sortOrder;

        CopyToFolderTask() {
            db = new NoteDatabase(context);
            progressDialog = new ProgressDialog(context);
            // This prefs field shadows the fragment's static prefs but reads the same preferences
            // file.
            prefs = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
            sortKey = prefs.getString("itemkey", "item_position");
            sortOrder = prefs.getString("ascdesc", "ASC");
        }

        @Override
        public final void onPostExecute(Object o) {
            // Reloads through the fragment's onResume and refreshes the drawer. It then dismisses
            // the dialog and closes db, which the row-id callback used.
            super.onPostExecute((Void) o);
            //Reload the notes
            onResume();
            All_DraerFrment.loadDrawerData();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            db.closeDatabase();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(context.getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            db.openDatabase();
            // Items are copied before the note, so the new note's "renk" value, folderIndex,
            // already owns items when the list reloads.
            List<CheckItem> ite = db.getItems(note.colorCode, sortKey, sortOrder);
            //Copy the list items to the new list
            for (int d = 0; d < ite.size(); d++) {
                String textItem = ite.get(d).text;
                int boxItem = ite.get(d).checked;
                db.insertItem(textItem, boxItem, folderIndex);
            }
            int note_color = note.noteColor;
            int note_text_color = note.textColor;
            //Create the note for the new list
            CopyToFolderRowIdCallback callback = new CopyToFolderRowIdCallback(this);
            // The duplicate keeps the title, content, lock, media and colours, and gets a fresh
            // creation time and a null edit date. CopyToFolderRowIdCallback then copies the source
            // note's locations to it.
            db.insertNote(note.title, note.content, folderIndex, note.password, formatter.format(now), null, note.photo, note.video, note.sound, "", note_color, note_text_color, callback);
            return null;
        }
    }

    //Copies, shares or exports a list note's items as text, with a progress dialog
    public final class ExportNotesTask extends AsyncTask {
        /**
         * startExport fills every field. mode is the list id whose items are read, action is
         * "copy", "share" or "txt", header is the title, and prefix is the line written before it
         * in a txt file.
         */
        NoteDatabase db;
        String sortKey;
        String sortOrder;
        int mode;
        String action;
        String header;
        String rowId;
        String source;
        String prefix;
        ProgressDialog progress;
        SharedPreferences prefs;

        /**
         * Must be called before execute, because onPreExecute and doInBackground use progress and
         * db, which only this method creates.
         */
        public final void startExport(int mode, String action, String header, String prefix, String rowId, String source) {
            prefs = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
            this.mode = mode;
            this.action = action;
            this.header = header;
            this.prefix = prefix;
            this.rowId = rowId;
            this.source = source;
            sortOrder = prefs.getString("ascdesc", "ASC");
            db = new NoteDatabase(context);
            sortKey = prefs.getString("itemkey", "item_position");
            progress = new ProgressDialog(context);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            progress.setMessage(context.getResources().getString(R.string.yukleniyor));
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            db.openDatabase();
            // The item list is the task's result and reaches onPostExecute unchanged. db stays
            // open until then.
            return db.getItems(mode, sortKey, sortOrder);
        }

        @Override
        public final void onPostExecute(Object result) {
            List<CheckItem> items = (List<CheckItem>) result;
            //Build string with items
            String finalItems = "";
            for (int o = 0; o < items.size(); o++) {
                // Each item becomes a bullet, a space, its text and a newline. Items "milk" and
                // "eggs" give two bullet lines ending in a newline, and no items give an empty
                // string.
                finalItems += NotesListFragment.bulletChar() + " " + items.get(o).text + "\n";
            }
            // "copy" puts the header, a blank line and the items on the clipboard. "share" sends
            // the header as subject and only the items as text. "txt" writes the prefix, header
            // and items, separated by blank lines, through NoteExporter with rowId and source. Any
            // other action only closes the dialog and db.
            if (action != null && action.equals("copy")) {
                //Copy to clipboard
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(header + "\n" + "\n" + finalItems);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.panoya), header + "\n" + "\n" + finalItems);
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
            } else if (action != null && action.equals("share")) {
                //Share
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, header);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, finalItems);
                startActivity(Intent.createChooser(intent, getString(R.string.nasilpaylas)));
            } else if (action != null && action.equals("txt")) {
                //Write to file
                NoteExporter.exportByLocation(context, prefix + "\n" + "\n" + header + "\n" + "\n" + finalItems, rowId, source);
            }
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            db.closeDatabase();
        }
    }

    //Load folders for note to go into on background thread & build dialog with returned data set
    final class FolderLoadTask extends AsyncTask {
        /**
         * position and noteId are passed on to FolderItemClickListener, so the right note is moved
         * and the right grid item removed.
         */
        int position;
        long noteId;
        /**
         * Starts empty and is replaced by the result of getFolders in doInBackground.
         * onPostExecute reads it only after that has run.
         */
        List<FolderItem> folders = new ArrayList<>();
        NoteDatabase db;

        FolderLoadTask(int position, long noteId) {
            this.position = position;
            this.noteId = noteId;
            db = new NoteDatabase(getActivity());
        }

        @Override
        public final void onPostExecute(Object result) {
            // The whole dialog is built on the UI thread: a search field, a message shown only
            // when there are no folders, and the folder list.
            Context context1 = getActivity();
            List<FolderItem> folderList = folders;
            int position1 = position;
            long noteId1 = noteId;
            AlertDialog.Builder alert = new AlertDialog.Builder(context1);
            alert.setTitle(context1.getResources().getString(R.string.klasorsec));
            alert.setIcon(context1.getResources().getDrawable(R.drawable.ic_folder_black_48dp));
            LinearLayout layout = new LinearLayout(context1);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(49);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 25;
            params.topMargin = 25;
            TextView title = new TextView(context1);
            title.setVisibility(View.GONE);
            title.setTextColor(textColor);
            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            title.setGravity(Gravity.CENTER);
            title.setLayoutParams(params);
            title.setText(context1.getResources().getString(R.string.hicklasryk));
            SearchView search = new SearchView(context1);
            // The search hint is grey HTML text.
            search.setQueryHint(Html.fromHtml("<font color = #808080>" + getResources().getString(R.string.ara) + "</font>"));
            search.setIconified(false);
            search.clearFocus();
            final ListView listView = new ListView(context1);
            final FolderAdapter adapter = new FolderAdapter(context1, folderList);
            listView.setAdapter(adapter);
            if (folderList.size() == 0) {
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }
            // Query changes go to SearchQueryListener along with the same adapter the list uses.
            search.setOnQueryTextListener(new SearchQueryListener(NotesListFragment.this, adapter));
            layout.addView(search);
            layout.addView(title);
            layout.addView(listView);
            alert.setView(layout);
            //Onclick
            DialogInterface.OnClickListener openFoldersClick = new OpenFoldersClickListener(NotesListFragment.this, context1);
            // The neutral button opens the folder screen through OpenFoldersClickListener, and the
            // negative button goes to DismissClickListener.
            alert.setNeutralButton(context1.getResources().getString(R.string.yeniklasor), openFoldersClick);
            DialogInterface.OnClickListener dismissListener = new DismissClickListener(NotesListFragment.this);
            alert.setNegativeButton(context1.getResources().getString(R.string.kapat), dismissListener);
            // The dialog is created before the item listener, because FolderItemClickListener
            // needs it to dismiss the picker after a choice.
            AlertDialog dialog = alert.create();
            AdapterView.OnItemClickListener onFolderClickListener = new FolderItemClickListener(NotesListFragment.this, folderList, context1, noteId1, position1, dialog);
            listView.setOnItemClickListener(onFolderClickListener);
            dialog.show();
            // db was only needed to read the folders. The move itself opens its own NoteDatabase
            // in FolderItemClickListener.
            db.closeDatabase();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            db.openDatabase();
            folders = db.getFolders(getActivity(), 1, false);
            return null;
        }
    }

    //Opens the alarm view after a short delay
    final class OpenAlarmRunner implements Runnable {
        /**
         * A Handler runs this 300 ms after the option is chosen. It calls getActivity(), so it
         * needs the fragment to still be attached when it runs.
         */
        final long rowId;
        final String alarmText;

        OpenAlarmRunner(long rowId, String alarmText) {
            this.rowId = rowId;
            this.alarmText = alarmText;
        }

        @Override
        public final void run() {
            Intent intent = new Intent(getActivity(), AlAct.class);
            intent.putExtra("rowID", rowId);
            intent.putExtra("bolum", "notlar");
            intent.putExtra("alarmstr", alarmText);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

    //Removes the note's lock once the password is confirmed
    final class PasswordCheckListener implements DialogInterface.OnClickListener {
        /**
         * lockState is the note's current password. Unlocking writes " " back, which is the
         * unlocked marker used throughout this fragment.
         */
        final EditText passwordField;
        final String lockState;
        final long noteId;
        final int position;

        PasswordCheckListener(EditText passwordField, String lockState, long noteId, int position) {
            this.passwordField = passwordField;
            this.lockState = lockState;
            this.noteId = noteId;
            this.position = position;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // The entered text must match the stored password exactly. On a mismatch only a long
            // toast is shown and the lock stays.
            if (passwordField.getText().toString().equals(lockState)) {
                NoteDatabase db = new NoteDatabase(getActivity());
                db.openDatabase();
                db.setNoteLock(noteId, " ", new PasswordCheckCallback(db));
            } else {
                Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * On success it sets the cached NoteItem's password to " " and refreshes the adapter, so
         * the menu offers the lock entry again without a reload. The database opened in onClick is
         * closed in both outcomes.
         */
        final class PasswordCheckCallback implements TextCallback<String> {
            final NoteDatabase database;

            PasswordCheckCallback(NoteDatabase database) {
                this.database = database;
            }

            @Override
            public final void onSuccess(String result) {
                NoteItem note = notes.get(position);
                note.password = " ";
                notes.set(position, note);
                notesAdapter.replaceItems(notes);
                database.closeDatabase();
            }

            @Override
            public final void onFailure(String message) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }
        }
    }

    //Locks the note with the entered password
    final class PasswordSetListener implements DialogInterface.OnClickListener {
        final EditText passwordField;
        final long noteId;
        final int position;

        PasswordSetListener(EditText passwordField, long noteId, int position) {
            this.passwordField = passwordField;
            this.noteId = noteId;
            this.position = position;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            String password = passwordField.getText().toString();
            // Passwords of length 0 or 1 are rejected with a toast, so "7" fails and "72" is
            // accepted.
            if (password.length() <= 1) {
                Toast.makeText(getActivity(), getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
            } else {
                NoteDatabase db = new NoteDatabase(getActivity());
                db.openDatabase();
                db.setNoteLock(noteId, password, new PasswordSetCallback(password, db));
            }
        }

        /**
         * Mirrors PasswordCheckCallback, but stores the new password in the cached note so that
         * the menu now offers unlock.
         */
        final class PasswordSetCallback implements TextCallback<String> {
            final String password;
            final NoteDatabase database;

            PasswordSetCallback(String password, NoteDatabase database) {
                this.password = password;
                this.database = database;
            }

            @Override
            public final void onSuccess(String result) {
                NoteItem note = notes.get(position);
                note.password = password;
                notes.set(position, note);
                notesAdapter.replaceItems(notes);
                database.closeDatabase();
            }

            @Override
            public final void onFailure(String message) {
                Toast.makeText(getActivity(), getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }
        }
    }

    //Deletes the note permanently, asking for the password first if it is locked
    final class DeleteNoteListener implements DialogInterface.OnClickListener {
        /**
         * Fields from case 7 map as follows: password is the lock value, mediaNames the photo
         * value, videoName and songName the video and sound values, and secureFlag the note's
         * colorCode.
         */
        final String password;
        final String mediaNames;
        final CheckBox deleteMediaBox;
        final String videoName;
        final String songName;
        final int secureFlag;
        final int position;
        final long noteId;

        DeleteNoteListener(String password, String mediaNames, CheckBox deleteMediaBox, String videoName, String songName, int secureFlag, int position, long noteId) {
            this.password = password;
            this.mediaNames = mediaNames;
            this.deleteMediaBox = deleteMediaBox;
            this.videoName = videoName;
            this.songName = songName;
            this.secureFlag = secureFlag;
            this.position = position;
            this.noteId = noteId;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // A locked note must have its password entered first, which PasswordDeleteListener
            // checks. An unlocked note is deleted straight away.
            if (password != null && !password.equals(" ")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.kilitac));
                final EditText pass = new EditText(context);
                pass.setHint(getString(R.string.sifreonayla));
                pass.setInputType(InputType.TYPE_CLASS_NUMBER);
                pass.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(pass);
                DialogInterface.OnClickListener confirmUnlockListener = new PasswordDeleteListener(pass);
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.evet), confirmUnlockListener)
                        .setNegativeButton(getString(R.string.vazgec), null);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // The branch order decides what else is removed: photos first; then, only when
                // video is empty, the sound file or the list items; otherwise the video file.
                // Media files are removed only when the checkbox is ticked.
                new AsyncTask<Long, Object, Object>() {
                    final NoteDatabase database = new NoteDatabase(getActivity());

                    @Override
                    protected final Object doInBackground(Long... params) {
                        database.openDatabase();
                        // A photo value is split on "-" into file names. Each one is deleted from
                        // DailyNotes/Media on external storage, provided that folder exists.
                        if (!mediaNames.equals("")) {
                            database.deleteNoteRecord(params[0]);
                            if (deleteMediaBox.isChecked()) {
                                List<String> mediaList = new ArrayList<>(Arrays.asList(mediaNames.split("-")));
                                for (int k = 0; k < mediaList.size(); k++) {
                                    File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (dir.isDirectory()) {
                                        File file = new File(dir, mediaList.get(k));
                                        file.delete();
                                    }
                                }
                            }
                        } else if (videoName.equals("")) {
                            if (songName.equals("")) {
                                // For a list note, the items stored under its non-zero colorCode
                                // are removed along with the note row.
                                if (secureFlag != 0) {
                                    database.deleteNoteRecord(params[0]);
                                    database.deleteItemsByObid(secureFlag);
                                } else {
                                    database.deleteNoteRecord(params[0]);
                                }
                            } else {
                                database.deleteNoteRecord(params[0]);
                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + songName);
                                if (file.exists() && deleteMediaBox.isChecked()) {
                                    file.delete();
                                }
                            }
                        } else {
                            database.deleteNoteRecord(params[0]);
                            File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                            if (file.exists() && deleteMediaBox.isChecked()) {
                                file.delete();

                            }
                        }
                        return null;
                    }

                    @Override
                    protected final void onPostExecute(Object result) {
                        // Drops the item at the position captured when the menu was opened, then
                        // refreshes the grid, drawer and empty views.
                        notes.remove(position);
                        notesAdapter.replaceItems(notes);
                        All_DraerFrment.loadDrawerData();
                        Toast.makeText(context, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        if (notes.size() == 0) {
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyImageView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setVisibility(View.GONE);
                            emptyImageView.setVisibility(View.GONE);
                        }
                        database.closeDatabase();
                    }
                }.execute(noteId);
            }
        }

        //Confirm password action listener for deleting note
        final class PasswordDeleteListener implements DialogInterface.OnClickListener {
            final EditText passwordField;

            PasswordDeleteListener(EditText passwordField) {
                this.passwordField = passwordField;
            }

            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                // Runs the same delete as the unlocked path above, but only after the entered text
                // equals the stored password; otherwise a toast is all that happens.
                if (passwordField.getText().toString().equals(password)) {
                    new AsyncTask<Long, Object, Object>() {
                        final NoteDatabase database = new NoteDatabase(getActivity());

                        @Override
                        protected final Object doInBackground(Long... params) {
                            database.openDatabase();
                            if (!mediaNames.equals("")) {
                                database.deleteNoteRecord(params[0]);
                                if (deleteMediaBox.isChecked()) {
                                    List<String> mediaList = new ArrayList<>(Arrays.asList(mediaNames.split("-")));
                                    for (int k = 0; k < mediaList.size(); k++) {
                                        File dir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                        if (dir.isDirectory()) {
                                            File file = new File(dir, mediaList.get(k));
                                            file.delete();
                                        }
                                    }
                                }
                            } else if (videoName.equals("")) {
                                if (songName.equals("")) {
                                    if (secureFlag != 0) {
                                        database.deleteNoteRecord(params[0]);
                                        database.deleteItemsByObid(secureFlag);
                                    } else {
                                        database.deleteNoteRecord(params[0]);
                                    }
                                } else {
                                    database.deleteNoteRecord(params[0]);
                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + songName);
                                    if (file.exists() && deleteMediaBox.isChecked()) {
                                        file.delete();
                                    }
                                }
                            } else {
                                database.deleteNoteRecord(params[0]);
                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + videoName);
                                if (file.exists() && deleteMediaBox.isChecked()) {
                                    file.delete();
                                }
                            }
                            return null;
                        }

                        @Override
                        protected final void onPostExecute(Object result) {
                            notes.remove(position);
                            notesAdapter.replaceItems(notes);
                            All_DraerFrment.loadDrawerData();
                            Toast.makeText(context, getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            if (notes.size() == 0) {
                                emptyTextView.setVisibility(View.VISIBLE);
                                emptyImageView.setVisibility(View.VISIBLE);
                            } else {
                                emptyTextView.setVisibility(View.GONE);
                                emptyImageView.setVisibility(View.GONE);
                            }
                            database.closeDatabase();
                        }
                    }.execute(noteId);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    //Moves the note to the trash after confirmation
    final class CopyNoteConfirmListener implements DialogInterface.OnClickListener {
        /**
         * Despite its name, this listener moves the note to the trash. It holds every field needed
         * to rebuild the note in the deleted-notes table, captured when the menu was used.
         */
        final String title;
        final String content;
        final int colorCode;
        final String lockState;
        final String date;
        final String editDate;
        final String photoPath;
        final String videoPath;
        final String songPath;
        final int noteColor;
        final int textColor;
        final int position;
        final long noteId;

        CopyNoteConfirmListener(String title, String content, int colorCode, String lockState, String date, String editDate, String photoPath, String videoPath, String songPath, int noteColor, int textColor, int position, long noteId) {
            this.title = title;
            this.content = content;
            this.colorCode = colorCode;
            this.lockState = lockState;
            this.date = date;
            this.editDate = editDate;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.songPath = songPath;
            this.noteColor = noteColor;
            this.textColor = textColor;
            this.position = position;
            this.noteId = noteId;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(getActivity());
                Date now = new Date();
                // now and formatter stamp the time of deletion, which is passed as the tenth
                // argument of insertDeletedNote.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                @Override
                protected final Object doInBackground(Long... params) {
                    database.openDatabase();
                    // The row is deleted before the copy is inserted. The grid item is removed in
                    // onPostExecute only after both have run.
                    database.deleteNote(params[0]);
                    database.insertDeletedNote(title, content, colorCode, lockState, date, editDate, photoPath, videoPath, songPath, formatter.format(now), noteColor, textColor);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    notes.remove(position);
                    notesAdapter.setItems(notes);
                    All_DraerFrment.loadDrawerData();
                    if (notes.size() == 0) {
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyImageView.setVisibility(View.VISIBLE);
                    } else {
                        emptyTextView.setVisibility(View.GONE);
                        emptyImageView.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, getResources().getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                }
            }.execute(noteId);
        }
    }

    //Archives the note after confirmation
    final class ArchiveNoteConfirmListener implements DialogInterface.OnClickListener {
        /**
         * Works like the trash listener but inserts into the archive, with no deletion time.
         */
        final String title;
        final String content;
        final int colorCode;
        final String lockState;
        final String date;
        final String editDate;
        final String photoPath;
        final String videoPath;
        final String songPath;
        final int noteColor;
        final int textColor;
        final int position;
        final long noteId;

        ArchiveNoteConfirmListener(String title, String content, int colorCode, String lockState, String date, String editDate, String photoPath, String videoPath, String songPath, int noteColor, int textColor, int position, long noteId) {
            this.title = title;
            this.content = content;
            this.colorCode = colorCode;
            this.lockState = lockState;
            this.date = date;
            this.editDate = editDate;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.songPath = songPath;
            this.noteColor = noteColor;
            this.textColor = textColor;
            this.position = position;
            this.noteId = noteId;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            new AsyncTask<Long, Object, Object>() {
                NoteDatabase database = new NoteDatabase(getActivity());

                @Override
                protected final Object doInBackground(Long... params) {
                    database.openDatabase();
                    database.deleteNote(params[0]);
                    database.insertArchiveNote(title, content, colorCode, lockState, date, editDate, photoPath, videoPath, songPath, noteColor, textColor);
                    return null;
                }

                @Override
                protected final void onPostExecute(Object result) {
                    notes.remove(position);
                    notesAdapter.setItems(notes);
                    All_DraerFrment.loadDrawerData();
                    if (notes.size() == 0) {
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyImageView.setVisibility(View.VISIBLE);
                    } else {
                        emptyTextView.setVisibility(View.GONE);
                        emptyImageView.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, getResources().getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                }
            }.execute(noteId);
        }
    }

    /**
     * Receives the picked day. mode holds the source note's colorCode: 0 makes a calendar note
     * from the captured fields, and anything else copies the list items under a new id and adds a
     * calendar note for them.
     */
    final class CalendarDateListener implements DatePickerDialog.OnDateSetListener {
        final Calendar calendar;
        final int mode;
        final String titleText;
        final String bodyText;
        /**
         * noteType receives the note's lock value from case 2 and passes it on as the lock
         * argument of the calendar Note.
         */
        final String noteType;
        final String photoPath;
        final String videoPath;
        final String songPath;
        final int color;
        final int textColor;
        final long noteId;
        final NoteItem note;

        CalendarDateListener(Calendar calendar, int mode, String titleText, String bodyText, String noteType, String photoPath, String videoPath, String songPath, int noteColor, int textColor, long noteId, NoteItem note) {
            this.calendar = calendar;
            this.mode = mode;
            this.titleText = titleText;
            this.bodyText = bodyText;
            this.noteType = noteType;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.songPath = songPath;
            this.color = noteColor;
            this.textColor = textColor;
            this.noteId = noteId;
            this.note = note;
        }

        @Override
        public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            //Build date from user selection
            String dayText = String.valueOf(day);
            // DatePicker months start at 0, so 1 is added. A single-digit month or day gets a
            // leading zero, so day 5 and month 2 give "05" and "03".
            String monthText = String.valueOf(month + 1);
            String yearText = String.valueOf(year);
            if (dayText.length() == 1) {
                dayText = "0" + dayText;
            }
            if (monthText.length() == 1) {
                monthText = "0" + monthText;
            }
            String timestamp = yearText + "-" + monthText + "-" + dayText;
            if (mode == 0) {
                //Create calendar note
                new CalendarInsertTask(timestamp).execute();
            } else {
                //Copy the list and add it to the calendar after a short delay
                int randomNum = Integer.valueOf(randomSizeString());
                // A list copy needs a new list id, drawn the same way as in case 6.
                new Handler().postDelayed(new CalendarAlarmRunner(randomNum, timestamp), 300);
            }
        }

        //Task for inserting a calendar note
        final class CalendarInsertTask extends AsyncTask<Object, Object, Object> {
            /**
             * db is created with the task and opened and used in doInBackground. onPostExecute
             * only closes it.
             */
            final String dateText;
            NoteDatabase db;

            CalendarInsertTask(String dateText) {
                this.dateText = dateText;
                db = new NoteDatabase(getActivity());
            }

            @Override
            protected final Object doInBackground(Object... params) {
                db.openDatabase();
                //Check if date is the same as system date, if it is, append current time.
                String timeText;
                // Uses the same time rule as CopyAllNotesTask: today gets the current time and any
                // other day gets noon.
                if (dateText.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()))) {
                    timeText = " " + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
                } else {
                    timeText = " 12:00:00";
                }
                String timestamp = dateText + timeText;
                StringBox tag = new StringBox(dateText);
                long row = db.insertTag(tag);
                // 0 is the plain-note value for the third argument, and the lock value from
                // noteType is carried along.
                Note note = new Note(titleText, bodyText, 0, noteType, timestamp, "", photoPath, videoPath, songPath, "", color, textColor);
                // Once the calendar note has a row id other than -1, the source note's locations
                // are copied to it with the "calender_note" type.
                db.insertCalendarNote(note, new long[]{row}, new RowIdCallback() {
                    @Override
                    public final void onRowId(long note_id) {
                        if (note_id != -1) {
                            db.copyLocations(String.valueOf(noteId), "note", String.valueOf(note_id), "calender_note");
                        }
                    }
                });

                return null;
            }

            @Override
            protected final void onPostExecute(Object result) {
                // Refreshes the calendar list and then closes db, which the row-id callback used.
                CalendarFragment.loadNotes();
                Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                db.closeDatabase();
            }
        }

        //Starts copying the list note to the calendar
        final class CalendarAlarmRunner implements Runnable {
            /**
             * Hands the new list id, the picked day and the source NoteItem to CopyAllNotesTask,
             * whose fields for them must be set before execute.
             */
            final int folderIndex;
            final String dateText;

            CalendarAlarmRunner(int folderIndex, String dateText) {
                this.folderIndex = folderIndex;
                this.dateText = dateText;
            }

            @Override
            public final void run() {
                CopyAllNotesTask task = new CopyAllNotesTask();
                task.folderIndex = folderIndex;
                task.dateText = dateText;
                task.note = note;
                task.execute();
            }
        }
    }

}
