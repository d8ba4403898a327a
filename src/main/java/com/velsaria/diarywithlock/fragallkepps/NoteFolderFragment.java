/*
 * Shows one level of a tree of note folders in a grid and runs the actions on its folders and
 * notes. LoadItemsTask reads the subfolders and notes of the folder named by currentFolderId and
 * currentFolderKey in the background, then swaps the result into items and NoteListAdapter and
 * rebuilds the path label from pathStack. goUpFolder, the path picker and onResume change those
 * fields before starting a load, and many handlers call onResume just to reload. Menu actions look
 * up entries in items by adapter position, so each change to items is followed by
 * adapter.replaceItems. Each database action opens its own NoteDatabase and closes it in its
 * callback.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.AraActivity;
import com.velsaria.diarywithlock.KapPic;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.StringBox;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment2;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;
import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.kutuscretmore.FolderPicker;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.kutuscretmore.NoteExporter;
import com.velsaria.diarywithlock.kutuscretmore.ResultCallback;
import com.velsaria.diarywithlock.kutuscretmore.RowIdCallback;
import com.velsaria.diarywithlock.kutuscretmore.SpinnerItemsListener;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;
import com.velsaria.diarywithlock.mencretemore.CalendarFragment;
import com.velsaria.diarywithlock.mencretemore.ColorGridAdapter;
import com.velsaria.diarywithlock.mencretemore.FolderAdapter;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.mencretemore.IconGridAdapter;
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
 * Implements View.OnClickListener for the five add buttons in the floating toolbar and
 * ActionSheetFragment2.SelectionListener for the sort and view sheet. Both are wired up in
 * onCreateView.
 */
public final class NoteFolderFragment extends Fragment implements View.OnClickListener, ActionSheetFragment2.SelectionListener{

    /**
     * Static so that the static setToolbarVisible can reach them. They point at the views of the
     * most recently created fragment view, so setToolbarVisible needs onCreateView to have run
     * first.
     */
    public static FloatingActionButton fabButton;
    public static LinearLayout toolbar;
    /**
     * Set in onCreateOptionsMenu. Tapping it opens the new-folder dialog.
     */
    public static MenuItem addMenuItem;

    Dialog dialog;
    Context context;
    TextView emptyText;
    SharedPreferences prefs;

    View viewOne,viewTwo,viewThree,viewFour,viewFive;

    LinearLayout altBarLayout;

    /**
     * True from onCreateView until the end of the first onResume. Only that first pass pushes the
     * folder named in the arguments onto pathStack. Later calls to onResume, which several
     * handlers make directly to reload, skip the push.
     */
    private boolean firstResume=true;
    TextView pathView;
    Handler handler;
    TextView secondaryText;
    SimpleDateFormat dateFormat;
    ProgressBar progressBar;
    LinearLayout spinnerLayout;
    String fontPath;
    Button sortButton;
    ImageView emptyImage;
    /**
     * Filled on LoadItemsTask's background thread when the root level is loaded. The list actually
     * shown is loadedItems, published as items, not this field.
     */
    List<FolderItem> rootFolders;
    RecyclerView recyclerView;
    Typeface typeface;
    /**
     * accentLight and accentDark are accentColor mixed half and half with white and with #222222
     * by blendColors. They are used for pressed states.
     */
    int accentColor, textColor, accentLight,accentDark;
    List<FolderItem> folderItems = null;
    /**
     * Breadcrumb of the folders entered. Each TimedLabel holds the folder row id in time, its key
     * in label and its name in value, and the last entry is the folder on screen. The path label
     * is "/" followed by every value and a slash, so entries named Work then Trips give
     * /Work/Trips/. Set to null in onDestroy.
     */
    public ArrayList<TimedLabel> pathStack = null;
    ImageView backButton;

    String folderName = "";
    String selectedListType;

