/*
 * Lets the user choose a font, text size and text colour for notes, previews each change on a
 * sample text view, and writes the choices to the app's preference file on save. The font list,
 * the size seek bar and the colour dialogs all write into shared fields (fontPath, textSize,
 * currentTextColor), and the save handler reads those same fields. Colours come from a fixed
 * resource palette plus user-made colours, which are kept as a string set in a separate preference
 * file. buildColorList merges both into colorList, and the colour grid shows that list. Custom
 * colours arrive through onColorSelected from ColorPickDialog and are stored alongside the
 * palette.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.Setingmore;
import com.velsaria.diarywithlock.calafcretemore.ColorPickDialog;
import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.widgecretemore.ColorGridAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements ColorPickDialog.ColorSelectionListener; its onColorSelected is where picked colours
 * are applied and saved.
 */
public class FonSet extends android.support.v7.app.AppCompatActivity implements ColorPickDialog.ColorSelectionListener {
    Typeface typeface;
    ListView fontList;
    TextView sizeLabel;
    TextView previewText;
    String fontPath;
    SeekBar sizeSeekBar;
    int textSize;
    int defaultTextColor;
    int currentTextColor;
    ArrayAdapter<String> fontAdapter;
    /**
     * Parallel with fontNames: the same index gives an asset path and its display name, and both
     * arrays must keep the same length because later loops index one by the other's length.
     */
    String[] fontFiles;
    String[] fontNames;
    /**
     * Stays 0 when the stored path matches no entry, and the list then scrolls to the top.
     */
    int selectedIndex = 0;
    public int selectedPosition = 0;
    ProRepository themeManager;
    int backgroundColor;
    Button saveButton;
    Button colorButton;
    Button cancelButton;
    int accentColor, darkColor;

    int[] colorSections;
    /**
     * Decimal strings of the palette ints; colours are kept as strings so they can share one list
     * with the saved set.
     */
    List<String> colorStrings;
    /**
     * Saved colours followed by the palette; the colour grid adapter is given this same list
     * object.
     */
    List<String> colorList;
    ColorGridAdapter colorAdapter;
    ColorPickDialog colorDialog;


