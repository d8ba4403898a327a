package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

/** J1: the app started from the launcher, as a user starts it the first time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void firstRunSeedsFoldersSetsThePinAndOpensTheMainScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splhactivi seeding = Robolectric.buildActivity(Splhactivi.class, launch).setup().get();
        idle(1);
        NoteDatabase db = new NoteDatabase(app);
        db.openDatabase();
        assertEquals(6, db.database.rawQuery("select * from table_folder", null).getCount());

        Splhactivi splash = next(seeding, Splhactivi.class);
        idle(4);
        Kiiliitls setPin = next(splash, Kiiliitls.class);
        ((EditText) setPin.findViewById(R.id.edittextyeni)).setText("1234");
        ((EditText) setPin.findViewById(R.id.password_field)).setText("1234");
        ((EditText) setPin.findViewById(R.id.editTextCevap)).setText("Rex");
        setPin.findViewById(R.id.button2).performClick();
        assertEquals("1234", db.getUserPassword("ADMIN"));

        Dialog colours = ShadowDialog.getLatestDialog();
        GridView grid = colours.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Mannsciew main = next(setPin, Mannsciew.class);
        idle(2);
        shot(main, "target/screen.png");
    }

    static void shot(Activity activity, String file) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
