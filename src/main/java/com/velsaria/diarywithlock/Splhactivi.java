/*
 * Chooses which screen follows a three-second splash when the app starts. On a first launch (the
 * "acilis" flag unset) it runs FolderSeedTask and closes. Otherwise it applies the saved accent
 * colour and, based on the "first" intent extra and whether an ADMIN password is stored, opens
 * Mannsciew directly, opens Kiiliitls to set a password, or builds a lock screen. The lock screen
 * opens Mannsciew when the typed text equals the stored password or when a fingerprint matches.
 * The fingerprint check uses a keystore-backed AES cipher prepared by initCipher, and answering
 * the security question shows the password instead.
 */
package com.velsaria.diarywithlock;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.kutuscretmore.EmailReminder;
import com.velsaria.diarywithlock.kutuscretmore.FingerprintCallback;
import com.velsaria.diarywithlock.kutuscretmore.FingerprintResultListener;
import com.velsaria.diarywithlock.kutuscretmore.FolderSeedTask;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class Splhactivi extends android.support.v7.app.AppCompatActivity {
    /**
     * Accent colour read from "anarenk", defaulting to #3E50B4. It is public static, so it holds
     * whatever value the most recent onCreate on the introDone path stored.
     */
    public static int accentColor;
    /**
     * Private preferences file named by R.string.pref. It is static and is reassigned on every
     * onCreate, before anything else reads it.
     */
    static SharedPreferences prefs;
    /**
     * Set to this activity only on the introDone path; Picasso and several Toasts use it as their
     * context.
     */
    static Context appContext;
    EditText passwordField;
    TextView forgotPasswordText;
    NoteDatabase securityDbHelper2;
    /**
     * ADMIN password from the database. The lock screen compares it with the typed text, and the
     * value "NOT EXIST" is treated as no password being set.
     */
    String password;
    Bundle intentExtras;
    RelativeLayout rootLayout;
    Cirslimgeview profileImage;
    ImageView defaultProfileIcon;
    LinearLayout keyboardView;
    String recoveryEmail;
    String securityQuestion;
    String securityAnswer;
    String notificationNote;
    /**
     * Value of the "first" intent extra. The value 0, which is also the default when the extra is
     * absent, leads to the password check; any other value goes straight to Mannsciew.
     */
    int startMode;
    boolean introDone;
    /**
     * AndroidKeyStore instance shared by the key generation in onCreate and by initCipher, which
     * loads it again before reading the key.
     */
    private KeyStore keyStore;
    /**
     * Created by initCipher and wrapped in the CryptoObject passed to fingerprint authentication.
     */
    private Cipher cipher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(getResources().getString(R.string.pref), Context.MODE_PRIVATE);
        introDone = prefs.getBoolean("acilis", false);

        if (introDone) {
            setContentView(R.layout.acsertivity_splash);

            appContext = this;
            accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
            rootLayout = (RelativeLayout) findViewById(R.id.rl);
            rootLayout.setBackgroundColor(accentColor);
            Intent intent = getIntent();
            // An intent without the "first" extra yields 0, so a plain launch takes the locked
            // path.
            startMode = intent.getIntExtra("first", 0);

            // Status and navigation bar colours can only be set on Lollipop or later, so older
            // devices keep their default bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(accentColor);
                getWindow().setNavigationBarColor(accentColor);
            }

            if (startMode == 0) {
                //Go to locked screen
                securityDbHelper2 = new NoteDatabase(this);
                securityDbHelper2.openDatabase();
                password = securityDbHelper2.getUserPassword("ADMIN");
                // Any stored value other than the "NOT EXIST" marker counts as a password, so the
                // lock screen is built; otherwise the user is sent to create one.
                if (!password.equals("NOT EXIST")) {
                    // Every view lookup and listener below runs only after this 3000 ms delay, so
                    // the splash stays visible for three seconds before the lock controls appear.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            forgotPasswordText = (TextView) findViewById(R.id.textunuttum);
                            keyboardView = (LinearLayout) findViewById(R.id.keybordview);
                            profileImage = (Cirslimgeview) findViewById(R.id.circlerimage);
                            defaultProfileIcon = (ImageView) findViewById(R.id.profil_icon);
                            passwordField = (EditText) findViewById(R.id.password_field);


                            // Masks the typed characters; the comparison in the TextWatcher still
                            // reads the real text.
                            passwordField.setTransformationMethod(new PasswordTransformationMethod());

                            keyboardView.setBackgroundColor(accentColor);
                            keyboardView.setVisibility(View.VISIBLE);
                            // A view with a click listener is clickable, so taps on the keyboard
                            // area are consumed here instead of reaching views behind it.
                            keyboardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });

                            // The question, answer and email are read once while the lock screen
                            // is built; the forgot-password dialog later uses these cached values.
                            securityQuestion = securityDbHelper2.getUserQuestion("ADMIN");
                            securityAnswer = securityDbHelper2.getUserAnswer("ADMIN");

                            // The dimension is returned in pixels as a float and truncated to an
                            // int for the border width.
                            profileImage.setBorderWidth((int) getResources().getDimension(R.dimen.ikidip));
                            profileImage.setBorderColor(Color.WHITE);

                            recoveryEmail = securityDbHelper2.getUserEmail("ADMIN");

                            // "profil" holds a file name under DailyNotes/Profile on external
                            // storage. An empty string, the literal "null" or "NOT EXIST" all mean
                            // no picture, so the default icon is shown instead.
                            String userImagePath = prefs.getString("profil", "");

                            if (userImagePath.isEmpty() || userImagePath.equals("null") || userImagePath.equals("NOT EXIST")) {
                                profileImage.setVisibility(View.GONE);
                                defaultProfileIcon.setVisibility(View.VISIBLE);
                            } else {

                                File fil = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Profile/" + userImagePath);

                                // A name that points to a deleted or missing file also falls back
                                // to the default icon.
                                if (fil.exists()) {
                                    profileImage.setVisibility(View.VISIBLE);
                                    defaultProfileIcon.setVisibility(View.GONE);
                                    // The image is scaled to fill the circular view and cropped;
                                    // if loading fails, Picasso shows user_icon in its place.
                                    Picasso.with(appContext).load(fil).fit()
                                            .centerCrop().error(R.drawable.user_icon).noFade().into(profileImage, null);
                                } else {
                                    profileImage.setVisibility(View.GONE);
                                    defaultProfileIcon.setVisibility(View.VISIBLE);
                                }
                            }

                            // A StateListDrawable uses the first state list that matches, and the
                            // empty array matches every state. The pressed grey entry must
                            // therefore come before the accent entry, or it would never be shown.
                            StateListDrawable sld1231 = new StateListDrawable();
                            sld1231.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#dddddd")));
                            sld1231.addState(new int[]{}, new ColorDrawable(accentColor));
                            forgotPasswordText.setBackgroundDrawable(sld1231);
                            forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog shows the stored security question as its message
                                    // and offers a text field for the answer.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(Splhactivi.this);
                                    alert.setTitle(getString(R.string.soru));
                                    alert.setMessage(securityQuestion);

                                    final EditText answerInput = new EditText(Splhactivi.this);
                                    answerInput.setHint(getString(R.string.cevap));
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    answerInput.setLayoutParams(lp);
                                    alert.setView(answerInput);

                                    alert.setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The answer must match exactly, including case. On a
                                            // match the password is written into
                                            // forgotPasswordText, and the view is disabled so it
                                            // cannot open the dialog again.
                                            if (answerInput.getText().toString().equals(securityAnswer)) {

                                                Toast.makeText(Splhactivi.this, getString(R.string.basarili), Toast.LENGTH_LONG).show();
                                                forgotPasswordText.setText(getString(R.string.sifre) + " : " + password);
                                                forgotPasswordText.setEnabled(false);
                                                Mannsciew.hideKeyboard(Splhactivi.this);
                                            } else {
                                                Toast.makeText(Splhactivi.this, getString(R.string.cevapyanlis), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                                    // The email button is added only when a recovery address is
                                    // stored; otherwise the dialog shows just the confirm and
                                    // cancel buttons.
                                    if (!recoveryEmail.isEmpty()) {
                                        alert.setNeutralButton(getResources().getString(R.string.eposta), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                EmailReminder.showPasswordReminder(Splhactivi.this, password, getResources().getString(R.string.app_name));
                                            }
                                        });
                                    }

                                    // A null listener lets the negative button simply dismiss the
                                    // dialog.
                                    alert.setNegativeButton(getString(R.string.vazgec), null);

                                    AlertDialog dialog = alert.create();
                                    dialog.show();
                                }
                            });

                            passwordField.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence one, int start, int before, int count) {
                                    // The whole field is compared after every edit, so there is no
                                    // submit step. For example, with a stored password "1234",
                                    // typing 1, 2 and 3 does nothing, and the fourth keystroke
                                    // opens Mannsciew at once.
                                    if (passwordField.getText().toString().equals(password)) {
                                        profileImage.setBorderColor(Color.GREEN);

                                        Intent goMain = new Intent(Splhactivi.this, Mannsciew.class);
                                        startActivity(goMain);
                                        overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                                        // Finishing this activity removes the lock screen from the
                                        // back stack, so pressing back from Mannsciew does not
                                        // return here.
                                        finish();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });


                            // Fingerprint login runs only on API 23 or later and only when
                            // "fingerlogin" is true in the default preferences, which are a
                            // separate file from prefs. Each failed check below returns from
                            // run(), leaving password entry as the only way in.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PreferenceManager.getDefaultSharedPreferences(Splhactivi.this).getBoolean("fingerlogin", false)) {
                                final KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

                                final FingerprintManagerCompat fingerprintManagerHelper = FingerprintManagerCompat.from(Splhactivi.this);

                                // Without fingerprint hardware the method returns silently; the
                                // three checks after this one explain the reason in a Toast.
                                if (!fingerprintManagerHelper.isHardwareDetected()) {
                                    return;
                                }

                                if (ContextCompat.checkSelfPermission(Splhactivi.this, permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(appContext, getResources().getString(R.string.fingerauthentpermission), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if (!fingerprintManagerHelper.hasEnrolledFingerprints()) {
                                    Toast.makeText(appContext, getResources().getString(R.string.fingerauthentregister), Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if (!keyguardManager.isKeyguardSecure()) {
                                    Toast.makeText(appContext, getResources().getString(R.string.fingerauthentlock), Toast.LENGTH_LONG).show();
                                    return;
                                }


                                // Create the key in the Android keystore that the fingerprint unlocks
                                try {
                                    // AndroidKeyStore keeps the generated key in the device's
                                    // system keystore rather than in app storage.
                                    keyStore = KeyStore.getInstance("AndroidKeyStore");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                KeyGenerator keyGenerator;
                                try {
                                    keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                                } catch (NoSuchAlgorithmException |
                                        NoSuchProviderException e) {
                                    throw new RuntimeException("Failed to get KeyGenerator instance", e);
                                }

                                try {
                                    // The AndroidKeyStore must be loaded, with a null parameter,
                                    // before keys can be generated in it or read from it.
                                    keyStore.load(null);

                                    // The key is stored under the alias "dailynotes" for AES in
                                    // CBC mode with PKCS7 padding. Because user authentication is
                                    // required, the key can only be used after the user
                                    // authenticates, for example with the fingerprint prompt
                                    // started below.
                                    keyGenerator.init(new
                                            KeyGenParameterSpec.Builder("dailynotes",
                                            KeyProperties.PURPOSE_ENCRYPT |
                                                    KeyProperties.PURPOSE_DECRYPT)
                                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                            .setUserAuthenticationRequired(true)
                                            .setEncryptionPaddings(
                                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                            .build());

                                    keyGenerator.generateKey();

                                } catch (NoSuchAlgorithmException |
                                        InvalidAlgorithmParameterException
                                        | CertificateException | IOException exc) {
                                    throw new RuntimeException(exc);
                                }

                                // initCipher returns false only after an InvalidKeyException. In
                                // that case fingerprint authentication is skipped and the password
                                // field remains usable.
                                if (initCipher()) {
                                    FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);

                                    // On success the border turns green, the keypad is hidden and
                                    // Mannsciew replaces this screen; on failure the message
                                    // supplied by the callback is shown as a Toast.
                                    FingerprintResultListener fingerprintResultListener = new FingerprintResultListener() {
                                        @Override
                                        public void onResult(String result, boolean success) {
                                            if (success) {
                                                profileImage.setBorderColor(Color.GREEN);
                                                keyboardView.setVisibility(View.GONE);

                                                Intent i = new Intent(Splhactivi.this, Mannsciew.class);
                                                startActivity(i);
                                                overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                                                finish();

                                            } else {
                                                Toast.makeText(Splhactivi.this, result, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };

                                    FingerprintCallback fingerprintAuthenticationCallback
                                            = new FingerprintCallback(Splhactivi.this, fingerprintResultListener);


                                    // A new cancellation signal is created for this single
                                    // authenticate call.
                                    android.support.v4.os.CancellationSignal cancellationSignal = new android.support.v4.os.CancellationSignal();

                                    // The permission is checked again against the callback's
                                    // context immediately before authenticate, which requires
                                    // USE_FINGERPRINT.
                                    if (ContextCompat.checkSelfPermission(fingerprintAuthenticationCallback.context,
                                            permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }

                                    // Authentication starts with flags 0 and a null handler. The
                                    // result reaches fingerprintResultListener through
                                    // FingerprintCallback.
                                    fingerprintManagerHelper.authenticate(cryptoObject, 0, cancellationSignal,
                                            fingerprintAuthenticationCallback, null);

                                }

                            }

                        }
                    }, 3000);
                } else {
                    // With no password stored, Kiiliitls is opened after the same three-second
                    // delay, with "splash" set to 1 so that screen can tell it was started from
                    // here.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            Intent goSetInitialPassword = new Intent(Splhactivi.this, Kiiliitls.class);
                            goSetInitialPassword.putExtra("splash", 1);
                            startActivity(goSetInitialPassword);
                            finish();
                        }
                    }, 3000);
                }
            } else {
                // Any nonzero "first" value skips the password check and opens Mannsciew after the
                // splash delay.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        Intent goMain = new Intent(Splhactivi.this, Mannsciew.class);
                        startActivity(goMain);
                        overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
                        finish();
                    }
                }, 3000);
            }
        } else {
            // On a first launch no layout is set. FolderSeedTask is started, and the activity
            // finishes right away without waiting for the task.
            new FolderSeedTask(this).execute();
            finish();
        }
    }


    /**
     * Builds an AES/CBC/PKCS7 cipher, loads the keystore again and reads the "dailynotes" key
     * (keystore keys take a null password), then initialises the cipher for encryption. It returns
     * true on success and false after a logged InvalidKeyException. Any other failure is rethrown
     * as a RuntimeException, so it must run after the key has been generated in onCreate.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean initCipher() {
        try {
            cipher = Cipher.getInstance("AES/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("dailynotes", null);
            // No IV is passed: a CBC cipher initialised for encryption generates its own IV.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return true;
        } catch (IOException |
                KeyStoreException | NoSuchAlgorithmException |
                UnrecoverableKeyException | CertificateException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return false;
    }

}