    SharedPreferences colorPrefs;
    /**
     * Order is not kept between runs, because the values are persisted as a hash set; within a
     * session new colours go to the front.
     */
    List<String> savedColors;
    LinearLayout fontLayout;


    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.fosdsdsset);
        themeManager = new ProRepository(this);
        fontFiles = new String[]{
                "roboto/Roboto-Regular.ttf",
                "roboto/Roboto-Light.ttf",
                "roboto/Roboto-Bold.ttf",
                "roboto/RobotoCondensed-Regular.ttf",
                "roboto/RobotoCondensed-Light.ttf",
                "roboto/RobotoCondensed-Bold.ttf",
                "sourcesanspro/SourceSansPro-Black.ttf",
                "sourcesanspro/SourceSansPro-LightItalic.ttf",
                "sourcesanspro/SourceSansPro-Regular.ttf",
                "sourcesanspro/SourceSansPro-SemiBoldItalic.ttf",
                "other/akaDora.ttf",
                "other/ArtifikaRegular.ttf",
                "other/Feathergraphy2.ttf",
                "other/LobsterTwoBold.otf",
                "other/LobsterTwoItalic.otf",
                "other/LobsterTwoRegular.otf",
                "other/piron.otf",
                "other/sketch_gothic_light.otf",
                "other/Wattauchimma.ttf",
                "other/amerika.ttf",
                "other/righteous.ttf",
                "other/berkshireswash.ttf"
        };
        fontNames = new String[]{
                "Roboto-Regular",
                "Roboto-Light",
                "Roboto-Bold",
                "RobotoCondensed-Regular",
                "RobotoCondensed-Light",
                "RobotoCondensed-Bold",
                "SourceSansPro-Black",
                "SourceSansPro-LightItalic",
                "SourceSansPro-Regular",
                "SourceSansPro-SemiBoldItalic",
                "akaDora",
                "ArtifikaRegular",
                "Feathergraphy2",
                "LobsterTwoBold",
                "LobsterTwoItalic",
                "LobsterTwoRegular",
                "piron",
                "sketch_gothic_light",
                "Wattauchimma",
                "Amerika",
                "Righteous",
                "BerkshireSwash-Regular"
        };

        // load material color sections
        colorSections = getResources().getIntArray(R.array.color_sections_900);

        // Mode 0 is MODE_PRIVATE; the save button writes back to the same file and keys.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref), 0);
        fontPath = sharedPreferences.getString("font", "roboto/Roboto-Regular.ttf");
        textSize = sharedPreferences.getInt("size", 19);
        accentColor = sharedPreferences.getInt("anarenk", Color.parseColor("#3E50B4"));
        // With the default accent #3E50B4, averaging with #222222 gives rgb(48, 57, 107) for the
        // status bar and unpressed buttons, and averaging with #FFFFFF gives rgb(158, 167, 217)
        // for the preview and the selected list row.
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        backgroundColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));

        int defaultColor = Color.BLACK;
        defaultTextColor = sharedPreferences.getInt("textcolor", defaultColor);
        currentTextColor = defaultTextColor;

        // Loads the stored font from assets; this typeface styles the size label, the preview and
        // the buttons below.
        typeface = Typeface.createFromAsset(getAssets(), fontPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(accentColor);
        }

        // Get saved ColorFont prefs
        colorPrefs = getSharedPreferences ("ColorFont", Context.MODE_PRIVATE);
        Set temporaryColorSet = colorPrefs.getStringSet("colorfont", null);

        // With no saved colours yet the call returns null, which becomes an empty list.
        if(temporaryColorSet == null) {
            savedColors = new ArrayList<>();
        } else {
            savedColors = new ArrayList(temporaryColorSet);
        }

        colorList = new ArrayList<>();
        colorStrings = new ArrayList<>();
        for (int colorSection : colorSections) {
            colorStrings.add(String.valueOf(colorSection));
        }
        // Must run after savedColors and colorStrings are both filled, as it copies from them.
        buildColorList();

        fontLayout = (LinearLayout) findViewById(R.id.fontlayout);
        previewText = (TextView) findViewById(R.id.noteEdit);
        previewText.setBackgroundColor(backgroundColor);
        previewText.setTextColor(currentTextColor);
        sizeLabel = (TextView) findViewById(R.id.textView1);
        sizeLabel.setTypeface(typeface);
        sizeLabel.setText(String.valueOf(textSize));
        previewText.setTextSize((float) textSize);
        fontList = (ListView) findViewById(R.id.listView1);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        sizeSeekBar.setMax(40);
        sizeSeekBar.setProgress(textSize);
        previewText.setTypeface(typeface);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values under 10 are ignored: dragging to 7 leaves textSize, the label and the
                // preview at the last value of 10 or more, so saved sizes stay within 10 to 40.
                if (progress >= 10) {
                    textSize = progress;
                    sizeLabel.setText(String.valueOf(textSize));
                    previewText.setTextSize((float) progress);
                }
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Pressed state shows accentColor and every other state darkColor; the save and cancel
        // buttons get the same pair below.
        StateListDrawable colorButtonBg = new StateListDrawable();
        colorButtonBg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(accentColor)); /* this is the Color when the button is pressed */
        colorButtonBg.addState(new int[] {  }, new ColorDrawable(darkColor)); /* this is the color of the button when it is not being pressed*/
        colorButton = (Button) findViewById(R.id.btntextcolor);
        colorButton.setBackgroundDrawable(colorButtonBg);
        colorButton.setTypeface(typeface);
        // Opens a grid of saved and palette colours; tapping one asks for confirmation, and a
        // separate button switches to the free colour picker.
        colorButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // colors is the same list object as colorList, not a copy, so buildColorList
                // refills it in place when a colour is deleted.
                final List<String> colors = colorList;
                final Dialog dialog = new Dialog(FonSet.this);
                dialog.setContentView(R.layout.coloserialog);
                dialog.setCancelable(true);

                // set dialogMessage for icon colorpicker
                Button dialogMessage = (Button) dialog.findViewById(R.id.button7);
                dialogMessage.setVisibility(View.VISIBLE);
                dialogMessage.setText(getResources().getString(R.string.colorpicker));

                // set dialogTitle
                TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogtitle);
                dialogTitle.setVisibility(View.VISIBLE);
                dialogTitle.setText(getResources().getString(R.string.textcolor));

                GridView gridView = (GridView) dialog.findViewById(R.id.gridView1);
                gridView.setNumColumns(5);
                colorAdapter = new ColorGridAdapter(FonSet.this, colors, currentTextColor);
                gridView.setAdapter(colorAdapter);

                dialogMessage.setOnClickListener(new View.OnClickListener() {
                    // Create the fragment and show it
                    @Override
                    public void onClick(View view) {
                        // Looks the picker up by tag first, so a repeated tap while it is showing
                        // does not add a second copy.
                        colorDialog = (ColorPickDialog) getSupportFragmentManager().findFragmentByTag("caladbolg");
                        if (colorDialog == null) {
                            // if color dialog doesn't exist then make a new one
                            colorDialog = ColorPickDialog.newInstance(currentTextColor);
                            colorDialog.show(getSupportFragmentManager(), "caladbolg");
                        }
                        // The grid dialog closes either way; the picker reports back through
                        // onColorSelected.
                        dialog.dismiss();
                    }
                });

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        @SuppressWarnings("deprecation")
                        Drawable dialogIcon = getResources().getDrawable(R.drawable.dot_black);
                        // Colours are decimal strings, so they are parsed back to ints before
                        // tinting the icon.
                        dialogIcon.setColorFilter(Integer.valueOf(colors.get(position)), PorterDuff.Mode.SRC_ATOP);
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(FonSet.this);

                        builder.setTitle(getResources().getString(R.string.textcolor));
                        builder.setIcon(dialogIcon);
                        builder.setPositiveButton(getResources().getString(R.string.sec), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                currentTextColor = Integer.valueOf(colors.get(position));
                                previewText.setTextColor(currentTextColor);
                                // The font list draws each name in currentTextColor, so it is
                                // rebuilt to show the new colour.
                                refreshFontList();
                                // dialog here is the colour grid, so accepting closes it along
                                // with the confirmation.
                                dialog.dismiss();
                            }
                        });
                        // The handler's dialog parameter shadows the grid dialog, so only the
                        // confirmation is cancelled and the grid stays open.
                        builder.setNegativeButton(getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        // Only user-saved colours get a delete button; palette colours cannot be
                        // removed here.
                        if (savedColors.contains(colors.get(position))) {
                            // third button deletes a saved color
                            builder.setNeutralButton(getResources().getString(R.string.sil), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    final String selected = colors.get(position);
                                    // Walks backwards so a removal does not shift entries still to
                                    // be checked, and removes every copy, since the same colour
                                    // can be added more than once.
                                    for (int n = savedColors.size() - 1; n >= 0; n--) {
                                        if (selected.equals(savedColors.get(n))) {
                                            savedColors.remove(n);
                                        }
                                    }
                                    // Refills colorList in place; it is the same object as colors
                                    // and the grid's list.
                                    buildColorList();
                                    // delete from prefs
                                    SharedPreferences.Editor edit = colorPrefs.edit();
                                    // Writes a fresh set built from the remaining list, replacing
                                    // the stored one.
                                    Set<String> set = new HashSet<>();
                                    set.addAll(savedColors);
                                    edit.putStringSet("colorfont", set);
                                    edit.commit();
                                    // The grid's marked colour is reset to accentColor, not left
                                    // on the deleted one.
                                    colorAdapter.selectedColor = accentColor;
                                    colorAdapter.colors = colors;
                                    colorAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        builder.show();
                    }
                });
                dialog.show();
            }
        });

        StateListDrawable Button01back = new StateListDrawable();
        Button01back.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(accentColor)); /* this is the Color when the button is pressed */
        Button01back.addState(new int[] {  }, new ColorDrawable(darkColor)); /* this is the color of the button when it is not being pressed*/
        saveButton = (Button) findViewById(R.id.Button01);
        saveButton.setBackgroundDrawable(Button01back);
        saveButton.setTypeface(typeface);

        StateListDrawable button1back = new StateListDrawable();
        button1back.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(accentColor)); /* this is the Color when the button is pressed */
        button1back.addState(new int[] {  }, new ColorDrawable(darkColor)); /* this is the color of the button when it is not being pressed*/
        cancelButton = (Button) findViewById(R.id.button1);
        cancelButton.setBackgroundDrawable(button1back);
        cancelButton.setTypeface(typeface);

        // saveButton: set font preference
        saveButton.setOnClickListener(new View.OnClickListener() {

            // Persists font, size and colour, then calls Mannsciew.exitApp, closes Setingmore when
            // its instance is set, finishes this screen and starts Mannsciew again.
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences(getString(R.string.pref), 0);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("font", fontPath);
                edit.putInt("size", textSize);
                edit.putInt("textcolor", currentTextColor);
                // commit writes synchronously, so the values are stored before the other screens
                // are closed and Mannsciew starts.
                edit.commit();
                Intent intent = new Intent(FonSet.this, Mannsciew.class);
                Mannsciew.exitApp();
                if (Setingmore.instance != null) {
                    Setingmore.closeSettings();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                startActivity(intent);
            }
        });

        // cancelButton
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        });

        // The adapter must be set before setSelectionFromTop below can scroll to a row.
        refreshFontList();
        // e.g. a stored path of roboto/Roboto-Bold.ttf gives index 2.
        for (int i = 0; i < fontNames.length; i++) {
            if (fontFiles[i].equals(fontPath)) {
                selectedIndex = i;
                break;
            }
        }
        fontList.setSelectionFromTop(selectedIndex, 0);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // A tapped font only reaches preferences when the save button runs; until then it
            // updates the preview and the list highlight.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                fontAdapter.notifyDataSetChanged();
                fontPath = fontFiles[position];
                typeface = Typeface.createFromAsset(getAssets(), fontPath);
                previewText.setTypeface(typeface);
            }
        });
    }

    /**
     * Saved colours go first so the user's own appear at the top of the grid; the list is emptied
     * before refilling because other holders keep this same object.
     */
    private void buildColorList() {

        if (colorList.size() != 0) {
            colorList.clear();
        }

        for (int i = 0; i < savedColors.size(); i++) {
            colorList.add(savedColors.get(i));
        }
        for (int i = 0; i < colorStrings.size(); i++) {
            colorList.add(colorStrings.get(i));
        }
    }

    /**
     * Makes a new adapter on each call, so every row is redrawn with the current colour and
     * highlight.
     */
    public final void refreshFontList() {
        fontAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fontNames) {

            public final View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);

                // Reuses the shared typeface field for each row's font, so after drawing it holds
                // the last drawn row's font; the preview and buttons got their typeface earlier.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textView.setText(fontNames[position]);
                textView.setTextColor(currentTextColor);
                textView.setTypeface(typeface);
                // Both halves reduce to the row's path containing fontPath, so the highlight
                // follows fontPath whatever selectedPosition is; e.g. after tapping row 2 only the
                // roboto/Roboto-Bold.ttf row is shaded.
                if ((selectedPosition == 0 && fontFiles[position].contains(fontPath)) || (selectedPosition != 0 && fontFiles[position].contains(fontPath))) {
                    textView.setBackgroundColor(backgroundColor);
                } else {
                    // -1 is opaque white as an ARGB int; setting it also clears the shade from
                    // recycled rows.
                    textView.setBackgroundColor(-1);
                }
                return textView;
            }
        };
        fontList.setAdapter(fontAdapter);
    }

    @Override
    public void onBackPressed() {
        // Leaves with the same slide animation as the cancel button.
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the accent colour in the saved state under a fixed key.
        outState.putInt("com.dailynotes.SAVED_STATE_BACKGROUND_COLOR", accentColor);
    }

    // onColorSelected callback from ColorPickDialog fragment
    @Override
    public final void onColorSelected(int originalColor, int alpha) {
        // add the selected alpha to create the selected color to apply
        int selectedColor = Color.argb(alpha, Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor));
        // if colors are different then update
        if (currentTextColor != selectedColor) {
            // e.g. originalColor #3E50B4 with alpha 128 gives 0x803E50B4; if the text colour
            // already equals that value, nothing is stored.
            currentTextColor = selectedColor;
            // refresh and update
            previewText.setTextColor(currentTextColor);
            //Add the color to the saved set
            savedColors.add(0, String.valueOf(currentTextColor));
            // colorList gets the same entry directly, so it matches savedColors without a full
            // rebuild.
            colorList.add(0, String.valueOf(currentTextColor));
            // save to prefs
            SharedPreferences.Editor edit = colorPrefs.edit();
            // Duplicates collapse in the set, so the stored copy holds each colour once.
            Set<String> set = new HashSet<>();
            set.addAll(savedColors);
            edit.putStringSet("colorfont", set);
            edit.commit();
            refreshFontList();
        }
    }

    // average two Colors
    private static int blendColors(int color1, int color2) {
        final int r1 = Color.red(color1);
        final int g1 = Color.green(color1);
        final int b1 = Color.blue(color1);
        // Integer division rounds each average down, and Color.rgb drops any alpha, so the result
        // is always opaque.
        final int r = (r1 + Color.red(color2)) / 2;
        final int g = (g1 + Color.green(color2)) / 2;
        final int b = (b1 + Color.blue(color2)) / 2;
        return Color.rgb(r, g, b);
    }
}
