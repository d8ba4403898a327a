/*
 * Runs as the configuration screen for a note widget: it lists the stored notes, lets the user
 * pick one and then a color, saves that pairing for the widget id and returns the id to the widget
 * host. When a user password exists, a lock overlay covers the screen until the typed text matches
 * it, and a security-question dialog can reveal the password. The widget id arrives in the
 * launching intent, and the note list is filled by a background task. The color picker mixes
 * colors saved under the ColorPick preferences with a built-in palette, and a static helper
 * removes a widget's stored rows.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.velsaria.diarywithlock.Cirslimgeview;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Widgcongiactivy extends AppCompatActivity {
    GridView gridView;
    /**
     * Stays INVALID_APPWIDGET_ID until it is read from the intent at the end of onCreate; the
     * activity finishes if no valid id is supplied.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    NoteDatabase db;
    NoteListAdapter adapter;
    String question, answer, password, email, fontPath;
    Typeface typeface;
    /**
     * Null until NotesLoadTask finishes; it is assigned on the background thread and read by the
     * grid's click handler through positions of the list adapter.
     */
    List<NoteItem> notes = null;
    SharedPreferences prefs;
    TextView passwordHint;
    LinearLayout keyboardView;
    Cirslimgeview profileImage;
    ImageView profileIcon;
    EditText passwordField;
    /**
     * Note color averaged half-way toward white, used as the row background passed to the note
     * list adapter.
     */
    int blendedColor;
    TextView emptyText;
    ImageView emptyImage;
    int noteColor;
    int textColor;
    int[] colorSections;
    /**
     * Custom colors restored from the ColorPick preferences; colorList holds these first, then the
     * palette array, all as decimal strings.
     */
    List<String> savedColors;
    List<String> colorList;
    SharedPreferences colorPrefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the cancelled result first means that leaving the screen by any path other than
        // a color pick reports cancellation to the widget host, which then does not add the
        // widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.wid_sdsdsf_sti);

        db = new NoteDatabase(this);
        db.openDatabase();
        // "NOT EXIST" from this lookup means no password is set, which skips the whole lock
        // overlay below.
        password = db.getUserPassword("ADMIN");

        prefs = getSharedPreferences(getString(R.string.pref), Context.MODE_PRIVATE);
        noteColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);

        int colorToBlend = noteColor;
        int blendColor = Color.parseColor("#" + "FFFFFF");

        // Each channel is the integer mean with white; for the default #3E50B4 that gives
        // (62+255)/2=158, (80+255)/2=167 and (180+255)/2=217, i.e. #9EA7D9.
        int red = (Color.red(colorToBlend) + Color.red(blendColor)) / 2;
        int green = (Color.green(colorToBlend) + Color.green(blendColor)) / 2;
        int blue = (Color.blue(colorToBlend) + Color.blue(blendColor)) / 2;

        blendedColor = Color.rgb(red, green, blue);
        fontPath = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        typeface = Typeface.createFromAsset(getAssets(), fontPath);

        emptyText = (TextView) findViewById(R.id.textView1);
        emptyText.setText(getString(R.string.hicnot));

        if (!password.equals("NOT EXIST")) {
            passwordHint = (TextView) findViewById(R.id.textunuttum);
            keyboardView = (LinearLayout) findViewById(R.id.keybordview);

            profileImage = (Cirslimgeview) findViewById(R.id.circlerimage);
            profileIcon = (ImageView) findViewById(R.id.profil_icon);
            passwordField = (EditText) findViewById(R.id.password_field);
            passwordField.setTransformationMethod(new PasswordTransformationMethod());
            // The overlay takes the note color and is shown over the note list; it stays until the
            // typed password matches.
            keyboardView.setBackgroundColor(noteColor);
            keyboardView.setVisibility(View.VISIBLE);

            // consume clicks so they don't reach the views behind the lock overlay
            keyboardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

            question = db.getUserQuestion("ADMIN");
            answer = db.getUserAnswer("ADMIN");
            profileImage.setBorderWidth((int) getResources().getDimension(R.dimen.ikidip));
            profileImage.setBorderColor(Color.WHITE);

            email = db.getUserEmail("ADMIN");

            final File file;

            String yol = prefs.getString("profil", "");
            // An empty path, or the literal strings "null" or "NOT EXIST", all mean no profile
            // picture and fall through to the default icon.
            if (!yol.isEmpty() && !yol.equals("null") && !yol.equals("NOT EXIST")) {

                // Profile pictures are read from DailyNotes/Profile under external storage, using
                // the file name kept in the profil preference.
                file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Profile/" + yol);

                if (file.exists()) {
                    profileImage.setVisibility(View.VISIBLE);
                    profileIcon.setVisibility(View.GONE);
                    RequestCreator request = Picasso.with(Widgcongiactivy.this).load(file);
                    request.fit();
                    // A file that exists but cannot be loaded shows the user icon instead.
                    request.centerCrop().error(R.drawable.user_icon).noFade().into(profileImage, null);
                } else {
                    profileImage.setVisibility(View.GONE);
                    profileIcon.setVisibility(View.VISIBLE);

                }
            } else {
                profileImage.setVisibility(View.GONE);
                profileIcon.setVisibility(View.VISIBLE);

            }

            // The pressed state shows light grey; every other state falls back to the empty state
            // set, which matches any state, so it must be added last.
            StateListDrawable drawTabView = new StateListDrawable();
            drawTabView.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(Color.parseColor("#dddddd")));
            drawTabView.addState(new int[]{}, new ColorDrawable(noteColor));
            passwordHint.setBackgroundDrawable(drawTabView);

            passwordHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Widgcongiactivy.this);
                    alert.setTitle(getString(R.string.soru));
                    alert.setMessage(question);
                    final EditText cevap = new EditText(Widgcongiactivy.this);

                    cevap.setHint(getString(R.string.cevap));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    cevap.setLayoutParams(lp);
                    alert.setView(cevap);

                    alert.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The answer must match exactly, case included; on success the hint
                            // text turns into the password itself and the hint is disabled so the
                            // dialog cannot be reopened.
                            if (cevap.getText().toString().equals(answer)) {
                                Toast.makeText(Widgcongiactivy.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();

                                passwordHint.setText(getString(R.string.sifre) + " : " + password);
                                passwordHint.setEnabled(false);
                                hideKeyboard(Widgcongiactivy.this);

                            } else
                                Toast.makeText(Widgcongiactivy.this, getString(R.string.cevapyanlis), Toast.LENGTH_LONG).show();
                        }
                    });
                    // The e-mail reminder option only appears when an address is stored for the
                    // ADMIN user.
                    if (!email.isEmpty())
                        alert.setNeutralButton(getResources().getString(R.string.eposta), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                EmailReminder.showPasswordReminder(Widgcongiactivy.this, password, getResources().getString(R.string.app_name));
                            }
                        });

                    alert.setNegativeButton(getString(R.string.vazgec), null);
                    alert.create().show();
                }
            });

            passwordField.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checked on every edit, so the overlay drops as soon as the field holds
                    // exactly the password, with no confirm step.
                    if (passwordField.getText().toString().equals(password)) {
                        profileImage.setBorderColor(Color.GREEN);

                        keyboardView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }


        /********    dialog  ***********************/
        colorSections = getResources().getIntArray(R.array.color_sections_500);
        colorList = new ArrayList<String>();
        colorPrefs = getSharedPreferences("ColorPick", Context.MODE_PRIVATE);

        // The stored set has no defined iteration order, so saved colors appear in whatever order
        // the set yields them.
        Set<String> set = colorPrefs.getStringSet("colorpick", null);

        if (set == null) {
            savedColors = new ArrayList<String>();

        } else
            savedColors = new ArrayList<String>(set);


        for (int i = 0; i < savedColors.size(); i++) {
            colorList.add(savedColors.get(i));
        }


        // Palette ints are stored as strings so that both sources share one list type, which
        // ColorGridAdapter parses back.
        for (int color : colorSections) {
            colorList.add(String.valueOf(color));
        }



        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        gridView = (GridView) findViewById(R.id.listView1);
        emptyImage = (ImageView) findViewById(R.id.imageView1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

                // The clicked position indexes notes directly, relying on the grid adapter having
                // been built from the same list in the same order.
                final long id = notes.get(position).id;
                Dialog dialog1 = new Dialog(Widgcongiactivy.this);
                dialog1.setContentView(R.layout.coloserialog);
                dialog1.setTitle(Widgcongiactivy.this.getString(R.string.renksec));

                GridView gridView1 = (GridView) dialog1.findViewById(R.id.gridView1);
                gridView1.setNumColumns(5);
                // The current note color is passed as the selection, so its swatch shows the check
                // mark if that color is in the list.
                gridView1.setAdapter(new ColorGridAdapter(Widgcongiactivy.this, colorList, noteColor));

                final Dialog finalDialog = dialog1;
                gridView1.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> adapterview, View view, int i1, long l1) {
                        int secilen = Integer.valueOf(colorList.get(i1));

                        finalDialog.dismiss();
                        Context context1 = getApplicationContext();

                        // appWidgetId is read at click time, after onCreate has replaced the
                        // initial invalid value with the id from the intent.
                        int appWidgetId1 = appWidgetId;

                        NoteDatabase db1 = new NoteDatabase(context1);
                        String table = "widget_table";
                        ContentValues values = new ContentValues();

                        // Each pick adds a row linking the widget id to the note id and the chosen
                        // color; deleteWidgetRow later removes every row for that widget id.
                        values.put("appwidgetid", appWidgetId1);
                        values.put("_id", (int) id);
                        values.put("widget_color", secilen);
                        db1.openDatabase();
                        db1.database.insert(table, null, values);
                        db1.closeDatabase();
                        Apwidget b = new Apwidget();

                        // The configuration activity has to push the first update itself, since
                        // the host skips the update broadcast for a widget that has a
                        // configuration activity; the widget id is then returned with RESULT_OK.
                        b.updateWidget(context1, AppWidgetManager.getInstance(context1), appWidgetId);
                        Intent result1 = new Intent();

                        result1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        setResult(RESULT_OK, result1);
                        finish();
                    }
                });

                dialog1.show();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // The click handlers above are already wired, but with no valid widget id there is nothing
        // to configure, so the screen closes with the cancelled result set at the start.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // Loading runs off the main thread; the grid stays empty until onPostExecute sets its
        // adapter.
        new NotesLoadTask().execute();

    }


    /**
     * Hides the soft keyboard for whichever view has focus; if none does, a new View stands in so
     * there is still a view whose window token can be passed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();

        if (currentFocus == null) {
            currentFocus = new View(activity);
        }

        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Removes every widget_table row whose appwidgetid equals the given id, using its own
     * short-lived NoteDatabase so that it needs only a Context.
     */
    static void deleteWidgetRow(Context context, Integer appWidgetId) {
        NoteDatabase db1 = new NoteDatabase(context);
        int widgetId = appWidgetId;
        db1.openDatabase();
        String table = "widget_table";
        String whereClause = "appwidgetid=" + widgetId;
        db1.database.delete(table, whereClause, null);
        db1.closeDatabase();
    }


    @Override
    public void onDestroy() {
        // Closes the connection opened at the start of onCreate, which stayed open for the
        // password and question lookups.
        if (db != null)
            db.closeDatabase();
        super.onDestroy();
    }

    /**
     * Reads all notes with a separate NoteDatabase instance, opened in doInBackground and closed
     * in onPostExecute, then installs them in the grid as a single-column list.
     */
    public final class NotesLoadTask extends AsyncTask<Object, Void, Object> {

        NoteDatabase db = new NoteDatabase(Widgcongiactivy.this);

        @Override
        public final Object doInBackground(Object... objects) {

            db.openDatabase();
            List<NoteItem> list = new ArrayList<NoteItem>();
            String[] columns = new String[]{"_id", "note", "title", "renk", "kilit", "tarih", "duzen", "photo", "video", "ses",
                    "alarm", "folderid", "okuma", "note_color", "note_textcolor"};
            // sortMode picks the column: 0 for tarih, 1 for duzen, and any other value for title
            // compared with LOCALIZED collation; sortOrder is appended as the SQL direction.
            Cursor cursor;
            // order by the configured sort field in the configured direction
            if (db.sortMode == 0) {
                cursor = db.database.query("tablenotes", columns, null, null, null, null,
                        "tarih " + db.sortOrder);
            } else if (db.sortMode == 1) {
                cursor = db.database.query("tablenotes", columns, null, null, null, null,
                        "duzen " + db.sortOrder);
            } else {
                cursor = db.database.query("tablenotes", columns, null, null, null, null,
                        "title COLLATE LOCALIZED " + db.sortOrder);
            }
            // moveToFirst returning false means there are no rows, which leaves the list empty
            // rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    NoteItem item = new NoteItem();
                    item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    item.content = cursor.getString(cursor.getColumnIndex("note"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.colorCode = cursor.getInt(cursor.getColumnIndex("renk"));
                    item.password = cursor.getString(cursor.getColumnIndex("kilit"));
                    item.date = cursor.getString(cursor.getColumnIndex("tarih"));
                    item.editDate = cursor.getString(cursor.getColumnIndex("duzen"));
                    item.photo = cursor.getString(cursor.getColumnIndex("photo"));
                    item.video = cursor.getString(cursor.getColumnIndex("video"));
                    item.sound = cursor.getString(cursor.getColumnIndex("ses"));
                    item.alarm = cursor.getString(cursor.getColumnIndex("alarm"));
                    item.folderId = cursor.getString(cursor.getColumnIndex("folderid"));
                    item.readFlag = cursor.getInt(cursor.getColumnIndex("okuma"));
                    item.noteColor = cursor.getInt(cursor.getColumnIndex("note_color"));
                    item.textColor = cursor.getInt(cursor.getColumnIndex("note_textcolor"));
                    list.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            // The field is written from the background thread; onPostExecute reads it after
            // completion, on the main thread.
            notes = list;
            return null;
        }


        @Override
        public final void onPostExecute(Object notes) {
            fontPath = prefs.getString("font", "roboto/Roboto-Regular.ttf");
            // The list is taken from the activity field set in doInBackground, with the font path
            // re-read from preferences and the whitened note color as row background.
            adapter = new NoteListAdapter(Widgcongiactivy.this, Widgcongiactivy.this.notes, fontPath, blendedColor, textColor);
            gridView.setNumColumns(1);
            gridView.setAdapter(adapter);
            // With no notes, the empty-state text and image show in place of the list.
            if (adapter.getCount() > 0) {
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
            }
            db.closeDatabase();
        }
    }


}
