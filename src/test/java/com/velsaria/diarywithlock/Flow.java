package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.diarywithlock.kutuscretmore.FolderSeedTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The steps a user takes through the app, shared by the job tests. */
public final class Flow {
    public static final String PIN = "1234";

    private Flow() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** AsyncTasks run inline, so that each step has finished when the test looks. */
    public static void inlineTasks() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits, running the main looper, until the work of another thread (the cropper's) has reported. */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * External storage as on a device: mounted, with the public folders (the camera's Pictures) inside it.
     * FileProvider keeps the roots of the first test that used it, so they are found afresh.
     */
    public static void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts, as the system would, the activity that {@code from} started last, and checks its type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The state the first run leaves: default folders seeded and the app PIN set (the app's own code does both). */
    public static NoteDatabase firstRunDone() {
        inlineTasks();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new FolderSeedTask(host).execute();
        idle(1);
        NoteDatabase db = new NoteDatabase(app());
        db.openDatabase();
        db.insertUser("ADMIN", PIN, "Your pet's name?", "Rex");
        return db;
    }

    /** From the launcher, past the splash and the lock screen with the PIN, to the main screen. */
    public static Mannsciew unlock() {
        Splhactivi lock = lockScreen();
        ((EditText) lock.findViewById(R.id.password_field)).setText(PIN);
        Mannsciew main = next(lock, Mannsciew.class);
        idle(2);
        return main;
    }

    /** From the launcher, past the splash, to the lock screen (PIN not yet typed; starts from before the launch cleared). */
    public static Splhactivi lockScreen() {
        freshPages();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Splhactivi lock = Robolectric.buildActivity(Splhactivi.class, launch).setup().get();
        shadowOf(lock).clearNextStartedActivities();
        idle(4);
        return lock;
    }

    /** The main screen keeps its pages in static fields: new ones for each test, as a new process has. */
    public static void freshPages() {
        Mannsciew.notesFragment = new com.velsaria.diarywithlock.fragallkepps.NotesListFragment();
        Mannsciew.archiveFragment = new com.velsaria.diarywithlock.fragallkepps.ArchiveFragment();
        Mannsciew.trashFragment = new com.velsaria.diarywithlock.fragallkepps.NoteListFragment();
        Mannsciew.searchFragment = new com.velsaria.diarywithlock.fragallkepps.NotesFragment();
        Mannsciew.tagFragment = new com.velsaria.diarywithlock.fragallkepps.CalendarDayFragment();
        Mannsciew.allTimeFragment = new com.velsaria.diarywithlock.fragallkepps.CalendarNotesFragment();
        Mannsciew.folderFragment = new com.velsaria.diarywithlock.fragallkepps.NoteFolderFragment();
    }

    /** Opens the drawer entry with the given label, as the user taps it. */
    public static void drawer(Activity main, int label) {
        ExpandableListView list = main.findViewById(R.id.drawerList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View row = adapter.getGroupView(g, false, null, list);
            if (hasText(row, main.getString(label))) {
                list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), adapter.getGroupId(g));
                idle(1);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(label));
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Long-presses the list row at position and picks the option with the given text from its menu. */
    public static void longPressOption(AdapterView<?> list, int position, String option) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick((AdapterView) list, row, position, list.getItemIdAtPosition(position));
        pickOption(option);
    }

    /** Picks the option with the given text from the option menu shown last. */
    public static void pickOption(String option) {
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(options.getChildAt(i), i, i);
                idle(1);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Presses the given button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
    public static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(1);
    }

    /** Opens Settings from the drawer of the main screen. */
    public static Setingmore settings(Mannsciew main) {
        drawer(main, R.string.nav_item_setting);
        return next(main, Setingmore.class);
    }

    /** The first list view inside v. */
    public static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void shot(Activity activity, String file) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
