/*
 * Shows a two-tab color picker as a sheet added straight onto the activity's decor view, not
 * inside a fragment container. The builder puts the cancel title and the touch-outside flag into
 * the arguments, then configure stores the listener, both starting colors and the tab titles
 * before show adds the fragment in a posted transaction. onCreateView builds an overlay, a tab row
 * over a pager of two five-column color grids, and a cancel button, attaches them to the decor
 * view and animates them in; onDestroyView animates them out and removes them 350 ms later. Grid
 * taps go to the two click listener classes, which report to the listener; taps on the cancel
 * button, or on the overlay when allowed, post a DismissRunnable. The dismissed flag stops double
 * adds and removals and is saved, together with the colors and titles, across recreation.
 */
package com.velsaria.diarywithlock.actionsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velsaria.diarywithlock.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Bottom sheet with two tabs for choosing the note color and the text color.
 */
public class ActionSheetFragment extends Fragment implements View.OnClickListener {

    /**
     * The first two keys and the two color-array keys name builder arguments; the remaining keys
     * are used only for the saved instance state.
     */
    private static final String EXTRA_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final String EXTRA_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String EXTRA_DISMISSED = "extra_dismissed";
    private static final String EXTRA_OTHER_NOTE_COLOR = "other_note_color";
    private static final String EXTRA_OTHER_NOTE_TEXT_COLOR = "other_note_textcolor";
    private static final String EXTRA_NOTE_BASE_COLOR = "extra_note_base_color";
    private static final String EXTRA_TEXT_BASE_COLOR = "extra_text_base_color";
    private static final String EXTRA_NOTE_TITLE = "extra_note_title";
    private static final String EXTRA_TEXT_TITLE = "extra_text_title";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_HALF_SCREEN = "extra_half_screen";
    /**
     * Read by SectionPagerAdapter.getPageTitle as the titles of tabs 0 and 1.
     */
    public String noteTitle;
    public String textTitle;
    /**
     * Set by configure, or after recreation taken from the activity if it implements the
     * interface; while null, grid taps still move the selection but report nothing.
     */
    public ActionSheetFragment.OnColorSelectedListener listener;
    /**
     * onClick compares view ids against these two to tell the overlay from the cancel button.
     */
    private static final int FULL_CANCEL_BUTTON_ID = 100;
    private static final int FULL_DAIMWORDER_ID = 10;
    /**
     * Kept so onDestroyView removes the same root view from the same decor view that onCreateView
     * added it to.
     */
    public ViewGroup decorView;
    private LinearLayout sheetLayout;
    private View overlay;
    public View rootLayout;
    /**
     * Initial selection for the note grid and the cancel button's background. configure sets it,
     * and onCreate restores it after recreation.
     */
    private int noteBaseColor;

    private boolean halfScreen = false;
    private int textBaseColor;
    private String title;

    /**
     * Set to false when a click passes the dismiss check in onClick and when a text color is
     * picked.
     */
    public boolean visible = true;

    /**
     * Collects options through public fields set before build; the arguments go in through
     * Fragment.instantiate, so the bundle is kept when the system recreates the fragment.
     */
    public static final class ActionSheetBuilder {
        private Context context;
        private FragmentManager fragmentManager;
        private String tag = "actionSheet";
        public String cancelTitle;

        private int[] otherNoteColors;
        private int[] otherNoteTextColors;

        public ActionSheetFragment.OnColorSelectedListener colorListener;
        public boolean cancelableOnTouchOutside;

