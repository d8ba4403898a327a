/*
 * Drives the home-screen note widget through Robolectric. Each test starts from the database given
 * by Flow.firstRunDone plus one note titled Trip. It registers a widget for Apwidget with the
 * shadow widget manager and opens Widgcongiactivy for that widget id, as the home screen would.
 * Once the PIN field is filled, choose() taps a note and then a colour in the dialog that follows.
 * Results are read back from the widget's current views through shown() and from widget_table
 * through rows(). The cases are a cancelled setup, tapping through to the viewer and editor,
 * hashtag marks, checklist rows served by WidberserAlv, and a photo note.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.velsaria.diarywithlock.widgecretemore.Apwidget;
import com.velsaria.diarywithlock.widgecretemore.WidberserAlv;
import com.velsaria.diarywithlock.widgecretemore.Widgcongiactivy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** The home-screen note widget, configured, shown, tapped, refreshed and removed. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Tests read widget_table and tablenotes directly through its database field, and add notes
     * and items through its insert methods.
     */
    private NoteDatabase db;
    private AppWidgetManager widgets;
    /**
     * Robolectric shadow of widgets, used both to create the widget and to read the views it
     * currently shows.
     */
    private ShadowAppWidgetManager host;
    /**
     * Id of the single widget created in setUp; configure, shown and rows all key on it.
     */
    private int widgetId;

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
        // Tests that add no other note pick this one at position 0.
        db.insertNote("Trip", "Tea at the harbour", 0, " ", "2026-01-02 10:00:00", "2026-01-02 10:00:00",
                "", "", "", "", 0, 0, null);
        widgets = AppWidgetManager.getInstance(Flow.app());
        host = shadowOf(widgets);
        // Binds a new widget to the Apwidget provider, inflating the given layout, and returns its
        // id.
        widgetId = host.createWidget(Apwidget.class, R.layout.widget_stikcy);
    }

    /** The home screen opens the configure screen for the new widget. */
    private ActivityController<Widgcongiactivy> configure() {
        Intent open = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(Flow.app(), Widgcongiactivy.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start and resume before the screen is
        // inspected.
        ActivityController<Widgcongiactivy> screen = Robolectric.buildActivity(Widgcongiactivy.class, open).setup();
        Flow.idle(1);
        return screen;
    }

    private void choose(Widgcongiactivy screen, int note, int colour) {
        GridView notes = screen.findViewById(R.id.listView1);
        // With a null view, the position is passed as both position and id; the colour dialog this
        // opens is then fetched as the latest dialog.
        notes.performItemClick(null, note, note);
        Dialog colours = ShadowDialog.getLatestDialog();
        GridView grid = colours.findViewById(R.id.gridView1);
        grid.performItemClick(null, colour, colour);
        Flow.idle(1);
    }

    private String shown(int id) {
        // getViewFor gives the widget's view as last updated, so this reads whatever the app most
        // recently pushed for this id.
        return ((TextView) host.getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    private int rows() {
        // Gives 1 once a note is chosen for this widget, and 0 before that or after the widget is
        // deleted.
        return db.database.rawQuery("select * from widget_table where appwidgetid=" + widgetId, null).getCount();
    }

    @Test
    public void aWrongPinKeepsTheNotesHiddenAndLeavingChoosesNothing() {
        ActivityController<Widgcongiactivy> controller = configure();
        Widgcongiactivy screen = controller.get();
        View lock = screen.findViewById(R.id.keybordview);
        ((EditText) screen.findViewById(R.id.password_field)).setText("9999");
        assertEquals(View.VISIBLE, lock.getVisibility());

        // Leaving without a choice must leave RESULT_CANCELED, store no row, and show the
        // silindiveya string as the widget's note text.
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(0, rows());
        assertEquals(Flow.app().getString(R.string.silindiveya), shown(R.id.textitemnote));
    }

    @Test
    public void theChosenNoteIsShownOpensWhenTappedAndFollowsEdits() {
        Widgcongiactivy screen = configure().get();
        ((EditText) screen.findViewById(R.id.password_field)).setText(Flow.PIN);
        // The right PIN hides the keyboard view as soon as it is typed, with no button press.
        assertEquals(View.GONE, screen.findViewById(R.id.keybordview).getVisibility());
        // Note at position 0, colour at position 2 of the colour grid.
        choose(screen, 0, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, rows());
        assertEquals("Trip", shown(R.id.TextView01));
        assertEquals("Tea at the harbour", shown(R.id.textitemnote));
        assertTrue(host.getViewFor(widgetId).findViewById(R.id.widgetlayout).isEnabled());

        // Tapping the widget must start Vienotes; the intent is taken from the app's
        // started-activity queue and reused to build the viewer.
        host.getViewFor(widgetId).findViewById(R.id.widgetlayout).performClick();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Vienotes.class.getName(), tapped.getComponent().getClassName());
        Vienotes viewer = Robolectric.buildActivity(Vienotes.class, tapped).setup().get();
        // Edit, then save in AddEditNotes; the widget text must follow the saved edit without the
        // widget being set up again.
        viewer.findViewById(R.id.one_edit).performClick();
        AddEditNotes editor = Flow.next(viewer, AddEditNotes.class);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("Tea and simit");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        assertEquals("Tea and simit", shown(R.id.textitemnote));

        // Delivering ACTION_APPWIDGET_DELETED straight to the provider must remove this widget's
        // row.
        new Apwidget().onReceive(Flow.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        assertEquals(0, rows());
    }

    @Test
    public void withHashtagsOnEveryTagInTheNoteLosesItsMarks() {
        // With check_specify true, each #word# shows as the bare word, so "#Tea# at the #harbour#"
        // must render as "Tea at the harbour".
        android.preference.PreferenceManager.getDefaultSharedPreferences(Flow.app()).edit().putBoolean("check_specify", true).commit();
        db.database.execSQL("update tablenotes set note = ?", new Object[]{"#Tea# at the #harbour#"});
        Widgcongiactivy screen = configure().get();
        ((EditText) screen.findViewById(R.id.password_field)).setText(Flow.PIN);
        choose(screen, 0, 2);
        assertEquals("Tea at the harbour", shown(R.id.textitemnote));
    }

    @Test
    public void aChecklistShowsItsItems() {
        // The 7 passed here matches the last argument of both insertItem calls; the widget must
        // then show the list view and hide the note text.
        db.insertNote("Shopping", "", 7, " ", "2026-01-03 10:00:00", "2026-01-03 10:00:00",
                "", "", "", "", 0, 0, null);
        db.insertItem("Milk", 0, 7);
        db.insertItem("Bread", 1, 7);
        Widgcongiactivy screen = configure().get();
        ((EditText) screen.findViewById(R.id.password_field)).setText(Flow.PIN);
        choose(screen, 0, 1);
        View shown = host.getViewFor(widgetId);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.listviewidget).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.textitemnote).getVisibility());

        // The list rows come from WidberserAlv, started with the same 7 under "alisveris" and with
        // the widget id.
        Intent list = new Intent(Flow.app(), WidberserAlv.class).putExtra("alisveris", 7)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory items = Robolectric.buildService(WidberserAlv.class, list).create().get()
                .onGetViewFactory(list);
        assertEquals(2, items.getCount());
        RemoteViews first = items.getViewAt(0);
        View row = first.apply(Flow.app(), new FrameLayout(Flow.app()));
        // Each item row is a bullet and two spaces followed by the item name.
        assertEquals("\u2022  Milk", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void aPhotoNoteShowsItsPhoto() throws Exception {
        // A 48x27 PNG named pic is written to DailyNotes/Media on external storage before the note
        // carrying "pic-1" is inserted.
        java.io.File media = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DailyNotes/Media");
        media.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(media, "pic"))) {
            android.graphics.Bitmap.createBitmap(48, 27, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        db.insertNote("Harbour", "The view", 0, " ", "2026-01-03 10:00:00", "2026-01-03 10:00:00",
                "pic-1", "", "", "", 0, 0, null);
        Widgcongiactivy screen = configure().get();
        ((EditText) screen.findViewById(R.id.password_field)).setText(Flow.PIN);
        choose(screen, 0, 1);
        // The image appears later than the text, so this polls up to 50 times, 100 ms apart (about
        // 5 seconds), idling between tries.
        for (int i = 0; i < 50 && host.getViewFor(widgetId).findViewById(R.id.imageView2).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            Flow.idle(1);
        }
        View shown = host.getViewFor(widgetId);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.imageView2).getVisibility());
        assertEquals("The view", ((TextView) shown.findViewById(R.id.textitemnote)).getText().toString());
    }
}
