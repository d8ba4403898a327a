/*
 * Drives the app's first launch under Robolectric on a fixed 360x640dp xhdpi screen, with native
 * graphics so drawables paint real pixels. One test writes a first-version database file by hand
 * with raw SQL, then checks that Flow.firstRunDone opens it with the old note intact and a filled
 * table_folder. The other test starts the launcher intent and follows the screens in order. It
 * goes from the seeding Splhactivi to a second Splhactivi, then to Kiiliitls, where a PIN and an
 * answer are entered. A colour dialog follows, whose grid is checked and tapped, and then
 * Mannsciew, which is rendered to an image.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The app started from the launcher, as a user starts it the first time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Set in setUp before every test, so each test reaches the database path and the package
     * manager through the same Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called in setUp so that it takes effect before any activity or database work in the
        // tests below.
        Flow.inlineTasks();
    }

    @Test
    public void aDatabaseOfTheFirstVersionIsUpgradedKeepsItsNotesAndTakesFolders() {
        // The test only passes if the app's database opens this same file, so this name must match
        // the one NoteDatabase uses.
        java.io.File file = app.getDatabasePath("MyNotes");
        // The databases directory may not exist in a fresh sandbox, and opening a file in a
        // missing directory fails.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The first-version tables are recreated column for column, so the upgrade meets exactly
        // what it must migrate; no table_folder exists yet.
        old.execSQL("CREATE TABLE tablenotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, note TEXT, renk INTEGER, kilit TEXT, tarih TEXT, duzen TEXT, photo TEXT, video TEXT, ses TEXT, alarm TEXT)");
        old.execSQL("CREATE TABLE archivenotes (_id integer primary key autoincrement, archive_title, archive_note)");
        old.execSQL("CREATE TABLE deletenotes (_id integer primary key autoincrement, delete_title, delete_note)");
        old.execSQL("CREATE TABLE calendernotes (_id integer primary key autoincrement, calender_title, calender_note)");
        old.execSQL("create table LOGIN(ID integer primary key autoincrement, USERNAME text, PASSWORD text, EMAIL text, CEVAP text, SORU text, SYNC text)");
        // kilit is a single space, the value the text-note tests assert for a note with no
        // password.
        old.execSQL("INSERT INTO tablenotes (title, note, kilit) VALUES ('Kept', 'from the first version', ' ')");
        // Stamping user version 1 is what marks this file as the first version, so the next open
        // takes the upgrade path.
        old.setVersion(1);
        old.close();

        // firstRunDone hands back the app's NoteDatabase after it has opened this file; its
        // database field is queried directly.
        NoteDatabase db = Flow.firstRunDone();
        Cursor notes = db.database.rawQuery("select title from tablenotes", null);
        notes.moveToFirst();
        assertEquals("Kept", notes.getString(0));
        // Any row is enough here: the upgrade must both create table_folder and fill it, while the
        // old row above survives.
        assertTrue(db.database.rawQuery("select * from table_folder", null).getCount() > 0);
    }

    @Test
    public void firstRunSeedsFoldersSetsThePinAndOpensTheMainScreen() throws Exception {
        // Resolving the launch intent from the package manager shows that Splhactivi is the
        // launcher entry, and setup() runs it through create, start and resume.
        android.content.Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splhactivi seeding = Robolectric.buildActivity(Splhactivi.class, launch).setup().get();
        Flow.idle(1);
        NoteDatabase db = new NoteDatabase(app);
        db.openDatabase();
        // A fresh install seeds exactly six folders.
        assertEquals(6, db.database.rawQuery("select * from table_folder", null).getCount());

        // Flow.next returns the Splhactivi that the seeding one started, and the PIN screen is
        // then taken from that one.
        Splhactivi splash = Flow.next(seeding, Splhactivi.class);
        Flow.idle(4);
        Kiiliitls setPin = Flow.next(splash, Kiiliitls.class);
        ((EditText) setPin.findViewById(R.id.edittextyeni)).setText("1234");
        ((EditText) setPin.findViewById(R.id.password_field)).setText("1234");
        ((EditText) setPin.findViewById(R.id.editTextCevap)).setText("Rex");
        setPin.findViewById(R.id.button2).performClick();
        // The PIN is stored as the password of the user ADMIN.
        assertEquals("1234", db.getUserPassword("ADMIN"));

        // Once the PIN is saved, the colour choice is the latest dialog shown.
        Dialog colours = ShadowDialog.getLatestDialog();
        GridView grid = colours.findViewById(R.id.gridView1);
        int[] swatches = swatches(grid);
        // Two different colours show that each cell draws its own swatch rather than one shared
        // colour.
        assertNotEquals(swatches[0], swatches[1]);
        // Tapping position 2, the third swatch, picks a colour and leads on to Mannsciew.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Mannsciew main = Flow.next(setPin, Mannsciew.class);
        Flow.idle(2);
        Flow.shot(main, "target/screen.png");
    }

    /** The colours that the swatches of the first two cells draw, both cells made first, as the grid makes its cells. */
    static int[] swatches(GridView grid) {
        // The first cell's view is made before the second, as the grid does. If the two cells
        // shared one background drawable, the second getView would recolour it, and the two pixels
        // would then match.
        Drawable[] ovals = {grid.getAdapter().getView(0, null, grid).findViewById(R.id.card_view).getBackground(),
                grid.getAdapter().getView(1, null, grid).findViewById(R.id.card_view).getBackground()};
        int[] colours = new int[2];
        for (int i = 0; i < 2; i++) {
            // An 8x8 bitmap is enough: the drawable is drawn to these bounds, and the centre pixel
            // (4,4) sits inside the oval, away from its edge.
            Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            ovals[i].setBounds(0, 0, 8, 8);
            ovals[i].draw(new Canvas(drawn));
            colours[i] = drawn.getPixel(4, 4);
        }
        return colours;
    }
}
