/*
 * Starts a local HTTP server on a free port for each test, points the app at it through the
 * diarywithlock.server system property, and drives the lock screen and unlock flow under
 * Robolectric. The tests then read requests.jsonl line by line as JSON records to check what the
 * app sent. setUp must run before any activity is built, so that the app sees the new address and
 * the fixed device id. tearDown stops the server and restores the property value the build passed
 * in. Replies arrive asynchronously, so waitFor pumps the main looper until the expected state
 * appears.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.DiaryServer;

/** The e-mail reminder and the check at start, against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServerTest {
    private DiaryServer server;
    private Path records;
    private NoteDatabase db;
    /**
     * Read once at construction so that tearDown can put back the address the build configured
     * after setUp overwrote it.
     */
    private final String pomServer = System.getProperty("diarywithlock.server");

    @Before
    public void setUp() throws Exception {
        Path dir = Files.createTempDirectory("server");
        records = dir.resolve("requests.jsonl");
        // Port 0 lets the server pick a free port, and start() returns the port it actually bound,
        // which goes into the URL on the next line.
        server = new DiaryServer(0, dir, Path.of("src/main/res/values/strings.xml"));
        System.setProperty("diarywithlock.server", "http://127.0.0.1:" + server.start() + "/");
        // A fixed ANDROID_ID lets theCheckAtStartLeavesProOff compare the deviceid field the app
        // sends against a known value.
        Settings.Secure.putString(Flow.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        db = Flow.firstRunDone();
    }

    @After
    public void tearDown() {
        server.stop();
        System.setProperty("diarywithlock.server", pomServer);
    }

    @Test
    public void forgotPinSendsTheReminderThroughTheServer() throws Exception {
        Splhactivi lock = Flow.lockScreen();
        lock.findViewById(R.id.textunuttum).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Flow.idle(1);
        AlertDialog send = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(send).getMessage().toString().startsWith("ema**@notes.example"));
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The epostakontrol message appears only after the server's reply has been handled, so the
        // records file is complete before it is read below.
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
                && lock.getString(R.string.epostakontrol).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The first record is the mail request, and it must carry the stored address, the app name
        // as title and the PIN.
        JSONObject mail = new JSONObject(Files.readAllLines(records).get(0));
        assertEquals("mail", mail.getString("kind"));
        assertEquals("email@notes.example", mail.getString("email"));
        assertEquals(lock.getString(R.string.app_name), mail.getString("title"));
        assertEquals(Flow.PIN, mail.getString("pass"));
    }

    @Test
    public void withNoEmailOnRecordNothingIsSent() throws Exception {
        // Blanking ADMIN's e-mail makes the neutral button on the forgot dialog hidden instead of
        // offering to send.
        db.database.execSQL("update LOGIN set EMAIL='' where USERNAME=?", new Object[]{"ADMIN"});
        Splhactivi lock = Flow.lockScreen();
        lock.findViewById(R.id.textunuttum).performClick();
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).isShown());

        // A note password reminder (the viewers' "forgot" buttons) with no e-mail on record.
        EmailReminder.showPasswordReminder(lock, "5555", "A note");
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lock.getString(R.string.kaytlinoeposta), shadowOf(warning).getMessage().toString());
        // No records file at all means no request reached the server from either path.
        assertFalse(Files.exists(records));
    }

    @Test
    public void theCheckAtStartLeavesProOff() throws Exception {
        Flow.unlock();
        ProRepository pro = new ProRepository(Flow.app());
        // queryPro returns "NOT EXIST" until the reply to the start check has stored a row, so
        // this polls until that happens and then expects "0".
        waitFor(() -> !pro.queryPro("ADMIN").equals("NOT EXIST"));
        assertEquals("0", pro.queryPro("ADMIN"));
        List<String> lines = Files.readAllLines(records);
        JSONObject check = new JSONObject(lines.get(0));
        assertEquals("check", check.getString("kind"));
        assertEquals("a1b2c3d4", check.getString("deviceid"));
    }

    /** Volley answers on the main looper: idle it until the condition holds, for at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 100 ms and then idles the main looper, so callbacks posted from the
        // network thread get to run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop so a timeout fails with this message instead of a
        // later, less clear assertion.
        assertTrue("no answer from the server", condition.getAsBoolean());
    }
}
