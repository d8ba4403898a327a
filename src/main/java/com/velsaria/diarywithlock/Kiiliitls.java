/*
 * Screen where the user sets a digits-only password, repeats it, picks a security question from a
 * spinner and types its answer, then saves all of it through NoteDatabase.insertUser under the
 * name "ADMIN". The theme colour, text colour and font come from the private preferences file and
 * style the bars, the background and both buttons, using shades made by blendColors. The "splash"
 * extra decides what happens after a save: 0 closes the screen, and any other value opens a colour
 * grid dialog whose ColorItemClickListener stores the chosen theme and moves on. The question text
 * st is set only by the spinner's selection callback.
 */
package com.velsaria.diarywithlock;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.widgecretemore.ColorGridAdapter;

import java.util.ArrayList;
import java.util.List;

/* Kullanıcının uygulama şifresini ve güvenlik sorusunun cevabını belirlediği ekran.
Girilen bilgiler veri tabanına kaydediliyor.
*/
public class Kiiliitls extends AppCompatActivity {
    //Değişken tanımlama
    Spinner selectedSpinner;

    /**
     * These are the password field, its repeat and the security answer; both password fields take
     * digits only and are masked.
     */
    EditText kilitcevabi, kilidiEtxtsfre, kilitEtxttekrar;
    TextView kaydetbuton,iptal, kilitTeSfre, kilitteTekrarSifre;

    LinearLayout kiitlSfreylAn;

    /**
     * kiitlnrFrkls holds the "splash" extra, kilitTxtskli holds the theme colour and yazıizi holds
     * the text colour read from preferences.
     */
    int kiitlnrFrkls, kilitTxtskli, yazıizi;
    //Spinner'da seçilen güvenlik sorusu
    String st;
    /**
     * lighterColor fills the password layout, and darkerColor is the normal button state.
     */
    int lighterColor, darkerColor;

