/*
 * Shows the image files in a Wallpaper folder on external storage as a three-column grid. Tapping
 * a thumbnail opens a dialog to apply it or delete it. Applying saves the file's name under
 * "notbackwall" in the app's shared preferences. Two AsyncTasks list the folder off the main
 * thread, then in onPostExecute refill the shared wallpapers list and attach a new
 * WallpaperAdapter. RefreshWallpapersTask serves the first load and swipe-to-refresh, and
 * LoadWallpapersTask serves reloads after a delete or a later resume. The static context and
 * emptyView are set in onCreate and read by both tasks and the dialogs, so onCreate must run
 * before either.
 */
package com.velsaria.diarywithlock.alcreate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.WallPic;
import com.velsaria.diarywithlock.database.ProRepository;

import java.io.File;
import java.util.ArrayList;

public class All_Notack extends android.support.v7.app.AppCompatActivity {

    // Reloads the wallpaper list after a change; when the folder is empty it shows the empty view
    // and refreshes the existing grid.
    public final class LoadWallpapersTask extends AsyncTask<Object, Object, File[]> {
        /**
         * The folder path is built once, when the task is constructed on the calling thread.
         */
        File wallpaperDir;

        LoadWallpapersTask() {
            this.wallpaperDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/");
        }

        @Override
        public final File[] doInBackground(Object[] objArr) {
            this.wallpaperDir.mkdirs();
            File[] files = this.wallpaperDir.listFiles();
            // listFiles returns null when the path is not a readable directory, for example when
            // mkdirs failed; an empty array lets onPostExecute treat that like an empty folder.
            return files != null ? files : new File[0];
        }

        @Override
        public final void onPostExecute(File[] files) {
            // Emptied before each fill so repeated reloads don't add every file twice.
            All_Notack.this.wallpapers.clear();
            // Each entry keeps the bare file name in first, which the dialog later saves or joins
            // back onto the folder path, and the full path in second, which Glide loads.
            for (File file : files) {
                StringPair stringPair = new StringPair();
                stringPair.second = file.getPath();
                stringPair.first = file.getName();
                All_Notack.this.wallpapers.add(stringPair);
            }
            if (files.length == 0) {
                All_Notack.emptyView.setVisibility(View.VISIBLE);
                // The grid is not rebuilt here; its adapter reads the same now-empty wallpapers
                // list, so notifying it clears thumbnails left from before a delete. With no
                // adapter yet there is nothing to clear.
                if (All_Notack.this.recyclerView != null && All_Notack.this.recyclerView.getAdapter() != null) {
                    All_Notack.this.recyclerView.getAdapter().notifyDataSetChanged();
                }
                return;
            }
            All_Notack.emptyView.setVisibility(View.GONE);
            // A non-empty result replaces the layout manager and adapter every time instead of
            // notifying the old adapter.
            All_Notack.this.recyclerView = (RecyclerView) All_Notack.this.findViewById(R.id.wp_recyclerView);
            All_Notack.this.layoutManager = new GridLayoutManager(All_Notack.this, 3);
            All_Notack.this.recyclerView.setLayoutManager(All_Notack.this.layoutManager);
            All_Notack.this.recyclerView.setAdapter(All_Notack.this.new WallpaperAdapter(All_Notack.this.wallpapers, All_Notack.this));
        }
    }

    // Loads the wallpaper list for the swipe-to-refresh gesture and stops the refresh indicator.
    public final class RefreshWallpapersTask extends AsyncTask<Object, Object, File[]> {
        File wallpaperDir;

        RefreshWallpapersTask() {
            this.wallpaperDir = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/");
        }

        @Override
        public final File[] doInBackground(Object[] objArr) {
            // Unlike LoadWallpapersTask, mkdirs is called only when the folder is missing.
            if (!this.wallpaperDir.exists()) {
                this.wallpaperDir.mkdirs();
            }
            File[] files = this.wallpaperDir.listFiles();
            return files != null ? files : new File[0];
        }

