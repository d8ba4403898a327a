/*
 * Shows the notes held in the trash in a GridView and lets the user open, restore, unlock or
 * permanently delete them, or empty the whole trash. LoadNotesTask reads the deleted notes from
 * NoteDatabase on every onResume and after each sort or view change, and stores them in the shared
 * notes list. Taps, long presses, the swipe preview and every restore, delete and unlock step look
 * notes up by grid position in that list, change it in place and pass it back to the adapter with
 * setItems. Emptying the trash runs DeleteAllNotesTask, then CollectMediaTask, then
 * DeleteFilesTask, and the last of these reloads the list and dismisses the shared progress
 * dialog. Colours, font, view mode and sort order come from the preferences file named by
 * R.string.pref.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.OnItemClickListener;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment2;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles long presses on the grid itself, gets the chosen index from the item options sheet
 * through onMenuAction, and gets sort or view choices from the action sheet through onSelected.
 */
public final class NoteListFragment extends Fragment
        implements AdapterView.OnItemLongClickListener,
        ItemOptionsDialogs.ArchiveActionListener,
        ActionSheetFragment2.SelectionListener {
    public GridView gridView;
    /**
     * When false, the next LoadNotesTask builds a new adapter with the current item layout and
     * attaches it to the grid; when true it only swaps the items. It is reset on destroy and when
     * the view mode changes so that a new layout takes effect.
     */
    boolean adapterSet = false;
    public NoteAdapter adapter;
    /**
     * Selects the layout: 0 gives two columns, 1 gives three columns, and any other value gives a
     * single-column list. It reaches LoadNotesTask as a string.
     */
    int viewMode = 0;
    /**
     * Y positions of the last touch down and touch up on the grid, compared to detect a vertical
     * swipe.
     */
    public float downY;
    public float upY;
    ImageView emptyImage;
    TextView emptyText;
    /**
     * Set to null in onDestroy; the delayed label reset checks it and does nothing once it is
     * null.
     */
    Handler handler;
    Button sortButton;
    /**
     * Decides which field of the first visible note the sort button previews during a swipe: 0
     * deletion date, 1 edit date, anything else the title's first letter.
     */
    int sortOrder = 0;
    /**
     * Null until the first LoadNotesTask finishes. After that it is the same list the adapter
     * shows, so grid positions index straight into it.
     */
    List<NoteItem> notes = null;
    LinearLayout altBarLayout;
    /**
     * Shown by DeleteAllNotesTask and dismissed by DeleteFilesTask at the end of the chain; it
     * stays null if the trash was never emptied with files.
     */
    ProgressDialog progressDialog;
    String colorString;
     int accentColor;
     /**
      * The accent colour averaged channel by channel with white, used for the pressed background
      * of the sort button and handed to the adapter.
      */
     int lightColor;
     int textColor;
    /**
     * Static, and reassigned every time the options menu is inflated.
     */
    public static MenuItem copMenuItem;
    Context context;
     String fontName;
    SharedPreferences prefs;
    Typeface typeface;
    /**
     * Upper-cases only the first character and keeps the rest as it is, so "banana split" becomes
     * "Banana split". It needs at least one character.
     */
    public static String capitalize(String value) {
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }
    @Override
    public void onResume() {
        // Reloads the trash each time the fragment resumes. The empty-trash paths call onResume
        // directly for the same reason, to force a fresh load.
        new LoadNotesTask().execute(new String[]{String.valueOf(viewMode)});
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clearing the handler makes any pending two-second label reset skip its work after the
        // fragment is gone.
        adapterSet = false;
        if (handler != null) handler=null;
        super.onDestroy();
    }
    @SuppressWarnings("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nofra, container, false);
        setHasOptionsMenu(true);
        context = getActivity();
        prefs = getActivity().getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        // The accent colour defaults to #3E50B4 when no value is saved.
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        String accentHex = "#FFFFFF";
        int accentColorCode = Color.parseColor(accentHex);
        // Integer averaging of each channel with white. For the default accent (62, 80, 180) this
        // gives (317/2, 335/2, 435/2) = (158, 167, 217).
        int r = (Color.red(accentColor) + Color.red(accentColorCode)) / 2;
        int g = (Color.green(accentColor) + Color.green(accentColorCode)) / 2;
        int b = (Color.blue(accentColor) + Color.blue(accentColorCode)) / 2;
        int newcolr = Color.rgb(r, g, b);
        lightColor = newcolr;
        textColor = prefs.getInt("textcolor", Color.BLACK);
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        typeface = Typeface.createFromAsset(
                getActivity().getAssets(),
                fontName);
        // View mode and sort order are read before the first load; onResume then passes viewMode
        // to LoadNotesTask.
        viewMode = prefs.getInt("gorunum", 0);
        sortOrder = prefs.getInt("siralama", 0);
        gridView = (GridView) view.findViewById(R.id.listView1);
        gridView.setLongClickable(true);
        altBarLayout = (LinearLayout) view.findViewById(R.id.altbarlayout);
        altBarLayout.setBackgroundColor(accentColor);
        emptyImage = (ImageView) view.findViewById(R.id.imageView1);
        emptyText = (TextView) view.findViewById(R.id.textView1);
        emptyText.setText(getString(R.string.copbos));
        // A tap opens the note in a viewer, and a long press opens the options sheet through
        // onItemLongClick.
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(this);
        sortButton = (Button) view.findViewById(R.id.textlisteduzen);
        sortButton.setTypeface(typeface);
        // Opens the sort and view sheet. Each option array lines up index for index with its icon
        // array, and the sheet reports the chosen index back to onSelected.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getActivity();
                SharedPreferences prefs =
                        context.getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
                String[] viewOptions = {
                        getResources().getString(R.string.buyukizgara),
                        getResources().getString(R.string.izgara),
                        getResources().getString(R.string.liste)};
                ActionSheetFragment2.Builder builder =
                        ActionSheetFragment2.createBuilder(context, getActivity().getSupportFragmentManager());
                builder.cancelButtonTitle = getResources().getString(R.string.kapat);
                builder.sortOptions = new String[]{getResources().getString(R.string.silinmezamani),
                        getResources().getString(R.string.duzenlemezamani),
                        getResources().getString(R.string.alfabetiksiraya)};
                builder.viewOptions = viewOptions;
                builder.sortIcons = new int[]{R.drawable.ic_query_builder_white_48dp,
                        R.drawable.ic_update_white_48dp,
                        R.drawable.ic_sort_by_alpha_white_48dp};
                builder.viewIcons = new int[]{R.drawable.ic_view_week_white_48dp,
                        R.drawable.ic_apps_white_48dp,
                        R.drawable.ic_format_list_bulleted_white_48dp};
                builder.cancelableOnTouchOutside = true;
                builder.listener = NoteListFragment.this;
                // Passes the currently saved sort index, view index and direction so the sheet can
                // mark them. The direction falls back to "DESC".
                builder.show(
                        accentColor,
                        getResources().getString(R.string.siralama),
                        getResources().getString(R.string.gorunum),
                        prefs.getInt("siralama",0),
                        prefs.getInt("gorunum",0),
                        prefs.getString("olcut","DESC"),
                        getResources().getString(R.string.ascending),
                        getResources().getString(R.string.descending));
            }
        });
        // StateListDrawable uses the first state set that matches, so the pressed entry must come
        // before the empty set, which matches every state.
        StateListDrawable drawableState = new StateListDrawable();
        drawableState.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(lightColor));
        drawableState.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        sortButton.setBackgroundDrawable(drawableState);
        // After a vertical drag of more than 100 px on a grid with more than five items, the sort
        // button shows the first visible note's sort key for two seconds.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = motionEvent.getY();
                        // Example: down at y=300 and up at y=150 gives 150, which is more than
                        // 100, so with six or more items the preview is shown.
                        if (Math.abs(upY - downY) > 100 && gridView.getCount() > 5) {

                            // The grid's first visible position indexes notes directly because the
                            // adapter shows that same list.
                            int position = gridView.getFirstVisiblePosition();
                            if (sortOrder == 0) {
                                String noteText = notes.get(position).deletedDate;
                                // Sort order 0 sorts the trash by deletion time and shows its
                                // first 16 characters, "yyyy-MM-dd HH:mm".
                                sortButton.setText(
                                        noteText.substring(0,
                                                Math.min(noteText.length(), 16)));

                            } else if (sortOrder == 1) {
                                // A null or empty edit date leaves the button with its current
                                // text.
                                String date = notes.get(position).editDate;
                                if (date != null && !date.isEmpty()) {
                                    sortButton.setText(
                                            date.substring(0,
                                                    Math.min(date.length(), 16)));

                                }
                            } else {
                                // In alphabetical order only the first letter is shown; a title
                                // "banana" shows "B".
                                String title = notes.get(position).title;
                                sortButton.setText(
                                        capitalize(title).substring(0,
                                                Math.min(capitalize(title).length(), 1)));

                            }
                            // Each swipe posts a fresh delayed task. When it runs, it restores the
                            // label that matches sortOrder at that moment, not the value at
                            // posting time.
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (handler!=null && sortOrder == 0) {
                                        sortButton.setText(
                                                getResources().getString(R.string.silinmezamani));
                                    } else if (handler!=null && sortOrder == 1) {
                                        sortButton.setText(
                                                getResources().getString(R.string.duzenlemezamani));
                                    } else if (handler!=null) {
                                        sortButton.setText(
                                                getResources().getString(R.string.alfabetiksiraya));
                                    }
                                }
                            }, 2000);
                        }

                        break;
                }
                // Returning false leaves the touch to the grid, so scrolling and item clicks still
                // work.
                return false;
            }
        });
        // Sets the starting label from the saved sort order; later changes come from onSelected
        // and the swipe reset.
        if (sortOrder == 0) {
            sortButton.setText(getString(R.string.silinmezamani));
        } else if (sortOrder == 1) {
            sortButton.setText(getString(R.string.duzenlemezamani));
        } else {

            sortButton.setText(getString(R.string.alfabetiksiraya));
        }
        return view;
    }
    @Override
    public void onSelected(int index, String key, String order, String selection) {

        SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        if (key.equals("siralama")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("siralama", index);
            editor.putString("olcut", order);
            editor.commit();
            new LoadNotesTask().execute(new String[]{String.valueOf(viewMode)});
            sortButton.setText(selection);
            // sortOrder is only read by the swipe preview and its reset, so updating it after
            // starting the reload is enough.
            sortOrder = index;
        } else if (key.equals("gorunum")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("gorunum", index);
            // The view branch also stores the order string it was given, under the same "olcut"
            // key as the sort branch.
            editor.putString("olcut", order);
            editor.commit();
            viewMode = index;
            // Forces LoadNotesTask to build a new adapter, because an existing adapter keeps the
            // layout it was made with.
            adapterSet = false;
            new LoadNotesTask().execute(new String[]{String.valueOf(viewMode)});

        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cop_menu, menu);
        // The item is kept in a static field and given its own click listener here instead of
        // going through onOptionsItemSelected.
        copMenuItem = menu.findItem(R.id.copmenu);

        copMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // With nothing in the trash there is nothing to confirm, so only a toast is shown.
                if (adapter.getCount() == 0) {
                    Toast.makeText(getActivity(),
                            getString(R.string.hicnot), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(getString(R.string.hepsinisil));
                    alert.setMessage(getString(R.string.copbosalt));
                    final CheckBox checkBox = new CheckBox(getActivity());
                    checkBox.setText(getString(R.string.dosyalarida));
                    alert.setView(checkBox);
                    alert.setPositiveButton(getString(R.string.evet),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int button) {
                                    // With the box checked, DeleteAllNotesTask reloads every
                                    // deleted note from the database and removes its media files
                                    // as well. Unchecked, only the rows in the current notes list
                                    // are handed to emptyTrash.
                                    if (checkBox.isChecked()) {
                                        new DeleteAllNotesTask().execute();
                                    } else {
                                        final NoteDatabase db = new NoteDatabase(context);
                                        db.openDatabase();
                                        db.emptyTrash(context, notes, new TextCallback<String>() {
                                            @Override
                                            public void onSuccess(String message) {
                                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                                db.closeDatabase();
                                            }

                                            @Override
                                            public void onFailure(String message) {
                                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                                db.closeDatabase();
                                            }
                                        });
                                        // The reload and the drawer refresh start as soon as
                                        // emptyTrash returns, not from inside its callbacks.
                                        onResume();
                                        All_DraerFrment.loadDrawerData();
                                    }
                                }
                            });

                    alert.setNegativeButton(getString(R.string.hayir), null).show();

                }
                // Returning false does not consume the click, so the normal menu handling still
                // receives it.
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Picks the viewer from the first field that is set: photo path, then video path, then sound
     * path, then a colour code. Every intent carries the database id, "bolum" set to 3 and the
     * note's colours, and media viewers also get the path under their own key.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            long noteId = notes.get(position).id;

            String imagePath = notes.get(position).photo;
            String videoPath = notes.get(position).video;
            String tesFlePath = notes.get(position).sound;
            int colorValue = notes.get(position).colorCode;
            // Kept in a field and overwritten on every tap; only its first character is tested
            // below.
            colorString = String.valueOf(colorValue);
            int bgColor = notes.get(position).noteColor;
            // This local shadows the textColor field and carries the clicked note's own text
            // colour.
            int textColor = notes.get(position).textColor;

            if (imagePath != null && !imagePath.equals("")) {
                Intent intent = new Intent(getActivity(), VIewphonotephot.class);
                intent.putExtra("_id", noteId);
                intent.putExtra("bolum", 3);
                intent.putExtra("delete_photo", imagePath);
                intent.putExtra("note_color", bgColor);
                intent.putExtra("note_textcolor", textColor);
                startActivity(intent);

            } else if (videoPath != null && !videoPath.equals("")) {
                Intent intent = new Intent(getActivity(), Viewnotvide.class);
                intent.putExtra("_id", noteId);
                intent.putExtra("bolum", 3);
                intent.putExtra("delete_video", videoPath);
                intent.putExtra("note_color", bgColor);
                intent.putExtra("note_textcolor", textColor);
                startActivity(intent);

            } else if (tesFlePath != null && !tesFlePath.equals("")) {
                Intent intent = new Intent(getActivity(), Vienotsongg.class);
                intent.putExtra("_id", noteId);
                intent.putExtra("bolum", 3);
                intent.putExtra("delete_ses", tesFlePath);
                intent.putExtra("note_color", bgColor);
                intent.putExtra("note_textcolor", textColor);
                startActivity(intent);

            } else if (colorValue != 0 && Character.isDigit(colorString.charAt(0))) {
                Intent intent = new Intent(getActivity(), All_ViewNoist.class);
                intent.putExtra("_id", noteId);
                intent.putExtra("bolum", 3);
                intent.putExtra("delete_renk", colorValue);
                intent.putExtra("note_color", bgColor);
                intent.putExtra("note_textcolor", textColor);
                startActivity(intent);

            } else {
                Intent intent = new Intent(getActivity(), Vienotes.class);
                intent.putExtra("_id", noteId);
                intent.putExtra("bolum", 3);
                intent.putExtra("note_color", bgColor);
                intent.putExtra("note_textcolor", textColor);
                startActivity(intent);

            }
            // Called right after startActivity so the slide animations apply to this transition.
            getActivity().overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);

        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        showItemMenu(view, position);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * The grid position is passed to the sheet as its id, and onMenuAction then uses its second
     * argument as an index into notes. The thumbnail is taken only from item layouts that contain
     * imageView2.
     */
    public void showItemMenu(View view, int position) {
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView2);
        Bitmap bitmap = null;
        if (imageView != null) {
            bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        }
        String title = notes.get(position).title;
        List<String> menuItemList = new ArrayList<String>();
        menuItemList.add(getResources().getString(R.string.geriyukle));

        menuItemList.add(getResources().getString(R.string.kalicisil));

        String lockPassword = notes.get(position).password;
        // The unlock entry is offered only for locked notes. The entry order matches the action
        // index in onMenuAction: restore 0, permanent delete 1, unlock 2.
        if (lockPassword != null && !lockPassword.equals(" ")) {
            // A note counts as unlocked when its password is a single space; any other non-null
            // value adds the unlock entry.
            menuItemList.add(getResources().getString(R.string.kilitac));
        }
        ItemOptionsDialogs.ActionDialogBuilder builder =
                ItemOptionsDialogs.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        builder.cancelButtonTitle = getResources().getString(R.string.vazgec);
        builder.options = menuItemList.toArray(
                new String[menuItemList.size()]);
        builder.cancelableOnTouchOutside = true;
        builder.listener = this;
        builder.show(position, title, accentColor, false, bitmap);
    }

    @Override
    public void onMenuAction(int action, int noteId, final String deletePhoto) {
        NoteItem item = notes.get(noteId);
        final String noteTitle = item.title;
        final String noteFolder = item.content;
        final String noteDate = item.date;
        final String noteEdit = item.editDate;

        final String noteImage = item.photo;
        final String tesFlePath = item.video;
        final String TesFlePathses = item.sound;
        final String lockPassword = item.password;
        final long noteIdr = item.id;
        final int noteBgColor = item.noteColor;
        final int noteTextColor = item.textColor;
        final int colorValue = item.colorCode;

        // 0: restore, 1: delete permanently, 2: remove the lock
        switch (action) {
            case 0:
    // Restoring hands DeleteNoteTask every field needed to insert the note again, plus the
    // position to remove from the list.
    new DeleteNoteTask(noteTitle, noteFolder, colorValue, lockPassword, noteDate, noteEdit,
            noteImage, tesFlePath, TesFlePathses, noteBgColor, noteTextColor, noteId).execute(noteIdr);
                break;
            case 1:
                // The checkbox is only added to the dialog when the note has a photo, video or
                // sound path. Otherwise it is never shown, isChecked stays false, and no media
                // cleanup runs.
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle(getResources().getString(R.string.kalicisil));
                alert.setMessage(getResources().getString(R.string.bunotutamamen));
                final CheckBox checkBox = new CheckBox(getActivity());
                if (!noteImage.equals("") || !tesFlePath.equals("") || !TesFlePathses.equals("")) {
                    checkBox.setText(getResources().getString(R.string.dosyalarida));
                    alert.setView(checkBox);
                    alert.setPositiveButton(getResources().getString(R.string.evet)
                                    , new DeleteConfirmListener(lockPassword, item, noteId, checkBox, noteIdr)
                            )
                    .setNegativeButton(getResources().getString(R.string.hayir), null).show();

                } else {
                    alert.setPositiveButton(getResources().getString(R.string.evet)
                                    , new DeleteConfirmListener(lockPassword, item, noteId, checkBox, noteIdr)
                            )
                    .setNegativeButton(getResources().getString(R.string.hayir), null).show();
                }
                break;
            case 2:
                // Unlocking needs the numeric password first. The dialog cannot be cancelled by
                // back or an outside tap, only through its buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.kilitac));
                final EditText input = new EditText(getActivity());
                input.setHint(getResources().getString(R.string.sifreonayla));
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(input);
                builder.setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.evet),
                                new PasswordCheckListener(input, lockPassword, noteId, noteIdr))
                        .setNegativeButton(getResources().getString(R.string.vazgec), null);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;

        }

    }

    /**
     * Confirms a permanent delete. A locked note first asks for its password through
     * LockPasswordListener. An unlocked one is removed from the database right away, then from
     * notes and the adapter by position.
     */
    final class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final String lockPassword;
       final  NoteItem item;
        final int noteId;
        final CheckBox checkBox;
        final long noteIdr;

        DeleteConfirmListener(String lockPassword, NoteItem item, int noteId, CheckBox checkBox, long noteIdr) {
            this.lockPassword = lockPassword;
            this.item = item;
            this.noteId = noteId;
            this.checkBox = checkBox;
            this.noteIdr = noteIdr;
        }

        @Override
        public void onClick(DialogInterface dialog, int button) {

            // Same single-space rule as in showItemMenu for deciding whether the note is locked.
            if (lockPassword != null && !lockPassword.equals(" ")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.kilitac));
                final EditText input = new EditText(context);
                input.setHint(getResources().getString(R.string.sifreonayla));
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                builder.setView(input);
                builder.setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.evet),
                                new LockPasswordListener(input))
                        .setNegativeButton(getResources().getString(R.string.vazgec), null);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else {
                // listener to physically delete a note
                new AsyncTask<Long, Object, Object>() {
                    // The database object is created on the UI thread, opened in doInBackground
                    // and closed at the end of onPostExecute.
                    final NoteDatabase db = new NoteDatabase(context);

                    @Override
                    protected Object doInBackground(Long... params) {
                        // remove the note from the trash
                        Long[] values = (Long[]) params;
                        Long id = values[0];
                        db.openDatabase();
                        db.deleteDeletedNote(id);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        //if checked, delete multimedia files
                        if (checkBox.isChecked()) {
                            List<NoteItem> noteItems = new ArrayList<>();
                            noteItems.add(item);
                            NoteListFragment.CollectMediaTask mediaTask = new NoteListFragment.CollectMediaTask();
                            mediaTask.items = noteItems;
                            mediaTask.execute();
                        }
                        // Update view and adapter
                        notes.remove(noteId);
                        adapter.setItems(notes);
                        All_DraerFrment.loadDrawerData();
                        Toast.makeText(getActivity(), getResources().getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();
                        // Shows the empty-trash picture when the last note is gone, and hides it
                        // otherwise.
                        if (notes.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyImage.setImageResource(R.drawable.gulen_adam);

                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                        }
                        db.closeDatabase();
                    }
                }.execute(noteIdr);
            }

        }

        /**
         * Compares the typed text with the stored password exactly. On a match it runs the same
         * delete flow as the unlocked branch; on a mismatch it only shows a toast and deletes
         * nothing.
         */
        final class LockPasswordListener implements DialogInterface.OnClickListener {
            final EditText input;

            LockPasswordListener(EditText input) {
                this.input = input;
            }

            @Override
            public void onClick(DialogInterface dialog, int button) {

                if (input.getText().toString().equals(lockPassword)) {
                    // CollectMediaTask only takes paths from notes whose password is a single
                    // space, so the item is marked unlocked first so that its files can be
                    // deleted.
                    item.password = " ";
                    notes.set(noteId, item);

                    // listener to physically delete a note
                    new AsyncTask<Long, Object, Object>() {
                        final NoteDatabase db = new NoteDatabase(context);

                        @Override
                        protected Object doInBackground(Long... params) {
                            // remove the note from the trash
                            Long[] values = (Long[]) params;
                            Long id = values[0];
                            db.openDatabase();

                            db.deleteDeletedNote(id);

                            return null;

                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // if checked, delete multimedia files
                            if (checkBox.isChecked()) {
                                List<NoteItem> noteItems = new ArrayList<>();
                                noteItems.add(item);
                                NoteListFragment.CollectMediaTask mediaTask = new NoteListFragment.CollectMediaTask();
                                mediaTask.items = noteItems;
                                mediaTask.execute();
                            }

                            // Update view and adapter
                            notes.remove(noteId);
                            adapter.setItems(notes);
                            All_DraerFrment.loadDrawerData();
                            Toast.makeText(getActivity(), getResources().getString(R.string.notunuzbasariylasil2), Toast.LENGTH_SHORT).show();

                            if (notes.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyImage.setImageResource(R.drawable.gulen_adam);

                            } else {
                                emptyText.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.GONE);

                            }
                            db.closeDatabase();
                        }
                    }.execute(noteIdr);

                } else {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * After the password matches, clears the lock of a trashed note in the database and then in
     * the list entry at the same position, keeping the note in the trash.
     */
    final class PasswordCheckListener implements DialogInterface.OnClickListener {
      final  EditText input;
        final String lockPassword;
        final int position;
        final long noteId;

        PasswordCheckListener(EditText input, String lockPassword, int position, long noteId) {
            this.input = input;
            this.lockPassword = lockPassword;
            this.position = position;
            this.noteId = noteId;
        }

        @Override
        public void onClick(DialogInterface dialog, int button) {
            if (input.getText().toString().equals(lockPassword)) {
                new AsyncTask<Long, Object, Object>() {
                    final NoteDatabase db = new NoteDatabase(context);

                    @Override
                    protected Object doInBackground(Long... values) {
                        // clear the lock of the note in the trash
                        Long[] data = (Long[]) values;
                        Long id = data[0];
                        db.openDatabase();
                        // The single space written here is the value the rest of this class treats
                        // as unlocked.
                        db.setDeletedLock(id, " ");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {

                        // The entry is read again at post time and edited in place; the adapter is
                        // refreshed with the same list.
                        NoteItem item = notes.get(position);
                        item.password = " ";
                        // Update view and adapter
                        notes.set(position, item);
                        adapter.setItems(notes);
                        Toast.makeText(context,
                                getResources().getString(R.string.basarili),
                                Toast.LENGTH_SHORT).show();
                        db.closeDatabase();
                    }
                }.execute(noteId);

            } else {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.sifrehata),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Restores a trashed note. It deletes the trash row and then inserts a regular note built from
     * the saved fields, both in one background call, and afterwards drops the note from the list
     * by position. By the call in onMenuAction, enTeX holds the photo path, tesFlePath the video
     * path and TesFlePathses the sound path.
     */
    final class DeleteNoteTask extends AsyncTask<Long, Object, Object> {
        NoteDatabase db;
        final String title;
        final String folderName;
        final int colorValue;
        final String lockPassword;
        final String createdDate;
        final String editDate;
        final String enTeX;
      final  String tesFlePath;
     final   String TesFlePathses;
      final  int bgColor;
      final  int textColor;
      final  int position;

        DeleteNoteTask(String title, String folderName, int colorValue, String lockPassword,
                       String createdDate, String editDate, String enTeX, String tesFlePath, String TesFlePathses,
                       int bgColor, int textColor, int position) {
            this.title = title;
            this.folderName = folderName;
            this.colorValue = colorValue;
            this.lockPassword = lockPassword;
            this.createdDate = createdDate;
            this.editDate = editDate;
            this.enTeX = enTeX;
            this.tesFlePath = tesFlePath;
            this.TesFlePathses = TesFlePathses;
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.position = position;
            // The database object is created on the UI thread together with the task;
            // doInBackground opens it and onPostExecute closes it.
            this.db = new NoteDatabase(context);
        }
        @Override
        protected Object doInBackground(Long... params) {
            // remove the note from the trash
            Long[] values = (Long[]) params;
            Long id = values[0];
            db.openDatabase();

            db.deleteDeletedNote(id);

            // insert it again as a regular note
            db.insertNote(title, folderName, colorValue, lockPassword,
                    createdDate, editDate, enTeX, tesFlePath, TesFlePathses,
                    "", bgColor, textColor, null);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Update view and adapter
            notes.remove(position);
            adapter.setItems(notes);
            All_DraerFrment.loadDrawerData();
            if (notes.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.gulen_adam);

            } else {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            }
            // The toast and closing the database come after the list is updated.
            Toast.makeText(context,
                    getResources().getString(R.string.notlarigeribasarili),
                    Toast.LENGTH_SHORT).show();
            db.closeDatabase();
        }
    }

    /**
     * Empties the whole trash with its files. It shows a spinner that cannot be cancelled, loads
     * every deleted note from the database rather than the on-screen list, and passes them to
     * CollectMediaTask. The spinner stays up until DeleteFilesTask dismisses it.
     */
    public final class DeleteAllNotesTask
            extends AsyncTask {
        NoteDatabase db = new NoteDatabase(context);
        List<NoteItem> items = new ArrayList<>();

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.siliniyor));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] values) {
            db.openDatabase();
            items = db.getDeletedNotes();
            return items;
        }

        @Override
        public void onPostExecute(Object o) {
            // collect the media files of the loaded notes and empty the trash
            List<NoteItem> temp = (List<NoteItem>) o;
            CollectMediaTask task = new CollectMediaTask();
            task.items = temp;
            task.execute();
            // Closing this task's database does not affect CollectMediaTask, which makes its own
            // NoteDatabase.
            db.closeDatabase();
        }
    }

    /**
     * items must be set before execute. In the background it gathers media file names from
     * unlocked notes; on the UI thread it passes every note in items to emptyTrash and starts
     * DeleteFilesTask with those names. Notes that are locked or have a null password contribute
     * no files but are still passed to emptyTrash.
     */
    public final class CollectMediaTask extends AsyncTask {
        final NoteDatabase db = new NoteDatabase(context);
      List<NoteItem> items;

        @Override
        public Object doInBackground(Object[] executions) {
            db.openDatabase();
            ArrayList<String> toDelete = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                String lockPassword = items.get(i).password;
                if (lockPassword != null && lockPassword.equals(" ")) {
                    // check if a note has an image, a video or a sound record, and add the path to the array list
                    String image = items.get(i).photo;

                    String video = items.get(i).video;
                    String audio = items.get(i).sound;
                    // Only one kind of media is taken per note: the photo if set, else the video,
                    // else the sound. The photo field holds "-"-separated names, so "a.jpg-b.jpg"
                    // adds "a.jpg" and "b.jpg".
                    if (!image.equals("")) {
                        String[] values = image.split("-");
                        for (String value : values) {
                            toDelete.add(value);
                        }

                    } else if (!video.equals("")) {
                        toDelete.add(video);
                    } else if (!audio.equals("")) {
                        toDelete.add(audio);
                    }
                }
            }
            return toDelete;
        }

        @Override
        public void onPostExecute(Object o) {
            ArrayList<String> temp = (ArrayList<String>) o;
            // remove the notes from the trash
            db.emptyTrash(context, items, new TextCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    db.closeDatabase();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    db.closeDatabase();
                }
            });
            // delete files, in background
            new DeleteFilesTask().execute(new ArrayList[]{temp});
        }
    }

    /**
     * Deletes each collected name as a file under DailyNotes/Media in external storage, and skips
     * the delete when that folder is not a directory. File.delete returns false instead of
     * throwing, so a missing file is simply skipped.
     */
    final class DeleteFilesTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] executions) {
            ArrayList<String>[] temp = (ArrayList<String>[]) executions;
            for (int i = 0; i < temp[0].size(); i++) {
                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                if (file.isDirectory()) {
                    new File(file, temp[0].get(i)).delete();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            // Reloads the trash, dismisses the spinner if this chain started from
            // DeleteAllNotesTask, and refreshes the drawer. The single-note delete paths have no
            // spinner, which is why progressDialog is checked for null.
            onResume();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            All_DraerFrment.loadDrawerData();
        }
    }

    /**
     * Loads the deleted notes in the background and applies them on the UI thread. The view mode
     * string passes through unchanged from execute to onPostExecute, where it picks the column
     * count and item layout.
     */
    public final class LoadNotesTask
            extends AsyncTask {
        NoteDatabase db = new NoteDatabase(context);
        int layout = R.layout.listsdsdsote;
        List<NoteItem> loaded;

        @Override
        public Object doInBackground(Object[] executions) {
            String[] values = (String[]) executions;
            db.openDatabase();
            // The font name is read again on each load, so a font change takes effect when a new
            // adapter is built.
            fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
            // The list is loaded here and handed to notes in onPostExecute, on the UI thread.
            // Every position-based lookup in this class reads the list the latest load left there.
            loaded = db.getDeletedNotes();
            return values[0];
        }

        @Override
        public void onPostExecute(Object o) {
            String value = (String) o;
            // notes is replaced only on the UI thread, which is what the position lookups and
            // removals elsewhere rely on.
            notes = loaded;

            // check what view mode user selected, and set the columns accordingly
            if (value != null && value.equals("0")) {
                gridView.setNumColumns(2);
                layout = R.layout.listsdsdsote;

            } else if (value != null && value.equals("1")) {
                gridView.setNumColumns(3);
                layout = R.layout.lissdsds_sma;

            } else {
                // list view
                gridView.setNumColumns(1);
                layout = R.layout.listsdsdste_liste;

            }
            // set adapter only once, else just notify changes
            if (!adapterSet) {
                adapter = new NoteAdapter(context, notes, layout,
                        fontName, lightColor, Integer.valueOf(value),
                        textColor, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        showItemMenu(view, position);
                    }
                });
                gridView.setAdapter(adapter);
                adapterSet = true;
            } else {
                if (adapter == null) {
                    // Builds an adapter when adapterSet is true but none exists; this adapter is
                    // not attached to the grid.
                    adapter = new NoteAdapter(context, notes, layout, fontName, lightColor,
                            Integer.valueOf(value), textColor, new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            showItemMenu(view, position);
                        }
                    });
                }
                adapter.setItems(notes);
            }
            // The empty-trash picture follows the adapter's item count after the items have been
            // set.
            if (adapter.getCount() > 0) {

                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            } else {

                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.gulen_adam);

            }
            db.closeDatabase();
        }
    }
}
