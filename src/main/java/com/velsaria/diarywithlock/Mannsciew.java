/*
 * Builds the app's main screen: a three-page ViewPager (calendar, a shared note content frame,
 * analysis) with a toolbar, a bottom tab bar and a navigation drawer. It also runs first-launch
 * setup from SharedPreferences: theme colours, a one-time daily 22:00 alarm, a device/account
 * check POST and a one-time FCM id POST. Most views, fragments and the fragment manager are static
 * fields, so static methods such as showFragment can swap what content_frame shows; onCreate must
 * run first because those methods read activeContext, toolbar, the subtitles and tabTitles. Page
 * changes and frame swaps keep the visible subtitle and the bottom-tab tint in step with what is
 * shown.
 */
package com.velsaria.diarywithlock;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velsaria.diarywithlock.analzforforfun.OverviewFragment;
import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.fragallkepps.ArchiveFragment;
import com.velsaria.diarywithlock.fragallkepps.CalendarDayFragment;
import com.velsaria.diarywithlock.fragallkepps.CalendarNotesFragment;
import com.velsaria.diarywithlock.fragallkepps.NoteFolderFragment;
import com.velsaria.diarywithlock.fragallkepps.NoteListFragment;
import com.velsaria.diarywithlock.fragallkepps.NotesFragment;
import com.velsaria.diarywithlock.fragallkepps.NotesListFragment;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.mencretemore.All_DraerFrment;
import com.velsaria.diarywithlock.mencretemore.CalendarFragment;
import com.velsaria.diarywithlock.mencretemore.DrawerToggle;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.mencretemore.ToggleAnimationRunnable;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

    /*
    Sekmeler arasında geçiş yapılan pager iskeletini oluşturur.
    Bildirim sisteminin ayarlandığı ve ilk açılış için kurulum işlemlerinin yapıldığı bir yer.
    */

