/*
 * Robolectric tests of exporting notes to PDF and text, importing text and PDF files as notes, and
 * the backup screen. setUp seeds one note "Trip" whose text contains a non-ASCII letter, so
 * encoding errors show up in exported or imported text, and mounts external storage. Dialog
 * helpers drive whichever AlertDialog variant is showing: choose taps a list row, press taps a
 * button, and field finds the first EditText. Backup tests reach BackupActivity through the
 * settings screen and use backupMenu to act on one backup by name. Restore results are read back
 * through titles.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.velsaria.diarywithlock.fragallkepps.NotesListFragment;
import com.velsaria.diarywithlock.kutuscretmore.LocationInfo;
import com.velsaria.diarywithlock.kutuscretmore.LocationStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Export all notes or one note to PDF or text, import a text or PDF file as a note. */
@RunWith(RobolectricTestRunner.class)
public class ExportBackupTest {
    private NoteDatabase db;
    private File notesDir;

    @Before
    public void setUp() {
        db = Flow.firstRunDone();
        // "Çay" holds a non-ASCII letter, so the PDF and text checks below also test character
        // encoding.
        db.insertNote("Trip", "Çay at the harbour", 0, " ", "2026-01-02 10:00:00", "2026-01-02 10:00:00",
                "", "", "", "", 0, 0, null);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Exports are written under DailyNotes on external storage.
        notesDir = new File(Environment.getExternalStorageDirectory(), "DailyNotes");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Idles first so that a dialog opened by the previous tap is already registered as the latest
     * one.
     */
    static Dialog dialog() {
        Flow.idle(1);
        return ShadowDialog.getLatestDialog();
    }

    static void choose(Dialog d, int item) {
        // The app shows both platform and support AlertDialogs. Each variant exposes its list and
        // buttons through its own class, hence the instanceof switch.
        ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
        list.performItemClick(null, item, item);
        Flow.idle(1);
    }

    static void press(Dialog d, int which) {
        View b = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((android.support.v7.app.AlertDialog) d).getButton(which);
        b.performClick();
        Flow.idle(1);
    }

    static EditText field(View v) {
        return find(v, EditText.class);
    }

    /**
     * Depth-first, parent before children: returns the view itself if it matches, otherwise the
     * first match in child order, or null when nothing under v matches.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void exportAllToPdf(Mannsciew main, String pin) {
        Flow.drawer(main, R.string.nav_item_exportall);
        // Row 0 of the export dialog is PDF. After the positive button, a PIN dialog must be
        // passed before anything is written.
        choose(dialog(), 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog askPin = dialog();
        field(askPin.getWindow().getDecorView()).setText(pin);
        press(askPin, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * PdfReader counts pages from 1, so the loop runs 1 to getNumberOfPages inclusive.
     */
    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        return text.toString();
    }

