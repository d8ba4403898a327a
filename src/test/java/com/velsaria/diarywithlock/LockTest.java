/*
 * Drives the lock screen and the lock settings under Robolectric on a 360x640dp xhdpi screen, with
 * setUp taking the context from Flow.app() and the database from Flow.firstRunDone() before every
 * test. Tests unlock with Flow.PIN, answer the pet question in the dialog that the forgot label
 * opens, and feed fingerprint results through the shadow fingerprint manager. They also switch the
 * lock off and on through the Settings preferences, then check toasts, started activities and the
 * stored ADMIN password. The find and click helpers reach dialog views and preference rows, and
 * HostKeyStore supplies an in-memory AndroidKeyStore for the fingerprint path.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** The lock screen (PIN, fingerprint, forgot PIN) and turning the lock off and on in Settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockTest {
    private Context app;
    /**
     * Tests read the stored ADMIN password through this handle, and the value "NOT EXIST" means no
     * PIN is set.
     */
    private NoteDatabase db;

    @Before
    public void setUp() {
        app = Flow.app();
        db = Flow.firstRunDone();
    }

    @Test
    public void pinUnlocksTheLockScreenThatShowsTheAvatar() throws Exception {
        // Writes an 8x8 JPEG into DailyNotes/Profile on external storage and names it in the
        // "profil" preference, so the lock screen has a profile photo to load.
        File dir = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Profile");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "user_photo"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // commit() writes synchronously, so the preference is on disk before Flow.lockScreen()
        // creates the activity.
        app.getSharedPreferences(app.getString(R.string.pref), 0).edit().putString("profil", "user_photo").commit();

        // With the photo present, the round image must be visible and the default icon gone;
        // typing the PIN, with no button press, is expected to lead to Mannsciew.
        Splhactivi lock = Flow.lockScreen();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.circlerimage).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.profil_icon).getVisibility());
        ((EditText) lock.findViewById(R.id.password_field)).setText(Flow.PIN);
        Flow.next(lock, Mannsciew.class);
    }

    @Test
    public void aWrongPinOrAnswerKeepsTheLockAndTheRightAnswerShowsThePin() {
        Splhactivi lock = Flow.lockScreen();
        ((EditText) lock.findViewById(R.id.password_field)).setText("9999");
        // 9999 is not the PIN, so nothing may start and the lock screen stays in front.
        assertNull(shadowOf(lock).getNextStartedActivity());

        TextView forgot = lock.findViewById(R.id.textunuttum);
        // A wrong answer gives the cevapyanlis toast and leaves the label enabled, so the question
        // can be asked again.
        answer(lock, forgot, "Max");
        assertEquals(app.getString(R.string.cevapyanlis), ShadowToast.getTextOfLatestToast());
        assertTrue(forgot.isEnabled());

        // The right answer rewrites the label as the sifre string, " : " and the PIN, and still
        // starts nothing, so the user must type the PIN themselves.
        answer(lock, forgot, "Rex");
        assertEquals(app.getString(R.string.sifre) + " : " + Flow.PIN, forgot.getText().toString());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    /**
     * Clicks the label, expects the fixed pet question as the dialog message, types into the field
     * whose text or hint is the cevap string, and confirms with the positive button; Flow.idle(1)
     * runs before the caller reads the toast or the label.
     */
    private static void answer(Splhactivi lock, TextView forgot, String answer) {
        forgot.performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your pet's name?", shadowOf(question).getMessage().toString());
        find(question.getWindow().getDecorView(), EditText.class, lock.getString(R.string.cevap)).setText(answer);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
    }

    @Test
    public void aRecognisedFingerprintOpensTheMainScreen() {
        // The Settings checkbox "fingerlogin" ticked, a sensor with an enrolled print and a secure keyguard.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("fingerlogin", true).commit();
        // The app checks four things: the fingerprint feature, the detected hardware with one
        // enrolled print, a secure keyguard and the USE_FINGERPRINT permission.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf((Application) app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Registers the in-memory provider under the name AndroidKeyStore, so the keystore and AES
        // key generator lookups made by the fingerprint code resolve to the classes below.
        Security.addProvider(new HostKeyStore());

        Splhactivi lock = Flow.lockScreen();
        // A failed match must start nothing; only the success that follows it opens Mannsciew.
        sensor.authenticationFails();
        assertNull(shadowOf(lock).getNextStartedActivity());
        sensor.authenticationSucceeds();
        Flow.next(lock, Mannsciew.class);
    }

    @Test
    public void emptyOrUnequalFieldsSetNoPin() {
        // With the ADMIN user deleted there is no PIN, and the lock screen is expected to hand
        // over to Kiiliitls.
        db.deleteUser("ADMIN");
        Kiiliitls setPin = Flow.next(Flow.lockScreen(), Kiiliitls.class);
        EditText pin = setPin.findViewById(R.id.edittextyeni);
        EditText again = setPin.findViewById(R.id.password_field);
        View save = setPin.findViewById(R.id.button2);

        // Three failing saves in turn: both fields empty gives dortsayi, equal PINs with no answer
        // give a toast ending in the literal below, and 1234 against 1235 with an answer gives
        // sifreaynidegil.
        save.performClick();
        assertEquals(app.getString(R.string.dortsayi), ShadowToast.getTextOfLatestToast());
        pin.setText("1234");
        again.setText("1234");
        save.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Cevap yazın lütfen!"));
        again.setText("1235");
        ((EditText) setPin.findViewById(R.id.editTextCevap)).setText("Rex");
        save.performClick();
        assertEquals(app.getString(R.string.sifreaynidegil), ShadowToast.getTextOfLatestToast());
        // None of the three attempts may store a PIN.
        assertEquals("NOT EXIST", db.getUserPassword("ADMIN"));
    }

    @Test
    public void settingsTurnTheLockOffWithThePinAndOnAgain() {
        Setingmore settings = openSettings();
        click(settings, "korumakaldir");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's PIN field is found by its sifreonayla text or hint and its OK by
        // the tamam text, since the test does not rely on view ids here.
        find(confirm.getWindow().getDecorView(), EditText.class, app.getString(R.string.sifreonayla)).setText(Flow.PIN);
        find(confirm.getWindow().getDecorView(), TextView.class, app.getString(R.string.tamam)).performClick();
        // The korumakald toast and "NOT EXIST" together show that the lock was removed.
        assertEquals(app.getString(R.string.korumakald), ShadowToast.getTextOfLatestToast());
        assertEquals("NOT EXIST", db.getUserPassword("ADMIN"));

        // With no PIN stored, korumabaslat opens Kiiliitls; saving 4321 twice with an answer
        // stores 4321 and finishes that screen.
        click(settings, "korumabaslat");
        Kiiliitls setPin = Flow.next(settings, Kiiliitls.class);
        ((EditText) setPin.findViewById(R.id.edittextyeni)).setText("4321");
        ((EditText) setPin.findViewById(R.id.password_field)).setText("4321");
        ((EditText) setPin.findViewById(R.id.editTextCevap)).setText("Tom");
        setPin.findViewById(R.id.button2).performClick();
        assertEquals("4321", db.getUserPassword("ADMIN"));
        assertTrue(setPin.isFinishing());
    }

    @Test
    public void settingsKeepTheLockOnAWrongPinOrAnswer() {
        Setingmore settings = openSettings();
        // A PIN is already set, so korumabaslat only toasts dahaonce and starts nothing.
        click(settings, "korumabaslat");
        assertEquals(app.getString(R.string.dahaonce), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        click(settings, "korumakaldir");
        Dialog confirm = ShadowDialog.getLatestDialog();
        View root = confirm.getWindow().getDecorView();
        // The dialog is kept, and root, ok and the fields are looked up once and reused across the
        // switch to the answer field.
        TextView ok = find(root, TextView.class, app.getString(R.string.tamam));
        find(root, EditText.class, app.getString(R.string.sifreonayla)).setText("9999");
        ok.performClick();
        // The sifreunuttum label switches the same dialog to an answer field, found afterwards by
        // its cevap text or hint.
        find(root, TextView.class, app.getString(R.string.sifreunuttum)).performClick();
        find(root, EditText.class, app.getString(R.string.cevap)).setText("Max");
        ok.performClick();
        // A wrong PIN and then a wrong answer leave the dialog showing and the PIN unchanged.
        assertTrue(confirm.isShowing());
        assertEquals(Flow.PIN, db.getUserPassword("ADMIN"));

        // The right answer on its own removes the PIN; a second korumakaldir then only toasts
        // dahaoncekoruma.
        find(root, EditText.class, app.getString(R.string.cevap)).setText("Rex");
        ok.performClick();
        assertEquals("NOT EXIST", db.getUserPassword("ADMIN"));
        click(settings, "korumakaldir");
        assertEquals(app.getString(R.string.dahaoncekoruma), ShadowToast.getTextOfLatestToast());
    }

    /** The main screen's drawer entry "Settings". */
    private static Setingmore openSettings() {
        Mannsciew main = Flow.unlock();
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        int position = Arrays.asList(main.getResources().getStringArray(R.array.nav_drawer_labels))
                .indexOf(main.getString(R.string.nav_item_setting));
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        Setingmore settings = Flow.next(main, Setingmore.class);
        shadowOf(settings).clearNextStartedActivities();
        return settings;
    }

    /**
     * Finds the row whose adapter item is this exact Preference object and clicks it through the
     * list, so the same listener runs as for a tap; an unknown key fails with the key in the
     * message.
     */
    private static void click(Setingmore settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** The view of that type showing the text or hint. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text.equals(((TextView) root).getText().toString())
                || (((TextView) root).getHint() != null && text.equals(((TextView) root).getHint().toString())))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The device's Android keystore, which Robolectric lacks: AES keys kept under their alias. */
    static final class HostKeyStore extends Provider {
        static final Map<String, SecretKey> KEYS = new HashMap<>();

        HostKeyStore() {
            // The put entries map "type.algorithm" to class names that the JCA instantiates by
            // reflection, which is why Store and Generator are public static nested classes with
            // default constructors.
            super("AndroidKeyStore", "1", "the device keystore");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static final class Generator extends KeyGeneratorSpi {
            /**
             * Only the spec-taking engineInit sets alias; after the other two inits it stays null,
             * and HashMap then stores the key under a null key.
             */
            private String alias;

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // The cast requires a KeyGenParameterSpec; any other spec type throws
                // ClassCastException.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            @Override
            protected void engineInit(int size, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                try {
                    // Naming SunJCE makes the host JDK create the AES key at its default size, and
                    // the key is kept under the alias so that Store can return it later.
                    SecretKey key = KeyGenerator.getInstance("AES", "SunJCE").generateKey();
                    KEYS.put(alias, key);
                    return key;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /**
         * Only the read methods use KEYS; the set, delete, load and store methods do nothing, so
         * an entry exists only once Generator has created it.
         */
        public static final class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                // An unknown alias returns null.
                return KEYS.get(alias);
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
            }

            @Override
            public void engineDeleteEntry(String alias) {
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }
        }
    }
}