    /**
     * The 31 two-digit strings from 10 to 40 that randomSuffix draws from to build new checklist
     * ids.
     */
    String[]  sectionIds = {"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
            "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
            "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};
    /**
     * Holds folders first, then notes, as LoadItemsTask builds it. The menu listeners cast
     * items.get(position) to FolderItem or NoteItem by that layout. Every remove or set on this
     * list is followed by adapter.replaceItems to keep positions in step with the screen.
     */
    List<Object> items = null;
    /**
     * Holds 0, 1 or 2, read from the gorunum preference. The span lookup gives note cells 4, 3 or
     * 12 of 12 columns for these values.
     */
    int viewMode = 0;
    NoteListAdapter adapter;
    List<NoteItem> childItems = null;
    /**
     * Icon resource and color chosen in the folder dialogs. Both the edit dialog and the
     * new-folder dialog use them and pass them to the database on save.
     */
    int selectedIcon = 0, selectedColor = 0;

    /**
     * Index of the sort option, kept in the siralama preference and mirrored in sortButton's text.
     */
    int sortMode = 0;
    /**
     * Row id and key of the folder on screen. A row id of 0 with an empty key means the root
     * level, where LoadItemsTask lists only the top folders. The toolbar buttons pass
     * currentFolderKey as folderid to the editors they open.
     */
    long currentFolderId = 0;
    String currentFolderKey = "";
    int counter = 0;

    // Handles the option chosen from a note's menu
    ItemOptionsDialogs.ArchiveActionListener noteOptionListener = new ItemOptionsDialogs.ArchiveActionListener() {
        // Runs the chosen note action, by option index 0 to 11, on the NoteItem at position. A
        // non-zero colorCode, held here as listId, is used as the id of the note's checklist
        // items. The copy, share, export and duplicate cases therefore read those items through a
        // task instead of using content. A password of null or a single space means the note is
        // unlocked.
        @Override
        public void onMenuAction(int option, int position, String optionTitle) {
            NoteItem item = (NoteItem) items.get(position);
            String title = item.title;
            String text = item.content;
            String date = item.date;
            String canvas = item.editDate;
            String photos = item.photo;
            String video = item.video;
            String audio = item.sound;
            int listId = item.colorCode;
            String alarm = item.alarm;
            String password = item.password;
            long rowId = item.id;
            String folderId = item.folderId;
            int colorIndex = item.noteColor;
            int readStatus = item.textColor;
            switch (option) {
                case 0: {
                    // Option 0 opens AlAct after 300 ms, passing the row id and the note's alarm
                    // string.
                    new Handler().postDelayed(new AlarmRunnable(rowId, alarm), 300L);
                    return;
                }
                case 1: {
                    // Option 1 toggles the lock. A stored password other than a single space means
                    // the note is locked, so the user must retype it. PasswordRemoveListener
                    // compares the two and writes a space back.
                    if (password != null && !password.equals(" ")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getResources().getString(R.string.kilitac));
                        EditText passwordInput = new EditText(context);
                        passwordInput.setHint(context.getResources().getString(R.string.sifreonayla));
                        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        builder.setView(passwordInput);
                        builder.setCancelable(false);
                        builder.setPositiveButton(context.getResources().getString(R.string.evet), new PasswordRemoveListener(passwordInput, password, rowId, position))
                                .setNegativeButton(context.getResources().getString(R.string.vazgec), null);
                        builder.create().show();
                        return;
                    }
                    // The note is unlocked. PasswordSetListener accepts two or more digits and
                    // stores them as the note's password.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.kilitle));
                    EditText passwordInput = new EditText(context);
                    passwordInput.setHint(context.getResources().getString(R.string.sifre));
                    passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    passwordInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    builder.setView(passwordInput)
                            .setPositiveButton(context.getResources().getString(R.string.evet), new PasswordSetListener(passwordInput, rowId, position))
                            .setNegativeButton(context.getResources().getString(R.string.vazgec), null);
                    builder.create().show();
                    return;
                }
                case 2: {
                    // Option 2 opens a picker on today's date. DatePickerListener files a copy of
                    // the note under the chosen date as a calendar note and leaves this note in
                    // place.
                    Calendar calendar = Calendar.getInstance();
                    new DatePickerDialog(context,
                            new DatePickerListener(calendar, listId, title, text, password, photos, video, audio, colorIndex, readStatus, rowId, position, item),
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    return;
                }
                case 3: {
                    // Option 3 asks for confirmation. ArchiveClickListener then deletes the note,
                    // writes it through insertArchiveNote and removes it from items at position.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.arsivle));
                    builder.setMessage(context.getResources().getString(R.string.arsivekleuyari));
                    builder.setPositiveButton(context.getResources().getString(R.string.evet),
                            new ArchiveClickListener(title, text, listId, password, date, canvas, photos, video, audio, colorIndex, readStatus, position, rowId));
                    builder.setNegativeButton(context.getResources().getString(R.string.hayir), null).show();
                    return;
                }
                case 4: {
                    // Option 4 asks for confirmation. CopyClickListener then deletes the note and
                    // passes its fields, together with the current time, to insertDeletedNote.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.copkutu));
                    builder.setMessage(context.getResources().getString(R.string.bunotucopuyari));
                    builder.setPositiveButton(context.getResources().getString(R.string.evet),
                            new CopyClickListener(title, text, listId, password, date, canvas, photos, video, audio, colorIndex, readStatus, position, rowId));
                    builder.setNegativeButton(context.getResources().getString(R.string.hayir), null).show();
                    return;
                }
                case 5: {
                    // Option 5. FolderPickerRunnable receives the note's row id in its parentId
                    // slot, plus the note's current folder key, which the picker refuses as a
                    // target.
                    new Handler().postDelayed(new FolderPickerRunnable(position, rowId, folderId), 300L);
                    return;
                }
                case 6: {
                    // Option 6 clears the note's folder key. RemoveFromFolderCallback drops the
                    // entry from items and closes this database.
                    NoteDatabase database = new NoteDatabase(context);
                    database.openDatabase();
                    database.setNoteFolder(rowId, "", new RemoveFromFolderCallback(position, database));
                    return;
                }
                case 7: {
                    // Option 7 duplicates the note. A checklist gets a fresh eight-digit list id
                    // from randomSuffix, and DuplicateNoteTask copies its items. A plain note is
                    // inserted again in the same folder with the current time, and MoveCallback
                    // copies its location rows to the new row id.
                    if (listId != 0) {
                        int newListId = Integer.valueOf(randomSuffix());
                        new Handler().postDelayed(new DuplicateRunnable(newListId, item), 300L);
                        return;
                    }
                    Date now = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    NoteDatabase database = new NoteDatabase(context);
                    database.openDatabase();
                    database.insertNoteInFolder(title, text, listId, password, format.format(now), null, photos, video, audio, "", folderId, colorIndex, readStatus, new MoveCallback(database, rowId));
                    return;
                }
                case 8: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string.kalicisil));
                    builder.setMessage(context.getResources().getString(R.string.bunotutamamen));
                    CheckBox box = new CheckBox(context);
                    // Option 8. The checkbox offering to delete media files is shown only when the
                    // note has a photo, video or audio name. When it has none, the box stays
                    // unchecked and the no-media delete path never reads it.
                    if (photos.equals("") && video.equals("") && audio.equals("")) {
                        builder.setPositiveButton(context.getResources().getString(R.string.evet),
                                new DeleteClickListener(password, photos, box, video, audio, listId, position, rowId));
                        builder.setNegativeButton(context.getResources().getString(R.string.hayir), null).show();
                        return;
                    }
                    box.setText(context.getResources().getString(R.string.dosyalarida));
                    builder.setView(box);
                    builder.setPositiveButton(context.getResources().getString(R.string.evet),
                            new DeleteClickListener(password, photos, box, video, audio, listId, position, rowId));
                    builder.setNegativeButton(context.getResources().getString(R.string.hayir), null).show();
                    return;
                }
                case 9:
                    // Option 9. Checklists are copied by ExportNoteTask in copy mode. A plain note
                    // goes to the clipboard as title, blank line, text. Below API 11 only the
                    // older text ClipboardManager exists, so the branch picks the class by SDK
                    // level.
                    if (listId != 0) {
                        new Handler().postDelayed(new CopyRunnable(listId, title, rowId), 300L);
                        return;
                    }
                    if (Build.VERSION.SDK_INT < 11) {
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(title + "\n\n" + text);
                    } else {
                        ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText(context.getResources().getString(R.string.panoya), title + "\n\n" + text));
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
                    return;
                case 10: {
                    // Option 10. Checklists go through ExportNoteTask in share mode. A plain note
                    // is sent through an ACTION_SEND chooser, with the title as subject and the
                    // text as body.
                    if (listId != 0) {
                        new Handler().postDelayed(new ShareRunnable(listId, title, rowId), 300L);
                        return;
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.nasilpaylas)));
                    return;
                }
                case 11:
                    // Option 11. The exported text is date, title and body, separated by blank
                    // lines. It is written under the row id as file name, with "note" as the
                    // extension.
                    if (listId != 0) {
                        new Handler().postDelayed(new ExportTxtRunnable(listId, title, date, rowId), 300L);
                        return;
                    }
                    NoteExporter.exportByLocation(context, date + "\n\n" + title + "\n\n" + text, String.valueOf(rowId), "note");
                    break;
                default:
                    break;
            }
        }
    };

    // Handles the option chosen from a folder's menu
    ItemOptionsDialogs.ArchiveActionListener folderOptionListener = new ItemOptionsDialogs.ArchiveActionListener() {
        // Chooses the folder action by comparing optionTitle with the strings duzenle, tasi,
        // anaklasor and sil rather than by index, so the menu titles must match those resources
        // exactly. position indexes a FolderItem in items. The edit and move branches build their
        // dialogs 300 ms after this callback returns.
        @Override
        public void onMenuAction(int option, final int position, String optionTitle) {
            if (optionTitle.equals(getResources().getString(R.string.duzenle))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 35 icons offered in the grid. The folder's stored icon is shown from
                        // its own resource id, whether or not that id is in this list.
                        final int[] icons = {R.drawable.balloon_filled, R.drawable.basketball_filled, R.drawable.batminton_filled, R.drawable.bicycle_filled
                                , R.drawable.book_filled, R.drawable.camp_filled, R.drawable.chat_filled, R.drawable.chef_filled
                                , R.drawable.chess_filled, R.drawable.coffee_filled, R.drawable.combat_filled, R.drawable.compass_filled
                                , R.drawable.cupcake_filled, R.drawable.dog_filled, R.drawable.drawing_filled, R.drawable.drink_filled
                                , R.drawable.exercise_filled, R.drawable.football_filled, R.drawable.guitar_filled, R.drawable.haedphone_filled
                                , R.drawable.knitting_filled, R.drawable.lotus_filled, R.drawable.mask_filled, R.drawable.movie_filled
                                , R.drawable.origami_filled, R.drawable.plant_filled, R.drawable.poker_filled, R.drawable.shoping_filled
                                , R.drawable.skating_filled, R.drawable.snowman_filled, R.drawable.swim_filled, R.drawable.target_filled
                                , R.drawable.xbox_filled, R.drawable.star_icon, R.drawable.heart_icon};
                        int icon = ((FolderItem) items.get(position)).icon;
                        String title = ((FolderItem) items.get(position)).name;
                        final String folderId = ((FolderItem) items.get(position)).folderId;
                        int color = ((FolderItem) items.get(position)).color;
                        // The folder's current icon and color become the selection, so saving
                        // without picking keeps them. A color of 0 or -1 counts as no color and is
                        // saved as 0.
                        selectedIcon = icon;
                        if (color != 0 && color != -1) {
                            selectedColor = color;
                        } else {
                            selectedColor = 0;
                        }
                        // dialog is the shared field that FolderPagerAdapter reads to find the
                        // grids. It is therefore assigned before the pager adapter is set.
                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.folderdialog);
                        dialog.setCancelable(true);
                        int[] colorArray = context.getResources().getIntArray(R.array.color_sections_500);
                        FolderPagerAdapter pagerAdapter = new FolderPagerAdapter();
                        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager);
                        viewPager.setOffscreenPageLimit(2);
                        viewPager.setAdapter(pagerAdapter);
                        ((TabLayout) dialog.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
                        final TextView titleView = (TextView) dialog.findViewById(R.id.dialogtitle);
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(context.getResources().getString(R.string.folderupdate));
                        // Black text on a colorless header and white on a colored one. Picking a
                        // color later always switches the text to white.
                        titleView.setTextColor(selectedColor == -1 || selectedColor == 0 ? Color.BLACK : Color.WHITE);
                        titleView.setBackgroundColor(color);
                        final EditText nameInput = (EditText) dialog.findViewById(R.id.editText);
                        nameInput.setVisibility(View.VISIBLE);
                        nameInput.setText(title);
                        nameInput.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The header mirrors the typed name and falls back to the default
                                // title when the field is empty.
                                if (s.length() == 0) {
                                    titleView.setText(context.getResources().getString(R.string.folderupdate));
                                } else {
                                    titleView.setText(s.toString());
                                }
                            }
                        });
                        Button saveButton = (Button) dialog.findViewById(R.id.button7);
                        saveButton.setVisibility(View.VISIBLE);
                        Button closeButton = (Button) dialog.findViewById(R.id.buttonkapat);
                        closeButton.setVisibility(View.VISIBLE);
                        GridView iconGrid = (GridView) dialog.findViewById(R.id.gridView1);
                        iconGrid.setNumColumns(4);
                        GridView colorGrid = (GridView) dialog.findViewById(R.id.gridView_color);
                        colorGrid.setNumColumns(4);
                        final ImageView iconView = (ImageView) dialog.findViewById(R.id.imageView5);
                        iconView.setVisibility(View.VISIBLE);
                        // decodeResource returns null when the resource cannot be decoded as a
                        // bitmap, for example a vector drawable. In that case the error icon is
                        // shown instead.
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
                        if (bitmap != null) {
                            iconView.setImageBitmap(bitmap);
                        } else {
                            iconView.setImageResource(R.drawable.ic_error_black_18dp);
                        }
                        iconGrid.setAdapter(new IconGridAdapter(context, icons));
                        final List<Integer> colors = new ArrayList<>();
                        for (int colorValue : colorArray) {
                            colors.add(Integer.valueOf(colorValue));
                        }
                        ColorGridAdapter colorAdapter = new ColorGridAdapter(context, colors, color);
                        colorGrid.setAdapter(colorAdapter);
                        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                selectedIcon = icons[index];
                                iconView.setImageResource(icons[index]);
                            }
                        });
                        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                // Picking a color fills the header with it and forces white text,
                                // whatever the color.
                                selectedColor = colors.get(index);
                                titleView.setBackgroundColor(selectedColor);
                                titleView.setTextColor(Color.WHITE);
                            }
                        });
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The name is trimmed and must not be empty. updateFolder is keyed
                                // by the folder's key string, and the list is then reloaded
                                // through onResume.
                                String name = nameInput.getText().toString().trim();
                                if (name.isEmpty()) {
                                    Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                NoteDatabase database = new NoteDatabase(context);
                                database.openDatabase();
                                database.updateFolder(folderId, name, selectedIcon, selectedColor, null);
                                database.closeDatabase();
                                dialog.dismiss();
                                NoteFolderFragment.this.onResume();
                            }
                        });
                        dialog.show();
                    }
                }, 300L);
                return;
            }
            if (optionTitle.equals(getResources().getString(R.string.tasi))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FolderPicker.show(context, new FolderSelectListener() {
                            @Override
                            public void onFolderSelected(FolderItem target) {
                                // Moving a folder onto itself or into one of its own subfolders
                                // is refused. The target's row id becomes the new parent id, cast
                                // to int.
                                if (target != null && !target.folderId.equals(((FolderItem) items.get(position)).folderId)) {
                                    final NoteDatabase database = new NoteDatabase(context);
                                    database.openDatabase();
                                    // isInsideFolder walks every descendant of the folder being
                                    // moved by row id. Finding the target among them means the
                                    // folder would end up inside itself, so the move is refused
                                    // with an error toast.
                                    if (isInsideFolder(database, ((FolderItem) items.get(position)).id, target.id)) {
                                        database.closeDatabase();
                                        Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    database.setFolderParent(((FolderItem) items.get(position)).folderId, (int) target.id, new TextCallback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            database.closeDatabase();
                                            Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                                            NoteFolderFragment.this.onResume();
                                        }

                                        @Override
                                        public void onFailure(String result) {
                                            Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                            database.closeDatabase();
                                        }
                                    });
                                    return;
                                }
                                Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }, 300L);
                return;
            }
            if (optionTitle.equals(getResources().getString(R.string.anaklasor))) {
                // Moving to the top level sets the parent id to 0. A folder whose parent is
                // already 0 gets no change and no message.
                if (((FolderItem) items.get(position)).parentId != 0) {
                    final NoteDatabase database = new NoteDatabase(context);
                    database.openDatabase();
                    database.setFolderParent(((FolderItem) items.get(position)).folderId, 0, new TextCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            database.closeDatabase();
                            Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            NoteFolderFragment.this.onResume();
                        }

                        @Override
                        public void onFailure(String result) {
                            Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                            database.closeDatabase();
                        }
                    });
                    return;
                }
            } else if (optionTitle.equals(getResources().getString(R.string.sil))) {
                // Deletion is handed to NoteFolderFragment$14 with this fragment, the context and
                // the folder item, and its execute is called.
                new NoteFolderFragment$14(NoteFolderFragment.this, context, (FolderItem) items.get(position)).execute();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.notsdsdslders, container, false);
        setHasOptionsMenu(true);

        context = getActivity();

        // Arguments are optional. folder is the key, foldername the name and sonfolder_rowid the
        // row id. The first onResume opens that folder only when the name and key are non-empty
        // and the id is non-zero; otherwise the root is shown.
        Bundle arguments = getArguments();
        if (arguments != null) {
            currentFolderKey = arguments.getString("folder");

            folderName = arguments.getString("foldername");
            currentFolderId = arguments.getLong("sonfolder_rowid");

        }
        // Each new view starts with a fresh, empty breadcrumb. firstResume is set again so the
        // argument folder is pushed exactly once.
        pathStack=new ArrayList<TimedLabel>();
        firstResume=true;

        prefs = getActivity().getSharedPreferences(context.getResources().getString(R.string.pref), 0);
        // The accent defaults to #3E50B4. Blended with white, blendColors gives red (62+255)/2 =
        // 158, green (80+255)/2 = 167 and blue (180+255)/2 = 217, after truncation.
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        accentLight = blendColors(accentColor, Color.parseColor("#FFFFFF"));
        accentDark=blendColors(accentColor, Color.parseColor("#222222"));

        fontPath = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        // createFromAsset throws if the font preference names an asset that does not exist.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);


        viewMode = prefs.getInt("gorunum", 0);

        sortMode = prefs.getInt("siralama", 0);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // A temporary three-column manager. The first LoadItemsTask replaces it with a 12-column
        // one, because adapter is null at that point.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        spinnerLayout = (LinearLayout) rootView.findViewById(R.id.spinnerlayout);
        spinnerLayout.setBackgroundColor(getResources().getColor(R.color.stroke));

        backButton = (ImageView) rootView.findViewById(R.id.imageView7);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUpFolder();
            }
        });

        pathView = (TextView) rootView.findViewById(R.id.Textspn);
        secondaryText = (TextView) rootView.findViewById(R.id.textView2);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentLight));
        states.addState(new int[]{ }, new ColorDrawable(getResources().getColor(R.color.stroke)));
        pathView.setBackgroundDrawable(states);
        pathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FolderPicker.show(context, new FolderSelectListener() {
                    @Override
                    public void onFolderSelected(FolderItem item) {
                        // A cancelled or incomplete pick, or one with row id 0, leaves the view
                        // unchanged.
                        if (item == null || item.folderId == null || item.name == null || item.id == 0) {
                            return;
                        }
                        currentFolderKey = item.folderId;
                        folderName = item.name;
                        currentFolderId = item.id;

                        // The pick is appended to the stack rather than replacing it. The path
                        // therefore shows every folder chosen or entered since the stack was last
                        // rebuilt. goUpFolder steps back to the previously shown folder, not to
                        // the picked folder's parent.
                        pathStack.add(new TimedLabel(currentFolderId, currentFolderKey, folderName));
                        LoadItemsTask loadItems = new LoadItemsTask(currentFolderId, currentFolderKey, "", new ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (pathView == null) {
                                    return;
                                }
                                String path = "/";
                                for (int i = 0; i < pathStack.size(); i++) {
                                    path += pathStack.get(i).value + "/";
                                }
                                pathView.setText(path);
                            }
                        });
                        loadItems.execute();

                    }

                    @Override
                    public void onCancel() {
                    }
                });

            }
        });
        emptyImage = (ImageView) rootView.findViewById(R.id.imageView1);

        altBarLayout = (LinearLayout) rootView.findViewById(R.id.altbarlayout);
        altBarLayout.setBackgroundColor(accentColor);

        emptyText = (TextView) rootView.findViewById(R.id.textView1);
        emptyText.setText(getString(R.string.hicnot));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_laoding);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sortButton = (Button) rootView.findViewById(R.id.textlisteduzen);
        sortButton.setTypeface(typeface);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.pref), 0);

                String[] viewTitles = {getResources().getString(R.string.buyukizgara), getResources().getString(R.string.izgara), getResources().getString(R.string.liste)};

                ActionSheetFragment2.Builder afragmentbuilder = ActionSheetFragment2.createBuilder(getActivity(), getActivity().getSupportFragmentManager());

                afragmentbuilder.cancelButtonTitle = getResources().getString(R.string.kapat);

                afragmentbuilder.sortOptions = new String[]{getResources().getString(R.string.olusturmazamani),getResources().getString(R.string.duzenlemezamani),getResources().getString(R.string.alfabetiksiraya)};
                afragmentbuilder.viewOptions = viewTitles;
                afragmentbuilder.sortIcons = new int[]{R.drawable.ic_query_builder_white_48dp,R.drawable.ic_update_white_48dp,R.drawable.ic_sort_by_alpha_white_48dp};
                afragmentbuilder.viewIcons = new int[]{R.drawable.ic_view_week_white_48dp, R.drawable.ic_apps_white_48dp, R.drawable.ic_format_list_bulleted_white_48dp};

                afragmentbuilder.cancelableOnTouchOutside = true;

                afragmentbuilder.listener = NoteFolderFragment.this;
                // The sheet opens with the stored sort index, view index and order (olcut, default
                // DESC). The user's choice comes back through onSelected.
                afragmentbuilder.show(accentColor, getResources().getString(R.string.siralama), getResources().getString(R.string.gorunum),
                        sharedPreferences.getInt("siralama",0), sharedPreferences.getInt("gorunum", 0), sharedPreferences.getString("olcut", "DESC"), getResources().getString(R.string.ascending), getResources().getString(R.string.descending));
            }
        });



        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(accentLight));
        states2.addState(new int[]{ },new ColorDrawable(Color.TRANSPARENT));
        sortButton.setBackgroundDrawable(states2);

        viewOne=(View)rootView.findViewById(R.id.one1);
        viewTwo=(View)rootView.findViewById(R.id.two1);
        viewThree=(View)rootView.findViewById(R.id.three1);
        viewFour=(View)rootView.findViewById(R.id.four1);
        viewFive=(View)rootView.findViewById(R.id.five1);

        viewOne.setOnClickListener(this);
        viewTwo.setOnClickListener(this);
        viewThree.setOnClickListener(this);
        viewFour.setOnClickListener(this);
        viewFive.setOnClickListener(this);


        toolbar=(LinearLayout) rootView.findViewById(R.id.fabtoolbar_toolbar);
        fabButton=(FloatingActionButton) rootView.findViewById(R.id.fabtoolbar_fab);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fab toggles the toolbar. When the toolbar is hidden, the fab shows it and
                // switches to the down icon; when shown, the fab hides it and restores the add
                // icon.
                if(toolbar .getVisibility() == View.GONE){
                    setToolbarVisible("top");

                }else{
                    setToolbarVisible("bottom");
                }
            }
        });
        toolbar.setBackgroundColor(accentColor);
        fabButton.setBackgroundTintList(ColorStateList.valueOf(accentColor));

        items = new ArrayList<>();

        // This placeholder stays attached to the RecyclerView with the empty list. It remains
        // there until the first load installs an adapter built with a FolderItemListener.
        adapter = new NoteListAdapter(context, items, fontPath, accentLight, textColor, viewMode, accentColor,null);

        recyclerView.setAdapter(adapter);
        recyclerView.setMotionEventSplittingEnabled(false);

        // Dropped so that the first load builds a fresh adapter
        if (adapter != null) {
            adapter = null;
        }


        // Sort modes 0 and 1 pick their own labels. Any other stored value shows the
        // alfabetiksiraya label.
        if(sortMode == 0) {
            sortButton.setText(getString(R.string.olusturmazamani));
        }else if(sortMode == 1) {
            sortButton.setText(getString(R.string.duzenlemezamani));
        }else {

            sortButton.setText(getString(R.string.alfabetiksiraya));
        }


        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list collapses an open toolbar. Returning false leaves the
                // touch to the RecyclerView, so scrolling still works.
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }
                return false;
            }
        });



        return rootView;
    }
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Request code 0 opens the audio recorder for the current folder once the single requested
        // permission is granted. Any other code is ignored.
        switch (permsRequestCode) {
            case 0: {
                // Exactly one result must be present and granted. An empty results array counts as
                // refused and shows the permission toast.
                boolean writeAccepted = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (writeAccepted) {

                    Intent intent = new Intent(getActivity(), AuRecAct.class);
                    intent.putExtra("folderid", currentFolderKey);

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_ifdfdight,R.anim.slidfdfdout_left);

                } else {

                    Toast.makeText(getActivity(), getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                }
            }

        }
    }
    /**
     * Shows the toolbar for "top" and hides it for any other string, swapping the fab icon to
     * match. It works only on the static view fields, so it needs no instance.
     */
    public static void setToolbarVisible(String expand){
        if(expand.equals("top")) {
            toolbar.setVisibility(View.VISIBLE);
            fabButton.setImageResource(R.drawable.down_icon);
        }else{
            toolbar.setVisibility(View.GONE);
            fabButton.setImageResource(R.drawable.ic_add_white_48dp);
        }
    }


    /**
     * Pops the breadcrumb and shows the folder now on top, or the root when none is left. For
     * example, [A, B, C] loses C and loads B with B's key, row id and name. When the stack
     * empties, folderName keeps its previous value.
     */
    public void goUpFolder() {
        try {
            pathStack.remove(pathStack.size() - 1);

            if (pathStack.size() != 0) {

                currentFolderKey = pathStack.get(pathStack.size() - 1).label;

                currentFolderId=pathStack.get(pathStack.size() - 1).time;

                folderName=pathStack.get(pathStack.size() - 1).value;


            } else {
                currentFolderId = 0;
                currentFolderKey = "";


            }
        } catch (ArrayIndexOutOfBoundsException e) {
            currentFolderId = 0;
            currentFolderKey = "";


        }


        // The load runs in every case. The path is "/" at the root, and otherwise every remaining
        // name followed by a slash.
        LoadItemsTask loadItems = new LoadItemsTask(currentFolderId, currentFolderKey, "", new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (pathView != null) {
                    String path = "/";
                    if (pathStack == null || pathStack.size() == 0) path = "/";
                    else {

                        for (int i = 0; i < pathStack.size(); i++) {
                            path += pathStack.get(i).value + "/";
                        }
                    }
                    pathView.setText(path);

                }
            }
        });
        loadItems.execute();
    }

    /**
     * Serves both as the lifecycle call and as a reload that other handlers trigger by calling it
     * directly. Only the first pass after onCreateView, with a complete folder argument, pushes
     * that folder onto pathStack and sets the path. Every later call reloads the current folder
     * with no callback, and LoadItemsTask's findFolder step refreshes the path.
     */
    @Override
    public void onResume() {


        if (firstResume != false && folderName != null && !folderName.isEmpty() && currentFolderKey != null && !currentFolderKey.isEmpty() && currentFolderId != 0) {
            pathStack.add(new TimedLabel(currentFolderId, currentFolderKey, folderName));
            LoadItemsTask loadItems = new LoadItemsTask(currentFolderId, currentFolderKey, "", new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (pathView == null) {
                        return;
                    }
                    String path = "/";
                    for (int i = 0; i < pathStack.size(); i++) {
                        path += pathStack.get(i).value + "/";
                    }
                    pathView.setText(path);

                }
            });
            loadItems.execute();
        } else {
            LoadItemsTask loadItems = new LoadItemsTask(currentFolderId, currentFolderKey, "", null);
            loadItems.execute();
        }
        // Cleared after either branch, so a later reload never pushes the argument folder a second
        // time.
        firstResume = false;

        super.onResume();
    }

    /**
     * Resets the folder state and drops the adapter and breadcrumb. pathStack is null afterwards;
     * onCreateView builds a new one before the next use.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler = null;
        }
        if (currentFolderKey != null) {
            currentFolderKey = "";
        }
        if (currentFolderId != 0) {
            currentFolderId = 0;
        }
        if (counter != 0) {
            counter = 0;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (pathStack != null) {
            pathStack.clear();
            pathStack = null;
        }

        super.onDestroy();
    }

    /**
     * Receives the action sheet choice. For siralama, buttonID and the order string are stored and
     * the current folder is reloaded through the existing adapter. For gorunum, the view mode is
     * stored and the load runs with "change", so onPostExecute builds a new adapter and layout
     * manager. Both branches commit before creating the task, because LoadItemsTask's constructor
     * rereads gorunum and font from preferences.
     */
    @Override
    public void onSelected(int buttonID, String sectionTitle, String siralamaa, String titleType) {
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.pref), 0);
        if (sectionTitle.equals("siralama")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("siralama", buttonID);
            editor.putString("olcut", siralamaa);
            editor.commit();

            LoadItemsTask loadItems = new LoadItemsTask(currentFolderId, currentFolderKey, "", null);
            loadItems.execute();



            sortButton.setText(titleType);
            sortMode = buttonID;


        } else if (sectionTitle.equals("gorunum")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("gorunum", buttonID);
            editor.putString("olcut", siralamaa);
            editor.commit();

            viewMode = buttonID;

            LoadItemsTask loadItems = new LoadItemsTask(currentFolderId, currentFolderKey, "change", null);
            loadItems.execute();

        }
    }

    /**
     * Averages each RGB channel of the two colors, dropping any fraction and the alpha, so the
     * result is always opaque. Example: #3E50B4 with #222222 gives (62+34)/2 = 48, (80+34)/2 = 57
     * and (180+34)/2 = 107.
     */
    private static int blendColors(int color1, int color2) {
        float ratio = 0.5f;
        int a = (int) (Color.red(color1) * ratio + Color.red(color2) * (1 - ratio));
        int b = (int) (Color.green(color1) * ratio + Color.green(color2) * (1 - ratio));
        int c = (int) (Color.blue(color1) * ratio + Color.blue(color2) * (1 - ratio));
        return Color.rgb(a, b, c);
    }

    /**
     * Joins four random picks from sectionIds into an eight-digit string; picks "12", "35", "10",
     * "27" give "12351027". The value lies between 10101010 and 40404040, so Integer.valueOf on it
     * always fits an int. The picks are independent, so two calls can return the same id.
     */
    public String randomSuffix() {
        String o = "";
        for (int i = 0; i < 4; i++) {
            Random r = new Random();
            int k = r.nextInt(sectionIds.length);
            o += sectionIds[k];
        }
        return o;
    }

    /**
     * Returns the single character U+2022, a bullet. Export code puts it before each checklist
     * line.
     */
    public static String bulletChar() {
        return new String(Character.toChars(0x2022));
    }

    /**
     * Breadth-first walk over all descendants of folderRowId, using the list as a queue that grows
     * while it is read. Returns true as soon as a descendant has targetRowId. Example: folder 5
     * has child 7, whose child is 9. The queue starts as [7]; 7 is not 9, so 7's children are
     * appended, and then 9 matches. The folder itself is not checked; the caller rejects that case
     * by key.
     */
    private boolean isInsideFolder(NoteDatabase database, long folderRowId, long targetRowId) {
        List<FolderItem> queue = new ArrayList<FolderItem>(database.getSubFolders(context, (int) folderRowId));
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).id == targetRowId) {
                return true;
            }
            queue.addAll(database.getSubFolders(context, (int) queue.get(i).id));
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.notfolder_menu, menu);
        addMenuItem = menu.findItem(R.id.menu_add);
        // Opens the new-folder dialog. It shares its layout, pager and grids with the edit dialog
        // but starts with an empty name and the default title.
        addMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final int[] icons = {R.drawable.balloon_filled, R.drawable.basketball_filled, R.drawable.batminton_filled, R.drawable.bicycle_filled
                        , R.drawable.book_filled, R.drawable.camp_filled, R.drawable.chat_filled, R.drawable.chef_filled
                        , R.drawable.chess_filled, R.drawable.coffee_filled, R.drawable.combat_filled, R.drawable.compass_filled
                        , R.drawable.cupcake_filled, R.drawable.dog_filled, R.drawable.drawing_filled, R.drawable.drink_filled
                        , R.drawable.exercise_filled, R.drawable.football_filled, R.drawable.guitar_filled, R.drawable.haedphone_filled
                        , R.drawable.knitting_filled, R.drawable.lotus_filled, R.drawable.mask_filled, R.drawable.movie_filled
                        , R.drawable.origami_filled, R.drawable.plant_filled, R.drawable.poker_filled, R.drawable.shoping_filled
                        , R.drawable.skating_filled, R.drawable.snowman_filled, R.drawable.swim_filled, R.drawable.target_filled
                        , R.drawable.xbox_filled, R.drawable.star_icon, R.drawable.heart_icon};
                // The new folder's parent is the folder on screen when the item is tapped. At the
                // root that is 0, which makes it a top-level folder.
                final long parentId = currentFolderId;
                // selectedIcon and selectedColor are shared with the edit dialog and are not
                // reassigned before this one opens. Saving without picking uses whatever they
                // currently hold.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.folderdialog);
                dialog.setCancelable(true);
                int[] colorArray = context.getResources().getIntArray(R.array.color_sections_500);
                FolderPagerAdapter pagerAdapter = new FolderPagerAdapter();
                ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager);
                viewPager.setOffscreenPageLimit(1);
                viewPager.setAdapter(pagerAdapter);
                ((TabLayout) dialog.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
                final TextView titleView = (TextView) dialog.findViewById(R.id.dialogtitle);
                titleView.setTextColor(Color.BLACK);
                titleView.setText(context.getResources().getString(R.string.yeniklasor));
                final EditText nameInput = (EditText) dialog.findViewById(R.id.editText);
                nameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 0) {
                            titleView.setText(context.getResources().getString(R.string.yeniklasor));
                        } else {
                            titleView.setText(s.toString());
                        }
                    }
                });
                Button saveButton = (Button) dialog.findViewById(R.id.button7);
                saveButton.setText(context.getResources().getString(R.string.kaydet));
                Button closeButton = (Button) dialog.findViewById(R.id.buttonkapat);
                closeButton.setText(context.getResources().getString(R.string.vazgec));
                GridView iconGrid = (GridView) dialog.findViewById(R.id.gridView1);
                iconGrid.setNumColumns(4);
                GridView colorGrid = (GridView) dialog.findViewById(R.id.gridView_color);
                colorGrid.setNumColumns(4);
                final ImageView iconView = (ImageView) dialog.findViewById(R.id.imageView5);
                iconGrid.setAdapter(new IconGridAdapter(context, icons));
                final List<Integer> colors = new ArrayList<>();
                for (int colorValue : colorArray) {
                    colors.add(Integer.valueOf(colorValue));
                }
                // Color.GRAY is only the grid's starting color. The value saved comes from
                // selectedColor.
                colorGrid.setAdapter(new ColorGridAdapter(context, colors, Color.GRAY));
                iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        selectedIcon = icons[index];
                        iconView.setImageResource(icons[index]);
                    }
                });
                colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        selectedColor = colors.get(index);
                        titleView.setBackgroundColor(selectedColor);
                        titleView.setTextColor(Color.WHITE);
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A trimmed, non-empty name is required. The parent row id is passed as an
                        // int, and the list reloads through onResume.
                        String name = nameInput.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        NoteDatabase database = new NoteDatabase(context);
                        database.openDatabase();
                        // createFolder gives the new folder a random key of its own.
                        database.createFolder(name, selectedIcon, selectedColor, (int) parentId, null);
                        database.closeDatabase();
                        dialog.dismiss();
                        NoteFolderFragment.this.onResume();
                    }
                });
                dialog.show();
                // Returning false passes the tap on to the normal menu handling after the dialog
                // is shown.
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Expands a set of start folders into all their descendants, level by level, using a flat list
     * of every folder. Each round copies the allFolders entries whose parentId matches a queued
     * row id and queues them for the next round. The earlier flatList goes in front, so the result
     * is ordered by depth. Example: with an empty flatList and queue [0], folders A (parent 0) and
     * B (parent A) give [A], then [A, B]. The third round finds nothing, so [A, B] is returned.
     */
    public static void collectFolderTree(List<FolderItem> allFolders, ArrayList<FolderItem> flatList, ArrayList<TimedLabel> pathQueue, SpinnerItemsListener listener) {

        // Walks the folder tree level by level, collecting the children of the current level
        while (true) {
            ArrayList<TimedLabel> nextPathQueue = new ArrayList<>();
            ArrayList<FolderItem> nextFlatList = new ArrayList<>();

            // An empty queue ends the walk and hands over the collected list. A call with no start
            // labels therefore returns flatList unchanged.
            if (pathQueue.size() == 0) {
                listener.onItemsReady(flatList);
                return;
            }


            for (int j = 0; j < pathQueue.size(); j++) {
                for (int i = 0; i < allFolders.size(); i++) {
                    if (pathQueue.get(j).time == allFolders.get(i).parentId) {
                        // Each match becomes a new FolderItem carrying the same seven fields, so
                        // entries of allFolders are never placed in the result.
                        FolderItem folderItem = new FolderItem();
                        folderItem.icon = allFolders.get(i).icon;
                        folderItem.folderId = allFolders.get(i).folderId;
                        folderItem.parentId = allFolders.get(i).parentId;
                        folderItem.id = allFolders.get(i).id;
                        folderItem.color = allFolders.get(i).color;
                        folderItem.noteCount = allFolders.get(i).noteCount;
                        folderItem.name = allFolders.get(i).name;


                        nextFlatList.add(folderItem);


                        // The queued label carries the row id, which the next round compares
                        // against parentId.
                        nextPathQueue.add(new TimedLabel(folderItem.id, folderItem.folderId));
                    }
                }
            }
            // Putting the earlier levels first keeps shallower folders ahead of deeper ones.
            nextFlatList.addAll(0, flatList);
            pathQueue = nextPathQueue;
            flatList = nextFlatList;

        }

    }


    /**
     * Each of the five toolbar buttons first collapses the toolbar and then opens an editor,
     * passing currentFolderKey as folderid. At the root that key is empty.
     */
    @Override
    public void onClick(View pView) {
        switch (pView.getId()) {
            case R.id.one1: {

                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }

                Intent intent = new Intent(getActivity(), All_Cal_AddEditNote_Photo_Song.class);
                intent.putExtra("folderid", currentFolderKey);
                intent.putExtra("secim", "0");
                intent.putExtra("eklemeturu", "note");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

                break;
            }
            case R.id.two1:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }


                Intent intent1 = new Intent(context, KapPic.class);
                intent1.putExtra("folderid", currentFolderKey);
                intent1.putExtra("secim", "0");

                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.three1:

                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }



                // From API 16 the middle button opens AraActivity with bolum set to calendar.
                // Older devices get the video editor instead.
                if (Build.VERSION.SDK_INT >= 16) {
                    Intent intentx = new Intent(context,AraActivity.class);
                    intentx.putExtra("folderid", currentFolderKey);
                    intentx.putExtra("bolum", "calendar");
                    startActivity(intentx);


                } else {
                    Intent intent2 = new Intent(context,All_Cal_AddEditVideo.class);
                    intent2.putExtra("folderid", currentFolderKey);
                    intent2.putExtra("secim", "0");
                    intent2.putExtra("eklemeturu", "video");

                    startActivity(intent2);

                }



                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;
            case R.id.four1:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }

                Intent intent3 = new Intent(getActivity(), AuRecAct.class);

                intent3.putExtra("folderid", currentFolderKey);

                startActivity(intent3);

                getActivity().overridePendingTransition(R.anim.slide_ifdfdight,R.anim.slidfdfdout_left);
                break;
            case R.id.five1:
                if (toolbar.getVisibility() == View.VISIBLE) {
                    setToolbarVisible("bottom");
                }


                Intent intent = new Intent(getActivity(), All_Cal_AddEditList.class);
                intent.putExtra("folderid", currentFolderKey);
                intent.putExtra("secim", "0");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                break;

        }


    }


    /**
     * Loads one folder level and refreshes the screen. doInBackground opens the database and fills
     * loadedItems. onPostExecute publishes that list as items, updates or rebuilds the adapter and
     * toggles the empty view and breadcrumb bar. It then resolves folderUniqueId with findFolder
     * to rebuild the path, closing the database inside that callback. searchString is "" for a
     * plain reload and "change" to force a new adapter.
     */
    public final class LoadItemsTask extends AsyncTask<Object, Object, Object> {

        final NoteFolderFragment fragment = NoteFolderFragment.this;
        long folderId = 0;
        String searchString, folderUniqueId;
        ResultCallback callback;
        NoteDatabase database;
        List<Object> loadedItems;

        public LoadItemsTask(long folderId, String folderUniqueId, String searchString, ResultCallback callback) {
            database = new NoteDatabase(context);
            this.folderId = folderId;
            this.folderUniqueId = folderUniqueId;
            this.searchString = searchString;
            this.callback = callback;
            // Rereads the font and view mode when the task is created, so preferences written just
            // before, as in onSelected, take effect in this load.
            fontPath = prefs.getString("font", "roboto/Roboto-Regular.ttf");

            viewMode = prefs.getInt("gorunum", 0);

        }

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and hidden at the end of onPostExecute.
            if (progressBar != null && !progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {

        // The new list replaces items only here, on the main thread. Menu positions therefore
        // index the same list the adapter was last given.
        items = loadedItems;
        // The existing adapter is reused only for plain reloads. The first load, where
        // onCreateView left adapter null, and a view-mode change ("change") both rebuild it.
        if (adapter != null && searchString.isEmpty()) {

            adapter.setItems(items);
        }else{
            // Twelve columns let one span lookup serve all three view modes. A span of 4 fits
            // three cells per row, 3 fits four, and 12 fits one.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 12);

            recyclerView.setLayoutManager(linearLayoutManager);

            linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Asks the adapter, whose list stays in step with the view while a new load
                    // is filling items on the background thread.
                    if (adapter.getItemViewType(position) == 2) {

                        // View type 2 is sized by viewMode. Every other type takes the full row.
                        if (viewMode == 0) return 4;
                        else if (viewMode == 1) return 3;
                        else {
                            return 12;
                        }
                    } else {
                        return 12;
                    }
                }
            });

            // This adapter gets a FolderItemListener bound to this task, unlike the placeholder
            // created in onCreateView.
            adapter = new NoteListAdapter(context, items, fontPath, accentLight, textColor, viewMode, accentColor, new FolderItemListener(this));


            recyclerView.setAdapter(adapter);



            recyclerView.setMotionEventSplittingEnabled(false);

        }


            // The empty text and image follow the adapter's count. A folder with no subfolders and
            // no notes therefore shows them.
            if (adapter.getItemCount() > 0) {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
            // The breadcrumb bar with the back button shows only inside a folder, meaning a
            // non-zero row id and a non-empty key.
            if (folderId != 0 && folderUniqueId != null && !folderUniqueId.isEmpty()) {
                spinnerLayout.setVisibility(View.VISIBLE);
            } else {
                spinnerLayout.setVisibility(View.GONE);
            }

            // findFolder resolves the key. onCancel shows the root path "/", and onFolderSelected
            // rebuilds the path. The database opened in doInBackground is closed inside whichever
            // of the two runs.
            database.findFolder(folderUniqueId, new FolderSelectListener() {
                @Override
                public void onCancel() {
                    database.closeDatabase();
                    if (pathView != null) {
                        String path = "/";
                        pathView.setText(path);

                    }
                }

                @Override
                public void onFolderSelected(FolderItem folder) {
                    database.closeDatabase();
                    if (pathView == null) {
                        return;
                    }


                    // A non-empty stack already describes the path, so it is only printed. A null
                    // or empty stack is rebuilt from the found folder: first an entry for its
                    // parent row id, then the folder itself. The current folder fields are then
                    // taken from that folder.
                    if (pathStack != null && pathStack.size() != 0) {
                        String path = "/";

                        for (int i = 0; i < pathStack.size(); i++) {
                            path += pathStack.get(i).value + "/";
                        }
                        pathView.setText(path);

                    } else {


                        pathStack = new ArrayList<TimedLabel>();
                        pathStack.add(new TimedLabel(folder.parentId, folder.folderId));
                        pathStack.add(new TimedLabel(folder.id, folder.folderId, folder.name));

                        currentFolderId = folder.id;
                        currentFolderKey = folder.folderId;
                        folderName = folder.name;

                        pathStack.get(pathStack.size() - 1).value = folder.name;

                        pathStack.get(pathStack.size() - 1).time = folder.id;
                        if (pathView != null) {
                            String path = "/";

                            for (int i = 0; i < pathStack.size(); i++) {
                                path += pathStack.get(i).value + "/";
                            }
                            pathView.setText(path);

                        }

                    }

                }
            });
            // The caller's callback runs after findFolder has been called. The callers use it to
            // print the path from pathStack.
            if (callback != null) {
                callback.onResult(true);
            }
            if (progressBar != null && progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected Object doInBackground(Object[] p1) {

            database.openDatabase();
            // A new list is built on the background thread. onPostExecute then makes it the
            // current list and hands it to the adapter. Folders are added before notes, so every
            // folder position is lower than every note position.
            loadedItems = new ArrayList<>();
            childItems = new ArrayList<>();
            folderItems = new ArrayList<>();
            // Inside a folder, the list is its subfolders (by row id cast to int) followed by its
            // notes (by key). At the root it holds only the folders that getFolders returns for 0
            // and true, and no notes.
            if (folderId != 0 && folderUniqueId != null && !folderUniqueId.isEmpty()) {

                childItems = database.getFolderNotes(folderUniqueId);
                folderItems = database.getSubFolders(context, (int)folderId);
                loadedItems.addAll(folderItems);
                loadedItems.addAll(childItems);
            }else{

                rootFolders = database.getFolders(context, 0, true);
                loadedItems.addAll(rootFolders);

            }


            return null;
        }
    }

    /**
     * Serves note option 5, moving a note to another folder. doInBackground loads the folder list
     * with getFolders(context, 1, false). onPostExecute builds a dialog with a search box, an
     * empty-state label and the list; a tap moves the note with setNoteFolder. parentId holds the
     * note's row id, and folderID the folder the note is in now.
     */
    final class FolderPickerTask extends AsyncTask {
        List<FolderItem> folderItems = new ArrayList<>();
        NoteDatabase database = new NoteDatabase(context);
        int itemPosition;
        long parentId;
        String folderID;

        FolderPickerTask(int itemPosition, long parentId, String folderID) {
            this.itemPosition = itemPosition;
            this.parentId = parentId;
            this.folderID = folderID;
        }

        @Override
        protected void onPostExecute(Object o) {
            final List<FolderItem> folderItems1 = folderItems;

            final long parentId1 = parentId;
            final String folderID1 = folderID;

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.klasorsec));
            builder.setIcon(context.getResources().getDrawable(R.drawable.ic_folder_black_48dp));


            LinearLayout rootLinearLayout = new LinearLayout(context);
            rootLinearLayout.setOrientation(LinearLayout.VERTICAL);
            rootLinearLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, 25, 0, 25);
            TextView emptyView = new TextView(context);
            emptyView.setVisibility(View.GONE);
            emptyView.setTextColor(NoteFolderFragment.this.textColor);
            emptyView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setLayoutParams(lp2);
            emptyView.setText(context.getResources().getString(R.string.hicklasryk));

            SearchView searchView = new SearchView(context);
            // The hint is grayed through an HTML font tag. setIconified(false) opens the search
            // field expanded, and clearFocus then takes focus away from it.
            searchView.setQueryHint(Html.fromHtml("<font color = #808080>" + getResources().getString(R.string.ara) + "</font>"));
            searchView.setIconified(false);
            searchView.clearFocus();


            final ListView listView = new ListView(context);
            final FolderAdapter folderAdapter = new FolderAdapter(context, folderItems1);
            listView.setAdapter(folderAdapter);

            if (folderItems1.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing filters the folder adapter in place. Submitting does nothing more.
                    folderAdapter.filter(newText);
                    return false;
                }
            });

            rootLinearLayout.addView(searchView);
            rootLinearLayout.addView(emptyView);
            rootLinearLayout.addView(listView);

            builder.setView(rootLinearLayout);

            // Both buttons have empty listeners. An AlertDialog button dismisses its dialog after
            // the listener runs, so each one simply closes the picker.
            builder.setNeutralButton(context.getResources().getString(R.string.yeniklasor), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                }
            });

            builder.setNegativeButton(context.getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface p1, int p2) {
                }
            });

            final AlertDialog pickerDialog = builder.create();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id2) {
                    // The folder the note is already in is refused with an error toast. Otherwise
                    // the note's folder key becomes the target's. On success the picker closes,
                    // the list reloads through onResume and the drawer data reloads.
                    FolderItem target = folderItems1.get(position2);
                    if (target.folderId.equals(folderID1)) {
                        Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final NoteDatabase moveDatabase = new NoteDatabase(context);
                    moveDatabase.openDatabase();
                    moveDatabase.setNoteFolder(parentId1, target.folderId, new TextCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            moveDatabase.closeDatabase();
                            pickerDialog.dismiss();
                            NoteFolderFragment.this.onResume();
                            All_DraerFrment.loadDrawerData();
                        }

                        @Override
                        public void onFailure(String result) {
                            Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                            moveDatabase.closeDatabase();
                        }
                    });
                }
            });
            pickerDialog.show();
            // The database used for the folder list is closed once the dialog is showing. The move
            // itself opens its own.
            database.closeDatabase();
        }

        @Override
        protected Object doInBackground(Object[] p1) {
            database.openDatabase();
            folderItems = database.getFolders(context, 1, false);
            return null;
        }
    }

    /**
     * Pages over the two grids that already live in the folder dialog's layout instead of
     * inflating new views. Page 0 is the icon grid and page 1 the color grid. instantiateItem only
     * looks them up in dialog, so that field must hold the dialog this pager belongs to.
     */
    final class FolderPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.gridView1;
                    break;
                case 1:
                    resId = R.id.gridView_color;
                    break;
            }
            return dialog.findViewById(resId);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) return getString(R.string.icon);
            else if (position == 1) return getString(R.string.color);
            else return getString(R.string.textcolor);

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page is identified by the view itself, because instantiateItem returns the view as
            // its key.
            return arg0 == arg1;
        }
    }

    /**
     * Completes the plain-note duplicate of option 7. On a valid new row id it copies the location
     * rows from the original note to the copy, then reloads the list and the drawer. An id of -1
     * skips all of that, and only the database is closed.
     */
    final class MoveCallback implements RowIdCallback {
        final NoteDatabase database;
        final long rowId;

        MoveCallback(NoteDatabase database, long rowId) {
            this.database = database;
            this.rowId = rowId;
        }

        @Override
        public void onRowId(long id) {
            if (id != -1) {
                database.copyLocations(String.valueOf(rowId), "note", String.valueOf(id), "note");
                Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                onResume();
                All_DraerFrment.loadDrawerData();
            }
            database.closeDatabase();
        }
    }

    /**
     * On success the note leaves this folder's view by position, the adapter gets the shortened
     * list, and the empty view follows its size. The database is closed on both outcomes.
     */
    final class RemoveFromFolderCallback implements TextCallback<String> {
        final int position;
        final NoteDatabase database;

        RemoveFromFolderCallback(int position, NoteDatabase database) {
            this.position = position;
            this.database = database;
        }

        @Override
        public void onFailure(String errMsg) {
            Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
        }

        @Override
        public void onSuccess(String result) {
            items.remove(position);
            adapter.replaceItems(items);
            All_DraerFrment.loadDrawerData();
            if (items.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            }
            Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
        }
    }

    /**
     * Turns a checklist into text for copy, share or txt export. doInBackground reads the items of
     * list noteId, ordered by the itemkey and ascdesc preferences, as bullet, space, text,
     * newline; milk and eggs give "• milk\n• eggs\n". In copy mode the clipboard gets title, blank
     * line, list. Share uses the title as subject and the list as body. Txt writes header, title
     * and list to fileName with extension ext.
     */
    public final class ExportNoteTask extends AsyncTask {
        int noteId;
        String mode;
        String itemKey, sortKey;
        ProgressDialog progressDialog;
        final SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.pref), 0);
        NoteDatabase database;
        String str, header, fileName, ext;

        ExportNoteTask(int noteId, String mode, String str, String header, String fileName, String ext) {
            this.noteId = noteId;
            this.mode = mode;
            this.str = str;
            this.header = header;
            this.fileName = fileName;
            this.ext = ext;
            // The defaults ASC and item_position apply when these preferences are unset.
            sortKey = prefs.getString("ascdesc", "ASC");
            database = new NoteDatabase(context);
            itemKey = prefs.getString("itemkey", "item_position");
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] p1) {
            database.openDatabase();
            String exportString = "";
            List<CheckItem> is = database.getItems(noteId, itemKey, sortKey);

            for (int i = 0; i < is.size(); i++) {
                exportString += bulletChar() + " " + is.get(i).text + "\n";
            }
            return exportString;
        }

        @Override
        protected void onPostExecute(Object str2) {
            final String st2r = (String) str2;
            // A null or unknown mode exports nothing but still dismisses the progress dialog and
            // closes the database.
            if (mode != null && mode.equals("copy")) {
                if (Build.VERSION.SDK_INT < 11) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(str + "\n\n" + st2r);
                } else {
                    android.content.ClipboardManager clip = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(context.getResources().getString(R.string.panoya), str + "\n\n" + st2r);
                    clip.setPrimaryClip(clipData);
                }
                Toast.makeText(context, context.getResources().getString(R.string.panoya), Toast.LENGTH_SHORT).show();
            } else if (mode != null && mode.equals("share")) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, str);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, st2r);

                context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.nasilpaylas)));
            } else if (mode != null && mode.equals("txt")) {
                NoteExporter.exportByLocation(context, header + "\n\n" + str + "\n\n" + st2r, fileName, ext);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            database.closeDatabase();
        }
    }

    /**
     * Handles the date chosen for option 2. mode holds the note's list id: 0 means a plain note,
     * filed by DateSaveTask. Any other value is a checklist, which ShowTaskRunnable and
     * CopyNoteTask copy under a fresh random list id after 300 ms. The remaining fields are the
     * note's values, captured when the menu action ran.
     */
    final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
        final Calendar calendar;
        final int mode;
        final String title;
        final String text;
        final String password;
        final String photos;
        final String video;
        final String audio;
        final int colorIndex;
        final int readStatus;
        final long rowId;
        final int position;
        final NoteItem item;

        DatePickerListener(Calendar calendar, int mode, String title, String text, String password, String photos, String video, String audio, int colorIndex, int readStatus, long rowId, int position, NoteItem item) {
            this.calendar = calendar;
            this.mode = mode;
            this.title = title;
            this.text = text;
            this.password = password;
            this.photos = photos;
            this.video = video;
            this.audio = audio;
            this.colorIndex = colorIndex;
            this.readStatus = readStatus;
            this.rowId = rowId;
            this.position = position;
            this.item = item;
        }

        @Override
        public void onDateSet(DatePicker p1, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            String dayStr = String.valueOf(day);
            // DatePicker months are zero-based, so 1 is added, and day and month are padded to two
            // digits. Year Y, month 2, day 5 gives Y-03-05, the yyyy-MM-dd form later compared
            // with today.
            String monthStr = String.valueOf(month + 1);
            String yearStr = String.valueOf(year);
            if (dayStr.length() == 1) {
                dayStr = "0" + dayStr;
            }
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }
            String dateString = yearStr + "-" + monthStr + "-" + dayStr;
            if (mode == 0) {
                DateSaveTask taskDfbntr = new DateSaveTask(dateString);
                taskDfbntr.execute();
            } else {
                Handler handler = new Handler();
                Runnable runnable = new ShowTaskRunnable(Integer.valueOf(randomSuffix()), dateString);
                handler.postDelayed(runnable, 300L);
            }
        }

        /**
         * Writes the note as a calendar note on the background thread. It inserts a tag for the
         * date, then inserts the note with that tag and list id 0. If a row id comes back, the
         * location rows of the original note are copied to it.
         */
        final class DateSaveTask extends AsyncTask<Object, Object, Object> {
            final String dateString;
            final NoteDatabase database;

            DateSaveTask(String dateString) {
                this.dateString = dateString;
                database = new NoteDatabase(context);
            }

            @Override
            protected Object doInBackground(Object... p1) {
                database.openDatabase();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                // The stored time is noon unless the chosen day is today, in which case it is the
                // current time. A pick of today at 14:05:09 stores that time; any other day stores
                // 12:00:00.
                String fTime = " 12:00:00";
                if (dateString.equals(sdf.format(new Date()))) {
                    fTime = " " + stf.format(new Date());
                }
                String fDateString = dateString + fTime;
                long tagId = database.insertTag(new StringBox(dateString));
                Note note = new Note(title, text, 0, password, fDateString, "", photos, video, audio, "", colorIndex, readStatus);

                database.insertCalendarNote(note, new long[]{tagId}, new RowIdCallback() {
                    @Override
                    public void onRowId(long id) {
                        if (id != -1) {
                            database.copyLocations(String.valueOf(rowId), "note", String.valueOf(id), "calender_note");
                        }
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Object p2) {
                CalendarFragment.loadNotes();
                Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                database.closeDatabase();
            }
        }

        /**
         * Starts CopyNoteTask with the source list id from mode, the menu position, the random
         * suffix as the new list id, and the chosen date.
         */
        final class ShowTaskRunnable implements Runnable {
            final int suffix;
            final String dateString;

            ShowTaskRunnable(int suffix, String dateString) {
                this.suffix = suffix;
                this.dateString = dateString;
            }

            @Override
            public void run() {
                CopyNoteTask duplicateNoteTask = new CopyNoteTask(mode, position, suffix, dateString, item);
                duplicateNoteTask.execute();
            }
        }
    }

    /**
     * Copies a checklist to a calendar note under a new list id. doInBackground copies every item
     * of list sourceId, with its checked state, to list targetId. onPostExecute then, on the main
     * thread, inserts the date tag and a calendar note pointing at targetId. It also copies
     * location rows from the original note row.
     */
    final class CopyNoteTask extends AsyncTask {
        NoteItem item;
        int targetFolderId, targetId, sourceId;
        String dateText;
        String itemKey, sortKey;

        ProgressDialog progressDialog;
        NoteDatabase database;

        CopyNoteTask(int sourceId, int targetFolderId, int targetId, String dateText, NoteItem item) {
            this.sourceId = sourceId;
            this.targetFolderId = targetFolderId;
            this.targetId = targetId;
            this.dateText = dateText;
            this.item = item;
            sortKey = prefs.getString("ascdesc", "ASC");
            database = new NoteDatabase(context);
            itemKey = prefs.getString("itemkey", "item_position");
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(context.getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] p1) {
            database.openDatabase();
            List<CheckItem> is = database.getItems(sourceId, itemKey, sortKey);
            for (int i = 0; i < is.size(); i++) {
                database.insertItem(is.get(i).text, is.get(i).checked, targetId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object p2) {
            super.onPostExecute(p2);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Same time rule as DateSaveTask: noon, or the current time when dateText is today.
            String fTime = " 12:00:00";
            String today = sdf.format(new Date());
            if (dateText.equals(today)) {
                fTime = " " + stf.format(new Date());
            }

            String fDateString = dateText + fTime;
            StringBox sb = new StringBox(dateText);
            long tagId = database.insertTag(sb);
            Note note = new Note(item.title, item.content, targetId, item.password, fDateString, "", item.photo, item.video, item.sound, "", item.noteColor, item.textColor);

            database.insertCalendarNote(note, new long[]{tagId}, new RowIdCallback() {
                @Override
                public void onRowId(long id) {
                    if (id != -1) {
                        database.copyLocations(String.valueOf(item.id), "note", String.valueOf(id), "calender_note");
                    }
                }
            });
            CalendarFragment.loadNotes();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();

        }
    }

    /**
     * Runs DuplicateNoteTask for a checklist duplicate once the 300 ms delay from option 7 has
     * passed.
     */
    final class DuplicateRunnable implements Runnable {
        final int newListId;
        final NoteItem item;

        DuplicateRunnable(int newListId, NoteItem item) {
            this.newListId = newListId;
            this.item = item;
        }

        @Override
        public void run() {
            DuplicateNoteTask duplicateNoteTask = new DuplicateNoteTask(newListId, item);
            duplicateNoteTask.execute();
        }
    }

    /**
     * Duplicates a checklist within its folder. It copies each item of list item.colorCode to
     * targetId, then inserts a note with the same fields, the current time and list id targetId.
     * The location rows are then copied to the new note. onPostExecute reloads through onResume
     * and the drawer and closes the database.
     */
    final class DuplicateNoteTask extends AsyncTask {
        int targetId;
        NoteItem item;
        String itemKey, sortKey;

        ProgressDialog progressDialog;
        final SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.pref), 0);
        NoteDatabase database;
        Date date;
        SimpleDateFormat sdf;

        DuplicateNoteTask(int targetId, NoteItem item) {
            this.targetId = targetId;
            this.item = item;
            sortKey = prefs.getString("ascdesc", "ASC");
            database = new NoteDatabase(context);
            itemKey = prefs.getString("itemkey", "item_position");
            progressDialog = new ProgressDialog(context);
            // The timestamp is taken when the task is created, not when the insert runs.
            date = new Date();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(context.getResources().getString(R.string.copying));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] p1) {
            database.openDatabase();
            List<CheckItem> is = database.getItems(item.colorCode, itemKey, sortKey);
            for (int i = 0; i < is.size(); i++) {
                database.insertItem(is.get(i).text, is.get(i).checked, targetId);
            }

            database.insertNoteInFolder(item.title, item.content, targetId, item.password, sdf.format(date), null, item.photo, item.video, item.sound, "", item.folderId, item.noteColor, item.textColor, new RowIdCallback() {
                @Override
                public void onRowId(long id) {
                    if (id != -1) {
                        database.copyLocations(String.valueOf(item.id), "note", String.valueOf(id), "note");
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Object p2) {
            super.onPostExecute(p2);
            onResume();
            All_DraerFrment.loadDrawerData();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
            database.closeDatabase();
        }
    }

    /**
     * Confirm handler for option 4. On the background thread it deletes the note by row id, then
     * calls insertDeletedNote with the note's fields plus the current time in yyyy-MM-dd HH:mm:ss
     * form. Afterwards the entry at position is removed from items, and the adapter and empty view
     * are updated.
     */
    final class CopyClickListener implements DialogInterface.OnClickListener {
        final String noteSubject;
        final String noteBody;
        final int noteType;
        final String noteLockPassword;
        final String dateString;
        final String canvas;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int colorIndex;
        final int readStatus;
        final int position;
        final long id;

        CopyClickListener(String noteSubject, String noteBody, int noteType, String noteLockPassword, String dateString, String canvas, String photoPath, String videoPath, String soundPath, int colorIndex, int readStatus, int position, long id) {
            this.noteSubject = noteSubject;
            this.noteBody = noteBody;
            this.noteType = noteType;
            this.noteLockPassword = noteLockPassword;
            this.dateString = dateString;
            this.canvas = canvas;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.colorIndex = colorIndex;
            this.readStatus = readStatus;
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface p1, int p2) {
            AsyncTask<Long, Object, Object> task = new AsyncTask<Long, Object, Object>() {
                final NoteDatabase database = new NoteDatabase(context);
                // date is fixed when the task object is created, at the confirm tap.
                Date date = new Date();
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                @Override
                protected Object doInBackground(Long... p1) {
                    Long[] v = (Long[]) p1;
                    database.openDatabase();
                    database.deleteNote(v[0]);
                    database.insertDeletedNote(noteSubject, noteBody, noteType, noteLockPassword, dateString, canvas, photoPath, videoPath, soundPath, sdf.format(date), colorIndex, readStatus);
                    return null;
                }

                @Override
                protected void onPostExecute(Object p1) {
                    items.remove(position);
                    adapter.replaceItems(items);

                    All_DraerFrment.loadDrawerData();
                    if (items.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.notcopbasari), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                }
            };
            task.execute(id);
        }
    }

    /**
     * Confirm handler for option 3. On the background thread it calls deleteNote, then
     * insertArchiveNote with the note's fields and no extra timestamp. Afterwards the entry at
     * position leaves items and the adapter.
     */
    final class ArchiveClickListener implements DialogInterface.OnClickListener {
        final String noteSubject;
        final String noteBody;
        final int noteType;
        final String noteLockPassword;
        final String dateString;
        final String canvas;
        final String photoPath;
        final String videoPath;
        final String soundPath;
        final int colorIndex;
        final int readStatus;
        final int position;
        final long id;

        ArchiveClickListener(String noteSubject, String noteBody, int noteType, String noteLockPassword, String dateString, String canvas, String photoPath, String videoPath, String soundPath, int colorIndex, int readStatus, int position, long id) {
            this.noteSubject = noteSubject;
            this.noteBody = noteBody;
            this.noteType = noteType;
            this.noteLockPassword = noteLockPassword;
            this.dateString = dateString;
            this.canvas = canvas;
            this.photoPath = photoPath;
            this.videoPath = videoPath;
            this.soundPath = soundPath;
            this.colorIndex = colorIndex;
            this.readStatus = readStatus;
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface p1, int p2) {
            AsyncTask<Long, Object, Object> task = new AsyncTask<Long, Object, Object>() {
                final NoteDatabase database = new NoteDatabase(context);

                @Override
                protected Object doInBackground(Long... p1) {
                    Long[] v = (Long[]) p1;
                    database.openDatabase();
                    database.deleteNote(v[0]);
                    database.insertArchiveNote(noteSubject, noteBody, noteType, noteLockPassword, dateString, canvas, photoPath, videoPath, soundPath, colorIndex, readStatus);
                    return null;
                }

                @Override
                protected void onPostExecute(Object p1) {
                    items.remove(position);
                    adapter.replaceItems(items);

                    All_DraerFrment.loadDrawerData();
                    if (items.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.arsiveklebasarili), Toast.LENGTH_SHORT).show();
                    database.closeDatabase();
                }
            };
            task.execute(id);
        }
    }

    /**
     * Confirm handler for option 8, the permanent delete. A locked note, meaning a password other
     * than null or a single space, must first pass PasswordConfirmListener. An unlocked note is
     * deleted at once. Either way, the same deletion runs in a background task and then removes
     * the entry at position.
     */
    final class DeleteClickListener implements DialogInterface.OnClickListener {
        final int position;
        final int listId;
        final String photos, video, audio, expectedPassword;

        final CheckBox confirmBox;
        final long rowId;

        DeleteClickListener(String expectedPassword, String photos, CheckBox confirmBox, String video, String audio, int listId, int position, long rowId) {
            this.expectedPassword = expectedPassword;
            this.photos = photos;
            this.confirmBox = confirmBox;
            this.video = video;
            this.audio = audio;
            this.listId = listId;
            this.position = position;
            this.rowId = rowId;
        }

        @Override
        public void onClick(DialogInterface p1, int p2) {
            if (expectedPassword != null && !expectedPassword.equals(" ")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.kilitac));
                final EditText editText = new EditText(context);
                editText.setHint(context.getResources().getString(R.string.sifreonayla));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                editText.setLayoutParams(lp);

                builder.setView(editText);

                builder.setCancelable(false).setPositiveButton(context.getResources().getString(R.string.evet), new PasswordConfirmListener(editText))
                        .setNegativeButton(context.getResources().getString(R.string.vazgec), null);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                AsyncTask<Long, Object, Object> task = new AsyncTask<Long, Object, Object>() {
                    final NoteDatabase database = new NoteDatabase(context);

                    @Override
                    protected Object doInBackground(Long... p1) {
                        Long[] v = (Long[]) p1;
                        database.openDatabase();
                        // Photos, video and audio are checked in that order, and only the first
                        // non-empty one decides which files may be removed. The checklist items of
                        // listId are deleted only when all three are empty. Files live under
                        // DailyNotes/Media on external storage and are removed only when the
                        // checkbox is ticked.
                        if (photos.equals("")) {
                            if (video.equals("")) {
                                if (audio.equals("")) {
                                    if (listId != 0) {
                                        database.deleteNoteRecord(v[0]);
                                        database.deleteItemsByObid(listId);
                                    } else {
                                        database.deleteNoteRecord(v[0]);
                                    }
                                } else {
                                    database.deleteNoteRecord(v[0]);
                                    File f = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + audio);
                                    if (f.exists() && confirmBox.isChecked()) {
                                        f.delete();
                                    }
                                }
                            } else {
                                database.deleteNoteRecord(v[0]);
                                File f = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                if (f.exists() && confirmBox.isChecked()) {
                                    f.delete();
                                }
                            }
                        } else {
                            database.deleteNoteRecord(v[0]);
                            if (confirmBox.isChecked()) {
                                // photos is a dash-separated list of file names. "a.jpg-b.jpg"
                                // removes a.jpg and b.jpg from the media folder, one at a time.
                                List<String> al = new ArrayList<>(Arrays.asList(photos.split("-")));
                                for (int k = 0; k < al.size(); k++) {
                                    File f = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                    if (f.isDirectory()) {
                                        File f2 = new File(f, al.get(k));
                                        f2.delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object p1) {
                        items.remove(position);
                        adapter.replaceItems(items);

                        All_DraerFrment.loadDrawerData();
                        Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        if (items.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                        }
                        database.closeDatabase();
                    }
                };
                task.execute(rowId);
            }
        }

        /**
         * Compares the typed text with expectedPassword exactly. On a match it runs the same
         * branch order as the unlocked delete. Otherwise it shows the wrong-password toast and
         * deletes nothing.
         */
        final class PasswordConfirmListener implements DialogInterface.OnClickListener {
            final EditText editText;

            PasswordConfirmListener(EditText editText) {
                this.editText = editText;
            }

            @Override
            public void onClick(DialogInterface p1, int p2) {
                String password = editText.getText().toString();

                if (password.equals(expectedPassword)) {
                    AsyncTask<Long, Object, Object> task = new AsyncTask<Long, Object, Object>() {
                        final NoteDatabase database = new NoteDatabase(context);

                        @Override
                        protected Object doInBackground(Long... p1) {
                            Long[] v = (Long[]) p1;
                            database.openDatabase();
                            if (photos.equals("")) {
                                if (video.equals("")) {
                                    if (audio.equals("")) {
                                        if (listId != 0) {
                                            database.deleteNoteRecord(v[0]);
                                            database.deleteItemsByObid(listId);
                                        } else {
                                            database.deleteNoteRecord(v[0]);
                                        }
                                    } else {
                                        database.deleteNoteRecord(v[0]);
                                        File f = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + audio);
                                        if (f.exists() && confirmBox.isChecked()) {
                                            f.delete();
                                        }
                                    }
                                } else {
                                    database.deleteNoteRecord(v[0]);
                                    File f = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                    if (f.exists() && confirmBox.isChecked()) {
                                        f.delete();
                                    }
                                }
                            } else {
                                database.deleteNoteRecord(v[0]);
                                if (confirmBox.isChecked()) {
                                    List<String> al = new ArrayList<>(Arrays.asList(photos.split("-")));
                                    for (int k = 0; k < al.size(); k++) {
                                        File f = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                        if (f.isDirectory()) {
                                            File f2 = new File(f, al.get(k));
                                            f2.delete();
                                        }
                                    }
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object p1) {
                            items.remove(position);
                            adapter.replaceItems(items);

                            All_DraerFrment.loadDrawerData();
                            Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                            if (items.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.GONE);
                            }
                            database.closeDatabase();


                        }
                    };
                    task.execute(rowId);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Unlocks a note once the typed text equals the stored password. setNoteLock writes a single
     * space, the value every check here reads as unlocked. On success the cached NoteItem gets the
     * same space, so the adapter shows it unlocked without a reload.
     */
    final class PasswordRemoveListener implements DialogInterface.OnClickListener {
        final EditText editText;
        final String expectedPassword;
        final int position;
        final long id;

        PasswordRemoveListener(EditText editText, String expectedPassword, long id, int position) {
            this.editText = editText;
            this.expectedPassword = expectedPassword;
            this.id = id;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface p1, int p2) {
            String password = editText.getText().toString();
            if (password.equals(expectedPassword)) {
                NoteDatabase database = new NoteDatabase(context);
                database.openDatabase();
                database.setNoteLock(id, " ", new PasswordRemoveCallback(database));

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.sifrehata), Toast.LENGTH_LONG).show();
            }
        }

        final class PasswordRemoveCallback implements TextCallback<String> {
            final NoteDatabase database;

            PasswordRemoveCallback(NoteDatabase database) {
                this.database = database;
            }

            @Override
            public void onFailure(String errMsg) {
                Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public void onSuccess(String result) {
                NoteItem data = (NoteItem) items.get(position);
                data.password = " ";
                items.set(position, data);
                adapter.replaceItems(items);

                database.closeDatabase();
            }
        }
    }

    /**
     * Locks a note with the typed digits, as long as there are at least two: "7" is refused with
     * the too-short toast, while "42" is stored. On success the cached NoteItem at position gets
     * the new password, and the adapter gets the updated list.
     */
    final class PasswordSetListener implements DialogInterface.OnClickListener {
        final EditText editText;
        final long id;
        final int position;

        PasswordSetListener(EditText editText, long id, int position) {
            this.editText = editText;
            this.id = id;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface p1, int p2) {
            String password = editText.getText().toString();

            if (password.length() > 1) {
                NoteDatabase database = new NoteDatabase(context);
                database.openDatabase();
                database.setNoteLock(id, password, new PasswordSetCallback(password, database));
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.sifrekisa), Toast.LENGTH_LONG).show();
            }
        }

        final class PasswordSetCallback implements TextCallback<String> {
            final String password;
            final NoteDatabase database;

            PasswordSetCallback(String password, NoteDatabase database) {
                this.password = password;
                this.database = database;
            }

            @Override
            public void onFailure(String errMsg) {
                Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_LONG).show();
                database.closeDatabase();
            }

            @Override
            public void onSuccess(String result) {
                NoteItem dItem = (NoteItem) items.get(position);
                dItem.password = password;
                items.set(position, dItem);
                adapter.replaceItems(items);

                database.closeDatabase();

            }
        }
    }

    /**
     * Opens AlAct for the note row, with bolum set to notlar and the note's current alarm string.
     * context is cast to Activity, which holds because onCreateView sets it from getActivity.
     */
    final class AlarmRunnable implements Runnable {
        final long id;
        final String noteText;

        AlarmRunnable(long id, String noteText) {
            this.id = id;
            this.noteText = noteText;
        }

        @Override
        public void run() {
            Intent alarmIntent = new Intent(context, AlAct.class);
            alarmIntent.putExtra("rowID", id);
            alarmIntent.putExtra("bolum", "notlar");

            alarmIntent.putExtra("alarmstr", noteText);
            context.startActivity(alarmIntent);
            ((Activity) context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
    }

    /**
     * Starts FolderPickerTask after the 300 ms delay. parentId here receives the note's row id
     * from option 5.
     */
    final class FolderPickerRunnable implements Runnable {

        final int position;
        final String folderId;
        final long parentId;

        FolderPickerRunnable(int position, long parentId, String folderId) {
            this.position = position;
            this.parentId = parentId;
            this.folderId = folderId;
        }

        @Override
        public void run() {
            FolderPickerTask folderPickerTask = new FolderPickerTask(position, parentId, folderId);
            folderPickerTask.execute();
        }
    }

    /**
     * Copy mode with an empty header. The clipboard text becomes title, blank line, then the
     * bullet list.
     */
    final class CopyRunnable implements Runnable {
        final int listId;
        final String noteSubject;
        final long rowId;

        CopyRunnable(int listId, String noteSubject, long rowId) {
            this.listId = listId;
            this.noteSubject = noteSubject;
            this.rowId = rowId;
        }

        @Override
        public void run() {
            ExportNoteTask exportNoteTask = new ExportNoteTask(listId, "copy", noteSubject, "", String.valueOf(rowId), "note");
            exportNoteTask.execute();
        }
    }

    /**
     * Share mode. The chooser gets the title as subject and only the bullet list as text.
     */
    final class ShareRunnable implements Runnable {
        final int listId;
        final String noteSubject;
        final long rowId;

        ShareRunnable(int listId, String noteSubject, long rowId) {
            this.listId = listId;
            this.noteSubject = noteSubject;
            this.rowId = rowId;
        }

        @Override
        public void run() {
            ExportNoteTask exportNoteTask = new ExportNoteTask(listId, "share", noteSubject, "", String.valueOf(rowId), "note");
            exportNoteTask.execute();
        }
    }

    /**
     * Txt mode. The date becomes the header, so the file holds date, title and list separated by
     * blank lines, written under the row id.
     */
    final class ExportTxtRunnable implements Runnable {
        final int listId;
        final String noteSubject;
        final String noteDate;
        final long rowId;

        ExportTxtRunnable(int listId, String noteSubject, String noteDate, long rowId) {
            this.listId = listId;
            this.noteSubject = noteSubject;
            this.noteDate = noteDate;
            this.rowId = rowId;
        }

        @Override
        public void run() {
            ExportNoteTask exportNoteTask = new ExportNoteTask(listId, "txt", noteSubject, noteDate, String.valueOf(rowId), "note");
            exportNoteTask.execute();
        }
    }

}
