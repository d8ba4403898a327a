/*
 * Lists archived notes from the archivenotes table in a GridView and lets the user open, restore
 * or permanently delete them. onResume and each sort or view change start a LoadArchiveTask. Its
 * background step reads every row into NoteItem objects, and its main-thread step swaps them into
 * the shared notes list, sets the column count and item layout, and builds or refreshes the
 * NoteListAdapter3. Taps open a viewer activity chosen by note kind. Long presses open an
 * ItemOptionsDialogs sheet whose choice returns to onMenuAction, which changes the database on a
 * background task and then removes the item from notes by position.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.actionsheet.ActionSheetFragment2;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance serves as the grid's long-click listener, the options sheet's ArchiveActionListener
 * and the sort sheet's SelectionListener, so all three callbacks share the fields below.
 */
public final class ArchiveFragment extends Fragment implements AdapterView.OnItemLongClickListener,
        ItemOptionsDialogs.ArchiveActionListener, ActionSheetFragment2.SelectionListener {

    public GridView gridView;
    ImageView emptyImage;
    TextView emptyText;
    /**
     * Stays false until onPostExecute has created and attached an adapter. It is reset to false on
     * a view-mode change and in onDestroy, so the next load builds a fresh adapter.
     */
    boolean loaded = false;
    /**
     * viewMode 0 gives 2 grid columns, 1 gives 3, and any other value a one-column list.
     * lightColor is the pressed-state tint computed in onCreateView.
     */
    int viewMode = 0, accentColor, lightColor, textColor;
    /**
     * Null until the first load finishes, then replaced on each load. The click, touch and menu
     * handlers index it by grid position.
     */
    List<NoteItem> notes = null;
    SharedPreferences prefs;
    Button sortButton;
    /**
     * Y positions of the last ACTION_DOWN and ACTION_UP on the grid, used to detect a vertical
     * drag.
     */
    public float downY, upY;
    /**
     * 0 means creation date, 1 edit date, and anything else title. It picks both the sort button
     * label and the key shown after a scroll.
     */
    int sortOrder = 0;
    public NoteListAdapter3 adapter;
    Typeface typeface;
    LinearLayout bottomBar;
    String fontName;
    /**
     * Replaced on each qualifying scroll and nulled in onDestroy, so a pending label reset finds
     * null and does nothing.
     */
    Handler handler;
    Context context;
    String lastColorKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.nofra, container, false);
        // Kept in a field because the load and delete tasks build their NoteDatabase and toasts
        // from it.
        context = getActivity();

        prefs = context.getSharedPreferences(getString(R.string.pref), 0);
        // Defaults apply when the user has never chosen an accent or text color.
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);

        // Blend the accent color halfway toward white for the pressed state
        int mixedColor = Color.parseColor("#FFFFFF");
        int r1 = Color.red(accentColor);
        int g1 = Color.green(accentColor);
        int b1 = Color.blue(accentColor);
        int r2 = Color.red(mixedColor);
        int g2 = Color.green(mixedColor);
        int b2 = Color.blue(mixedColor);
        // Integer average per channel, e.g. the default accent (62, 80, 180) gives (62+255)/2=158,
        // (80+255)/2=167 and (180+255)/2=217.
        int mixRed = (r1 + r2) / 2;
        int mixGreen = (g1 + g2) / 2;
        int mixBlue = (b1 + b2) / 2;
        lightColor = Color.rgb(mixRed, mixGreen, mixBlue);

        // The value is a path under the app's assets. The same preference is read again in
        // LoadArchiveTask, so the adapter gets the current font on each load.
        fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        typeface = Typeface.createFromAsset(context.getAssets(), fontName);

        // Both are read once here; onSelected keeps the fields in step with later changes.
        viewMode = prefs.getInt("gorunum", 0);
        sortOrder = prefs.getInt("siralama", 0);

        gridView = (GridView) view.findViewById(R.id.listView1);
        bottomBar = (LinearLayout) view.findViewById(R.id.altbarlayout);
        bottomBar.setBackgroundColor(accentColor);

        emptyImage = (ImageView) view.findViewById(R.id.imageView1);
        emptyText = (TextView) view.findViewById(R.id.textView1);
        // The empty-state text is set once; onPostExecute and the delete and restore tasks only
        // toggle its visibility.
        emptyText.setText(getString(R.string.arsivyok));

        gridView.setLongClickable(true);
        // A tap opens the note; a long press goes to onItemLongClick on this fragment.
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(this);

        sortButton = (Button) view.findViewById(R.id.textlisteduzen);
        sortButton.setTypeface(typeface);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prefs are read again on each click, so the sheet preselects the latest
                // stored sort index, view index and direction.
                SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
                String vGorunum[] = {
                        getResources().getString(R.string.buyukizgara),
                        getResources().getString(R.string.izgara),
                        getResources().getString(R.string.liste)
                };
                ActionSheetFragment2.Builder b = ActionSheetFragment2.createBuilder(getActivity(),
                        getActivity().getSupportFragmentManager());
                b.cancelButtonTitle = getResources().getString(R.string.kapat);
                // The sheet is given the stored indices, and the values coming back through
                // onSelected are used as the same 0/1/other indices. These arrays and their icon
                // arrays must therefore keep this order.
                b.sortOptions = new String[]{
                        getResources().getString(R.string.olusturmazamani),
                        getResources().getString(R.string.duzenlemezamani),
                        getResources().getString(R.string.alfabetiksiraya)
                };
                b.viewOptions = vGorunum;
                b.sortIcons = new int[]{
                        R.drawable.ic_query_builder_white_48dp,
                        R.drawable.ic_update_white_48dp,
                        R.drawable.ic_sort_by_alpha_white_48dp
                };
                b.viewIcons = new int[]{
                        R.drawable.ic_view_week_white_48dp,
                        R.drawable.ic_apps_white_48dp,
                        R.drawable.ic_format_list_bulleted_white_48dp
                };
                b.cancelableOnTouchOutside = true;
                b.listener = ArchiveFragment.this;
                // The stored direction string "olcut" defaults to DESC, and the picked entry
                // returns through onSelected.
                b.show(
                        accentColor,
                        getResources().getString(R.string.siralama),
                        getResources().getString(R.string.gorunum),
                        prefs.getInt("siralama", 0),
                        prefs.getInt("gorunum", 0),
                        prefs.getString("olcut", "DESC"),
                        getResources().getString(R.string.ascending),
                        getResources().getString(R.string.descending)
                );
            }
        });

        // The first matching state set wins, so the pressed entry comes before the empty catch-all
        // set that draws transparent.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(lightColor));
        sld.addState(new int[]{},
                new ColorDrawable(Color.TRANSPARENT));
        sortButton.setBackgroundDrawable(sld);

        // After a scroll gesture, briefly show the first visible note's sort key on the button
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upY = event.getY();
                        // A gesture counts as a scroll only when the release is more than 100 px
                        // vertically from the press and the grid has more than 5 items.
                        if (Math.abs(upY - downY) > 100 && gridView.getCount() > 5) {
                            // The top visible grid position is used directly as an index into
                            // notes, which must hold the same items in the same order as the
                            // adapter.
                            int pos = gridView.getFirstVisiblePosition();
                            if (sortOrder == 0) {
                                String str = notes.get(pos).date;
                                // Keeps at most the first 16 characters; a 10-character string is
                                // shown whole.
                                str = str.substring(0, Math.min(str.length(), 16));
                                sortButton.setText(str);
                            } else if (sortOrder == 1) {
                                // The edit date may be null or empty; then the button keeps
                                // whatever text it already has.
                                String str = notes.get(pos).editDate;
                                if (str != null && !str.isEmpty()) {
                                    str = str.substring(0,
                                            Math.min(str.length(), 16));
                                    sortButton.setText(str);
                                }
                            } else {
                                // Title mode shows only the first character, upper-cased.
                                // capitalize needs a non-empty title.
                                String str = notes.get(pos).title;
                                str = capitalize(str);
                                str = str.substring(0, Math.min(capitalize(str)
                                        .length(), 1));
                                sortButton.setText(str);
                            }
                            // Each qualifying scroll creates a new Handler and posts its own
                            // reset, so the label returns to the sort name 2000 ms after every
                            // such scroll.
                            handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // handler is null only after onDestroy, which keeps the reset
                                    // from touching the destroyed view.
                                    if (handler != null && sortOrder == 0) {
                                        sortButton.setText(getString(R.string.olusturmazamani));
                                    } else if (handler != null && sortOrder == 1) {
                                        sortButton.setText(getString(R.string.duzenlemezamani));
                                    } else if (handler != null) {
                                        sortButton.setText(getString(R.string.alfabetiksiraya));
                                    }
                                }
                            }, 2000);
                        }
                        break;
                }

                // Returning false leaves the event to the GridView, so scrolling and item clicks
                // still work.
                return false;
            }
        });

        // The initial label follows the stored sort order, with the same mapping as the delayed
        // reset.
        if (sortOrder == 0) {
            sortButton.setText(getString(R.string.olusturmazamani));
        } else if (sortOrder == 1) {
            sortButton.setText(getString(R.string.duzenlemezamani));
        } else {
            sortButton.setText(getString(R.string.alfabetiksiraya));
        }


        return view;
    }

    /**
     * Upper-cases only the first character and keeps the rest. An empty string makes charAt(0)
     * throw, so callers must pass non-empty text.
     */
    public static String capitalize(String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    /**
     * Picks the viewer from the note's first non-empty field, in the order photo, video, sound,
     * then a non-zero colorCode, else the plain note screen. A note with both photo and video
     * therefore opens as a photo. Every intent carries the row id, bolum 2 and both note colors.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            long clickedId = notes.get(position).id;
            String photo = notes.get(position).photo;
            String video = notes.get(position).video;
            String ses = notes.get(position).sound;
            int colorInt = notes.get(position).colorCode;
            lastColorKey = String.valueOf(colorInt);
            int noteColor = notes.get(position).noteColor;
            int noteTextColor = notes.get(position).textColor;

            // Null and empty strings both count as having no attachment of that kind.
            if (photo != null && !photo.equals("")) {
                Intent intent = new Intent(getActivity(), VIewphonotephot.class);
                intent.putExtra("_id", clickedId);
                intent.putExtra("bolum", 2);
                intent.putExtra("archive_photo", photo);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else if (video != null && !video.equals("")) {
                Intent intent = new Intent(getActivity(), Viewnotvide.class);
                intent.putExtra("_id", clickedId);
                intent.putExtra("bolum", 2);
                intent.putExtra("archive_video", video);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else if (ses != null && !ses.equals("")) {
                Intent intent = new Intent(getActivity(), Vienotsongg.class);
                intent.putExtra("_id", clickedId);
                intent.putExtra("bolum", 2);
                intent.putExtra("archive_ses", ses);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else if (colorInt != 0) {
                Intent intent = new Intent(getActivity(), All_ViewNoist.class);
                intent.putExtra("_id", clickedId);
                intent.putExtra("bolum", 2);
                intent.putExtra("archive_renk", colorInt);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), Vienotes.class);
                intent.putExtra("_id", clickedId);
                intent.putExtra("bolum", 2);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", noteTextColor);
                startActivity(intent);
            }
            // Called right after startActivity, so the custom slide replaces the default
            // transition.
            getActivity().overridePendingTransition(R.anim.slide_ifdfdight,
                    R.anim.slidfdfdout_left);
        }
    };

    @Override
    public void onResume() {
        // Reloads on every resume, so changes made in the opened viewer or elsewhere appear on
        // return. The view mode string passes through the task and decides the layout in
        // onPostExecute.
        LoadArchiveTask task = new LoadArchiveTask();
        task.execute(new String[]{String.valueOf(viewMode)});
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clearing loaded makes a recreated view get a new adapter on its first load.
        loaded = false;

        if (handler != null) {
            handler = null;
        }

        super.onDestroy();
    }

    /**
     * itemKey names which half of the sheet was used. iconResId carries the chosen index, itemText
     * the direction saved as "olcut", and itemText2 the new button label.
     */
    @Override
    public void onSelected(int iconResId, String itemKey, String itemText, String itemText2) {
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        if (itemKey.equals("siralama")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("siralama", iconResId);
            editor.putString("olcut", itemText);
            // commit writes synchronously, so the stored values are in place before the reload
            // task is created.
            editor.commit();

            LoadArchiveTask task = new LoadArchiveTask();
            task.execute(new String[]{String.valueOf(viewMode)});

            sortButton.setText(itemText2);
            // The field is updated after the task starts; the query itself orders by the
            // NoteDatabase's sortMode and sortOrder, not by this field.
            sortOrder = iconResId;
        } else if (itemKey.equals("gorunum")) {
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putInt("gorunum", iconResId);
            editor2.putString("olcut", itemText);
            editor2.commit();

            // Clearing loaded makes the next onPostExecute build and attach a new adapter, because
            // the item layout and column count change with the view mode.
            viewMode = iconResId;
            loaded = false;
            LoadArchiveTask task = new LoadArchiveTask();
            task.execute(new String[]{String.valueOf(viewMode)});
        }
    }

    /**
     * Some item layouts have no imageView2. When it exists, its drawable is assumed to be a
     * BitmapDrawable so the preview can be passed to the dialog. Option order matters: index 0
     * restores and index 1 deletes in onMenuAction. Returning true consumes the press, so the item
     * click does not also fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView imgview = (ImageView) view.findViewById(R.id.imageView2);
        Bitmap img = null;
        if (imgview != null) {
            BitmapDrawable drawable = (BitmapDrawable) imgview.getDrawable();
            img = drawable.getBitmap();
        }
        // The position is handed to show and comes back to onMenuAction, where it indexes notes
        // again.
        String title = notes.get(position).title;
        List<String> keys = new ArrayList<>();
        keys.add(getResources().getString(R.string.geriyukle));
        keys.add(getResources().getString(R.string.kalicisil));
        ItemOptionsDialogs.ActionDialogBuilder builder = ItemOptionsDialogs.createBuilder(getActivity(),
                getActivity().getSupportFragmentManager());
        builder.cancelButtonTitle = getResources().getString(R.string.vazgec);
        builder.options = keys.toArray(new String[keys.size()]);
        builder.cancelableOnTouchOutside = true;
        builder.listener = this;
        builder.show(position, title, accentColor, false, img);
        return true;
    }

    /**
     * action is the chosen option index: 0 restores, 1 deletes, and any other value does nothing.
     * The item's fields are copied into locals first so the anonymous dialog listeners and tasks
     * below can capture them.
     */
    @Override
    public void onMenuAction(int action, int position, String itemKeyss) {
        NoteItem item = notes.get(position);
        String title = item.title;
        String note = item.content;
        String date = item.date;
        String editDate = item.editDate;
        String photo = item.photo;
        String video = item.video;
        String ses = item.sound;
        final int colorInt = item.colorCode;
        int noteColor = item.noteColor;
        int noteTextColor = item.textColor;
        String lock = item.password;
        final long id = item.id;

        switch (action) {
            case 0:
                new AsyncTask<Long, Object, Object>() {
                    // Each task owns its NoteDatabase, opened in doInBackground and closed at the
                    // end of onPostExecute.
                    final NoteDatabase database = new NoteDatabase(context);

                    @Override
                    public Object doInBackground(Long... params) {
                        Long[] identifiers = params;
                        database.openDatabase();
                        // The archive row is removed first, then a normal note is inserted from
                        // the copied fields, with an empty string and null for the two extra
                        // parameters.
                        database.deleteArchiveNote(identifiers[0]);
                        database.insertNote(title, note, colorInt, lock, date, editDate, photo, video, ses, "", noteColor, noteTextColor, null);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        // Removes by the index captured when the sheet opened, so notes must still
                        // hold the same order; the adapter then gets the shortened list.
                        notes.remove(position);
                        adapter.setItems(notes);
                        // Asks All_DraerFrment to reload its drawer data after the tables change.
                        All_DraerFrment.loadDrawerData();
                        // Shows the empty-state image and text when the last archived note is
                        // gone, and hides them otherwise.
                        if (notes.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            emptyImage.setImageResource(R.drawable.gulen_adam);
                            emptyImage.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            emptyImage.setVisibility(View.GONE);
                        }
                        Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                        database.closeDatabase();
                    }
                }.execute(id);
                break;
            case 1:
                AlertDialog.Builder builderd = new AlertDialog.Builder(getActivity());
                builderd.setTitle(getString(R.string.kalicisil));
                builderd.setMessage(getString(R.string.bunotutamamen));
                final CheckBox box = new CheckBox(getActivity());
                // The checkbox is offered only when the note has a photo, video or sound. When it
                // is not shown it stays unchecked, so no media files are removed. photo, video and
                // ses must be non-null here because equals is called on them.
                if (!photo.equals("") || !video.equals("") || !ses.equals("")) {
                    box.setText(getString(R.string.dosyalarida));
                    builderd.setView(box);
                }
                builderd.setPositiveButton(getString(R.string.evet),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // A null lock or a single space means no password; any other value
                                // must be typed again before the delete runs.
                                if (lock != null && !lock.equals(" ")) {
                                    AlertDialog.Builder passwordBuilder = new AlertDialog.Builder(
                                            getActivity());
                                    passwordBuilder
                                            .setTitle(getString(R.string.kilitac));
                                    final EditText input = new EditText(context);
                                    input.setHint(getString(R.string.sifreonayla));
                                    // The numeric keyboard matches the digits-only lock this
                                    // prompt expects.
                                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    input.setLayoutParams(params);
                                    passwordBuilder.setView(input);
                                    // Not cancelable, so only the two buttons close the prompt.
                                    passwordBuilder
                                            .setCancelable(false)
                                            .setPositiveButton(
                                                    getResources()
                                                            .getString(
                                                                    R.string.evet),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            String confirmed = input
                                                                    .getText()
                                                                    .toString();
                                                            // A plain string comparison with the stored lock. A
                                                            // mismatch only shows a toast and deletes nothing.
                                                            if (confirmed
                                                                    .equals(lock)) {
                                                                new AsyncTask<Long, Object, Object>() {
                                                                    final NoteDatabase database = new NoteDatabase(context);

                                                                    @Override
                                                                    public Object doInBackground(Long... params222) {
                                                                        Long[] identifiers = params222;
                                                                        database.openDatabase();
                                                                        // Only the first non-empty media kind is considered,
                                                                        // in the same order as the tap handler. Its files
                                                                        // are removed only when the checkbox is ticked, and
                                                                        // the archive row is deleted in every branch.
                                                                        if (!photo.equals("")) {
                                                                            database.deleteArchiveNote(identifiers[0]);
                                                                            if (box.isChecked()) {
                                                                                // The photo field holds several file names joined by
                                                                                // '-'. For example "a.jpg-b.jpg" yields a.jpg and
                                                                                // b.jpg, each deleted from DailyNotes/Media on
                                                                                // external storage.
                                                                                List<String> photoList = new ArrayList<>(Arrays.asList(photo.split("-")));
                                                                                for (int i = 0; i < photoList.size(); i++) {
                                                                                    // Files are deleted only if the media folder exists
                                                                                    // as a directory.
                                                                                    File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                                                                    if (file.isDirectory()) {
                                                                                        new File(file, photoList.get(i)).delete();
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else if (!video.equals("")) {
                                                                            database.deleteArchiveNote(identifiers[0]);
                                                                            File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                                                            // The single video file is deleted only if it exists
                                                                            // and the box is ticked.
                                                                            if (file.exists() && box.isChecked()) {
                                                                                file.delete();
                                                                            }
                                                                        } else if (!ses.equals("")) {
                                                                            database.deleteArchiveNote(identifiers[0]);
                                                                            File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + ses);
                                                                            if (file.exists() && box.isChecked()) {
                                                                                file.delete();
                                                                            }
                                                                        } else if (colorInt != 0) {
                                                                            // A note with a non-zero colorCode also passes that
                                                                            // code to deleteItemsByObid after its archive row is
                                                                            // removed.
                                                                            database.deleteArchiveNote(identifiers[0]);
                                                                            database.deleteItemsByObid(colorInt);
                                                                        } else {
                                                                            database.deleteArchiveNote(identifiers[0]);
                                                                        }
                                                                        return null;
                                                                    }

                                                                    @Override
                                                                    public void onPostExecute(Object aVoid2) {
                                                                        // Same main-thread follow-up as after a restore:
                                                                        // drop the item by its captured position, refresh
                                                                        // the adapter and drawer, and update the empty
                                                                        // state.
                                                                        notes.remove(position);
                                                                        adapter.setItems(notes);
                                                                        All_DraerFrment.loadDrawerData();
                                                                        Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                                                                        if (notes.size() == 0) {
                                                                            emptyText.setVisibility(View.VISIBLE);
                                                                            emptyImage.setVisibility(View.VISIBLE);
                                                                            emptyImage.setImageResource(R.drawable.gulen_adam);
                                                                        } else {
                                                                            emptyText.setVisibility(View.GONE);
                                                                            emptyImage.setVisibility(View.GONE);
                                                                        }
                                                                        database.closeDatabase();
                                                                    }
                                                                }.execute(id);

                                                            } else {
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        getResources()
                                                                                .getString(
                                                                                        R.string.sifrehata),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
                                                        }
                                                    })
                                            .setNegativeButton(
                                                    getResources().getString(
                                                            R.string.vazgec),
                                                    null);
                                    AlertDialog alertPassword = passwordBuilder
                                            .create();
                                    alertPassword.show();

                                } else {
                                    // The same delete task as the password path, run directly
                                    // because the note has no lock.
                                    new AsyncTask<Long, Object, Object>() {
                                        final NoteDatabase database = new NoteDatabase(context);

                                        @Override
                                        public Object doInBackground(Long... params) {
                                            Long[] identifiers = params;
                                            database.openDatabase();
                                            // Same branch order as the password path: only the
                                            // first non-empty media kind is handled, and the
                                            // archive row is always removed.
                                            if (!photo.equals("")) {
                                                database.deleteArchiveNote(identifiers[0]);
                                                if (box.isChecked()) {
                                                    // As above, a '-' separated photo list is split into
                                                    // single file names under DailyNotes/Media.
                                                    List<String> photoList = new ArrayList<>(Arrays.asList(photo.split("-")));
                                                    for (int i = 0; i < photoList.size(); i++) {
                                                        File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/");
                                                        if (file.isDirectory()) {
                                                            new File(file, photoList.get(i)).delete();
                                                        }
                                                    }
                                                }
                                            } else if (!video.equals("")) {
                                                database.deleteArchiveNote(identifiers[0]);
                                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + video);
                                                if (file.exists() && box.isChecked()) {
                                                    file.delete();
                                                }
                                            } else if (!ses.equals("")) {
                                                database.deleteArchiveNote(identifiers[0]);
                                                File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + ses);
                                                if (file.exists() && box.isChecked()) {
                                                    file.delete();
                                                }
                                            } else if (colorInt != 0) {
                                                database.deleteArchiveNote(identifiers[0]);
                                                // Here too, a non-zero colorCode is passed to
                                                // deleteItemsByObid.
                                                database.deleteItemsByObid(colorInt);
                                            } else {
                                                database.deleteArchiveNote(identifiers[0]);
                                            }
                                            return null;
                                        }

                                        @Override
                                        public void onPostExecute(Object aVoid2) {
                                            // Same follow-up as the password path: remove by
                                            // position, refresh the adapter and drawer, toast, and
                                            // toggle the empty state.
                                            notes.remove(position);
                                            adapter.setItems(notes);
                                            All_DraerFrment.loadDrawerData();
                                            Toast.makeText(context, getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                                            if (notes.size() == 0) {
                                                emptyText.setVisibility(View.VISIBLE);
                                                emptyImage.setVisibility(View.VISIBLE);
                                                emptyImage.setImageResource(R.drawable.gulen_adam);

                                            } else {
                                                emptyText.setVisibility(View.GONE);
                                                emptyImage.setVisibility(View.GONE);
                                            }
                                            database.closeDatabase();
                                        }
                                    }.execute(id);
                                }
                            }
                        });
                // Choosing no or dismissing closes the dialog without touching the database.
                builderd.setNegativeButton(getResources().getString(R.string.hayir),
                        null).show();
                break;

        }
    }

    /**
     * A raw AsyncTask: execute takes a one-element String array holding the view mode,
     * doInBackground returns that string, and onPostExecute uses it for the layout. Each instance
     * owns a NoteDatabase that is opened in the background step and closed at the end of
     * onPostExecute.
     */
    public final class LoadArchiveTask extends AsyncTask {

        // Outer fragment, used by the item long-click handlers
        final ArchiveFragment fragment = ArchiveFragment.this;
        NoteDatabase database;
        int layoutRes;
        List<NoteItem> loadedNotes;

        public LoadArchiveTask() {
            // context must already be set by onCreateView, because the task builds its database in
            // the constructor.
            database = new NoteDatabase(context);
            // This is only a default; onPostExecute overwrites it from the view mode before any
            // adapter is built.
            layoutRes = R.layout.listsdsdsote;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // execute receives a String[], which as an Object... argument becomes the params array
            // itself, so this cast succeeds.
            String[] param1 = (String[]) params;
            database.openDatabase();

            // Reread on each load, so a font changed elsewhere reaches the next adapter.
            fontName = prefs.getString("font", "roboto/Roboto-Regular.ttf");

            List<NoteItem> list = new ArrayList<>();
            Cursor cursor;
            // The ordering column comes from database.sortMode: 0 is archive_tarih, 1 is
            // archive_duzen, and anything else is archive_title with LOCALIZED collation.
            // database.sortOrder is appended as the direction. All three queries select the same
            // twelve columns.
            if (database.sortMode == 0) {
                cursor = database.database.query("archivenotes",
                        new String[]{"_id", "archive_note", "archive_title", "archive_renk", "archive_kilit",
                                "archive_tarih", "archive_duzen", "archive_photo", "archive_video", "archive_ses",
                                "archive_color", "archive_textcolor"}, null, null, null, null,
                        "archive_tarih " + database.sortOrder);
            } else if (database.sortMode == 1) {
                cursor = database.database.query("archivenotes",
                        new String[]{"_id", "archive_note", "archive_title", "archive_renk", "archive_kilit",
                                "archive_tarih", "archive_duzen", "archive_photo", "archive_video", "archive_ses",
                                "archive_color", "archive_textcolor"}, null, null, null, null,
                        "archive_duzen " + database.sortOrder);
            } else {
                cursor = database.database.query("archivenotes",
                        new String[]{"_id", "archive_note", "archive_title", "archive_renk", "archive_kilit",
                                "archive_tarih", "archive_duzen", "archive_photo", "archive_video", "archive_ses",
                                "archive_color", "archive_textcolor"}, null, null, null, null,
                        "archive_title COLLATE LOCALIZED " + database.sortOrder);
            }
            // moveToFirst is false on an empty table, which leaves the list empty and shows the
            // empty state in onPostExecute.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoteItem item = new NoteItem();
                    // Each column fills one NoteItem field by name. archive_renk becomes colorCode
                    // and archive_kilit the password that onMenuAction checks before deleting.
                    item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    item.content = cursor.getString(cursor.getColumnIndex("archive_note"));
                    item.title = cursor.getString(cursor.getColumnIndex("archive_title"));
                    item.colorCode = cursor.getInt(cursor.getColumnIndex("archive_renk"));
                    item.password = cursor.getString(cursor.getColumnIndex("archive_kilit"));
                    item.date = cursor.getString(cursor.getColumnIndex("archive_tarih"));
                    item.editDate = cursor.getString(cursor.getColumnIndex("archive_duzen"));
                    item.photo = cursor.getString(cursor.getColumnIndex("archive_photo"));
                    item.video = cursor.getString(cursor.getColumnIndex("archive_video"));
                    item.sound = cursor.getString(cursor.getColumnIndex("archive_ses"));
                    item.noteColor = cursor.getInt(cursor.getColumnIndex("archive_color"));
                    item.textColor = cursor.getInt(cursor.getColumnIndex("archive_textcolor"));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Kept for onPostExecute, which replaces the whole list on the main thread. The adapter
            // sees it only when setItems or a new adapter is given it there.
            loadedNotes = list;

            // Returning the view mode string hands it to onPostExecute as its result.
            return param1[0];
        }

        @Override
        public void onPostExecute(Object result) {
            // notes is replaced on the main thread before any adapter code below uses it.
            notes = loadedNotes;
            String resString = (String) result;
            // "0" gives 2 columns, "1" gives 3, and any other string a one-column list, each with
            // its own item layout.
            if (resString != null && resString.equals("0")) {
                gridView.setNumColumns(2);
                layoutRes = R.layout.listsdsdsote;

            } else if (resString != null && resString.equals("1")) {
                gridView.setNumColumns(3);
                layoutRes = R.layout.lissdsds_sma;

            } else {
                gridView.setNumColumns(1);
                layoutRes = R.layout.listsdsdste_liste;

            }

            // On the first load or after a view change, a new adapter with ItemLongClickHandler is
            // built and attached. Integer.valueOf needs resString to be numeric, which holds
            // because every caller passes viewMode.
            if (!loaded) {
                adapter = new NoteListAdapter3(context,
                        notes, layoutRes, fontName, lightColor,
                        Integer.valueOf(resString), textColor,
                        new ItemLongClickHandler(this));
                gridView.setAdapter(adapter);
                loaded = true;
            } else {
                // On later loads, an adapter is created with AltItemLongClickHandler only if none
                // exists, then given the new list.
                if (adapter == null) {
                    adapter = new NoteListAdapter3(context,
                            notes, layoutRes, fontName, lightColor,
                            Integer.valueOf(resString), textColor,
                            new AltItemLongClickHandler(this));

                }
                adapter.setItems(notes);

            }

            // The empty state follows the adapter's count, so it matches what the grid shows.
            if (adapter.getCount() <= 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.gulen_adam);
            } else {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            }

            // Closed here rather than in doInBackground, after all main-thread work for this load
            // is done.
            database.closeDatabase();


        }

    }
}