        @Override
        public final void onPostExecute(File[] files) {
            All_Notack.this.wallpapers.clear();
            for (File file : files) {
                StringPair stringPair = new StringPair();
                stringPair.second = file.getPath();
                stringPair.first = file.getName();
                All_Notack.this.wallpapers.add(stringPair);
            }
            // Unlike LoadWallpapersTask, this task rebuilds the grid even for an empty result, so
            // the empty view shows over an empty grid.
            if (files.length == 0) {
                All_Notack.emptyView.setVisibility(View.VISIBLE);
            } else {
                All_Notack.emptyView.setVisibility(View.GONE);
            }
            All_Notack.this.recyclerView = (RecyclerView) All_Notack.this.findViewById(R.id.wp_recyclerView);
            All_Notack.this.layoutManager = new GridLayoutManager(All_Notack.this, 3);
            All_Notack.this.recyclerView.setLayoutManager(All_Notack.this.layoutManager);
            All_Notack.this.recyclerView.setAdapter(All_Notack.this.new WallpaperAdapter(All_Notack.this.wallpapers, All_Notack.this));
            // Stops the spinner started by the swipe gesture or by the post in onCreate; it is
            // reached on both the empty and the non-empty path.
            All_Notack.this.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * items is the activity's wallpapers list itself, so when a task clears and refills it,
     * getItemCount changes with it.
     */
    public final class WallpaperAdapter extends RecyclerView.Adapter {
        public Activity activity;
        public ArrayList<StringPair> items;

        public final class WallpaperViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            public WallpaperViewHolder(View view) {
                super(view);
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            }
        }

        @Override
        public final int getItemCount() {
            return this.items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The entry is captured as final for the click listeners below. The listener is
            // replaced on every bind because recycled views move between positions.
            final StringPair stringPair = this.items.get(i);
            Glide.with(this.activity).load(stringPair.second).into(((WallpaperViewHolder) viewHolder).thumbnail);
            ((WallpaperViewHolder) viewHolder).thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    final String s = stringPair.first;
                    // The dialog is built on the static context, which onCreate sets to the
                    // current activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(All_Notack.context);
                    builder.setTitle(All_Notack.context.getResources().getString(R.string.arkaplan));
                    builder.setPositiveButton(All_Notack.context.getResources().getString(R.string.uygula), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // Only the file name is stored, not the full path, so a reader of
                            // "notbackwall" must join it to the Wallpaper folder itself. commit
                            // writes synchronously, before the toast appears.
                            SharedPreferences.Editor edit = All_Notack.context.getSharedPreferences(All_Notack.context.getResources().getString(R.string.pref), 0).edit();
                            edit.putString("notbackwall", s);
                            edit.commit();
                            Toast.makeText(All_Notack.context, All_Notack.context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();

                        }
                    });
                    builder.setNegativeButton(All_Notack.context.getResources().getString(R.string.kapat), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    builder.setNeutralButton(All_Notack.context.getResources().getString(R.string.sil), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            // The path is rebuilt from the folder and the captured name. The
                            // reload below runs whether or not the file existed or was deleted.
                            File file = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/Wallpaper/" + s);
                            if (file.exists()) {
                                file.delete();
                            }
                            All_Notack.this.new LoadWallpapersTask().execute();
                        }
                    });
                    builder.create().show();
                }
            });
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            return new WallpaperViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wppisdsds_item_view, viewGroup, false));
        }

        public WallpaperAdapter(ArrayList<StringPair> arrayList, Activity activity) {
            this.items = arrayList;
            this.activity = activity;
        }
    }

    int accentColor;
    /**
     * Static, so the adapter's dialogs and the tasks can reach the screen; each onCreate
     * overwrites them with the newest instance.
     */
    static Context context;
    static LinearLayout emptyView;
    String fontName;
    int lightAccentColor;
    RecyclerView.LayoutManager layoutManager;
    ProRepository noteStorage;
    SharedPreferences preferences;
    RecyclerView recyclerView;
    /**
     * Distinguishes the first onResume, which follows onCreate's own load, from later ones that
     * need a reload.
     */
    boolean resumed = false;
    Boolean pendingRefresh = Boolean.valueOf(false);
    TextView subtitleView;
    SwipeRefreshLayout swipeRefresh;
    int textColor;
    TextView titleView;
    Toolbar toolbar;
    Typeface typeface;
    /**
     * Shared by both tasks and every adapter they create; onPostExecute runs on the main thread,
     * so it is only changed there.
     */
    ArrayList<StringPair> wallpapers = new ArrayList<>();
    int statusBarColor;

    // Averages the two colors channel by channel.
    private static int blendColors(int i, int i2) {
        // Integer division truncates; for example, red channels 100 and 255 give (100 + 255) / 2 =
        // 177.
        return Color.rgb((Color.red(i) + Color.red(i2)) / 2, (Color.green(i) + Color.green(i2)) / 2, (Color.blue(i) + Color.blue(i2)) / 2);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notebasdsdsayout);
        context = this;
        this.noteStorage = new ProRepository(context);
        this.preferences = getSharedPreferences(getString(R.string.pref), 0);
        // Theme values come from the same preferences file the dialog writes to, with built-in
        // fallbacks when a key was never set.
        this.accentColor = this.preferences.getInt("anarenk", Color.parseColor("#3E50B4"));
        this.textColor = this.preferences.getInt("textcolor", ViewCompat.MEASURED_STATE_MASK);
        this.fontName = this.preferences.getString("font", "roboto/Roboto-Regular.ttf");
        this.typeface = Typeface.createFromAsset(getAssets(), this.fontName);
        // The status bar uses the accent color mixed halfway toward a dark gray; the light variant
        // mixes it halfway toward white.
        this.statusBarColor = blendColors(this.accentColor, Color.parseColor("#222222"));
        this.lightAccentColor = blendColors(this.accentColor, Color.parseColor("#FFFFFF"));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView = (LinearLayout) findViewById(R.id.emply);
        setSupportActionBar(this.toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                All_Notack.this.finish();
                All_Notack.this.overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
            }
        });
        this.titleView = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        this.titleView.setTypeface(this.typeface);
        this.titleView.setText(getString(R.string.app_name));
        this.subtitleView = (TextView) this.toolbar.findViewById(R.id.toolbar_subtitle);
        this.subtitleView.setTypeface(this.typeface);
        this.subtitleView.setText(getResources().getString(R.string.notbackwall));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.accentColor));
        // Window status and navigation bar colors can only be set from API 21 on, so older devices
        // keep their defaults.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(this.statusBarColor);
            getWindow().setNavigationBarColor(this.accentColor);
        }
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setColorSchemeResources(R.color.Black);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                new RefreshWallpapersTask().execute();
            }
        });
        // Posting defers the first load until the layout is attached, so setRefreshing(true)
        // actually shows the spinner before RefreshWallpapersTask stops it.
        this.swipeRefresh.post(new Runnable() {
            @Override
            public final void run() {
                All_Notack.this.swipeRefresh.setRefreshing(true);
                new RefreshWallpapersTask().execute();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any item other than the custom one falls through to the default handling, including the
        // home button.
        if (menuItem.getItemId() != R.id.menu_custom) {
            return super.onOptionsItemSelected(menuItem);
        }
        // On return from WallPic, the next onResume is not the first one, so the reload there
        // reflects any change to the folder.
        startActivity(new Intent(this, WallPic.class));
        overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        return true;
    }

    @Override
    public void onResume() {
        // The first resume follows onCreate, which already loads the list.
        if (this.resumed) {
            // This reload does not stop the swipe spinner; that is only done by
            // RefreshWallpapersTask.
            new LoadWallpapersTask().execute();
        } else {
            this.resumed = true;
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // finish and the slide-out transition match the toolbar's navigation button, so both exits
        // animate the same way.
        finish();
        overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
        super.onBackPressed();
    }
}
