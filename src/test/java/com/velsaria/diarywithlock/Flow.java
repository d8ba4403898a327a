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
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.velsaria.diarywithlock.kutuscretmore.FolderSeedTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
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
        // The main screen's fragments are static and would still belong to an earlier test's activity.
        Mannsciew.notesFragment = new com.velsaria.diarywithlock.fragallkepps.NotesListFragment();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Splhactivi lock = Robolectric.buildActivity(Splhactivi.class, launch).setup().get();
        idle(4);
        ((EditText) lock.findViewById(R.id.password_field)).setText(PIN);
        Mannsciew main = next(lock, Mannsciew.class);
        idle(2);
        return main;
    }

    /** Opens Settings from the drawer of the main screen. */
    public static Setingmore settings(Mannsciew main) {
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        for (int i = 0; i < drawer.getCount(); i++) {
            View row = drawer.getExpandableListAdapter().getGroupView(i, false, null, drawer);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, main.getString(R.string.nav_item_setting), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                drawer.performItemClick(row, i, drawer.getItemIdAtPosition(i));
                return next(main, Setingmore.class);
            }
        }
        throw new AssertionError("no settings in the drawer");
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