        public ActionSheetBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        private Bundle buildArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_CANCEL_BUTTON_TITLE, cancelTitle);
            bundle.putIntArray(EXTRA_OTHER_NOTE_COLOR, otherNoteColors);
            bundle.putIntArray(EXTRA_OTHER_NOTE_TEXT_COLOR, otherNoteTextColors);
            bundle.putBoolean(EXTRA_CANCELABLE_ONTOUCHOUTSIDE, cancelableOnTouchOutside);
            return bundle;
        }

        /**
         * title, color and color1 become the title, note base color and text base color, and
         * tab1Title and tab2Title name the note and text tabs; configure runs before show so the
         * fields are set before any view is built.
         */
        public final ActionSheetFragment build(String title, int color, int color1, String tab1Title, String tab2Title) {
            ActionSheetFragment asf = (ActionSheetFragment) Fragment.instantiate(context,
                    ActionSheetFragment.class.getName(), buildArguments());
            asf.configure(colorListener, title, color, color1, tab1Title, tab2Title);
            asf.show(fragmentManager, tag);
            return asf;
        }
    }

    /**
     * colorType is "note" or "text", as passed by the two grid click listeners.
     */
    public interface OnColorSelectedListener {
        /**
         * Called when a color is selected.
         *
         * @param colorType the color type that has been selected
         * @param color     the color that has been selected
         */
        void onColorSelected(String colorType, int color);

    }

    /**
     * Runs only while dismissed is true and the manager is alive, and clears the flag at once, so
     * a second call before the posted transaction runs does nothing; the back stack entry is what
     * DismissRunnable pops, and commitAllowingStateLoss avoids an exception if state was already
     * saved.
     */
    public final void show(final FragmentManager fm, final String tag) {
        if (dismissed && !fm.isDestroyed()) {
            dismissed = false;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(ActionSheetFragment.this, tag);
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // configure is not called again when the system recreates the fragment, so the sheet's
        // settings and the dismissed flag are carried in the bundle instead.
        outState.putBoolean(EXTRA_DISMISSED, dismissed);
        outState.putInt(EXTRA_NOTE_BASE_COLOR, noteBaseColor);
        outState.putInt(EXTRA_TEXT_BASE_COLOR, textBaseColor);
        outState.putString(EXTRA_NOTE_TITLE, noteTitle);
        outState.putString(EXTRA_TEXT_TITLE, textTitle);
        outState.putString(EXTRA_TITLE, title);
        outState.putBoolean(EXTRA_HALF_SCREEN, halfScreen);
    }

    /**
     * True means the sheet is not showing or is closing; it starts true so the first show call
     * goes ahead.
     */
    private boolean dismissed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            dismissed = savedInstanceState.getBoolean(EXTRA_DISMISSED);
            // The defaults are the current field values, so a missing key leaves a field
            // unchanged.
            noteBaseColor = savedInstanceState.getInt(EXTRA_NOTE_BASE_COLOR, noteBaseColor);
            textBaseColor = savedInstanceState.getInt(EXTRA_TEXT_BASE_COLOR, textBaseColor);
            noteTitle = savedInstanceState.getString(EXTRA_NOTE_TITLE, noteTitle);
            textTitle = savedInstanceState.getString(EXTRA_TEXT_TITLE, textTitle);
            title = savedInstanceState.getString(EXTRA_TITLE, title);
            halfScreen = savedInstanceState.getBoolean(EXTRA_HALF_SCREEN, halfScreen);
            // The listener cannot be put in the bundle, so after recreation it is bound to the
            // activity when that type matches; otherwise it stays null.
            if (listener == null && getActivity() instanceof ActionSheetFragment.OnColorSelectedListener) {
                listener = (ActionSheetFragment.OnColorSelectedListener) getActivity();
            }
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, then the qemu.hw.mainkeys
     * system property, read by reflection, overrides it: "1" gives false, "0" gives true, any
     * other value keeps the resource result. If reflection fails, the trace is printed and the
     * resource result is returned.
     */
    private static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();

        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNav;
    }

    FrameLayout.LayoutParams layoutParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Hides the soft keyboard of the focused view before the sheet covers the window.
        final InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService.isActive()) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                systemService.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        FrameLayout root = new FrameLayout(getActivity());
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
/*  We need to set LayoutParams MATCH_PARENT for Width as well as Height   */
        overlay = new View(getActivity());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
