/*
 * Builds and runs the navigation drawer. It has a header with a profile picture, a cover image and
 * a user name, and an expandable list of entries built from string arrays, where group 3 expands
 * into the top-level folders. onCreateView reads colors, font and arrays into static fields and
 * starts RefreshDrawerTask, which loads items, folder children and note statistics from
 * NoteDatabase off the UI thread, then creates the NavAdapter and fills the header. Later resumes
 * go through loadDrawerData and InitDrawerTask, which rebuild the same data and give it to the
 * existing adapter. Group and child clicks switch content through Mannsciew.showFragment, open
 * settings, or start PDF/text import and export dialogs, then close the drawer after a short
 * delay. Most state is static, so both tasks, the click handlers and OverviewFragment's count all
 * work from the same lists, views and numbers.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.velsaria.diarywithlock.Cirslimgeview;
import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.Progipictre;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.Setingmore;
import com.velsaria.diarywithlock.analzforforfun.OverviewFragment;
import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.kutuscretmore.IconListAdapter;
import com.velsaria.diarywithlock.kutuscretmore.NoteExporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class All_DraerFrment extends Fragment {
    /**
     * Parallel to navPopulations and navIcons: for each index i the tasks copy navLabels[i],
     * navPopulations[i] and navIcons[i] into one DayMarkers, so neither string array may be longer
     * than the eight-entry navIcons array.
     */
    public static String[] navLabels;
    public static String[] navPopulations;
    public static int[] navIcons;
    /**
     * Read by every delayed close but never assigned in this class, so they have to be set from
     * outside before any click handler's close fires.
     */
    public static DrawerLayout drawerLayout;
    public static View drawerView;
    /**
     * Created by RefreshDrawerTask on the first load and reused by InitDrawerTask afterwards, so
     * loadDrawerData needs that first task to have finished.
     */
    public static NavAdapter navAdapter;
    /**
     * Entries can be removed from the end after loading, so positions shift; the click handlers
     * therefore identify entries by label, not by index.
     */
    static List<DayMarkers> navItems;
    static Typeface currentTypeface;
    /**
     * Holds the host activity, not the application context; the AlertDialog builders and the
     * (Activity) cast in the arrow callback rely on that.
     */
    static Context appContext;
    /**
     * Filled from the "profil", "cover" and "username" preferences on a worker thread, then read
     * in onPostExecute to fill the header.
     */
    static String profilePath;
    static String coverPath;
    static String username;
    static int accentColor;
    /**
     * Array from getNoteStats, given to the adapter as badges; entries 1, 2, 4 and 5 are summed
     * into totalNoteCount and entry 6 becomes todayCount.
     */
    static int[] noteStats;
    static int totalNoteCount;
    static int todayCount;
    static ImageView coverImage;
    static Cirslimgeview profileImage;
    static TextView usernameView;
    /**
     * Only the DayMarkers object of group 3 gets an entry, so lookups must use the same objects
     * that are in navItems.
     */
    static HashMap<DayMarkers, List<FolderItem>> childItemsByGroup;
    /**
     * Its queryPro("ADMIN") result decides whether the premiumyukselt entry is dropped from the
     * end of the list.
     */
    static ProRepository yeniprog;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Stays true until RefreshDrawerTask's onPostExecute ends, so the first onResume after
     * onCreateView does not start a second load or reach a null navAdapter.
     */
    boolean firstLoad = true;
    Handler handler;

    SharedPreferences prefs;
    int yaziRenk;
    int lightColor, darkColor;
    String font;
    LinearLayout drawerContainer;
    ExpandableListView drawerList;
    /**
     * A group whose label matches none of the branches does nothing here and only reaches the
     * return false at the end.
     */
    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
            // For nav_item_notlarim it shows showFragment(0), tints noteIcon and noteText with the
            // accent color and blacks out the other two, instead of calling resetIconColors.
            if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.nav_item_notlarim))) {
                Mannsciew.showFragment(0, "", "", 0);

                ImageViewCompat.setImageTintList(Mannsciew.calIcon, ColorStateList.valueOf(getResources().getColor(R.color.Black)));
                ImageViewCompat.setImageTintList(Mannsciew.analizIcon, ColorStateList.valueOf(getResources().getColor(R.color.Black)));

                ImageViewCompat.setImageTintList(Mannsciew.noteIcon, ColorStateList.valueOf(Mannsciew.accentColor));
                Mannsciew.calText.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
                Mannsciew.noteText.setTextColor(ColorStateList.valueOf(Mannsciew.accentColor));
                Mannsciew.analizText.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
                // These setSelectedGroup indices (0 to 3) are adapter selections, separate from
                // group positions and from the showFragment numbers.
                navAdapter.setSelectedGroup(0);
                // The handler binds to the calling thread's looper, which is the UI thread for a
                // click. drawerLayout.closeDrawer(drawerView) therefore runs 200 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 200);

            } else if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.nav_item_archive))) {
                // The nav_item_archive, nav_item_silinen and nav_item_folder branches clear all
                // three bottom-bar highlights through resetIconColors.
                Mannsciew.showFragment(1, "", "",
                        0);
                resetIconColors();
                navAdapter.setSelectedGroup(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 200);
            } else if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.nav_item_silinen))) {
                Mannsciew.showFragment(2, "", "",
                        0);
                resetIconColors();
                navAdapter.setSelectedGroup(2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 200);
            } else if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.nav_item_folder))) {
                // Passes empty strings and 0 where a child click passes the picked folder's
                // folderId, name and id.
                Mannsciew.showFragment(6, "", "",
                        0);
                resetIconColors();
                navAdapter.setSelectedGroup(3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 200);
            } else if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.takvim))) {
                // The takvim branch leaves the bottom-bar colors and the adapter's selected group
                // unchanged.
                Mannsciew.showFragment(7, "", "",
                        0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 200);
            } else if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.nav_item_setting))) {
                // Opens Setingmore as its own activity with the slide transition; the drawer
                // closes after 300 ms instead of 200.
                startActivity(new Intent(getActivity(), Setingmore.class));

                getActivity().overridePendingTransition(R.anim.slide_ifdfdight
                        , R.anim.slidfdfdout_left);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 300);
            } else if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.nav_item_file))) {

                // Row 0 is PDF and row 1 is text; each launches ACTION_GET_CONTENT with a request
                // code equal to which, and onActivityResult switches on that code.
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(appContext.getResources().getString(R.string.nav_item_file));
                String[] seceneklerim = {appContext.getResources().getString(R.string.pdf_file), appContext.getResources().getString(R.string.txt_file)};
                Integer[] resim = {R.drawable.pdf_icon, R.drawable.txt_icon};
                builder.setAdapter(new IconListAdapter(appContext, seceneklerim, resim),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent intent0 = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent0.setType("application/pdf");
                                        intent0.addCategory(Intent.CATEGORY_OPENABLE);
                                        // If no activity can take the chooser intent, the
                                        // ActivityNotFoundException becomes the filemanageryukle
                                        // toast instead of a crash.
                                        try {
                                            // Started through the fragment, so the picked file
                                            // comes back to this fragment's onActivityResult with
                                            // request code 0.
                                            startActivityForResult(Intent.createChooser(intent0, "Select a File to Upload"), 0);
                                        } catch (ActivityNotFoundException ex) {
                                            Toast.makeText(appContext, appContext.getResources().getString(R.string.filemanageryukle), Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 1:

                                        Intent intent0asa = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent0asa.setType("text/*");
                                        intent0asa.addCategory(Intent.CATEGORY_OPENABLE);
                                        try {
                                            startActivityForResult(Intent.createChooser(intent0asa, "Select a File to Upload"), 1);
                                        } catch (ActivityNotFoundException ex) {
                                            Toast.makeText(appContext, appContext.getResources().getString(R.string.filemanageryukle),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        });

                builder.setNegativeButton(appContext.getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
                // The dialog is shown first and the drawer closes 100 ms later behind it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 100);
            } else if (navItems.get(groupPosition).label.equals(
                    appContext.getResources().getString(R.string.nav_item_exportall))) {

                // The timestamp uses underscores between all fields and is taken once when the
                // dialog opens, so both choices share it. The final name is the allnotes string,
                // an underscore, then this stamp.
                final String fileName = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(appContext.getResources().getString(R.string.nav_item_exportall));
                String[] seceneklerim
                        = {appContext.getResources().getString(R.string.pdf_file)
                        , appContext.getResources().getString(R.string.txt_file)};
                Integer[] resim = {R.drawable.pdf_icon, R.drawable.txt_icon};
                builder.setAdapter(new IconListAdapter(appContext, seceneklerim, resim),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Only the format, "pdf" or "txt", and the base name are
                                        // passed; NoteExporter.showFileActionDialog takes it from
                                        // there.
                                        NoteExporter.showFileActionDialog(appContext, "pdf",
                                                appContext.getResources().getString(R.string.allnotes) + "_" + fileName);
                                        break;
                                    case 1:
                                        NoteExporter.showFileActionDialog(appContext, "txt",
                                                appContext.getResources().getString(R.string.allnotes) + "_" + fileName);
                                        break;
                                }
                            }
                        });
                builder.setNegativeButton(appContext.getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the back key or a tap outside does not close it; only a
                // choice or the vazgec button does.
                builder.setCancelable(false);
                builder.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 100);
            }

            // Returning false lets ExpandableListView run its own handling after the branch, which
            // expands or collapses the group.
            return false;
        }
    };

    /**
     * Sets calIcon, analizIcon and noteIcon and their three labels to Black, leaving no bottom-bar
     * item highlighted.
     */
    public void resetIconColors() {
        ImageViewCompat.setImageTintList(Mannsciew.calIcon,
                ColorStateList.valueOf(getResources().getColor(R.color.Black)));

        ImageViewCompat.setImageTintList(Mannsciew.analizIcon,
                ColorStateList.valueOf(getResources().getColor(R.color.Black)));

        ImageViewCompat.setImageTintList(Mannsciew.noteIcon, ColorStateList.valueOf(getResources().getColor(R.color.Black)));

        Mannsciew.calText.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
        Mannsciew.noteText.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
        Mannsciew.analizText.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Skipped until the first load has finished. After that, each resume reloads items,
        // folders, counts and header from storage.
        if (!firstLoad) {
            loadDrawerData();
        }
        super.onResume();
    }

    /**
     * Static, so it needs no fragment instance, but it relies on appContext, navLabels,
     * navPopulations, navIcons and navAdapter already being set.
     */
    public static void loadDrawerData() {
        new InitDrawerTask().execute(new Void[0]);
    }

    /**
     * Reload variant. It builds items, children and stats in its own fields on the worker thread
     * and puts them into the statics and the existing adapter only in onPostExecute, on the UI
     * thread.
     */
    static final class InitDrawerTask extends AsyncTask {

        NoteDatabase database;
        SharedPreferences prefs;
        List<DayMarkers> items;
        HashMap<DayMarkers, List<FolderItem>> children;

        /**
         * Runs on the caller's thread and needs appContext to be set.
         */
        private InitDrawerTask() {
            this.database = new NoteDatabase(appContext);
            this.prefs = appContext.getSharedPreferences(appContext.getResources().getString(R.string.pref), 0);
        }

        @Override
        public final void onPostExecute(Object o_) {
            // The new lists are put in place before the pruning below, so the removals act on
            // them.
            navItems = items;
            childItemsByGroup = children;


            try {
                // A result of "1" drops the last entry, but only if it is the premiumyukselt one.
                String hs = yeniprog.queryPro("ADMIN");
                if (hs.equals("1")) {
                    if (navItems.get(navItems.size() - 1).label.equals(appContext.getResources().getString(R.string.premiumyukselt))) {
                        navItems.remove(navItems.size() - 1);

                    }
                }
                String fge = database.getUserPassword("ADMIN");
                // Drops nav_item_exportall when no ADMIN password exists. With 8 or more entries
                // it is looked for second to last, else last. Example: 8 labels with
                // premiumyukselt last checks index 6; after that entry was removed above, 7 remain
                // and the last one, index 6, is checked. So the premium step must run first.
                if (fge.equals("NOT EXIST")) {
                    if (navItems.size() >= 8) {
                        if (navItems.get(navItems.size() - 2).label.equals(appContext.getResources().getString(R.string.nav_item_exportall))) {

                            navItems.remove(navItems.size() - 2);

                        }
                    } else {
                        if (navItems.get(navItems.size() - 1).label.equals(appContext.getResources().getString(R.string.nav_item_exportall))) {

                            navItems.remove(navItems.size() - 1);

                        }
                    }

                }
                // Updates the adapter already bound to drawerList by setting its groups, children
                // and badges and notifying, instead of building a new one.
                NavAdapter adapter = navAdapter;
                adapter.groups = navItems;
                adapter.children = childItemsByGroup;
                adapter.badges = noteStats;
                adapter.notifyDataSetChanged();

                ///////////////PROFILE RESİM //////////////////////////
                if (profilePath != null && !profilePath.isEmpty() && !profilePath.equals("null") && !profilePath.equals("NOT EXIST")) {
                    // The image comes from DailyNotes/Profile on external storage. An unset path
                    // (null, empty, or the strings "null" or "NOT EXIST") or a missing file falls
                    // back to nav_img with no border.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Profile/" + profilePath);
                    if (file.exists()) {
                        // Picasso loads the image asynchronously, fitted and center-cropped to the
                        // view, with nav_img while loading and on error. The border is set at
                        // once, before the image arrives.
                        RequestCreator request = Picasso
                                .with(appContext).load(file);
                        request.fit();
                        request

                                .centerCrop().error(R.drawable.nav_img)
                                .placeholder(R.drawable.nav_img)
                                .noFade()
                                .into(profileImage, null);
                        profileImage.setBorderWidth((int) appContext.getResources().getDimension(R.dimen.birdip));
                    } else {
                        profileImage.setImageResource(R.drawable.nav_img);
                        profileImage.setBorderWidth(0);
                    }
                } else {
                    profileImage.setImageResource(R.drawable.nav_img);
                    profileImage.setBorderWidth(0);
                }
                ///////////////COVER RESİM //////////////////////////
                if (coverPath != null && !coverPath.isEmpty() && !coverPath.equals("null") && !coverPath.equals("NOT EXIST")) {
                    // Same rules and folder as the profile picture, with sonarkaplan as the
                    // default and no border.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Profile/" + coverPath);
                    if (file.exists()) {
                        RequestCreator request = Picasso
                                .with(appContext).load(file);
                        request.fit();
                        request
                                .centerCrop().error(R.drawable.sonarkaplan)
                                .placeholder(R.drawable.sonarkaplan)
                                .noFade()
                                .into(coverImage, null);
                    } else {
                        coverImage.setImageResource(R.drawable.sonarkaplan);
                    }
                } else {
                    coverImage.setImageResource(R.drawable.sonarkaplan);
                }


                // Uses the same unset test as the image paths; the fallback is the screat_dairy
                // string.
                if (username != null && !username.isEmpty() && !username.equals("null") && !username.equals("NOT EXIST")) {
                    usernameView.setText(username);
                } else {
                    usernameView.setText(appContext.getResources().getString(R.string.screat_dairy));
                }

                // Recomputed on every load; the counts stay in statics so they are available after
                // the task has finished.
                totalNoteCount = noteStats[1] + noteStats[2] + noteStats[4] + noteStats[5];
                todayCount = noteStats[6];
                // OverviewFragment's count view is static and null until it has had a view, so the
                // count is written only when it exists.
                if (OverviewFragment.todayCountView != null) {
                    // Only counts above 1 take coknot; 0 and 1 both take teknot.
                    if (todayCount > 1) {
                        OverviewFragment.todayCountView.setText(String.valueOf(todayCount) + " " + appContext.getResources().getString(R.string.coknot));
                    } else {
                        OverviewFragment.todayCountView.setText(String.valueOf(todayCount) + " " + appContext.getResources().getString(R.string.teknot));
                    }
                }
            } catch (IllegalStateException ex) {
                // After this toast the remaining header updates are skipped, but the close below
                // still runs.
                Toast.makeText(appContext, appContext.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
            }
            // Closes the database opened in doInBackground. It also runs after a caught
            // IllegalStateException.
            this.database.closeDatabase();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // Opened on the worker thread and kept open until onPostExecute, which still reads the
            // ADMIN password from it.
            this.database.openDatabase();
            items = new ArrayList<>();
            children = new HashMap<>();

            profilePath = this.prefs.getString("profil", "");
            coverPath = this.prefs.getString("cover", "");
            username = this.prefs.getString("username", "");
            // Builds one group per label, so navPopulations and navIcons need at least
            // navLabels.length entries.
            for (int i = 0; i < navLabels.length; i++) {
                DayMarkers item = new DayMarkers();
                item.label = navLabels[i];
                item.date = navPopulations[i];
                item.flags = navIcons[i];
                items.add(item);

            }
            // The folders entry (group 3) lists the top-level folders as its children.
            children.put(items.get(3), this.database.getFolders(appContext, 0, false));
            // Read last, so the badges match the same database state as the folders above.
            noteStats = this.database.getNoteStats();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reads settings, colors and arrays into fields first, then wires the views and starts the
        // first load.
        View view = inflater.inflate(R.layout.franav_draw, container, false);
        // Must be set before the task constructors, which build NoteDatabase and read preferences
        // through it.
        appContext = getActivity();
        yeniprog = new ProRepository(getActivity());
        prefs = appContext.getSharedPreferences(getResources().getString(R.string.pref), 0);
        // Defaults to #3E50B4 when "anarenk" was never saved.
        accentColor = prefs.getInt("anarenk", Color.parseColor("#3E50B4"));
        // Example: #3E50B4 is (62, 80, 180). Averaged with #222222 (34, 34, 34) it gives (48, 57,
        // 107), and with white it gives (158, 167, 217) for lightColor.
        darkColor = blendColors(accentColor, Color.parseColor("#222222"));
        lightColor = blendColors(accentColor, Color.parseColor("#FFFFFF"));
        yaziRenk = prefs.getInt("textcolor", Color.BLACK);
        // An asset path under assets; createFromAsset loads it once and the same Typeface is
        // passed to the adapter.
        font = prefs.getString("font", "roboto/Roboto-Regular.ttf");
        currentTypeface = Typeface.createFromAsset(appContext.getAssets(), font);
        navLabels = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
        navPopulations = getActivity().getResources().getStringArray(R.array.nav_drawer_population);
        // One icon per drawer row in label order; group 3's nav_folder matches the folders group
        // used for children.
        navIcons = new int[]{R.drawable.daily_note_bottom, R.drawable.archive_icon, R.drawable.nav_trash, R.drawable.nav_folder, R.drawable.nav_celendar, R.drawable.nav_settings, R.drawable.ic_insert_drive_file_black_48dp, R.drawable.ic_file_upload_black_48dp};

        drawerList = (ExpandableListView) view.findViewById(R.id.drawerList);
        drawerContainer = (LinearLayout) view.findViewById(R.id.drawerLayout);
        coverImage = (ImageView) view.findViewById(R.id.imageview_cover);
        profileImage = (Cirslimgeview) view.findViewById(R.id.imageView1);
        usernameView = (TextView) view.findViewById(R.id.textView1);
        // Tapping the profile picture opens Progipictre with the same slide transition as
        // settings.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), Progipictre.class));
                getActivity().overridePendingTransition(R.anim.slide_ifdfdight
                        , R.anim.slidfdfdout_left);
            }
        });


        drawerContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        drawerList.setOnGroupClickListener(groupClickListener);
        // Removes the default expand arrow; the adapter draws the rows.
        drawerList.setGroupIndicator(null);
        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View child, int groupPosition, int childPosition, long id) {
                // Resolves the clicked child through the same group object used as the map key.
                // Only group 3 has children, so this always opens showFragment(6) for the chosen
                // folder.
                Mannsciew.showFragment(6, childItemsByGroup.get(navItems.get(groupPosition)).get(childPosition).folderId, childItemsByGroup.get(navItems.get(groupPosition)).get(childPosition).name, childItemsByGroup.get(navItems.get(groupPosition)).get(childPosition).id);
                navAdapter.setSelectedGroup(3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(drawerView);
                    }
                }, 200);
                // Returns false, so ExpandableListView still runs its default child-click
                // handling.
                return false;
            }
        });
        // The view returns at once; the list and header stay empty until the task's onPostExecute
        // runs.
        All_DraerFrment.RefreshDrawerTask athTask = new All_DraerFrment.RefreshDrawerTask();
        athTask.execute(new Void[0]);
        return view;
    }

    /**
     * First-load task. It is an inner class because it sets drawerList's adapter and reads
     * lightColor, yaziRenk and firstLoad of this fragment.
     */
    final class RefreshDrawerTask extends AsyncTask {

        NoteDatabase database;
        SharedPreferences prefs;

        private RefreshDrawerTask() {
            this.database = new NoteDatabase(appContext);
            // Uses the fragment's getString, so it needs the fragment attached. That holds when it
            // is made in onCreateView.
            this.prefs = appContext.getSharedPreferences(getString(R.string.pref), 0);
        }

        @Override
        public final void onPostExecute(Object o) {


            // This fragment's getResources() throws IllegalStateException if it is detached when
            // the task finishes; the catch turns that into a toast.
            try {

                // Same pruning as in InitDrawerTask, with the premium check first so the size test
                // below sees the result.
                String hs = yeniprog.queryPro("ADMIN");
                if (hs.equals("1")) {
                    if (navItems.get(navItems.size() - 1).label.equals(getResources().getString(R.string.premiumyukselt))) {
                        navItems.remove(navItems.size() - 1);

                    }
                }
                String fge = database.getUserPassword("ADMIN");
                if (fge.equals("NOT EXIST")) {
                    if (navItems.size() >= 8) {
                        if (navItems.get(navItems.size() - 2).label.equals(appContext.getResources().getString(R.string.nav_item_exportall))) {

                            navItems.remove(navItems.size() - 2);

                        }
                    } else {
                        if (navItems.get(navItems.size() - 1).label.equals(appContext.getResources().getString(R.string.nav_item_exportall))) {

                            navItems.remove(navItems.size() - 1);

                        }
                    }

                }

                // A new adapter is built on each first load. Its callback opens FoChan and then,
                // 200 ms later, calls drawerLayout.closeDrawer(drawerView).
                navAdapter = new NavAdapter(
                        appContext,
                        navItems, childItemsByGroup,
                        lightColor,
                        currentTypeface,
                        noteStats,
                        yaziRenk
                        ,
                        new NavAdapter.OnArrowClickListener() {
                            @Override
                            public void onArrowClick() {
                                appContext.startActivity(new Intent(appContext, FoChan.class));
                                ((Activity) appContext).overridePendingTransition(R.anim.slide_ifdfdight
                                        , R.anim.slidfdfdout_left);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawerLayout.closeDrawer(drawerView);
                                    }
                                }, 200);
                            }
                        }
                );
                drawerList.setAdapter(navAdapter);
                // From here on onResume reloads through loadDrawerData.
                firstLoad = false;

                // Header fill is the same as in InitDrawerTask.
                if (profilePath != null && !profilePath.isEmpty() && !profilePath.equals("null") && !profilePath.equals("NOT EXIST")) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Profile/" + profilePath);
                    if (file.exists()) {
                        RequestCreator request = Picasso
                                .with(appContext).load(file);
                        request.fit();

                        request

                                .centerCrop().error(R.drawable.nav_img)
                                .placeholder(R.drawable.nav_img)
                                .noFade()

                                .into(profileImage, null);
                        profileImage.setBorderWidth((int) appContext.getResources().getDimension(R.dimen.birdip));
                    } else {
                        profileImage.setImageResource(R.drawable.nav_img);
                        profileImage.setBorderWidth(0);
                    }
                } else {
                    profileImage.setImageResource(R.drawable.nav_img);
                    profileImage.setBorderWidth(0);
                }


                if (coverPath != null && !coverPath.isEmpty() && !coverPath.equals("null") && !coverPath.equals("NOT EXIST")) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/Profile/" + coverPath);
                    if (file.exists()) {
                        RequestCreator request = Picasso
                                .with(appContext).load(file);
                        request.fit();

                        request

                                .centerCrop().error(R.drawable.sonarkaplan)
                                .placeholder(R.drawable.sonarkaplan)
                                .noFade()

                                .into(coverImage, null);
                    } else {
                        coverImage.setImageResource(R.drawable.sonarkaplan);
                    }
                } else {
                    coverImage.setImageResource(R.drawable.sonarkaplan);
                }


                if (username != null && !username.isEmpty() && !username.equals("null") && !username.equals("NOT EXIST")) {
                    usernameView.setText(username);
                } else {
                    usernameView.setText(getResources().getString(R.string.screat_dairy));
                }
                // Same count and OverviewFragment update as in InitDrawerTask.
                totalNoteCount = noteStats[1] + noteStats[2] + noteStats[4] + noteStats[5];
                todayCount = noteStats[6];
                if (OverviewFragment.todayCountView != null) {
                    if (todayCount > 1) {
                        OverviewFragment.todayCountView.setText(String.valueOf(todayCount) + " " + appContext.getResources().getString(R.string.coknot));
                    } else {
                        OverviewFragment.todayCountView.setText(String.valueOf(todayCount) + " " + appContext.getResources().getString(R.string.teknot));
                    }
                }
            } catch (IllegalStateException e) {
                Toast.makeText(appContext, appContext.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
            }
            // Closes the database opened in doInBackground, also after a caught
            // IllegalStateException.
            this.database.closeDatabase();
        }

        @Override
        public final Object doInBackground(Object[] params) {
            this.database.openDatabase();
            // New lists are assigned instead of clearing the old ones, so an adapter made earlier
            // keeps its own list until onPostExecute builds one on these.
            navItems = new ArrayList<>();
            childItemsByGroup = new HashMap<>();

            profilePath = this.prefs.getString("profil", "");
            coverPath = this.prefs.getString("cover", "");
            username = this.prefs.getString("username", "");
            for (int i = 0; i < navLabels.length; i++) {
                DayMarkers item = new DayMarkers();
                item.label = navLabels[i];
                item.date = navPopulations[i];
                item.flags = navIcons[i];
                navItems.add(item);
            }
            // The folders entry (group 3) lists the top-level folders as its children.
            childItemsByGroup.put(navItems.get(3), this.database.getFolders(appContext, 0, false));
            noteStats = this.database.getNoteStats();
            return null;
        }
    }

    /**
     * Uses a Handler on the calling thread's looper, so it must be called from a thread that has
     * one, such as the UI thread.
     */
    public void closeDrawerDelayed(long delayMillis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drawer'ı kapat
                drawerLayout.closeDrawer(drawerView);
            }
        }, delayMillis);
    }

    @Override
    public void onDestroy() {
        if (this.handler != null) {
            this.handler = null;
        }
        super.onDestroy();
    }

    // Averages the two colors channel by channel
    private static int blendColors(int color1, int color2) {
        int red = Color.red(color1);
        int green = Color.green(color1);
        int blue = Color.blue(color1);
        return Color.rgb((red + Color.red(color2)) / 2, (green + Color.green(color2)) / 2, (blue + Color.blue(color2)) / 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 0 and 1 come from the file dialog's PDF and text choices; any other code
        // falls to default and is ignored here.
        switch (requestCode) {
            case 0:
                // -1 is Activity.RESULT_OK; a cancelled pick reaches none of the import code.
                if (resultCode == -1) {
                    Uri data = intent.getData();
                    if (data != null) {
                        new StringBuilder("File Uri: ").append(data.toString());
                        // The path only supplies the title; the import itself reads from the URI.
                        String path = getPathFromUri(data);
                        if (path == null) {
                            Toast.makeText(appContext, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Example: "/storage/notes/Trip.pdf" gives name "Trip.pdf" and title
                        // "Trip". replace removes every ".pdf" in the name, not just a trailing
                        // one.
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        String title = !name.isEmpty() ? name.replace(".pdf", "") : "";
                        // A name ending in "/" gives an empty name, and the title is then "".
                        NoteExporter.importPdf(appContext, data, title);
                    }
                }
                break;
            case 1:
                if (resultCode == -1) {
                    Uri data = intent.getData();
                    if (data != null) {
                        new StringBuilder("File Uri: ").append(data.toString());
                        String path = getPathFromUri(data);
                        if (path == null) {
                            Toast.makeText(appContext, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        String name = path.substring(path.lastIndexOf("/") + 1);
                        // Same as the PDF case, but every ".txt" is removed from the name.
                        String title = !name.isEmpty() ? name.replace(".txt", "") : "";
                        NoteExporter.importTextFile(appContext, data, title);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // Resolves the file path of a picked document; null if the provider has no "_data" column
    private String getPathFromUri(Uri uri) {
        try {
            String[] projection = {"_data"};
            Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
            String path;
            if (cursor == null) {
                path = uri.getPath();
            } else {
                try {
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                } finally {
                    // Closed in finally so the cursor is released even if reading the column
                    // throws.
                    cursor.close();
                }
            }
            if (path != null && !path.isEmpty()) {
                return path;
            }
            return uri.getPath();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