public class Mannsciew extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate from the file named by R.string.pref; the static methods and the
     * anonymous listeners below read and write settings through it.
     */
    static SharedPreferences prefs;
    /**
     * Stays true until the first successful showFragment commit or bottom-bar click. While it is
     * true, showFragment does not move the pager, so the start page onCreate chose is kept.
     * onDestroy sets it back to true because a static field outlives the activity instance.
     */
    private static boolean isStartup=true;
    /**
     * Read in onResume; when true, write-storage permission is requested with request code 0, and
     * a denial of that code finishes the activity.
     */
    boolean needsStoragePermission;
    public static ProRepository dataStore;
    /**
     * The three toolbar subtitles are shown one at a time: subtitleText for note lists,
     * calendarSubtitle for the calendar and date views, analysisSubtitle for the analysis page.
     */
    public static TextView calendarSubtitle;
    public static TextView subtitleText;
    static TextView analysisSubtitle;
    public static TextView noteText,calText,analizText;
    public static CoordinatorLayout coordinatorLayout;
    /**
     * ANDROID_ID of the device; both server POSTs send it as "deviceid", and the check response
     * stores it with the ADMIN row.
     */
    public String deviceId;
    public static ImageView calIcon,noteIcon,analizIcon;
    NoteDatabase dataHelper;
    /**
     * Exit guard for onBackPressed: set by the 2-second double-press window on the folder view and
     * while the exit dialog is open, cleared by the timer, "No" or cancel.
     */
    public boolean exitPending =false;
    /**
     * Result of the connectivity check in sendCheckRequest; the check request is only built when
     * this is true.
     */
    Boolean hasAccess=false;
    /**
     * The running activity. Static methods cast it to FragmentActivity for the fragment manager
     * and to Activity for the window colours, so it must be set before they run.
     */
    static Context activeContext;
    static int textSize;
    /**
     * accentColor and textColor come from prefs. darkTint and lightTint are accentColor averaged
     * with near-black and white by mixColors.
     */
    public static int accentColor,textColor,controlSize,darkTint,lightTint;
    /**
     * Set to true in onCreate and onResume and set to null in onDestroy, so code outside this
     * class can check whether the activity is alive.
     */
    public static Boolean isActive;
    boolean notificationSet;
    static Toolbar toolbar;
    static TextView titleText;
    static ImageView searchImage;
    static SearchView searchView;
    static LinearLayout titleLayout,bottomToolbar;
    /**
     * Each fragment is created once, when the class loads, and reused. onPageSelected and
     * onBackPressed tell what content_frame shows by comparing references with these fields, so
     * replacing them with new instances would break those checks.
     */
    static Fragment notesFragment = new NotesListFragment(),archiveFragment = new ArchiveFragment(),trashFragment = new NoteListFragment(),searchFragment = new NotesFragment(),tagFragment = new CalendarDayFragment(),allTimeFragment = new CalendarNotesFragment(),folderFragment = new NoteFolderFragment();
    /**
     * Pages are 0 = calendar, 1 = content_frame (note lists, folders, dates, search), 2 =
     * analysis.
     */
    static ViewPager pager;
    /**
     * True when assertions are not enabled for this class; it short-circuits the action-bar null
     * check in onCreate.
     */
    static final boolean assertionsDisabled =!Mannsciew.class.desiredAssertionStatus();
    /**
     * Shared by the static methods and the listeners. Each navigation begins a fresh transaction,
     * because a transaction cannot be committed twice.
     */
    static FragmentManager fragmentManager;
    static FragmentTransaction fragmentTransaction;
    private boolean isBusy=false;
    public boolean isReady=true;
    Integer viewMode=0,sortOrder=0;
    String versionName;
    int versionCode=0;
    Bundle intentExtras;
    long firstDownloadTime;
    /**
     * Indices 0–3 are the notes, archive, trash and search titles. They are filled in onCreate in
     * that order, and showFragment cases 0–3 read them by the same index.
     */
    static String[] tabTitles;
    static LinearLayout analizLayout,noteLayout,calLayout;
    LinearLayout backFrame;
    /**
     * First-run flags read from prefs in onCreate; each, once false, is written back as true so
     * later launches skip its setup step.
     */
    boolean warningShown,wasVersion198,wasVersion199;
    All_DraerFrment drawerFragment;
    com.velsaria.diarywithlock.database.ConnectionChecker connectionChecker;


    /**
     * Finishes the current activity when one is registered; with none, it ends the process with
     * System.exit(0).
     */
    public static void exitApp()
    {
        if (activeContext!=null){
            ((AppCompatActivity)activeContext).finish();
        }
        else {
            System.exit(0);
        }
    }
    /**
     * Averages each RGB channel of the two colours with integer division and returns an opaque
     * colour. For the default accent #3E50B4 (62,80,180) and #222222 (34,34,34): (96/2, 114/2,
     * 214/2) = (48,57,107). With white (255 each): (158,167,217).
     */
    private static int mixColors(int color1,int color2)
    {
        int red=Color.red(color1);int green=Color.green(color1);
        int blue=Color.blue(color1);int red2=Color.red(color2);int green2=Color.green(color2);
        int blue2=Color.blue(color2);int midred=(red+red2)/2;
        int midgreen=(green+green2)/2;int midblue=(blue+blue2)/2;
        return Color.rgb(midred,midgreen,midblue);
    }

    /**
     * Swaps content_frame by code: 0 notes, 1 archive, 2 trash, 3 search, 4 the day given as tag
     * in yyyy-MM-dd, 5 all-time calendar notes, 6 a folder (tag, folderName and sonrowid describe
     * it), 7 only moves the pager. Each case also sets the matching toolbar subtitle and the
     * search/title mode, then a single commit applies the change.
     */
    public static void showFragment(int fragview, String tag, final String folderName, final long sonrowid)
    {

        try
        {

            fragmentManager = ((FragmentActivity)activeContext).getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            if(fragmentManager==null || fragmentTransaction==null)
            {
                fragmentManager = ((FragmentActivity)activeContext).getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
            }
            // Repaints the toolbar and system bars from the current static colour fields on every
            // navigation.
            applyThemeColors(accentColor,darkTint);
            // After startup, a navigation request brings the user to the content page. During
            // startup the pager position set by onCreate is left alone.
            if(!isStartup)
            {
                if(pager!=null && pager.getCurrentItem()!=1)
                pager.setCurrentItem(1);
            }
            switch (fragview)
            {
                case 0:fragmentTransaction.replace(R.id.content_frame,notesFragment);
                    analysisSubtitle.setVisibility(GONE);
                    subtitleText.setVisibility(VISIBLE);
                    calendarSubtitle.setVisibility(GONE);
                    subtitleText.setText(tabTitles[0]);
                    setSearchMode(true);
                    break;
                case 1:fragmentTransaction.replace(R.id.content_frame,archiveFragment);
                    analysisSubtitle.setVisibility(GONE);
                    subtitleText.setVisibility(VISIBLE);
                    calendarSubtitle.setVisibility(GONE);
                    subtitleText.setText(tabTitles[1]);
                    setSearchMode(true);
                    break;
                case 2:fragmentTransaction.replace(R.id.content_frame,trashFragment);
                    analysisSubtitle.setVisibility(GONE);
                    subtitleText.setVisibility(VISIBLE);
                    calendarSubtitle.setVisibility(GONE);
                    subtitleText.setText(tabTitles[2]);
                    setSearchMode(true);
                    break;
                // Search shows the SearchView in place of the title and highlights drawer group 5.
                case 3:fragmentTransaction.replace(R.id.content_frame,searchFragment);
                    analysisSubtitle.setVisibility(GONE);
                    subtitleText.setVisibility(VISIBLE);
                    calendarSubtitle.setVisibility(GONE);
                    subtitleText.setText(tabTitles[3]);
                    if(All_DraerFrment.navAdapter!=null) All_DraerFrment.navAdapter.setSelectedGroup(5);
                    setSearchMode(false);
                    break;
                // If tagFragment is already in the frame, it reloads through its static
                // loadNotesForDate instead of being replaced. Otherwise the date goes in through
                // its "tag" argument.
                case 4:Fragment fragment  = fragmentManager.findFragmentById(R.id.content_frame);

                    if(tagFragment!=null && fragment!=tagFragment)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", tag);
                        tagFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.content_frame, tagFragment);
                    }
                    else CalendarDayFragment.loadNotesForDate(tag);
                    setSearchMode(true);
                    // The subtitle update and pager move wait 300 ms. The pager moves to page 1
                    // only if folderName is empty. onCreate's startPos 4 passes "false", so the
                    // pager stays on page 2, which it set itself.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(pager!=null && pager.getCurrentItem()!=1 && folderName.isEmpty())
                                pager.setCurrentItem(1);
                            // The subtitle reads as day of month, short month name in the default
                            // locale, then year. A tag not in yyyy-MM-dd form ends in the catch
                            // below with an error toast, and the subtitle is not changed.
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date date = inputFormat.parse(tag);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                String month_name = cal.getDisplayName(cal.MONTH, Calendar.SHORT, Locale.getDefault());
                                subtitleText.setVisibility(GONE);
                                analysisSubtitle.setVisibility(GONE);
                                calendarSubtitle.setVisibility(VISIBLE);
                                calendarSubtitle.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + " " + month_name + " " + String.valueOf(cal.get(Calendar.YEAR)));
                            }
                            catch (ParseException e) {
                                Toast.makeText(activeContext,activeContext.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        }}, 300);

                    break;
                // All-time view shows the "alltime" label in calendarSubtitle and moves to page 1
                // after the same 300 ms delay, regardless of isStartup.
                case 5:
                    fragmentTransaction.replace(R.id.content_frame,allTimeFragment);
                    analysisSubtitle.setVisibility(GONE);
                    subtitleText.setVisibility(View.GONE);
                    calendarSubtitle.setVisibility(VISIBLE);
                    calendarSubtitle.setText(activeContext.getResources().getString(R.string.alltime));
                    setSearchMode(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(pager!=null && pager.getCurrentItem()!=1)
                            pager.setCurrentItem(1);
                        }}, 300);

                    break;
                case 6:
                    // A non-zero sonrowid opens that folder through the folder, foldername and
                    // sonfolder_rowid arguments. Zero clears any arguments left from an earlier
                    // folder so they are not reused.
                    if(sonrowid!=0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("folder", tag);
                        bundle.putString("foldername",folderName);
                        bundle.putLong("sonfolder_rowid", sonrowid);
                        folderFragment.setArguments(bundle);
                    }
                    else{
                        if(folderFragment.getArguments()!=null)
                        folderFragment.setArguments(null);

                    }
                    fragmentTransaction.replace(R.id.content_frame,folderFragment);
                    analysisSubtitle.setVisibility(GONE);
                    subtitleText.setVisibility(VISIBLE);
                    calendarSubtitle.setVisibility(GONE);
                    subtitleText.setText(activeContext.getResources().getString(R.string.nav_item_folder));
                    setSearchMode(true);
                    break;
                // Moves to the calendar page unless the pager is on page 2. No fragment change is
                // added, so the commit below carries no operations.
                case 7:
                    if(pager!=null && pager.getCurrentItem()!=2)
                    pager.setCurrentItem(0);
                    break;
                default: break;
            }
            // isStartup only becomes false after a commit that did not throw.
            fragmentTransaction.commit();
                isStartup=false;
        }
        catch (IllegalStateException e)
        {
            Toast.makeText(activeContext,activeContext.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With show true, the title and search icon are visible and the SearchView is hidden; with
     * false, the reverse. Null checks cover calls made before onCreate has found these toolbar
     * views.
     */
    private static void setSearchMode(boolean show)
    {
        if(show)
        {
            if(searchImage!=null)  searchImage.setVisibility(VISIBLE);
           if(titleLayout!=null) titleLayout.setVisibility(VISIBLE);
           if(searchView!=null) searchView.setVisibility(GONE);
        }
        else
        {
            if(searchImage!=null)  searchImage.setVisibility(GONE);
            if(titleLayout!=null) titleLayout.setVisibility(GONE);
            if(searchView!=null) searchView.setVisibility(VISIBLE);
        }
    }

    /**
     * Serves no fragments: each position maps to a container view already inflated in the layout.
     * Because instantiateItem returns that view itself, isViewFromObject can compare by identity.
     */
    final class AppFragmentPagerAdapter extends PagerAdapter
    {

        @Override
        public final int getCount() {
            return (3);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            int content;
            switch (position)
            {
                case 0: content=R.id.content_calendar; break;
                case 1: content=R.id.content_frame; break;
                case 2: content=R.id.content_analyze; break;
                default: content=0;break;
            }
            // Any position other than 0–2 asks for id 0, which finds no view; getCount limits
            // positions to 0–2.
            return (findViewById(content));
        }
    }
    /**
     * Order matters: prefs, activeContext and the colour fields must be set before
     * applyThemeColors and showFragment run, and toolbar must be found before applyThemeColors is
     * first called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs  = getSharedPreferences(getResources().getString(R.string.pref), 0);
        setContentView(R.layout.listvan);
        activeContext=this;
        isActive=true;
        dataStore = new ProRepository(this);
        dataHelper = new NoteDatabase(this);
        dataHelper.openDatabase();
        // Defaults when a key is missing: text size 19, accent #3E50B4, black text, control size
        // 0.
        textSize = prefs.getInt("size", 19);
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        textColor = prefs.getInt("textcolor", Color.BLACK);
        controlSize= prefs.getInt("cntrlsize",0);
        wasVersion199 = prefs.getBoolean("version199",false);
        wasVersion198 = prefs.getBoolean("version198",false);
        warningShown = prefs.getBoolean("NotUyari", false);
        notificationSet=prefs.getBoolean("NotNotification",false);
        firstDownloadTime=prefs.getLong("firstdownload",0);
        darkTint = mixColors(accentColor,Color.parseColor("#222222"));
        lightTint = mixColors(accentColor,Color.parseColor("#FFFFFF"));

        Typeface LobsterTwo =Typeface.createFromAsset(getAssets(), "other/LobsterTwoBold.otf");
        intentExtras=getIntent().getExtras();

        // Takvim için bir kerelik ipucu (showcase) kurulup gösteriliyor
        View showcaseTarget = findViewById(R.id.v1);
        // A hint bubble on view v1 about swiping months. singleUse("user") records it under that
        // id, so the library shows it only the first time.
        new MaterialShowcaseView.Builder(this)
                .setTarget(showcaseTarget)
                .setDismissText("GOT IT")
                .setContentText("Swipe up/down to Show Next/Prev Month on Calender.")
                .setDelay(500)
                .singleUse("user")
                .show();



        // toolbarleri alıyoruz ve özelleştiriyoruz
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar views are kept in static fields so that showFragment and setSearchMode can
        // change title, subtitles and search mode from outside the activity.
        toolbar.setNavigationIcon(R.drawable.navigation_empty_icon);
        setSupportActionBar(toolbar);
        titleLayout = (LinearLayout)toolbar.findViewById(R.id.layout_title);
        searchImage = (ImageView)toolbar.findViewById(R.id.imagesearch);
        titleText = (TextView)toolbar.findViewById(R.id.toolbar_title);
        titleText.setTypeface(LobsterTwo);
        titleText.setText(getResources().getString(R.string.app_name));
        subtitleText = (TextView)toolbar.findViewById(R.id.toolbar_subtitle);
        calendarSubtitle = (TextView)toolbar.findViewById(R.id.subtitle_calendar);
        analysisSubtitle = (TextView)toolbar.findViewById(R.id.toolbar_subtitle_analisys);
        calendarSubtitle.setText(getResources().getString(R.string.takvim));
        deviceId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);



        bottomToolbar = (LinearLayout)findViewById(R.id.bottom_toolbar);
        calLayout = (LinearLayout)findViewById(R.id.ll_cal);
        noteLayout = (LinearLayout)findViewById(R.id.ll_note);
        analizLayout = (LinearLayout)findViewById(R.id.ll_analiz);
        // The activity's own onClick handles all three bottom-bar items, switching on the view id.
        calLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
        analizLayout.setOnClickListener(this);
        calIcon = (ImageView)findViewById(R.id.im_cal);
        noteIcon = (ImageView)findViewById(R.id.im_note);
        analizIcon = (ImageView)findViewById(R.id.im_analiz);
        calText=(TextView)findViewById(R.id.tx_cal);
        noteText=(TextView)findViewById(R.id.tx_note);
        analizText=(TextView)findViewById(R.id.tx_analiz);


        searchView = (SearchView)toolbar.findViewById(R.id.searchView);
        // The hint text is wrapped in an HTML font tag so it renders in a light colour on the
        // accent-coloured SearchView.
        searchView.setQueryHint(Html.fromHtml("<font color = #f8f8ff>" + getResources().getString(R.string.ara) + "</font>"));
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setEnabled(false);
        searchView.setBackgroundColor(accentColor);

        // Every keystroke stores the query in NotesFragment, filters its adapter and shows the "no
        // results" text when nothing matches. The matching query is passed on for highlighting,
        // and the pager is brought to page 1. Both callbacks return false, so SearchView still
        // runs its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                NotesFragment.searchQuery = query;

                if (NotesFragment.adapter!= null && NotesFragment.emptyText!=null) {
                    NotesFragment.adapter.filterByText(query);
                    if(NotesFragment.adapter.getCount()==0) {
                        NotesFragment.emptyText.setVisibility(View.VISIBLE);
                        NotesFragment.emptyText.setText(R.string.hicsonuc);
                    }
                    else {
                        NotesFragment.emptyText.setVisibility(View.GONE);
                        NotesFragment.adapter.setSearchQuery(query);
                    }
                    // The filter becomes "search" only when one is already set; a null filter
                    // stays null.
                    if(NotesFragment.currentFilter!=null) NotesFragment.currentFilter="search";
                    NotesFragment.showSection(6);
                }

                if(pager!=null && pager.getCurrentItem()!=1)
                pager.setCurrentItem(1);
                return false;
            }
        });


        if (assertionsDisabled || getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // applyThemeColors needs toolbar and activeContext, both set above.
            applyThemeColors(accentColor,darkTint);



            viewMode =prefs.getInt("gorunum",0);
            sortOrder=prefs.getInt("siralama",0);
            // This order defines the index contract used by showFragment cases 0–3.
            String[] tabTitlesArray = {activeContext.getResources().getString(R.string.notlar),activeContext.getResources().getString(R.string.arsiv),activeContext.getResources().getString(R.string.copkutu),activeContext.getResources().getString(R.string.ara)};
            tabTitles=tabTitlesArray;
        }


        // If the package lookup fails, versionName stays null and versionCode stays 0. The FCM
        // request below replaces those with "1.0" and 30.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Writes version199 only when neither flag was set. Trace: with version199 false, the
        // outer test needs version198 false. With version198 true and version199 false, nothing is
        // written. With version199 true, the inner test skips the write.
        if(!wasVersion198 || wasVersion199)
        {
            if(!wasVersion199)
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("version199",true);
                editor.commit();
            }
        }



        // Wires the drawer fragment to this screen: it gets the drawer view and layout through its
        // static fields, and a DrawerToggle built with the shared toolbar becomes the drawer
        // listener. The toggle runnable is posted, so it runs on the UI thread after this method
        // returns.
        drawerFragment = (All_DraerFrment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        All_DraerFrment navigationFragment = drawerFragment;
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar drawerToolbar = toolbar;
        All_DraerFrment.drawerView = navigationFragment.getActivity().findViewById(R.id.fragment_navigation_drawer);
        All_DraerFrment.drawerLayout = drawerLayout;
        navigationFragment.drawerToggle = new DrawerToggle(navigationFragment, navigationFragment.getActivity(), drawerLayout, drawerToolbar);
        All_DraerFrment.drawerLayout.setDrawerListener(navigationFragment.drawerToggle);
        All_DraerFrment.drawerLayout.post(new ToggleAnimationRunnable(navigationFragment));




        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
        backFrame = (LinearLayout)findViewById(R.id.frameback);
        // On first launch only, NotUyari is saved as true; later launches read it back as already
        // handled.
        if(!warningShown)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("NotUyari",true);
            editor.commit();
        }
        // Records the first-launch time once, in epoch milliseconds; a stored non-zero value is
        // never overwritten here.
        if(firstDownloadTime==0)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("firstdownload",new Date().getTime());
            editor.commit();
        }

        // Runs once: NotNotification is saved first, then alarm id 1111000 is cancelled and set
        // for 22:00 on the current day. Seconds and milliseconds keep their current values.
        if(!notificationSet)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("NotNotification",true);
            editor.commit();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 22);
            calendar.set(Calendar.MINUTE, 0);
            String notificationId="1111000";
            new AlarmScheduler(this).cancelAlarm(Long.valueOf(notificationId));
            new AlarmScheduler(this).setAlarm(Long.valueOf(notificationId), calendar);
        }

        // getGoogleAccounts queries the account manager on each of its three calls here. It
        // returns null when there are no com.google accounts, which sends an empty email. Two
        // accounts named a and b are sent as "a,b".
        if(getGoogleAccounts(this)!=null) {
            String[] accarray = new String[getGoogleAccounts(this).size()];
            accarray = getGoogleAccounts(this).toArray(accarray);
            sendCheckRequest(this, deviceId, joinWithComma(accarray), versionCode);
        }
        else {
            sendCheckRequest(this, deviceId, "", versionCode);
        }

        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 keeps all three pages alive, so the pager never asks this adapter to
        // destroy an item.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new AppFragmentPagerAdapter());

        // The analysis and calendar pages get fresh fragments on every onCreate, including a
        // recreation, because their containers always exist in the layout.
        FragmentTransaction fn = getSupportFragmentManager().beginTransaction();
        fn.replace(R.id.content_analyze, new OverviewFragment());
        fn.commit();

        FragmentTransaction fk = getSupportFragmentManager().beginTransaction();
        fk.replace(R.id.content_calendar, new CalendarFragment());
        fk.commit();


        // Only on a fresh start, the "startpos" setting picks the opening view: 0 calendar page
        // with notes loaded behind it, 1 notes, 2 archive, 3 trash, 4 today's date on page 2, 5
        // folder list, above 5 a saved folder. Drawer selections go through scheduleDrawerSelect
        // because the drawer adapter may not exist yet.
        if(savedInstanceState==null) {
            final int startPos = prefs.getInt("startpos", 0);

            if (startPos == 0)
            {
                pager.setCurrentItem(0);
                showFragment(0,"","",0);
            }
            else if (startPos == 1)
            {
                pager.setCurrentItem(1);
                showFragment(0,"","",0);
            }
            else if (startPos == 2)
            {
                pager.setCurrentItem(1);
                showFragment(1,"","",0);
                scheduleDrawerSelect(1);
            }
            else if (startPos == 3)
            {
                pager.setCurrentItem(1);
                showFragment(2,"","",0);
                scheduleDrawerSelect(2);
            }

            else if (startPos == 4)
            {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                String selected = dateFormatter.format(new Date());
                pager.setCurrentItem(2);
                showFragment(4,selected,"false",0);
                scheduleDrawerSelect(3);
            }
            else if (startPos == 5)
            {
                pager.setCurrentItem(1);
                showFragment(6,"","",0);
                scheduleDrawerSelect(3);
            }
            else if(startPos>5)   // klasör
            {
                // Both a folder tag and a folder name must be saved; if either is empty, the notes
                // list opens instead.
                final String tagFolder = prefs.getString("tagfolder","");
                final String nameFolder = prefs.getString("namefolder","");
                if(tagFolder.isEmpty() || nameFolder.isEmpty())
                {
                    pager.setCurrentItem(1);
                    showFragment(0,"","",0);
                }
                else
                {
                    final NoteDatabase db = new NoteDatabase(Mannsciew.this);
                    db.openDatabase();
                    // findFolder reports through this listener. On success, the folder opens with
                    // its row id, and a startPos above 4 selects drawer group 3. On cancel, the
                    // notes list opens. The temporary database is closed in both paths.
                    db.findFolder(tagFolder, new FolderSelectListener() {
                        @Override
                        public void onFolderSelected(FolderItem folder) {
                                db.closeDatabase();
                                pager.setCurrentItem(1);
                                showFragment(6,tagFolder,nameFolder,folder.id);
                                scheduleDrawerSelect(startPos);
                        }

                        @Override
                        public void onCancel() {
                            db.closeDatabase();
                            pager.setCurrentItem(1);
                            showFragment(0,"","",0);
                        }
                    });

                }
            }
        }


        // The page-change listener is only registered below, so pager moves made earlier in
        // onCreate fired no callback. This block syncs the subtitles and bottom tabs with the
        // starting page by hand.
        if(pager.getCurrentItem()==0)
        {
            subtitleText.setVisibility(View.GONE);
            calendarSubtitle.setVisibility(View.VISIBLE);
            analysisSubtitle.setVisibility(View.GONE);
            selectCalendarTab();
        }
        else if(pager.getCurrentItem()==2)
        {
            subtitleText.setVisibility(View.GONE);
            calendarSubtitle.setVisibility(View.GONE);
            analysisSubtitle.setVisibility(View.VISIBLE);
            selectAnalysisTab();
        }
        else if(pager.getCurrentItem()==1)
        {
            subtitleText.setVisibility(View.VISIBLE);
            calendarSubtitle.setVisibility(View.GONE);
            analysisSubtitle.setVisibility(View.GONE);
            selectNotesTab();
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // On a page change the fragment manager is refetched if missing. The fragment in
                // content_frame is then matched by reference against the shared static fragments
                // to pick the subtitle and menu items.
                if(fragmentManager==null || fragmentTransaction==null)
                {
                    fragmentManager = ((FragmentActivity) activeContext).getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                }
                Fragment fragment = fragmentManager.findFragmentById(R.id.content_frame);

                if(arg0==1) {
                    if (subtitleText != null && analysisSubtitle !=null && calendarSubtitle!=null) {
                        subtitleText.setVisibility(VISIBLE);
                        calendarSubtitle.setVisibility(GONE);
                        analysisSubtitle.setVisibility(GONE);
                    }
                    // The trash and folder menu items belong to fragments on page 1. They are
                    // shown here and hidden again when the user leaves for page 0 or 2.
                    if(fragment==trashFragment)
                    {
                        clearTabSelection();
                        if(NoteListFragment.copMenuItem!=null && !(NoteListFragment.copMenuItem).isVisible()) {
                            NoteListFragment.copMenuItem.setVisible(true);
                        }
                        subtitleText.setText(getResources().getString(R.string.copkutu));

                    }
                    else if(fragment==archiveFragment)
                    {
                        // Archive, folder and date views have no bottom-bar tab, so no tab is
                        // highlighted for them.
                        clearTabSelection();
                        subtitleText.setText(getResources().getString(R.string.arsiv));

                    }
                    else if(fragment==notesFragment)
                    {
                        subtitleText.setText(getResources().getString(R.string.notlar));
                        selectNotesTab();
                    }
                    else if(fragment==folderFragment)
                    {
                        clearTabSelection();
                        if(NoteFolderFragment.addMenuItem!=null && !NoteFolderFragment.addMenuItem.isVisible())
                        {
                            NoteFolderFragment.addMenuItem.setVisible(true);
                        }
                    }
                    else if(fragment==tagFragment)
                    {
                        clearTabSelection();
                        subtitleText.setVisibility(GONE);
                        calendarSubtitle.setVisibility(VISIBLE);
                    }
                    else if(fragment==allTimeFragment)
                    {
                        clearTabSelection();
                        subtitleText.setVisibility(GONE);
                        calendarSubtitle.setVisibility(VISIBLE);
                    }

                }
                else if(arg0==2)
                {
                    selectAnalysisTab();
                    if(NoteListFragment.copMenuItem!=null && (NoteListFragment.copMenuItem).isVisible()) {
                        NoteListFragment.copMenuItem.setVisible(false);
                    }
                    if(NoteFolderFragment.addMenuItem!=null && NoteFolderFragment.addMenuItem.isVisible())
                    {
                        NoteFolderFragment.addMenuItem.setVisible(false);
                    }
                    if(subtitleText!=null && analysisSubtitle !=null && calendarSubtitle!=null) {
                        subtitleText.setVisibility(GONE);
                        calendarSubtitle.setVisibility(GONE);
                        analysisSubtitle.setVisibility(VISIBLE);
                    }
                }
               else if (arg0==0)
                {
                    selectCalendarTab();
                    if(NoteListFragment.copMenuItem!=null && (NoteListFragment.copMenuItem).isVisible()) {
                        NoteListFragment.copMenuItem.setVisible(false);
                    }
                    if(NoteFolderFragment.addMenuItem!=null && NoteFolderFragment.addMenuItem.isVisible())
                    {
                        NoteFolderFragment.addMenuItem.setVisible(false);
                    }


                    if(subtitleText!=null && analysisSubtitle !=null && calendarSubtitle!=null) {
                        subtitleText.setVisibility(GONE);
                        calendarSubtitle.setVisibility(VISIBLE);
                        analysisSubtitle.setVisibility(GONE);
                    }

                    // The date and all-time views keep their own date label in calendarSubtitle;
                    // anything else resets it to the plain calendar title.
                    if(fragment!=null) {
                        if (!(fragment == tagFragment || fragment == allTimeFragment)) {
                            calendarSubtitle.setText(getResources().getString(R.string.takvim));
                        }
                    }

                }
            }
        });
        // Registers the stored FCMid with the server until a response with a non-zero status sets
        // FCMsave. Network errors and unparseable replies leave FCMsave false, so the next
        // onCreate tries again.
        String fcmid = prefs.getString("FCMid","");
        if(!prefs.getBoolean("FCMsave",false) && !fcmid.isEmpty())
        {
            if(versionName==null) versionName="1.0";
            if(versionCode==0) versionCode=30;

            // Copies into final locals so that the anonymous request's getParams can capture them.
            final String deviceId = Mannsciew.this.deviceId;
            final String fcmId=fcmid;
            final String versionName=this.versionName;
            final int versionCode=this.versionCode;
            String url = com.velsaria.diarywithlock.kutuscretmore.EncodedUrls.decodeUrl()+getResources().getString(R.string.fcmdailyphp);
            Request req = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The listener is the raw Response.Listener type, so the body arrives as
                    // Object and is cast back to String.
                    String resp = (String)response;
                    try {
                        JSONObject jObj = new JSONObject(resp);
                        int status = jObj.getInt("status");
                        if(status!=0)
                        {
                            SharedPreferences prefs  = getSharedPreferences(getString(R.string.pref), 0);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("FCMsave",true);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("deviceid", deviceId);
                    params.put("fcmid", fcmId);
                    params.put("versionname",versionName);
                    params.put("versionnumber",String.valueOf(versionCode));

                    return params;
                }
            };

            // Each attempt waits up to 50000 ms, using Volley's default retry count and backoff
            // multiplier.
            req.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            App.getInstance().addToRequestQueue(req,
                    "req_fcmid");
        }
        // Opens the search view only if it is not already in content_frame, then brings the pager
        // to page 1.
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragmentManager==null)
                {
                    fragmentManager = ((FragmentActivity) activeContext).getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                }
                if (fragmentManager.findFragmentById(R.id.content_frame)!=searchFragment)
                    showFragment(3, "", "", 0);
                if(pager!=null && pager.getCurrentItem()!=1)
                pager.setCurrentItem(1);
            }
        });

    }



    /**
     * Calendar and analysis only move the pager. Notes also highlights its tab and puts
     * notesFragment in content_frame with the notes subtitle, like showFragment case 0 but without
     * repainting the theme colours. Any click ends the startup phase.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.ll_cal: if(pager!=null && pager.getCurrentItem()!=0)
                {
                    pager.setCurrentItem(0);
                }
                break;

            case R.id.ll_note:   selectNotesTab();
                if(!isStartup)
                {

                    if(pager!=null && pager.getCurrentItem()!=1) pager.setCurrentItem(1);

                }
                fragmentManager = ((FragmentActivity) activeContext).getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                if(fragmentManager==null || fragmentTransaction==null)
                {
                    fragmentManager = ((FragmentActivity) activeContext).getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                }
                fragmentTransaction.replace(R.id.content_frame, notesFragment);
                analysisSubtitle.setVisibility(GONE);
                subtitleText.setVisibility(VISIBLE);
                calendarSubtitle.setVisibility(GONE);
                subtitleText.setText(tabTitles[0]);
                setSearchMode(true);
                fragmentTransaction.commit();

                break;
            case R.id.ll_analiz: if(pager!=null && pager.getCurrentItem()!=2) {
                    pager.setCurrentItem(2);
                }
                break;
            default: break;
        }
        isStartup=false;
    }

    /**
     * Highlights the calendar tab: its icon and label get the accent colour, and the other two are
     * reset to their drawables and tinted black. selectNotesTab and selectAnalysisTab follow the
     * same pattern for their own tab.
     */
    public final void selectCalendarTab()
    {
        ImageViewCompat.setImageTintList(calIcon, ColorStateList.valueOf(accentColor));
        noteIcon.setImageDrawable(ContextCompat.getDrawable(activeContext, R.drawable.note_icon));
        analizIcon.setImageDrawable(ContextCompat.getDrawable(activeContext, R.drawable.analysis_icon));
        int balckcolor = getResources().getColor(R.color.Black);
        ImageViewCompat.setImageTintList(noteIcon, ColorStateList.valueOf(balckcolor));
        ImageViewCompat.setImageTintList(analizIcon, ColorStateList.valueOf(balckcolor));
        calText.setTextColor(ColorStateList.valueOf(accentColor));
        noteText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
        analizText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
    }

    public final void selectNotesTab()
    {
        calIcon.setImageDrawable(ContextCompat.getDrawable(activeContext, R.drawable.cal_icon));
        ImageViewCompat.setImageTintList(noteIcon, ColorStateList.valueOf(accentColor));
        analizIcon.setImageDrawable(ContextCompat.getDrawable(activeContext, R.drawable.analysis_icon));
        int balckcolor = getResources().getColor(R.color.Black);
        ImageViewCompat.setImageTintList(calIcon, ColorStateList.valueOf(balckcolor));
        ImageViewCompat.setImageTintList(analizIcon, ColorStateList.valueOf(balckcolor));
        calText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
        noteText.setTextColor(ColorStateList.valueOf(accentColor));
        analizText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
    }

    public final void selectAnalysisTab()
    {
        calIcon.setImageDrawable(ContextCompat.getDrawable(activeContext, R.drawable.cal_icon));
        noteIcon.setImageDrawable(ContextCompat.getDrawable(activeContext, R.drawable.note_icon));
        ImageViewCompat.setImageTintList(analizIcon, ColorStateList.valueOf(accentColor));
        int balckcolor = getResources().getColor(R.color.Black);
        ImageViewCompat.setImageTintList(calIcon, ColorStateList.valueOf(balckcolor));
        ImageViewCompat.setImageTintList(noteIcon, ColorStateList.valueOf(balckcolor));
        calText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
        noteText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
        analizText.setTextColor(ColorStateList.valueOf(accentColor));
    }

    /**
     * Tints all three tabs black; page 1 uses this when content_frame shows a view with no tab of
     * its own.
     */
    public final void clearTabSelection()
    {
        int balckcolor = getResources().getColor(R.color.Black);
        ImageViewCompat.setImageTintList(calIcon, ColorStateList.valueOf(balckcolor));
        ImageViewCompat.setImageTintList(analizIcon, ColorStateList.valueOf(balckcolor));
        ImageViewCompat.setImageTintList(noteIcon, ColorStateList.valueOf(balckcolor));
        calText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
        noteText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
        analizText.setTextColor(ContextCompat.getColor(activeContext,R.color.Black));
    }


    /**
     * The toolbar always gets accentColor. Status and navigation bar colours are set only on API
     * 21 and above, where those Window methods exist.
     */
    private static void applyThemeColors(int accentColor, int darkTint)
    {
        toolbar.setBackgroundDrawable(new ColorDrawable(accentColor));
        if (Build.VERSION.SDK_INT >= 21) {
            ((Activity)activeContext).getWindow().setStatusBarColor(darkTint);
            ((Activity)activeContext).getWindow().setNavigationBarColor(accentColor);
        }

    }



    /**
     * Null and empty arrays both give "". Otherwise the loop appends each element and adds a comma
     * unless it just wrote the last one: ["x","y","z"] gives "x,y,z", and a single element gives
     * no comma.
     */
    private static String joinWithComma(Object[] array) {
        if (array == null)
            return "";
        int last = array.length - 1;
        if (last == -1)
            return "";
        StringBuilder buf = new StringBuilder();
        for (int i = 0; ; i++) {
            buf.append(String.valueOf(array[i]));
            if (i == last)
                return buf.toString();
            buf.append(",");
        }
    }

    /**
     * Code 0 is the storage request from onResume: anything but one granted result shows a toast
     * and finishes the activity. Code 1 is the GET_ACCOUNTS result: a grant resends the check with
     * the account names.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 0)
        {
           if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(getApplicationContext(),activeContext.getResources().getString(R.string.izinnot), Toast.LENGTH_LONG).show();
                finish();
            }
        }else if(requestCode == 1){
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(getGoogleAccounts(this)!=null)
                {
                    String[] accarray = new String[getGoogleAccounts(this).size()];
                    accarray = getGoogleAccounts(this).toArray(accarray);
                    sendCheckRequest(this,deviceId,joinWithComma(accarray),versionCode);
                }
            }
            else {
                // "isaccount" is saved as false when Android would show a rationale, meaning the
                // user denied without blocking further asks. It is saved as true otherwise, as
                // after "don't ask again".
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.GET_ACCOUNTS");
                if(showRationale)
                {
                    SharedPreferences.Editor editor2 = prefs.edit();
                    editor2.putBoolean("isaccount",false);
                    editor2.commit();
                }
                else
                {
                    SharedPreferences.Editor editor2 = prefs.edit();
                    editor2.putBoolean("isaccount",true);
                    editor2.commit();
                }

            }

        }
    }


    /**
     * Collects the names of all com.google accounts. It returns null rather than an empty list, so
     * callers must null-check.
     */
    private static List<String> getGoogleAccounts(Context c)
    {
        AccountManager am = AccountManager.get(c);
        Account[] accounts = am.getAccountsByType("com.google");
        List<String> emailList = new ArrayList<>();
        for (Account account : accounts) {
            emailList.add(account.name);
        }
        if(emailList.size()!=0)
        {
            return emailList;
        }
        else
        {
            return null;
        }

    }





    @Override
    public void onStart() {
        super.onStart();
        findViewById(R.id.coordinatorLayout).requestFocus();
    }

    @Override
    public void onBackPressed() {

        // The static fragmentManager can belong to an earlier activity instance, so it is
        // refetched whenever it is not this activity's manager.
        if (fragmentManager == null || fragmentManager != getSupportFragmentManager()) {
            fragmentManager = ((FragmentActivity)activeContext).getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fg = fragmentManager.findFragmentById(R.id.content_frame);

        // In the folder view, Back first goes up one folder while pathStack has entries, or pops
        // the back stack if it has entries. At the top folder, the user must press Back twice
        // within 2000 ms to leave.
        if(fg!=null && fg==folderFragment)
        {
            boolean eb=false;
            NoteFolderFragment nff = (NoteFolderFragment)fragmentManager.findFragmentById(R.id.content_frame);
            // A null pathStack is replaced with an empty list so that the size check below treats
            // it as the top folder.
            if(nff.pathStack==null)
                nff.pathStack = new ArrayList<>();
            eb = nff.pathStack.size() != 0;
            if(eb)
            {
                if(getSupportFragmentManager().getBackStackEntryCount() ==0) {
                    nff.goUpFolder();
                }
                else
                    super.onBackPressed();
                return;
            }
            else
            {
                if (getSupportFragmentManager().getBackStackEntryCount()!= 0)
                {
                    super.onBackPressed();
                    return;

                }

                if(exitPending)
                    super.onBackPressed();
                else {
                    exitPending = true;
                    Toast.makeText(this, R.string.cikmakicin, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
                return;
            }

        }


        if (getSupportFragmentManager().getBackStackEntryCount()!= 0)
        {
            super.onBackPressed();
            return;

        }

        // Elsewhere, Back pops the back stack, then steps the pager from page 2 to 1 to 0. On page
        // 0 it asks for confirmation. exitPending is set before the dialog opens; "No" or
        // cancelling the dialog clears it.
        if(exitPending)
            super.onBackPressed();
        else
        {
            if(pager.getCurrentItem()==2)
            {
                pager.setCurrentItem(1);
                return;
            }
            else if(pager.getCurrentItem()==1)
            {
                pager.setCurrentItem(0);
                return;
            }
            else if(pager.getCurrentItem()==0)
            {
                exitPending=true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you want to Exit ?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitPending = true;
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitPending = false;
                        dialog.cancel();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        exitPending = false;
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();

            }
        }

    }
    /**
     * Waits 300 ms for the drawer adapter, doing nothing if it is still missing. Positions up to 4
     * select that drawer group; anything higher selects group 3. A saved-folder startPos of 7
     * selects group 3.
     */
    public final void scheduleDrawerSelect(final int pos)
    {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(All_DraerFrment.navAdapter==null) {
                    return;
                }
                if(pos>4)
                    All_DraerFrment.navAdapter.setSelectedGroup(3);
                else
                    All_DraerFrment.navAdapter.setSelectedGroup(pos);

            }},300);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        if(needsStoragePermission)
        {
            if(ActivityCompat.checkSelfPermission((Context) this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            isActive=true;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both static flags are reset here because they outlive this instance and would otherwise
        // carry over into a recreated activity.
        isStartup=true;
        if(isActive!=null)
            isActive=null;
        if(dataHelper!=null)  dataHelper.closeDatabase();
    }

    /**
     * Runs only when ConnectionChecker reports a connection. It posts deviceid, email and
     * versioncode, then writes the server's answer into the ADMIN row of ProRepository: "1" when
     * status is true, "0" when false. The row is inserted when queryPro returns "NOT EXIST" and
     * updated otherwise.
     */
    private void sendCheckRequest(final Context context, final String deviceId, final String email, final int versionNumber)
    {
        connectionChecker =new com.velsaria.diarywithlock.database.ConnectionChecker(context);
        hasAccess= connectionChecker.isConnected();
        if (hasAccess) {
            final ProRepository repository = new ProRepository(context);
            repository.openDatabase();
            final String url = com.velsaria.diarywithlock.kutuscretmore.EncodedUrls.decodeUrl() + getResources().getString(R.string.check3);
            Request req = new StringRequest(Request.Method.POST, url,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            String responseResult = (String) response;
                            try {
                                // A missing "status", "text", "emailsorgu" or "versioncode" key
                                // throws JSONException before any write, so the ADMIN row keeps
                                // its earlier value.
                                JSONObject jObj = new JSONObject(responseResult);
                                Boolean status = jObj.getBoolean("status");
                                String text = jObj.getString("text");
                                if (status) {
                                    Boolean exist = jObj.getBoolean("emailsorgu");
                                    int versionKey = jObj.getInt("versioncode");
                                    String result = repository.queryPro("ADMIN");
                                    if (result.equals("NOT EXIST")) {
                                        repository.insertPro("ADMIN", "1", deviceId);
                                    } else {
                                        repository.updatePro("ADMIN", "1", deviceId);
                                    }
                                } else {
                                    int versionKey = jObj.getInt("versioncode");
                                    String result = repository.queryPro("ADMIN");
                                    if (result.equals("NOT EXIST")) {
                                        String newcp = "0";
                                        repository.insertPro("ADMIN", newcp, deviceId);
                                    } else {
                                        String newcp = "0";
                                        repository.updatePro("ADMIN", newcp, deviceId);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                e.getMessage();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error nothing is written, so the stored ADMIN value stays as it
                    // was.
                    String result = getResources().getString(R.string.baglantisorunu);
                }
            }) {
                @Override
                public final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("deviceid", deviceId);
                    if (email.isEmpty()) {
                        params.put("email", "");
                    } else {
                        params.put("email", email);
                    }
                    params.put("versioncode", String.valueOf(versionNumber));

                    return params;
                }
            };

            req.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The request is queued only when the App singleton exists; otherwise it is built and
            // dropped.
            if (App.getInstance() != null) {
                App.getInstance().addToRequestQueue(req,
                        "req_check");
            }
        }

    }



    /**
     * Uses the focused view's window token to hide the soft keyboard. When nothing has focus, a
     * new unattached View is used so the call still has a view to read a token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) focusedView = new View(activity);
        im.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

    }

}