/*  We can set the id of the semi transparent view (to decide where to trigger our action)*/
        overlay.setId(FULL_DAIMWORDER_ID);

        // Overlay taps reach onClick, which dismisses only when the cancelable-on-touch-outside
        // argument is true.
        overlay.setOnClickListener(this);

        sheetLayout = new LinearLayout(getActivity());

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;
        // configure always sets halfScreen, so a builder-made sheet is screen-wide and half as
        // tall, e.g. 1080x1920 pixels gives 1080x960; otherwise the sheet wraps its content.
        if (!halfScreen) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(deviceWidth, (int) (deviceHeight / 2.0f));
        }
        // Bottom gravity anchors the sheet to the bottom edge of the full-screen root.
        layoutParams.gravity = Gravity.BOTTOM;
        sheetLayout.setLayoutParams(layoutParams);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);

        Context context = getActivity();
        int padding = 0;
        // On API 21 and later, the root's bottom padding equals the navigation bar height when a
        // bar is reported, which lifts the sheet by that height; otherwise the padding stays 0.
        if (Build.VERSION.SDK_INT >= 21) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0 && hasNavigationBar(context)) {
                padding = resources.getDimensionPixelSize(id);
            }
        }

        root.setPadding(0, 0, 0, padding);

        root.addView(overlay);
        root.addView(sheetLayout);
        rootLayout = root;

        decorView = (ViewGroup) getActivity().getWindow().getDecorView();

        // The note grid uses the first array and the text grid the second; the same arrays go to
        // the click listeners, so a tapped position indexes the color shown there.
        int[] noteColors = getResources().getIntArray(R.array.color_sections_500_1);
        int[] noteTextColors = getResources().getIntArray(R.array.color_sections_900_1);

        LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Weight 1 gives the pager whatever height is left after the tab row and the cancel button
        // in the vertical sheet.
        contentLayoutParam.weight = 1.0f;

        LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setLayoutParams(contentLayoutParam);
        contentLayout.setOrientation(LinearLayout.VERTICAL);


        ViewPager contentViewPager = new ViewPager(getActivity());
        contentViewPager.setLayoutParams(contentLayoutParam);

        TabLayout tab = new TabLayout(getActivity());

        // The pressed state shows the note color blended halfway with white; the empty state set
        // matches every state, so it has to be added last, because StateListDrawable uses the
        // first matching entry.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(blendColors(noteBaseColor, Color.parseColor("#FFFFFF"))));
        bg.addState(new int[]{}, new ColorDrawable(noteBaseColor));

        // Created before the grids so NoteColorClickListener can recolor it when a note color is
        // picked.
        final Button cancelButton = new Button(getActivity());

        GridView noteColorGridView = new GridView(getActivity());
        noteColorGridView.setNumColumns(5);
        // The adapter gets the starting selection and the "note" type string.
        final ColorGridAdapter noteColorAdapter = new ColorGridAdapter(getActivity(), noteColors, noteBaseColor, "note");
        noteColorGridView.setAdapter(noteColorAdapter);
        noteColorGridView.setOnItemClickListener(new NoteColorClickListener(this, noteColorAdapter, noteColors, cancelButton));


        GridView textColorGridView = new GridView(getActivity());
        textColorGridView.setNumColumns(5);
        final ColorGridAdapter textColorAdapter = new ColorGridAdapter(getActivity(), noteTextColors, textBaseColor, "text");
        textColorGridView.setAdapter(textColorAdapter);
        textColorGridView.setOnItemClickListener(new TextColorClickListener(this, textColorAdapter, noteTextColors));

        SectionPagerAdapter mColorPagerAdapter = new SectionPagerAdapter();

        // The pages are added after the pager and tabs are linked, so the final
        // notifyDataSetChanged is what makes the pager and its tabs pick up both pages.
        contentViewPager.setAdapter(mColorPagerAdapter);
        tab.setupWithViewPager(contentViewPager);
        // Positions 0 and 1 match the titles that getPageTitle returns for the note and text tabs.
        mColorPagerAdapter.addPage(noteColorGridView, 0);
        mColorPagerAdapter.addPage(textColorGridView, 1);
        mColorPagerAdapter.notifyDataSetChanged();

        contentLayout.addView(contentViewPager);

        LinearLayout.LayoutParams me = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout topLayout = new LinearLayout(getActivity());
        topLayout.setLayoutParams(me);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        tab.setLayoutParams(me);
        topLayout.addView(tab);

        cancelButton.getPaint().setFakeBoldText(true);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelButton.setId(FULL_CANCEL_BUTTON_ID);
        cancelButton.setBackgroundDrawable(bg);
        // The button's label comes from the builder's cancelTitle argument.
        cancelButton.setText(getArguments().getString(EXTRA_CANCEL_BUTTON_TITLE));
        cancelButton.setTextColor(Color.parseColor("#FFFFFF"));
        cancelButton.setOnClickListener(this);

        LinearLayout.LayoutParams mt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mt.topMargin = (int) getResources().getDimension(R.dimen.marginuc);


        // Top to bottom: tab row, color pager, cancel button.
        sheetLayout.addView(topLayout);
        sheetLayout.addView(contentLayout);
        sheetLayout.addView(cancelButton, mt);
        sheetLayout.setBackgroundColor(Color.parseColor("#F1F1F1"));
        sheetLayout.setPadding((int) getResources().getDimension(R.dimen.marginiki), (int) getResources().getDimension(R.dimen.marginiki),
                (int) getResources().getDimension(R.dimen.marginiki), (int) getResources().getDimension(R.dimen.marginiki));

      /*
       * Adding our custom-made ViewGroup/layout/LinearLayout/whatever on top of everything in the Acitivity (DecorView is the root of the current Window).
       */
        decorView.addView(rootLayout);

        float start = 0.0f;
        float end = 1.0f;

        // The overlay fades in over 350 ms while the sheet slides up 250 ms from one full sheet
        // height below its place (RELATIVE_TO_SELF 1.0) to its final position.
        AlphaAnimation alpha = new AlphaAnimation(start, end);
        alpha.setDuration(350);
        overlay.startAnimation(alpha);

        int fromXType = Animation.RELATIVE_TO_SELF;
        float fromXValue = 0.0f;
        int toXType = Animation.RELATIVE_TO_SELF;
        float toXValue = 0.0f;
        int fromYType = Animation.RELATIVE_TO_SELF;
        float fromYValue = 1.0f;
        int toYType = Animation.RELATIVE_TO_SELF;
        float toYValue = 0.0f;

        TranslateAnimation translate = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        translate.setDuration(250);

        sheetLayout.startAnimation(translate);

        // The sheet lives in the decor view, not in the fragment's container; the returned view is
        // whatever the base Fragment supplies.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Mirrors the entry animation: the sheet slides down its own height in 250 ms and the overlay
     * fades out in 350 ms; fillAfter holds the end frames so the views do not jump back before
     * removal.
     */
    @Override
    public void onDestroyView() {
        final float start = 0;
        float end = 1;
        int fromXType = Animation.RELATIVE_TO_SELF;
        float fromXValue = 0.0f;
        int toXType = Animation.RELATIVE_TO_SELF;
        float toXValue = 0.0f;
        int fromYType = Animation.RELATIVE_TO_SELF;
        float fromYValue = 0.0f;
        int toYType = Animation.RELATIVE_TO_SELF;
        float toYValue = 1.0f;
        TranslateAnimation translate = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        translate.setDuration(250);
        translate.setFillAfter(true);

        sheetLayout.startAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(end, start);
        alpha.setDuration(350);
        alpha.setFillAfter(true);
        overlay.startAnimation(alpha);

        // The delay equals the longer 350 ms fade, so the root is removed only after both
        // animations end.
        rootLayout.postDelayed(new Runnable() {

            @Override
            public void run() {

                decorView.removeView(rootLayout);

            }
        }, 350);
        super.onDestroyView();
    }

    /**
     * Only sets fields, so it has to run before onCreateView reads them; halfScreen is always
     * forced to true here.
     */
    public final void configure(ActionSheetFragment.OnColorSelectedListener colorListener, String title, int colorBase, final int base1, final String tab1Title, final String tab2Title) {
        this.listener = colorListener;
        this.title = title;
        this.noteBaseColor = colorBase;
        this.halfScreen = true;
        this.textBaseColor = base1;
        this.noteTitle = tab1Title;
        this.textTitle = tab2Title;
    }

    /**
     * Averages each RGB channel and drops alpha, e.g. (200,40,100) with white (255,255,255) gives
     * (227,147,177), since integer division truncates each .5.
     */
    public static int blendColors(int color1, int color2) {
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        int red = (r1 + r2) / 2;
        int green = (g1 + g2) / 2;
        int blue = (b1 + b2) / 2;
        return Color.rgb(red, green, blue);
    }

    /*
       * Performing action on "Cancel" button
       *
       * @see android.view.View.OnClickListener#onClick(android.view.View)
       */
    @Override
    public void onClick(View v) {
        // Any view other than the overlay always passes; the overlay passes only when the
        // cancelable-on-touch-outside argument is true. The dismissed check makes sure
        // DismissRunnable is posted at most once per showing.
        if ((v.getId() != FULL_DAIMWORDER_ID) || getArguments().getBoolean(EXTRA_CANCELABLE_ONTOUCHOUTSIDE)) {
            if (!dismissed) {
                dismissed = true;
                new Handler().post(new DismissRunnable(this));
            }
            visible = false;
        }


    }

    public static ActionSheetFragment.ActionSheetBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new ActionSheetFragment.ActionSheetBuilder(context, fragmentManager);
    }

    /**
     * Pages are plain views held in a list, and each view serves as its own page object, so
     * isViewFromObject compares identity.
     */
    public final class SectionPagerAdapter extends
            PagerAdapter {
        private ArrayList<View> views = new ArrayList<View>();

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return noteTitle;
            } else if (position == 1) {
                return textTitle;
            }
            return null;
        }

        /**
         * Inserts at the given index and shifts later pages along; an index above the current size
         * makes ArrayList.add throw.
         */
        public int addPage(View view, int position) {
            views.add(position, view);
            return position;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * A view no longer in the list gets POSITION_NONE, so the pager drops it on the next data
         * set change; a view still in the list reports its current index.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = views.indexOf(object);
            if (index == -1) {
                return POSITION_NONE;
            } else {
                return index;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page by position from the list; the passed object is not consulted.
            container.removeView(views.get(position));
        }


    }


}