    @Test
    public void exportAllAsksThePinThenWritesEveryNoteToPdf() throws Exception {
        Mannsciew main = Flow.unlock();
        exportAllToPdf(main, "9999");
        // A wrong PIN gives the sifrehata toast, and the notes directory gets no file.
        assertEquals(main.getString(R.string.sifrehata), ShadowToast.getTextOfLatestToast());
        assertFalse(notesDir.exists() && notesDir.list().length > 0);

        exportAllToPdf(main, Flow.PIN);
        // The export file name starts with AllNotes_ and ends with .pdf. Exactly one is expected
        // after the correct PIN.
        File[] pdfs = notesDir.listFiles((dir, name) -> name.startsWith("AllNotes_") && name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        String text = pdfText(pdfs[0]);
        // Each note is written as "title (date)" followed by its text.
        assertTrue(text, text.contains("Trip (2026-01-02 10:00:00)"));
        assertTrue(text, text.contains("Çay at the harbour"));
    }

    private void exportFirstNoteAsText(Mannsciew main, String fileName) {
        NotesListFragment notes = (NotesListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        GridView grid = notes.getView().findViewById(R.id.listView1);
        // Calls the fragment's long-click handler directly with the first grid child. Menu row 10
        // and then row 1 lead to the file name prompt for a text export.
        notes.onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        choose(dialog(), 10);
        choose(dialog(), 1);
        Dialog name = dialog();
        field(name.getWindow().getDecorView()).setText(fileName);
        press(name, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void exportOneNoteToTextWithItsLocationNeedsAFileName() throws Exception {
        LocationInfo place = new LocationInfo();
        // The location is stored for note id "1" in the "note" section, and the exported text
        // shows its address after the note's text.
        place.noteId = "1";
        place.noteSection = "note";
        place.address = "Galata, Istanbul";
        place.name = "Galata";
        place.latitude = "41.02";
        place.longitude = "28.97";
        LocationStore.saveLocation(Flow.app(), place);
        Mannsciew main = Flow.unlock();

        exportFirstNoteAsText(main, "");
        // An empty file name gives the bosolmaz toast and no export.
        assertEquals(main.getString(R.string.bosolmaz), ShadowToast.getTextOfLatestToast());

        exportFirstNoteAsText(main, "trip");
        String text = new String(Files.readAllBytes(new File(notesDir, "trip.txt").toPath()), StandardCharsets.UTF_8);
        // The file is the typed name plus .txt in DailyNotes. It holds the title, a blank line,
        // the text, then "Location : " with the address.
        assertTrue(text, text.contains("Trip\n\nÇay at the harbour\nLocation : Galata, Istanbul"));
    }

    private Intent importFile(Mannsciew main, int kind, File file) {
        Flow.drawer(main, R.string.nav_item_file);
        choose(dialog(), kind);
        // The picker is started for a result. Answering it with RESULT_OK and the file Uri
        // imitates the user choosing the file.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Flow.idle(1);
        // The import then starts Sharnote, and that start is what this returns.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void importedTextAndPdfFilesBecomeNewNotes() throws Exception {
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        File txt = new File(downloads, "shopping.txt");
        Files.write(txt.toPath(), "Milk and bread\n".getBytes(StandardCharsets.UTF_8));
        File pdf = new File(downloads, "minutes.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Minutes of the meeting"));
        document.close();
        Mannsciew main = Flow.unlock();

        // Menu row 1 imports text and row 0 imports PDF.
        Intent fromText = importFile(main, 1, txt);
        assertEquals(Sharnote.class.getName(), fromText.getComponent().getClassName());
        // The subject is the file name without its extension, and the text is the file's content,
        // including its trailing newline.
        assertEquals("shopping", fromText.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Milk and bread\n", fromText.getStringExtra(Intent.EXTRA_TEXT));

        Intent fromPdf = importFile(main, 0, pdf);
        assertEquals("minutes", fromPdf.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(fromPdf.getStringExtra(Intent.EXTRA_TEXT).contains("Minutes of the meeting"));

        // Feeds the PDF import's intent to a real Sharnote. Saving it writes a note whose title is
        // the subject.
        Sharnote note = org.robolectric.Robolectric.buildActivity(Sharnote.class, fromPdf).setup().get();
        note.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor saved = db.database.rawQuery("select note from tablenotes where title=?", new String[]{"minutes"});
        assertTrue(saved.moveToFirst());
        assertTrue(saved.getString(0).contains("Minutes of the meeting"));
    }

    private BackupActivity backups() {
        Mannsciew main = Flow.unlock();
        Flow.drawer(main, R.string.nav_item_setting);
        Setingmore settings = Flow.next(main, Setingmore.class);
        android.preference.Preference backup = settings.findPreference("notlaryedek");
        // Calls the preference's click listener directly to open the backup screen.
        backup.getOnPreferenceClickListener().onPreferenceClick(backup);
        BackupActivity screen = Flow.next(settings, BackupActivity.class);
        Flow.idle(1);
        return screen;
    }

    /** Taps the backup's row in the list, then the row of the backup's menu. */
    private static void backupMenu(BackupActivity screen, String name, int row) {
        ListView list = screen.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the backup by its list entry name. Rows of the backup's menu used here: 4
            // restores, 5 shares, 6 deletes.
            if (name.equals(((ListEntry) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(null, i, i);
                find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, row, row);
                Flow.idle(1);
                return;
            }
        }
        // The name was not in the list, so the test fails here instead of tapping a wrong row.
        throw new AssertionError("no backup " + name);
    }

    private static java.util.List<String> titles() {
        // Reads through a freshly opened NoteDatabase rather than the db field, so the query sees
        // the database as it stands after a restore.
        NoteDatabase now = new NoteDatabase(Flow.app());
        now.openDatabase();
        Cursor c = now.database.rawQuery("select title from tablenotes", null);
        java.util.List<String> titles = new java.util.ArrayList<>();
        while (c.moveToNext()) {
            titles.add(c.getString(0));
        }
        c.close();
        return titles;
    }

    /** The backup screen after a database backup named "before" was made on it. */
    private BackupActivity backedUpAsBefore() {
        BackupActivity screen = backups();
        // button1 starts a manual backup. The name typed here is saved as before_manual in
        // DailyNotesBackup.
        screen.findViewById(R.id.button1).performClick();
        Dialog name = dialog();
        field(name.getWindow().getDecorView()).setText("before");
        press(name, DialogInterface.BUTTON_POSITIVE);
        return screen;
    }

    @Test
    public void backupThenRestoreBringsTheNotesBack() throws Exception {
        BackupActivity screen = backedUpAsBefore();
        File backup = new File(Environment.getExternalStorageDirectory(), "DailyNotesBackup/before_manual");
        assertTrue(backup.length() > 0);

        // A note added after the backup, which the restore must drop.
        db.insertNote("Later", "written after the backup", 0, " ", "2026-01-03 10:00:00", "2026-01-03 10:00:00",
                "", "", "", "", 0, 0, null);
        // Restore (menu row 4) and confirm. Only the note present at backup time remains.
        backupMenu(screen, "before_manual", 4);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(java.util.Arrays.asList("Trip"), titles());
    }

    @Test
    public void aMediaBackupThatCannotBeReadIsReportedAsAFailedRestore() throws Exception {
        BackupActivity screen = backedUpAsBefore();
        // files.zip holds one stored photo whose bytes were damaged after the zip was written.
        byte[] photo = "a photo".getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(photo);
        ZipEntry entry = new ZipEntry("a.jpg");
        // A STORED entry has to carry its size and CRC before putNextEntry, because
        // ZipOutputStream writes them into the local header.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(photo.length);
        entry.setCrc(crc.getValue());
        File zip = new File(Environment.getExternalStorageDirectory(), "DailyNotesBackup/files.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(entry);
            out.write(photo);
        }
        try (RandomAccessFile damaged = new RandomAccessFile(zip, "rw")) {
            // The local file header is 30 fixed bytes followed by the file name with no extra
            // field, so 30 + 5 = 35 is the first byte of the stored data. Changing it from 'a' to
            // 'A' makes the data disagree with the recorded CRC.
            damaged.seek(30 + "a.jpg".length());
            damaged.write('A');
        }

        backupMenu(screen, "before_manual", 4);
        Dialog confirm = dialog();
        // Ticks the confirm dialog's check box. With it ticked, restoring from the damaged
        // files.zip must end with the yuklemehata snackbar.
        find(confirm.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        TextView shown = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(screen.getString(R.string.yuklemehata), shown.getText().toString());
    }

    private static File backupFile(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DailyNotesBackup");
        dir.mkdirs();
        File file = new File(dir, name);
        // The content is not a database. Listing, sharing and deleting do not depend on it.
        Files.write(file.toPath(), "not a database".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void aBackupIsSharedAndADeletedOneCanBeTakenBackUntilTheSnackbarEnds() throws Exception {
        File kept = backupFile("kept_manual");
        BackupActivity screen = backups();
        backupMenu(screen, "kept_manual", 5);
        // Sharing goes through a chooser, and the wrapped intent carries the backup as a file Uri
        // stream.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(kept), share.getParcelableExtra(Intent.EXTRA_STREAM));

        ListView list = screen.findViewById(R.id.listView1);
        backupMenu(screen, "kept_manual", 6);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        // Tapping the snackbar action after a delete puts the row back in the list.
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(1, list.getAdapter().getCount());
        Thread.sleep(3500);
        // After the undo and 3.5 s of real time, the file is still there.
        assertTrue(kept.exists());

        backupMenu(screen, "kept_manual", 6);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Thread.sleep(3500);
        // Deleted without undo, the file is gone once the 3.5 s have passed. The list row is
        // removed at once, but the file is removed later.
        assertFalse(kept.exists());
    }

    @Test
    public void twoBackupsDeletedOneAfterTheOtherAreBothGone() throws Exception {
        File first = backupFile("first_manual");
        File second = backupFile("second_manual");
        BackupActivity screen = backups();
        backupMenu(screen, "first_manual", 6);
        // The second delete comes while the first one's snackbar is still up. Both files must
        // still be deleted.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        backupMenu(screen, "second_manual", 6);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Thread.sleep(3500);
        assertFalse(first.exists());
        assertFalse(second.exists());
    }

    @Test
    public void theAutomaticBackupRunsAtTheChosenTimeAndIsArmedAgainAMonthAhead() {
        BackupActivity screen = backups();
        ((android.widget.Switch) screen.findViewById(R.id.switch1)).setChecked(true);
        Flow.idle(1);
        ((android.widget.Spinner) screen.findViewById(R.id.spinner1)).setSelection(4);
        Flow.idle(1);
        screen.findViewById(R.id.button2).performClick();
        Flow.idle(1);
        android.content.SharedPreferences prefs = Flow.app().getSharedPreferences(Flow.app().getString(R.string.pref), 0);
        assertTrue(prefs.getBoolean("otoyedek", false));

        android.app.AlarmManager alarms = (android.app.AlarmManager) Flow.app().getSystemService(android.content.Context.ALARM_SERVICE);
        // Takes the intent from the next scheduled alarm's PendingIntent and hands it to
        // OnAlRecCal as the alarm would.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new com.velsaria.diarywithlock.remidcreterlow.OnAlRecCal().onReceive(Flow.app(), fired);
        Intent service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        // The receiver starts ReminderServiceCal. The service is built and its onHandleIntent is
        // run directly on that intent.
        org.robolectric.Robolectric.buildService(com.velsaria.diarywithlock.remidcreterlow.ReminderServiceCal.class, service)
                .create().get().onHandleIntent(service);

        File[] autos = new File(Environment.getExternalStorageDirectory(), "DailyNotesBackup")
                .listFiles((dir, name) -> name.endsWith("_auto"));
        // One backup whose name ends in _auto is written, it is not empty, and lastbackup is set.
        assertEquals(1, autos.length);
        assertTrue(autos[0].length() > 0);
        assertTrue(prefs.getLong("lastbackup", 0) > 0);
        // The alarm the service arms is the latest of those set.
        long ahead = shadowOf(alarms).getScheduledAlarms().stream().mapToLong(a -> a.triggerAtTime).max().getAsLong() - System.currentTimeMillis();
        // 2592000000 ms is 30 days of 86,400,000 ms each. The latest alarm must fall that far
        // ahead, give or take one minute (60000 ms).
        assertEquals(2592000000L, ahead, 60000);
    }
}
