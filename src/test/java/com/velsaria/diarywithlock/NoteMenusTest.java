/*
 * Drives each action of the note lists' long-press menu through the running app, then checks the
 * database rows, clipboard text, dialogs or started intents that result. setUp gets the database
 * from Flow.firstRunDone and then calls Flow.freshPages. Each test inserts its note through db
 * before Flow.unlock, so the note is at position 0 when the list is first read. Password and
 * folder prompts are answered through the latest dialog, and stored results are read back with raw
 * SQL through value.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The long-press menu of the note lists, one test an action. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoteMenusTest {
    /**
     * Set in setUp. note and dayNote insert through it, and value queries its underlying SQLite
     * database directly.
     */
    private NoteDatabase db;
    /**
     * Today's date as yyyy-MM-dd, fixed when the test instance is built. dayNote tags its calendar
     * note with it, and the locked-note test opens the day page with it, so both use the same day.
     * For example, a run on 2026-03-05 gives "2026-03-05" and a note time of "2026-03-05
     * 10:00:00".
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
        Flow.freshPages();
    }

    /**
     * Inserts one plain note with the title Shopping and the text milk and bread. lock goes to the
     * kilit column. " " is the unlocked value, because unlocking in lockThenUnlockWithItsPassword
     * sets kilit back to exactly " ".
     */
    private void note(String lock) {
        db.insertNote("Shopping", "milk and bread", 0, lock, "2026-12-01 10:00:00", "2026-12-01 10:00:00", "", "", "", "", 0, 0, null);
    }

    /**
     * Inserts a calendar note dated today at 10:00 and links it to a new tag whose text is today's
     * date. The empty callback ignores the new row id.
     */
    private void dayNote(String lock) {
        db.insertCalendarNote(new Note("Dentist", "at nine", 0, lock, today + " 10:00:00", "", "", "", "", "", 0, 0),
                new long[]{db.insertTag(new StringBox(today))}, row -> { });
    }

    /**
     * Returns the first column of the first row as a string, so count(*) results come back as
     * text, for example "2". moveToFirst is not checked, so a query with no rows fails at
     * getString.
     */
    private String value(String sql) {
        Cursor c = db.database.rawQuery(sql, null);
        c.moveToFirst();
        return c.getString(0);
    }

    /**
     * Looks up the view inside whatever fragment R.id.content_frame holds at that moment. The
     * result therefore depends on which page was shown last.
     */
    private static AdapterView<?> list(Mannsciew main, int id) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(id);
    }

    private static AdapterView<?> notes(Mannsciew main) {
        return list(main, R.id.listView1);
    }

    /**
     * Casts the latest dialog's custom view to an EditText, fills it in and presses the positive
     * button. Every password prompt in these tests is answered this way.
     */
    private static void type(String text) {
        ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText(text);
        Flow.press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Reads the text of the first item of the primary clip. If nothing was copied there is no clip
     * to read and this fails.
     */
    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) Flow.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void makeACopy() {
        note(" ");
        Mannsciew main = Flow.unlock();
        Flow.longPressOption(notes(main), 0, main.getString(R.string.kopyaolustur));
        // The copy must be a second row with the same title and text. The list must show both rows
        // without the page being reopened.
        assertEquals("2", value("select count(*) from tablenotes where title = 'Shopping' and note = 'milk and bread'"));
        assertEquals(2, notes(main).getCount());
    }

    @Test
    public void copyToTheClipboard() {
        note(" ");
        Mannsciew main = Flow.unlock();
        Flow.longPressOption(notes(main), 0, main.getString(R.string.kopyala));
        // The clipboard holds the title, a blank line, then the text: "Shopping" + "\n\n" + "milk
        // and bread".
        assertEquals("Shopping\n\nmilk and bread", clipboard());
    }

    @Test
    public void shareAsText() {
        note(" ");
        Mannsciew main = Flow.unlock();
        // The share option is reached from the page that R.id.imagesearch opens. Its list has the
        // id R.id.list, not listView1. The idle step runs before list looks up the view in
        // content_frame.
        main.findViewById(R.id.imagesearch).performClick();
        Flow.idle(1);
        Flow.longPressOption(list(main, R.id.list), 0, main.getString(R.string.nav_item_paylas));
        // The share is a chooser wrapping an ACTION_SEND intent, taken from EXTRA_INTENT. It
        // carries only the note text, without the title.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("milk and bread", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lockThenUnlockWithItsPassword() {
        note(" ");
        Mannsciew main = Flow.unlock();
        Flow.longPressOption(notes(main), 0, main.getString(R.string.kilitle));
        // Locking stores the typed password itself as the kilit value, here "4321".
        type("4321");
        assertEquals("4321", value("select kilit from tablenotes"));

        Flow.longPressOption(notes(main), 0, main.getString(R.string.kilitac));
        // A wrong password shows the R.string.sifrehata toast and leaves kilit unchanged.
        type("1111");
        assertEquals(main.getString(R.string.sifrehata), ShadowToast.getTextOfLatestToast());
        assertEquals("4321", value("select kilit from tablenotes"));

        Flow.longPressOption(notes(main), 0, main.getString(R.string.kilitac));
        // The correct password resets kilit to " ", the unlocked value.
        type("4321");
        assertEquals(" ", value("select kilit from tablenotes"));
    }

    @Test
    public void aLockedNoteAsksItsPasswordBeforeCopying() {
        dayNote("55");
        Mannsciew main = Flow.unlock();
        // The note is on today's calendar page, opened by showFragment(4, today, "", 0). Copying
        // asks for the password first. "11" gives the error toast, and "55" copies the title and
        // text.
        Mannsciew.showFragment(4, today, "", 0);
        Flow.idle(1);
        Flow.longPressOption(notes(main), 0, main.getString(R.string.kopyala));
        type("11");
        assertEquals(main.getString(R.string.sifrehata), ShadowToast.getTextOfLatestToast());

        Flow.longPressOption(notes(main), 0, main.getString(R.string.kopyala));
        type("55");
        assertEquals("Dentist\n\nat nine", clipboard());
    }

    @Test
    public void moveToAFolder() {
        note(" ");
        Mannsciew main = Flow.unlock();
        Flow.longPressOption(notes(main), 0, main.getString(R.string.klasor));
        // The folder list is taken as the third child of the dialog's view group, so this depends
        // on the dialog's child order. Tapping its first row picks that folder.
        ListView folders = (ListView) ((android.view.ViewGroup) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getChildAt(2);
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Flow.idle(1);
        // The note's folderid must name an existing row of table_folder. The note then leaves the
        // main list, which ends up empty.
        assertEquals("1", value("select count(*) from table_folder where fol_id = (select folderid from tablenotes)"));
        assertEquals(0, notes(main).getCount());
    }

    @Test
    public void copyToACalendarDay() {
        note(" ");
        Mannsciew main = Flow.unlock();
        Flow.longPressOption(notes(main), 0, main.getString(R.string.takvimekopy));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so (2020, 2, 14) is 14 March 2020. The copy is
        // stamped at 12:00:00, giving "2020-03-14 12:00:00". tablenotes still holds its one row,
        // so the note is copied, not moved.
        picker.updateDate(2020, 2, 14);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        assertEquals("Shopping", value("select calender_title from calendernotes"));
        assertEquals("2020-03-14 12:00:00", value("select calender_tarih from calendernotes"));
        assertEquals("1", value("select count(*) from tablenotes"));
    }

    @Test
    public void exportLeadsToTheExportChoice() {
        dayNote(" ");
        Mannsciew main = Flow.unlock();
        // showFragment(5, "", "", 0) opens a page whose listView1 lists the calendar note. The
        // export option must open a support AlertDialog whose list offers R.string.pdf_file first
        // and R.string.txt_file second.
        Mannsciew.showFragment(5, "", "", 0);
        Flow.idle(1);
        Flow.longPressOption(notes(main), 0, main.getString(R.string.olusturtxt));
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.pdf_file), choice.getListView().getAdapter().getItem(0));
        assertEquals(main.getString(R.string.txt_file), choice.getListView().getAdapter().getItem(1));
    }
}
