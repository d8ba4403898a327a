/*
 * Each test starts from the database returned by Flow.firstRunDone, writes rows into it directly,
 * unlocks the app and drives it through long-press options, dialog buttons, the drawer and the
 * toolbar. Results are checked by counting table rows, reading titles, checking toasts and
 * checking whether media files exist. A lock of " " means an unlocked note and "77" a locked note
 * with that password.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Archive and bring back; trash, restore, delete for good and empty the trash. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArchiveTrashTest {
    /**
     * The database returned by Flow.firstRunDone; the helpers below write rows and run queries
     * through it.
     */
    private NoteDatabase db;

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
        Flow.freshPages();
    }

    /**
     * Adds a row to tablenotes; photo is the media file name the note refers to, or empty.
     */
    private void note(String title, String lock, String photo) {
        db.insertNote(title, title + " text", 0, lock, "2026-12-01 10:00:00", "2026-12-01 10:00:00", photo, "", "", "", 0, 0, null);
    }

    /**
     * Adds a row straight to deletenotes, with a deletion time one day after creation.
     */
    private void trashed(String title, String lock, String photo) {
        db.insertDeletedNote(title, title + " text", 0, lock, "2026-12-01 10:00:00", "2026-12-01 10:00:00", photo, "", "", "2026-12-02 10:00:00", 0, 0);
    }

    /**
     * Counts every row of the table.
     */
    private int count(String table) {
        return db.database.rawQuery("select * from " + table, null).getCount();
    }

    /**
     * Reads only the first row, so it is used on tables expected to hold a single row.
     */
    private String title(String table, String column) {
        android.database.Cursor c = db.database.rawQuery("select " + column + " from " + table, null);
        c.moveToFirst();
        return c.getString(0);
    }

    /**
     * The list of whichever fragment is currently in content_frame, so it follows drawer changes.
     */
    private static AdapterView<?> list(Mannsciew main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView1);
    }

    /**
     * Writes a 4x4 PNG under DailyNotes/Media on external storage, so the tests can check whether
     * deleting a note removes the file.
     */
    private static File media(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Media");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The newest dialog's view is the password field; the positive button submits it.
     */
    private static void typePassword(String password) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(ask).getView()).setText(password);
        Flow.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void archivedFromTheMenuAndBroughtBackFromTheArchiveList() {
        note("Holiday", " ", "");
        Mannsciew main = Flow.unlock();
        Flow.longPressOption(list(main), 0, main.getString(R.string.arsivle));
        // Confirms the archive question; the row moves from tablenotes to archivenotes.
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, count("tablenotes"));
        assertEquals(1, count("archivenotes"));

        Flow.drawer(main, R.string.nav_item_archive);
        assertEquals(1, list(main).getCount());
        // Restoring needs no confirmation: the row is back in tablenotes at once.
        Flow.longPressOption(list(main), 0, main.getString(R.string.geriyukle));
        assertEquals(0, count("archivenotes"));
        assertEquals("Holiday", title("tablenotes", "title"));
    }

    @Test
    public void archivedFromTheViewersButton() {
        note("Holiday", " ", "");
        Mannsciew main = Flow.unlock();
        list(main).performItemClick(list(main).getChildAt(0), 0, 0);
        Vienotes viewer = Flow.next(main, Vienotes.class);
        // The viewer's own archive button leads to the same confirmation as the menu option.
        viewer.findViewById(R.id.one_archive).performClick();
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, count("tablenotes"));
        assertEquals(1, count("archivenotes"));
    }

    @Test
    public void trashedFromTheMenuAndRestoredFromTheTrash() {
        note("Holiday", " ", "");
        Mannsciew main = Flow.unlock();
        Flow.longPressOption(list(main), 0, main.getString(R.string.nav_item_silinen));
        // Moving a note to the trash is confirmed the same way as archiving.
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, count("deletenotes"));

        Flow.drawer(main, R.string.nav_item_silinen);
        Flow.longPressOption(list(main), 0, main.getString(R.string.geriyukle));
        assertEquals(0, count("deletenotes"));
        assertEquals("Holiday", title("tablenotes", "title"));
    }

    @Test
    public void deletedForGoodKeepsItsFilesUnlessAskedAndALockedNoteAsksItsPassword() throws Exception {
        File photo = media("a.png");
        trashed("Holiday", "77", "a.png");
        Mannsciew main = Flow.unlock();
        Flow.drawer(main, R.string.nav_item_silinen);

        Flow.longPressOption(list(main), 0, main.getString(R.string.kalicisil));
        // The confirmation comes first; because the note's lock is "77", the password dialog
        // follows.
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        // A wrong password shows the sifrehata toast and keeps the row.
        typePassword("12");
        assertEquals(main.getString(R.string.sifrehata), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("deletenotes"));

        Flow.longPressOption(list(main), 0, main.getString(R.string.kalicisil));
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        typePassword("77");
        assertEquals(0, count("deletenotes"));
        // The file checkbox was left unticked, so the photo survives even though the row is gone.
        assertTrue(photo.exists());
    }

    @Test
    public void deletedForGoodWithItsFiles() throws Exception {
        File photo = media("b.png");
        trashed("Holiday", " ", "b.png");
        Mannsciew main = Flow.unlock();
        Flow.drawer(main, R.string.nav_item_silinen);
        Flow.longPressOption(list(main), 0, main.getString(R.string.kalicisil));
        ((CheckBox) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setChecked(true);
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, count("deletenotes"));
        assertFalse(photo.exists());
    }

    @Test
    public void emptyingTheTrashLeavesLockedNotes() throws Exception {
        File kept = media("c.png");
        File gone = media("d.png");
        trashed("Locked", "77", "c.png");
        trashed("Open", " ", "d.png");
        Mannsciew main = Flow.unlock();
        Flow.drawer(main, R.string.nav_item_silinen);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // copmenu on the toolbar empties the trash.
        toolbar.getMenu().performIdentifierAction(R.id.copmenu, 0);
        ((CheckBox) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setChecked(true);
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        // The locked note is skipped together with its file, while the open note's row and photo
        // are removed. The list then shows one remaining row.
        assertEquals(1, count("deletenotes"));
        assertEquals("Locked", title("deletenotes", "delete_title"));
        assertTrue(kept.exists());
        assertFalse(gone.exists());
        assertEquals(1, list(main).getCount());
    }

    @Test
    public void emptyingTheTrashWithoutItsFilesTellsOfTheLockedNotes() throws Exception {
        File photo = media("e.png");
        trashed("Locked", "77", "");
        trashed("Open", " ", "e.png");
        Mannsciew main = Flow.unlock();
        Flow.drawer(main, R.string.nav_item_silinen);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.copmenu, 0);
        Flow.press(AlertDialog.BUTTON_POSITIVE);
        // Without the checkbox ticked, a toast reports the number of locked notes that were
        // skipped ("1 ") and the open note's photo stays.
        assertEquals("1 " + main.getString(R.string.notunuzkilitli), ShadowToast.getTextOfLatestToast());
        assertEquals("Locked", title("deletenotes", "delete_title"));
        assertEquals(1, count("deletenotes"));
        assertTrue(photo.exists());
    }

    @Test
    public void emptyingAnEmptyTrashSaysSo() {
        Mannsciew main = Flow.unlock();
        Flow.drawer(main, R.string.nav_item_silinen);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.copmenu, 0);
        assertEquals(main.getString(R.string.hicnot), ShadowToast.getTextOfLatestToast());
    }
}