    String fontfontkiAn;
    /**
     * colorStrings holds each colour of dizirenkleri as a decimal int string, in the same order,
     * for the grid adapter.
     */
    List<String> colorStrings;
    int[] dizirenkleri;
    NoteDatabase securityHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kilekran);

        Intent i = getIntent();
        // Defaults to 0 when the extra is missing, which makes a successful save simply close this
        // screen.
        kiitlnrFrkls = i.getIntExtra("splash", 0);

        securityHelper = new NoteDatabase(this);//veri tabanı işlemleri için
        //Önceden kaydedilen tema rengini, yazı tipini ve yazı rengini tercihlerden çekiyoruz
        SharedPreferences preferences = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
        kilitTxtskli = preferences.getInt("anarenk", Color.parseColor("#3E50B4"));
        yazıizi = preferences.getInt("textcolor", Color.BLACK);
        fontfontkiAn = preferences.getString("font", "roboto/Roboto-Regular.ttf");

        Typeface face = Typeface.createFromAsset(getAssets(), fontfontkiAn );
        //Önerilen tema rengiyle daha uyumlu, daha açık ve daha koyu tonlarını oluşturuyoruz
        lighterColor = blendColors(kilitTxtskli, Color.parseColor("#FFFFFF"));
        // Averaging with dark grey darkens the colour: the default #3E50B4 (62,80,180) with
        // (34,34,34) gives (48,57,107).
        darkerColor = blendColors(kilitTxtskli, Color.parseColor("#222222"));
        //Statusbar ve navigation bar tema rengine göre renklendiriliyor
        if (Build.VERSION.SDK_INT >= 21) {
            // Averaging with black halves each channel, so the default theme gives (31,40,90)
            // here. The window colour setters exist only from API 21.
            getWindow().setStatusBarColor(blendColors(kilitTxtskli, Color.parseColor("#000000")));
            getWindow().setNavigationBarColor(kilitTxtskli);
        }
        //Renkler color_sections_500 dizisinden listeye atılıyor
        dizirenkleri = getResources().getIntArray(R.array.color_sections_500);
        colorStrings = new ArrayList<>();
        for (int i2 : dizirenkleri) {
            colorStrings.add(String.valueOf(i2));
        }

        //UI elemanları initialize ediliyor layouttaki objeler id'leri aracılığıyla bulunuyor
        selectedSpinner = (Spinner) findViewById(R.id.spinner1);
        kaydetbuton = (TextView) findViewById(R.id.button2);//Kaydet Buton
        iptal = (TextView) findViewById(R.id.button1);//İptal Buton

        kilitTeSfre = (TextView) findViewById(R.id.yenisifre);
        kilitTeSfre.setTypeface(face);
        kilitTeSfre.setTextColor(yazıizi);

        kilitteTekrarSifre = (TextView) findViewById(R.id.sifreonayla);
        kilitteTekrarSifre.setTypeface(face);
        kilitteTekrarSifre.setTextColor(yazıizi);

        kiitlSfreylAn = (LinearLayout) findViewById(R.id.sifrelayout);

        kilidiEtxtsfre = (EditText) findViewById(R.id.edittextyeni);
        kilidiEtxtsfre.setTypeface(face);
        kilidiEtxtsfre.setTextColor(yazıizi);
        // Numeric input plus masking; the repeat field gets the same setup, so the two compare as
        // plain strings.
        kilidiEtxtsfre.setInputType(InputType.TYPE_CLASS_NUMBER);
        kilidiEtxtsfre.setTransformationMethod(PasswordTransformationMethod.getInstance());

        kilitEtxttekrar = (EditText) findViewById(R.id.password_field);
        kilitEtxttekrar.setTypeface(face);
        kilitEtxttekrar.setTextColor(yazıizi);
        kilitEtxttekrar.setInputType(InputType.TYPE_CLASS_NUMBER);
        kilitEtxttekrar.setTransformationMethod(PasswordTransformationMethod.getInstance());

        kilitcevabi = (EditText) findViewById(R.id.editTextCevap);
        kilitcevabi.setTypeface(face);
        kilitcevabi.setTextColor(yazıizi);

        kiitlSfreylAn.setBackgroundColor(lighterColor);

        //Kaydet ve iptal butonlarına basılma durumu için arka plan ekleniyor
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state must come before the empty state set, because StateListDrawable uses
        // the first matching entry and an empty set matches every state.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(kilitTxtskli));
        stateListDrawable.addState(new int[] {}, new ColorDrawable(darkerColor));
        kaydetbuton.setBackgroundDrawable(stateListDrawable);
        kaydetbuton.setTextColor(Color.WHITE);

        StateListDrawable seLisDi = new StateListDrawable();
        seLisDi.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(kilitTxtskli));
        seLisDi.addState(new int[] {}, new ColorDrawable(darkerColor));
        iptal.setBackgroundDrawable(seLisDi);
        iptal.setTextColor(Color.WHITE);

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls Mannsciew.exitApp rather than finishing only this activity.
                Mannsciew.exitApp();
            }
        });

        kaydetbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is opened on each save tap, before any of the input checks run.
                securityHelper.openDatabase();

                // The checks run in order: matching passwords, then length, then a non-empty
                // answer, and each failure shows its own toast. For example, "1234" twice with an
                // empty answer reaches the answer toast.
                if(kilidiEtxtsfre.getText().toString().equals(kilitEtxttekrar.getText().toString())) {

                    // The two strings are equal at this point, so either side of the || gives the
                    // same test: at least 4 digits.
                    if(kilidiEtxtsfre.getText().toString().length() >= 4 || kilitEtxttekrar.getText().toString().length() >= 4) {
                        if (kilitcevabi.getText().toString().length() != 0) {

                            // Both branches store the same row; with splash 0 the screen closes,
                            // and otherwise the theme dialog follows.
                            if(kiitlnrFrkls == 0) {
                                // st is the question text last reported by the spinner, so the
                                // question itself is stored rather than its position.
                                securityHelper.insertUser("ADMIN",
                                        kilidiEtxtsfre.getText().toString(),
                                        st,
                                        kilitcevabi.getText().toString());
                                Toast.makeText(getApplicationContext(), getString(R.string.basarili), Toast.LENGTH_SHORT).show();
                                finish();
                                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);

                            } else {
                                securityHelper.insertUser("ADMIN",
                                        kilidiEtxtsfre.getText().toString(),
                                        st,
                                        kilitcevabi.getText().toString());
                                Toast.makeText(getApplicationContext(), getString(R.string.basarili), Toast.LENGTH_SHORT).show();

                                // Captured so the anonymous listener can pass this activity and
                                // the colour array, whose order matches colorStrings, to the grid
                                // and its click listener.
                                final Kiiliitls that = Kiiliitls.this;
                                final int[] coloValu = dizirenkleri;

                                final Dialog dialog = new Dialog(that);
                                dialog.setContentView(R.layout.coloserialog);
                                // The dialog is not cancelable, so the user must tap a colour;
                                // ColorItemClickListener then saves it, dismisses the dialog and
                                // finishes this activity.
                                dialog.setCancelable(false);

                                TextView txtSesNotBas = (TextView) dialog.findViewById(R.id.dialogtitle);
                                txtSesNotBas.setVisibility(View.VISIBLE);
                                txtSesNotBas.setText(that.getResources().getString(R.string.nav_item_tema));

                                GridView gridView1 = (GridView) dialog.findViewById(R.id.gridView1);
                                gridView1.setNumColumns(5);
                                // The adapter gets the decimal strings and the current theme
                                // colour. Its positions line up with dizirenkleri, which the click
                                // listener indexes.
                                gridView1.setAdapter(new ColorGridAdapter(that, that.colorStrings, that.kilitTxtskli));

                                // Seçilen renk tema rengi olarak kaydediliyor
                                gridView1.setOnItemClickListener(new ColorItemClickListener(that, coloValu, dialog));
                                dialog.show();
                                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                        }

                    } else {
                            // The toast repeats the selected question above the prompt for an
                            // answer.
                            Toast.makeText(getApplicationContext(), st + "\nCevap yazın lütfen!", Toast.LENGTH_SHORT).show();
                        }
                } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.dortsayi), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.sifreaynidegil), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The four security questions appear in the spinner in this order.
        String[] plants = new String[] {
                getResources().getString(R.string.enarkadas),
                getResources().getString(R.string.enkitap),
                getResources().getString(R.string.enhayvan),
                getResources().getString(R.string.enyemek)
        };

        // The same item layout serves both the closed spinner and its drop-down rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinsdsdstem_black, plants);

        adapter.setDropDownViewResource(R.layout.spinsdsdstem_black);

        selectedSpinner.setAdapter(adapter);

        selectedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the visible text of the chosen question for insertUser.
                st = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //İki rengi blendme işlemine tabi tutarak daha açık ve daha koyu ton oluşturuyoruz

    private static int blendColors(int color1, int color2) {

        // Averages each RGB channel using integer division, and Color.rgb makes the result fully
        // opaque. For example, #3E50B4 with white gives (317/2, 335/2, 435/2) = (158,167,217).
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        int r3 = r1 + r2;
        r3 /= 2;
        int g3 = g1 + g2;
        g3 /= 2;
        int b3 = b1 + b2;
        b3 /= 2;
        int color3 = Color.rgb(r3,g3,b3);
        return color3;

    }

    @Override
    public void onBackPressed() {
        // The slide animation is set before the default back handling runs.
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
