/*
 * Lets the user pick the app's main color, stored under "anarenk", from a grid and saves it on
 * confirm. The grid lists the user's custom colors first, then the colors of the
 * color_sections_500 array. All of them are kept as decimal strings of their int values and parsed
 * back on selection. A grid tap, or a color from ColorPickDialog via onColorSelected, changes
 * selectedColor and repaints the title, buttons and system bars at once. Only the confirm button
 * writes the color to preferences. Custom colors are kept in the "colorpick" string set of the
 * "ColorPick" preferences: they are added through the dialog and removed through the grid's
 * long-press menu.
 */
package com.velsaria.diarywithlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaria.diarywithlock.calafcretemore.ColorPickDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Hnstakk extends android.support.v7.app.AppCompatActivity implements ColorPickDialog.ColorSelectionListener{
    /**
     * Static, but reloaded from resources on every onCreate.
     */
    static int[] SECTION_COLORS_500 = null;
    Typeface typeface;
    Button confirmButton;
    Button cancelButton;
    Button otherColorButton;
    TextView titleView;
    ColorPickDialog colorDialog;
    GridView gridView;
    /**
     * The color currently previewed. It is written to preferences only when confirm is pressed,
     * and it survives recreation through onSaveInstanceState.
     */
    int selectedColor;
    /**
     * Backs the grid adapter. refreshColorList rebuilds it, so a grid position is also an index
     * here.
     */
    List<String> colorItems;
    SharedPreferences prefCP;
    ColorGridAdapter adapter;
    /**
     * Loaded from a HashSet, so the order after a reload is not the order in which colors were
     * added.
     */
    List<String> savedColors;
    List<String> sectionColorNames;
    int lightColor;
    int darkColor;
    String path;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ha_sdsdsk);
        SharedPreferences buPC = getSharedPreferences(getString(R.string.pref),Context.MODE_PRIVATE);
        selectedColor = buPC.getInt("anarenk", Color.parseColor("#3E50B4"));
        if (savedInstanceState != null) {
            // A color previewed before recreation wins over the stored one.
            selectedColor = savedInstanceState.getInt("com.dailynotes.SAVED_STATE_BACKGROUND_COLOR", selectedColor);
        }
        path = buPC.getString("font", "roboto/Roboto-Regular.ttf");
        darkColor = mixColors(selectedColor, Color.parseColor("#222222"));
        lightColor = mixColors(selectedColor, Color.parseColor("#FFFFFF"));
        typeface = Typeface.createFromAsset(getAssets(), path);

        SECTION_COLORS_500 = getResources().getIntArray(R.array.color_sections_500);
        prefCP = getSharedPreferences("ColorPick", Context.MODE_PRIVATE);
        // Null when no custom color has ever been saved.
        Set<String> savedColorsSet = prefCP.getStringSet("colorpick", null);
        if (savedColorsSet == null) {
            savedColors = new ArrayList<>();
        } else {
            savedColors = new ArrayList<>(savedColorsSet);
        }
        colorItems = new ArrayList<>();
        sectionColorNames = new ArrayList<>();
        for (int colorId : SECTION_COLORS_500) {
            // Each int becomes its decimal string, e.g. opaque #3E50B4 is "-12693324";
            // Integer.valueOf parses it back on a tap.
            sectionColorNames.add(String.valueOf(colorId));
        }
        titleView = (TextView) findViewById(R.id.textView1);
        titleView.setBackgroundColor(selectedColor);


        StateListDrawable btnstyle = new StateListDrawable();
        ColorDrawable sdBn = new ColorDrawable(selectedColor);//selectedColor
        // The pressed state must be added before the empty state set, which matches any state; the
        // first matching entry wins.
        btnstyle.addState(new int[]{android.R.attr.state_pressed}, sdBn);
        ColorDrawable sdBnn = new ColorDrawable(darkColor);
        btnstyle.addState(new int[]{}, sdBnn);
        confirmButton = (Button) findViewById(R.id.button2);
        confirmButton.setTypeface(typeface);
        confirmButton.setBackgroundDrawable(btnstyle);


        StateListDrawable btnstyle1 = new StateListDrawable();
        ColorDrawable sdBn1 = new ColorDrawable(selectedColor);//selectedColor
        btnstyle1.addState(new int[]{android.R.attr.state_pressed}, sdBn1);
        ColorDrawable sdBnn1 = new ColorDrawable(darkColor);
        btnstyle1.addState(new int[]{}, sdBnn1);
        cancelButton = (Button) findViewById(R.id.button1);
        cancelButton.setTypeface(typeface);
        cancelButton.setBackgroundDrawable(btnstyle1);

        StateListDrawable btnstyle2 = new StateListDrawable();
        ColorDrawable sdBn2 = new ColorDrawable(selectedColor);//selectedColor
        btnstyle2.addState(new int[]{android.R.attr.state_pressed}, sdBn2);
        ColorDrawable sdBnn2 = new ColorDrawable(darkColor);
        btnstyle2.addState(new int[]{}, sdBnn2);
        otherColorButton = (Button) findViewById(R.id.buttonother);
        otherColorButton.setTypeface(typeface);
        otherColorButton.setBackgroundDrawable(btnstyle2);
        otherColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Looks for a dialog already shown under this tag, so repeated taps or a recreated
                // activity don't open a second one.
                Hnstakk.this.colorDialog = (ColorPickDialog) Hnstakk.this.getSupportFragmentManager().findFragmentByTag("caladbolg");
                if (Hnstakk.this.colorDialog == null) {
                    Hnstakk.this.colorDialog = ColorPickDialog.newInstance(Hnstakk.this.selectedColor);
                    Hnstakk.this.colorDialog.show(Hnstakk.this.getSupportFragmentManager(), "caladbolg");
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                int color=Hnstakk.this.selectedColor;
                final SharedPreferences yedSec = getSharedPreferences(getString(R.string.pref),Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = yedSec.edit();
                editor.putInt("anarenk", color);
                // commit() writes synchronously, so the Mannsciew started below reads the new
                // color.
                editor.commit();

                Intent intent = new Intent(Hnstakk.this, Mannsciew.class);
                Mannsciew.exitApp();
                // closeSettings is called only while Setingmore.instance is set.
                if(Setingmore.instance != null){
                    Setingmore.closeSettings();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
                startActivity(intent);
            }});

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Hnstakk.this.finish();
                Hnstakk.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }});//cancelButton

        if(Build.VERSION.SDK_INT>=21) {
            getWindow().setStatusBarColor(darkColor);
            getWindow().setNavigationBarColor(selectedColor);
        }
        gridView = (GridView) findViewById(R.id.gridView1);
        adapter = new ColorGridAdapter(this, colorItems, selectedColor);
        gridView.setAdapter(adapter);
        // Needed for a long press on a cell to reach onCreateContextMenu.
        registerForContextMenu(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3) {
                final ImageView checkView = (ImageView) v.findViewById(R.id.imageView1);
                checkView.setVisibility(View.VISIBLE);
                animateView(checkView);
                // The selection is applied 200 ms after the tap, while the check-mark animation,
                // whose rotation alone lasts 300 ms, is still running.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // position indexes colorItems as last built by refreshColorList: saved
                        // colors first, then section colors.
                        Hnstakk.this.selectedColor = Integer.valueOf((String) colorItems.get(position));
                        titleView.setBackgroundColor(selectedColor);
                        int secondRowTitleColor = Hnstakk.mixColors(selectedColor, Color.parseColor("#222222"));
                        // A flat color replaces the pressed-state drawables set in onCreate, so
                        // these buttons lose their pressed highlight.
                        otherColorButton.setBackgroundColor(secondRowTitleColor);
                        confirmButton.setBackgroundColor(secondRowTitleColor);
                        cancelButton.setBackgroundColor(secondRowTitleColor);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(secondRowTitleColor);
                            getWindow().setNavigationBarColor(selectedColor);
                        }
                        refreshColorList();
                    }
                }, 200);
            }
        });
        refreshColorList();
    }

    /**
     * Refills colorItems with saved colors and then section colors, and hands the list and
     * selected color to the adapter before notifying it.
     */
    public void refreshColorList() {
        int i;
        if (colorItems.size() != 0) {
            colorItems.clear();
        }
        for (i = 0; i < savedColors.size(); i++) {
            colorItems.add( savedColors.get(i));
        }
        for (i = 0; i < sectionColorNames.size(); i++) {
            colorItems.add( sectionColorNames.get(i));
        }
        this.adapter.selectedColor = this.selectedColor;
        this.adapter.colors = this.colorItems;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("com.dailynotes.SAVED_STATE_BACKGROUND_COLOR", this.selectedColor);
    }

    @Override
    public void onColorSelected(int color, int opacity) {
        // opacity becomes the alpha of the new color; mixColors ignores it for the darker shade.
        int newColor = Color.argb(opacity, Color.red(color), Color.green(color), Color.blue(color));
        // Picking the current color again adds nothing. Older duplicates can still enter
        // savedColors, but the HashSet written below stores each string once.
        if (this.selectedColor != newColor) {
            this.selectedColor = newColor;
            this.titleView.setBackgroundColor(this.selectedColor);
            int secondRowTitleColor = mixColors(this.selectedColor, Color.parseColor("#222222"));
            this.otherColorButton.setBackgroundColor(secondRowTitleColor);
            this.confirmButton.setBackgroundColor(secondRowTitleColor);
            this.cancelButton.setBackgroundColor(secondRowTitleColor);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(secondRowTitleColor);
                getWindow().setNavigationBarColor(this.selectedColor);
            }
            // The newest color goes to index 0, so it leads the grid for the rest of this session.
            this.savedColors.add(0, String.valueOf(this.selectedColor));
            SharedPreferences.Editor prefCPEditor = this.prefCP.edit();
            Set<String> savedColorTempList = new HashSet<>();
            savedColorTempList.addAll(this.savedColors);
            prefCPEditor.putStringSet("colorpick", savedColorTempList);
            prefCPEditor.commit();
            refreshColorList();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }

    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Rotates the view a full turn in 300 ms with acceleration, then scales X and Y together from
     * 0.2 to 1 in 300 ms with an overshoot of tension 4.
     */
    public static void animateView(ImageView view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        rotation.setDuration(300L);
        rotation.setInterpolator(accelerateInterpolator);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.2f, 1f);
        scaleX.setDuration(300L);
        scaleX.setInterpolator(overshootInterpolator);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.2f, 1f);
        scaleY.setDuration(300L);
        scaleY.setInterpolator(overshootInterpolator);
        scaleY.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
            }
        });
        set.play(rotation);
        // Scaling starts only after the rotation ends, so the whole effect takes about 600 ms.
        set.play(scaleX).with(scaleY).after(rotation);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
            }
        });
        set.start();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The delete item is offered only for cells whose string is in savedColors, so section
        // colors can't be removed.
        if (v.getId() == R.id.gridView1 && this.savedColors.contains(this.colorItems.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position))) {
            menu.add(getResources().getString(R.string.sil));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int removalPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        // Removes every entry equal to the pressed cell's string. i-- re-checks the index that the
        // next element shifts into, so adjacent duplicates are not skipped.
        for (int i = 0; i < this.savedColors.size(); i++) {
            if (((String) this.colorItems.get(removalPosition)).equals(this.savedColors.get(i))) {
                this.savedColors.remove(i);
                i--;
            }
        }
        // The shortened list is written back as a set, so the deletion persists.
        SharedPreferences.Editor prefCPEditor = this.prefCP.edit();
        Set<String> savedColorTempList = new HashSet<>();
        savedColorTempList.addAll(this.savedColors);
        prefCPEditor.putStringSet("colorpick", savedColorTempList);
        prefCPEditor.commit();
        refreshColorList();
        return true;
    }

    /**
     * Channel-wise average with an opaque result. For #3E50B4 and white: (62+255)/2=158,
     * (80+255)/2=167, (180+255)/2=217, giving #9EA7D9.
     */
    public static int mixColors(int color, int secondColor) {
        int r1 = Color.red(color);
        int g1 = Color.green(color);
        int b1 = Color.blue(color);
        int r2 = Color.red(secondColor);
        int g2 = Color.green(secondColor);
        int b2 = Color.blue(secondColor);
        return Color.rgb((r1 + r2) / 2, (g1 + g2) / 2, (b1 + b2) / 2);
    }

}
