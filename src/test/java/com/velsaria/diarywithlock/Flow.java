package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velsaria.diarywithlock.kutuscretmore.FolderSeedTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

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
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Splhactivi lock = Robolectric.buildActivity(Splhactivi.class, launch).setup().get();
        idle(4);
        ((EditText) lock.findViewById(R.id.password_field)).setText(PIN);
        Mannsciew main = next(lock, Mannsciew.class);
        idle(2);
        return main;
    }

    /** Taps the main screen's drawer entry with the given label. */
    public static void drawer(Mannsciew main, int label) {
        ExpandableListView list = main.findViewById(R.id.drawerList);
        ListAdapter entries = list.getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            View row = entries.getView(i, null, list);
            TextView title = row.findViewById(R.id.title);
            if (title != null && title.getText().toString().equals(main.getString(label))) {
                list.performItemClick(row, i, i);
                idle(1);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(label));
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
