/*
 * Builds the settings screen from R.xml.settings under a custom toolbar and wires each preference
 * to an action. These actions open other screens, remove the PIN lock after a PIN or
 * security-answer check, pick link and highlight colors from a grid, toggle a daily alarm and an
 * ongoing shortcut notification, and choose the start section. onCreate loads stored values from
 * the default SharedPreferences and from a named preference file into fields. The click listeners
 * read and overwrite those same fields, so the summaries shown and the values saved change
 * together. The NoteDatabase opened in onCreate is shared by the listeners and closed in
 * onDestroy, and blendColors averages two colors for defaults and palettes.
 */
package com.velsaria.diarywithlock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.alcreate.All_Notack;
import com.velsaria.diarywithlock.alcreate.CALL_AddEditList;
import com.velsaria.diarywithlock.alcreate.LinkFormatter;
import com.velsaria.diarywithlock.database.ProRepository;
import com.velsaria.diarywithlock.kutuscretmore.FolderSelectListener;
import com.velsaria.diarywithlock.kutuscretmore.ItemListListener;
import com.velsaria.diarywithlock.mencretemore.FoChan;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.mencretemore.FonSet;
import com.velsaria.diarywithlock.remidcreterlow.AlarmScheduler;
import com.velsaria.diarywithlock.remidcreterlow.AuRecAct;
import com.velsaria.diarywithlock.widgecretemore.ColorGridAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Uses getDelegate() from its superclass to install a support Toolbar as the action bar of this
 * preference screen.
 */
public class Setingmore extends DelegatePreferenceActivity
{
	/**
	 * Set to the running screen in onCreate. closeSettings finishes whatever this points to, so it
	 * must not be called before any onCreate has run. Because it is static, it keeps pointing at
	 * the last created screen even after that screen is destroyed.
	 */
	public static Context instance;
	/**
	 * Colors from R.array.color_sections_500. The link palette uses them as they are, and the
	 * background palette uses each one averaged with white.
	 */
	int[] colorSections;
	/**
	 * Current link color, loaded from "linkcolor" and replaced by the link color grid. It also
	 * colors the text of both color summaries and the styled line in the sample dialog.
	 */
	int linkColor;
	/**
	 * Highlight color from "backcolor". When nothing is saved it defaults to red_500 averaged with
	 * white.
	 */
	int backColor;
	/**
	 * Plain text of the background preference's original summary, captured once. Each color change
	 * re-spans this text from scratch, so spans never pile up on an already styled summary.
	 */
	String backColorSummary;
	Preference linkColorPreference;
	Preference backColorPreference;
	NoteDatabase database;
	SharedPreferences prefs;
	/**
	 * Mirrors the "check_specify" checkbox and decides whether the background color preference is
	 * enabled.
	 */
	boolean specifyEnabled;
	CheckBoxPreference specifyCheckBox;
	/**
	 * Value of "notbaclist". "Color" disables the wallpaper preference and "Wallpaper" enables it.
	 */
	String backgroundMode;
	/**
	 * Named preference file (name from R.string.pref). It holds "anarenk" plus the start-section
	 * keys "startpos", "tagfolder" and "namefolder", which are not in the default preferences.
	 */
	SharedPreferences folderPrefs;
	/**
	 * Last password read for the ADMIN user. The value "NOT EXIST" is treated as no lock being
	 * set.
	 */
	String adminStatus;
	/**
	 * Read from "anarenk" in folderPrefs; used for the navigation bar and, darkened, for the
	 * shortcut notification bar.
	 */
	int navigationBarColor;
	/**
	 * Its queryPro("ADMIN") result decides whether the shortcut notification checkbox stays on the
	 * screen.
	 */
	ProRepository lockHelper;
	String adminKey;
	/**
	 * Start-section dialog, kept in a field so the radio button listener inside the adapter can
	 * dismiss it.
	 */
	android.support.v7.app.AlertDialog folderDialog;
	String androidId;

	/**
	 * Steps run in order. The toolbar is inflated and installed before addPreferencesFromResource,
	 * and fields are loaded before the listeners and summaries that read them. Each key passed to
	 * findPreference must exist in R.xml.settings because the results are used directly.
	 */
	@SuppressLint("HardwareIds") @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Inflates the toolbar layout into the content frame so the toolbar and the preference
		// list share the window.
		getLayoutInflater().inflate(R.layout.toolsdsdsbar, (ViewGroup) findViewById(android.R.id.content));
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.setting));
		super.getDelegate().setSupportActionBar(toolbar);
		ActionBar actionBar = super.getDelegate().getSupportActionBar();

		if (actionBar != null){
			// Uses Mannsciew.accentColor when it is nonzero, otherwise the saved link color,
			// otherwise indigo_500.
			ColorDrawable aa = new ColorDrawable (Mannsciew.accentColor != 0 ? Mannsciew.accentColor : PreferenceManager.getDefaultSharedPreferences(this).getInt("linkcolor", getResources().getColor(R.color.md_indigo_500)));
			actionBar.setBackgroundDrawable(aa);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		addPreferencesFromResource(R.xml.settings);

		// instance is assigned first because the database and ProRepository helpers are built with
		// it as their context.
		instance = Setingmore.this;
		database = new NoteDatabase(instance);
		database.openDatabase();
		lockHelper = new ProRepository(instance);
		androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		folderPrefs = getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
		prefs = PreferenceManager.getDefaultSharedPreferences(instance);
		colorSections = getResources().getIntArray(R.array.color_sections_500); 
		linkColor = prefs.getInt("linkcolor", getResources().getColor(R.color.md_indigo_500));
		// blendColors averages red_500 with white per channel, giving a lighter red default
		// highlight.
		backColor = prefs.getInt("backcolor", blendColors(getResources().getColor(R.color.md_red_500), Color.parseColor("#FFFFFF")));
		specifyEnabled = prefs.getBoolean("check_specify", false);
		backgroundMode = prefs.getString("notbaclist", "Color");
		navigationBarColor = folderPrefs.getInt("anarenk", Color.parseColor("#3E50B4"));
		adminKey= database.getUserEmail("ADMIN");




		// setStatusBarColor and setNavigationBarColor only exist from Lollipop, hence the version
		// guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			((DelegatePreferenceActivity) Setingmore.instance).getWindow().setStatusBarColor(Mannsciew.darkTint);
			((DelegatePreferenceActivity)Setingmore.instance).getWindow().setNavigationBarColor(navigationBarColor);
		}


		// Converts 2dp to pixels for the current density, e.g. 4 px at density 2.0. The top
		// padding comes from a dimension resource instead.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()); 
		int paddingTop = (int) getResources().getDimension(R.dimen.feed_item_profile_info_padd); 
		getListView().setPadding(padding, paddingTop, padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));


		Preference prefcategor = findPreference("prefcatagory");
		PreferenceCategory catagornotifiy = (PreferenceCategory) findPreference("catagornotifiy");

		//OPEN CHANGE FOLDERS
		Preference folderchange = findPreference("folderchange");
		// Navigation preferences each start one screen with the same slide animation pair and
		// return true to mark the click handled.
		folderchange.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference p)
			{
				startActivity(new Intent(Setingmore.this, FoChan.class));
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				return true;
			}
		});


		Preference backup = findPreference("notlaryedek");
		backup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference p)
			{
				startActivity(new Intent(Setingmore.this, BackupActivity.class));
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				return true;
			}
		});

		Preference lockon = findPreference("korumabaslat");
		lockon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference p)
			{
				// Re-reads the ADMIN password on every click so a lock set or removed since
				// onCreate is seen. Kiiliitls opens only when no ADMIN user exists; otherwise
				// R.string.dahaonce is shown.
				adminStatus = database.getUserPassword("ADMIN");
				if (adminStatus.equals("NOT EXIST")) {
					startActivity(new Intent(Setingmore.this, Kiiliitls.class));
					overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				} else {
					Toast.makeText(Setingmore.this, getResources().getString(R.string.dahaonce), Toast.LENGTH_LONG).show();
				}

				return true;
			}
		});




		Preference lockoff = findPreference("korumakaldir");
		lockoff.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference p)
			{
				
				
				
				// Creates a database helper if the field is empty before the ADMIN record is read.
				if(database==null) {
				database = new NoteDatabase(Setingmore.this);
				}
				
				adminStatus = database.getUserPassword("ADMIN");
				if (!adminStatus.equals("NOT EXIST")) {
					final Setingmore MC = Setingmore.this;
					// The question, answer and password are read once when the dialog is built,
					// and typed input is later compared with these values.
					final String userquestion=database.getUserQuestion("ADMIN");
					final String useranswer=database.getUserAnswer("ADMIN");
					final String userpassword=database.getUserPassword("ADMIN");
					android.support.v7.app.AlertDialog.Builder builderDialog = new android.support.v7.app.AlertDialog.Builder(MC);
					builderDialog.setTitle(getResources().getString(R.string.sifre));
					builderDialog.setIcon(getResources().getDrawable(R.drawable.ic_lock_black_36dp));
					builderDialog.setCancelable(true);
					// The dialog body is built in code, top to bottom: prompt text, PIN field,
					// recovery button, hidden answer section, then the close/OK row.
					final LinearLayout lin=	new LinearLayout(MC);
					lin.setOrientation(LinearLayout.VERTICAL);
					lin.setGravity(Gravity.CENTER);
					final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 15, 0, 15);
					final TextView txt=new TextView(MC);
					txt.setTextColor(getResources().getColor(R.color.Black));
					txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					txt.setGravity(Gravity.CENTER);
					txt.setLayoutParams(lp);
					txt.setText(getResources().getString(R.string.confirmpass));
					final LinearLayout baton=new LinearLayout(MC);
					baton.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Both buttons share pp with weight 1, so they split the row's width equally.
					pp.weight = 1.0f;
					final Button btnsign=new Button(MC);
					btnsign.setTextColor(getResources().getColor(R.color.Black));
					btnsign.setLayoutParams(pp);
					btnsign.setBackgroundColor(Color.TRANSPARENT);
					btnsign.setText(getResources().getString(R.string.tamam));
					final Button btnclose=new Button(MC);
					btnclose.setLayoutParams(pp);
					btnclose.setBackgroundColor(Color.TRANSPARENT);
					btnclose.setTextColor(getResources().getColor(R.color.Black));
					btnclose.setText(getResources().getString(R.string.kapat));
					baton.addView(btnclose);
					baton.addView(btnsign);

					//---------------------KUTUCUKLAR---------

					final LinearLayout surititme=new LinearLayout(MC);
					surititme.setOrientation(LinearLayout.VERTICAL);
					surititme.setVisibility(View.GONE);

					final EditText pinKutu = new EditText(MC);
					pinKutu.setHint(MC.getResources().getString(R.string.sifreonayla));
					// Numeric keypad input, masked like a password.
					pinKutu.setInputType(InputType.TYPE_CLASS_NUMBER);
					pinKutu.setTransformationMethod(PasswordTransformationMethod.getInstance());

					final Button hidekaybetti=new Button(MC);
					hidekaybetti.setBackgroundColor(Color.TRANSPARENT);
					hidekaybetti.setText(MC.getResources().getString(R.string.sifreunuttum));

					// Switches to recovery mode: hides the PIN field and this button, shows the
					// answer field, and replaces the prompt with the stored security question.
					hidekaybetti.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hidekaybetti.setVisibility(View.GONE);
							pinKutu.setVisibility(View.GONE);
							surititme.setVisibility(View.VISIBLE);
							txt.setText(userquestion);

						}

					});

					final EditText answerKutu = new EditText(MC);
					answerKutu.setHint(MC.getResources().getString(R.string.cevap));
					surititme.addView(answerKutu);

					lin.addView(txt);
					lin.addView(pinKutu);
					lin.addView(hidekaybetti);
					lin.addView(surititme);
					lin.addView(baton);
					builderDialog.setView(lin);


					final android.support.v7.app.AlertDialog addPopup = builderDialog.create();
					// In either mode, an exact string match deletes the ADMIN user, which removes
					// the lock, then closes the dialog with a toast. A mismatch shakes the field
					// being checked and keeps the dialog open. Case and spaces in the answer
					// therefore must match exactly.
					btnsign.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String pinText = pinKutu.getText().toString();
							String answertext=answerKutu.getText().toString();

							if(surititme.getVisibility()==View.VISIBLE) {
								if(answertext.equals(useranswer))
								{
									addPopup.dismiss();
									database.deleteUser("ADMIN");
									Toast.makeText(Setingmore.this, getResources().getString(R.string.korumakald), Toast.LENGTH_LONG).show();
								}
								else
								{
									answerKutu.startAnimation(AnimationUtils.loadAnimation(MC, R.anim.fdfdake));
								}
							}
							else
							{

								if(pinText.equals(userpassword))
								{
									addPopup.dismiss();
									database.deleteUser("ADMIN");
									Toast.makeText(Setingmore.this, getResources().getString(R.string.korumakald), Toast.LENGTH_LONG).show();
								}
								else
								{
									pinKutu.startAnimation(AnimationUtils.loadAnimation(MC, R.anim.fdfdake));
								}
							}
						}
					});
					btnclose.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							addPopup.dismiss();

						}
					});


					addPopup.show();
				} else {
					// Reached when the ADMIN password reads "NOT EXIST", so there is no lock to
					// remove.
					Toast.makeText(Setingmore.this, getResources().getString(R.string.dahaoncekoruma), Toast.LENGTH_LONG).show();
				}

				return true;
			}
		});

		Preference font = findPreference("font");
		font.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{public boolean onPreferenceClick(Preference p)
		{
			startActivity(new Intent(Setingmore.this, FonSet.class));
			overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
			return true;	
		}});

		//OPEN THEME CHOISE
		Preference theme = findPreference("tema");
		theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference p)
			{
				// Opens Hnstakk with the extra secim set to "change".
				Intent passwordIntent = new Intent(Setingmore.this, Hnstakk.class);
				passwordIntent.putExtra("secim", "change");
				startActivity(passwordIntent);
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				return true;
			}
		});

		Preference userk = findPreference("user");
		userk.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference p)
			{
				startActivity(new Intent(Setingmore.this, Progipictre.class));
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				return true;
			}
		});
		Preference specifyPreference = findPreference("ornekspecify");
		specifyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference p) 
			{
				// Shows the sample text twice: plain, then with each #...# run styled by
				// LinkFormatter using the current link and background colors. This previews both
				// color settings together.
				AlertDialog.Builder builder = new AlertDialog.Builder(Setingmore.this);
				builder.setTitle(getResources().getString(R.string.nasilyapilir));
				builder.setCancelable(true);
				final LinearLayout lin=	new LinearLayout(Setingmore.this);
				lin.setOrientation(LinearLayout.VERTICAL);
				lin.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 10, 10);
				TextView text=new TextView(Setingmore.this);
				text.setLayoutParams(lp);
				text.setText(getResources().getString(R.string.ornektx));
				text.setGravity(Gravity.CENTER);
				ImageView imgarrow=new ImageView(Setingmore.this);
				imgarrow.setImageResource(R.drawable.ic_arrow_downward_black_36dp);
				imgarrow.setLayoutParams(lp);
				TextView stext=new TextView(Setingmore.this);
				stext.setLayoutParams(lp);
				stext.setText(getResources().getString(R.string.ornektx));
				stext.setGravity(Gravity.CENTER);
				// The non-greedy group makes "#a# and #b#" produce two styled runs instead of one
				// run from the first # to the last.
				new LinkFormatter().addRule(Pattern.compile("#(.*?)#"), new LinkFormatter.PaintStyle() {
					@Override
					public void stylePaint(TextPaint paint) {
						paint.bgColor = backColor;
						paint.linkColor = linkColor;
						
					}
				}).applyTo(stext);	
				lin.addView(text);
				lin.addView(imgarrow);
				lin.addView(stext);
				builder.setView(lin);
				builder.setPositiveButton(getResources().getString(R.string.tamam), new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				});
				
				AlertDialog inf = builder.create();
				inf.show();
				return true;
			}
		});
		
		linkColorPreference = findPreference("linkcolor");
		// Colors the whole summary with the link color as a live preview of the current choice.
		SpannableString s = new SpannableString(linkColorPreference.getSummary());
		s.setSpan(new ForegroundColorSpan(linkColor), 0, linkColorPreference.getSummary().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkColorPreference.setSummary(s);
		
		linkColorPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference p) {
				// Palette order is the colors saved in the ColorPick file's "colorpick" set (in
				// the set's iteration order), then each color section, then one fixed final value.
				// Colors are stored as decimal int strings and parsed back with Integer.valueOf
				// when clicked.
				int[] sections = colorSections;
				List<String> colorPalette = new ArrayList<String>();
				final List<String> pallete = new ArrayList<String>();
				Set<String> set = getSharedPreferences("ColorPick", Context.MODE_PRIVATE).getStringSet("colorpick", null);
				if(set!=null)
				{
					colorPalette = new ArrayList<String>(set);
				}
				for(int i = 0; i < colorPalette.size(); i++) {
					pallete.add(String.valueOf(colorPalette.get(i)));
				}
				for(int i : sections) {
					pallete.add(String.valueOf(i));
				}
				pallete.add(String.valueOf("-16777216"));
				final Dialog linkdialog=new Dialog(Setingmore.this);
				linkdialog.setContentView(R.layout.coloserialog);
				linkdialog.setCancelable(true);		
				GridView gridview=(GridView) linkdialog.findViewById(R.id.gridView1);
				gridview.setNumColumns(5);
				//IMAGE ADAPTER AND CLICK ITEM
				ColorGridAdapter myImageAdapter=new ColorGridAdapter(context,pallete,linkColor);
				gridview.setAdapter(myImageAdapter);

				gridview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						// position indexes the same pallete list given to the adapter, so the
						// parsed string is the chosen color. The background summary is re-spanned
						// too because its text uses the link color.
						linkColor = Integer.valueOf(pallete.get(position));
						SpannableString s = new SpannableString(linkColorPreference.getSummary());
						s.setSpan(new ForegroundColorSpan(linkColor), 0, linkColorPreference.getSummary().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						linkColorPreference.setSummary(s);
						SpannableString b = new SpannableString(backColorSummary);
						b.setSpan(new BackgroundColorSpan(backColor), 0, backColorSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						b.setSpan(new ForegroundColorSpan(linkColor), 0, backColorSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						backColorPreference.setSummary(b);

						// commit() writes synchronously before the dialog closes, so the new color
						// is stored by the time the user returns.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("linkcolor", linkColor);
						editor.commit();
						linkdialog.dismiss();
					}
				});
				linkdialog.show();
				return true;
			}
		});
		
		backColorPreference = findPreference("backcolor");
		// Captured as a String before any span is applied, so later re-spans start from plain
		// text.
		backColorSummary = backColorPreference.getSummary().toString();
		SpannableString t = new SpannableString(backColorSummary);
		t.setSpan(new BackgroundColorSpan(backColor), 0, backColorSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		t.setSpan(new ForegroundColorSpan(linkColor), 0, backColorSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		backColorPreference.setSummary(t);

		backColorPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference p) {

				// Built like the link palette, but each section color is averaged with white for a
				// lighter highlight. The last entry is Color.TRANSPARENT.
				int[] sections = colorSections;
				List<String> colorPalette = new ArrayList<String>();
				final List<String> pallete = new ArrayList<String>();
				Set<String> set = getSharedPreferences("ColorPick", Context.MODE_PRIVATE).getStringSet("colorpick", null);
				if(set!=null)
				{
					colorPalette = new ArrayList<String>(set);
				}
				for(int i = 0; i < colorPalette.size(); i++) {
					pallete.add(String.valueOf(colorPalette.get(i)));
				}
				for(int i : sections) {
					pallete.add(String.valueOf(blendColors(i, Color.parseColor("#FFFFFF"))));
				}
				pallete.add(String.valueOf(Color.TRANSPARENT));

				final Dialog backdialog=new Dialog(Setingmore.this);
				backdialog.setContentView(R.layout.coloserialog);
				backdialog.setCancelable(true);
				GridView gridview=(GridView) backdialog.findViewById(R.id.gridView1);
				gridview.setNumColumns(5);

				//IMAGE ADAPTER AND CLICK ITEM
				ColorGridAdapter myImageAdapter=new ColorGridAdapter(context,pallete,backColor);
				gridview.setAdapter(myImageAdapter);
				gridview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id)
					{
						// Stores the chosen highlight and redraws the background summary with the
						// new background and the current link color.
						backColor = Integer.valueOf(pallete.get(position));
						SpannableString b = new SpannableString(backColorSummary);
						b.setSpan(new BackgroundColorSpan(backColor), 0, backColorSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						b.setSpan(new ForegroundColorSpan(linkColor), 0, backColorSummary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						backColorPreference.setSummary(b);

						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("backcolor", backColor);
						editor.commit();
						backdialog.dismiss();
					}
				});
				backdialog.show();
				return true;
			}
		});

		// The background color can only be edited while the specify option is on.
		if( ! specifyEnabled) {
			backColorPreference.setEnabled(false);
		} else {
			backColorPreference.setEnabled(true);
		}

		specifyCheckBox = (CheckBoxPreference) findPreference("check_specify");
		// Flips specifyEnabled and sets both the checkbox and the background color preference to
		// the flipped value. Returning false leaves the click to the preference's default handling
		// as well.
		specifyCheckBox.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{public boolean onPreferenceClick(Preference p) 
		{
			if( ! specifyEnabled) {
				specifyEnabled = true;
				specifyCheckBox.setChecked(true);
				backColorPreference.setEnabled(true);
			} else {
				specifyEnabled = false;
				specifyCheckBox.setChecked(false);
				backColorPreference.setEnabled(false);
			}
			return false;
		}});

		//------------- NOTLAR WALLPAPER EKLE-----------

		final Preference wallpaperPref = findPreference("backwal");
		wallpaperPref.setOnPreferenceClickListener(new OnPreferenceClickListener() 
		{
			@Override
			public boolean onPreferenceClick(Preference p) {
				startActivity(new Intent(Setingmore.this, All_Notack.class));
				overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
				return true;
			}
		});

		// The summary starts as the stored value. A value other than "Color" or "Wallpaper" leaves
		// the wallpaper preference in its XML enabled state.
		final ListPreference wallpaperList = (ListPreference) findPreference("notbaclist");
		wallpaperList.setSummary(backgroundMode);
		if(backgroundMode.equals("Color"))
		{
			wallpaperPref.setEnabled(false);
		}
		else if(backgroundMode.equals("Wallpaper"))
		{
			wallpaperPref.setEnabled(true);
		}
		wallpaperList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() 
		{
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				ListPreference lp = (ListPreference) preference;
				int index = 0;
				// Finds the entry whose value equals newValue; if none matches, index stays 0 and
				// the first entry is used. The enable check compares the entry label, not the
				// value, with "Color". Returning true lets the new value be saved.
				for (int i = 0; i < lp.getEntryValues().length; i++) 
				{
					if (lp.getEntryValues()[i].equals(newValue.toString())) 
					{
						index = i;
						break;
					}
				}

				preference.setSummary(lp.getEntries()[index]);
				if(lp.getEntries()[index].equals("Color"))
				{
					wallpaperPref.setEnabled(false);
				}else{
					wallpaperPref.setEnabled(true);

				}
				return true;
			}

		});
		Preference  geridonuspref = findPreference("geridonus");

		geridonuspref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{

			public boolean onPreferenceClick(Preference p)
			{
				android.support.v7.app.AlertDialog.Builder builder_geridonus = new android.support.v7.app.AlertDialog.Builder(Setingmore.this);
				builder_geridonus.setTitle(getResources().getString(R.string.nav_item_geri));
				builder_geridonus.setIcon(getResources().getDrawable(R.drawable.ic_email_black_48dp));
				// A list with one item. The click handler checks the item text against
				// R.string.normalgeri before composing the mail.
				String emailSend = getResources().getString(R.string.normalgeri);
				final ArrayAdapter<String> scopeArrayGeri = new ArrayAdapter<String>(context, R.layout.mesdsdsitem_black);
				scopeArrayGeri.add(emailSend);

				builder_geridonus.setAdapter(scopeArrayGeri, new DialogInterface.OnClickListener() 
				{

					public void onClick(DialogInterface arg0, int arg1) 
					{
						String strName = scopeArrayGeri.getItem(arg1);
						if (strName != null)
						{
							if(strName.equals(getResources().getString(R.string.normalgeri)))
							{
								// message/rfc822 limits the chooser to mail apps. An
								// ActivityNotFoundException is caught and shown as a toast.
								Intent geriIntent = new Intent(android.content.Intent.ACTION_SEND);
								geriIntent.setType("message/rfc822");
								geriIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mail)});
								geriIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
								geriIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.mailsend));
								try {
									startActivity(Intent.createChooser(geriIntent, getString(R.string.mailsend)));
								} catch (android.content.ActivityNotFoundException ex) {
									Toast.makeText(Setingmore.this, getResources().getString(R.string.hicbireposta), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				});
				builder_geridonus.show();
				return true;
			}
		});


		Preference oyver = findPreference("oyver");
		oyver.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
		{
			public boolean onPreferenceClick(Preference p)
			{
				// Tries the market: scheme first. If no app handles it, the
				// ActivityNotFoundException falls back to the store web page for the same package.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
				return true;
			}
		});

		Preference paylas = findPreference("paylass");
		paylas.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference p)
			{

				// Shares the app's store web link as plain text through a chooser.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
				startActivity(Intent.createChooser(shareIntent, getString(R.string.nasilpaylas)));
				return true;
			}
		});


		///--------------------BILDIRIM CHANGE LISTENER-----------------


		final CheckBoxPreference notlarbildirimcheck = (CheckBoxPreference) findPreference("notbildirim");

		notlarbildirimcheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				StringBuilder message = new StringBuilder("CustomNotification..............notbildirimcheckbox..................... :: ");
				message.append((boolean) newValue);
				// When checked, sets 22:00 on today's date with the current seconds kept. It
				// cancels the alarm under id 1111000 before setting it, so repeated toggling
				// replaces the alarm instead of adding another. Unchecking cancels the same id.
				if ((boolean) newValue)
				{
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					calendar.set(Calendar.HOUR_OF_DAY, 22); // saaat
					calendar.set(Calendar.MINUTE, 0);
					new AlarmScheduler(Setingmore.this).cancelAlarm(Long.valueOf("1111000"));
					new AlarmScheduler(Setingmore.this).setAlarm(Long.valueOf("1111000"), calendar);
				} else
				{
					new AlarmScheduler(Setingmore.this).cancelAlarm(Long.valueOf("1111000"));
				}
				return true;
			}
		});

		final CheckBoxPreference notlaryenibildirimcheck = (CheckBoxPreference) findPreference("notsimge");

		notlaryenibildirimcheck.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				StringBuilder message = new StringBuilder("CustomNotification..............notbildirimcheckbox1..................... :: ");
				message.append((boolean) newValue);

				if ((boolean) newValue)
				{
					// Channel creation runs only on API 26+. The builder passes the same channel
					// id on every version, and NotificationCompat ignores it on older ones.
					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel notificationChannel = new NotificationChannel("my_channel_id_01","My Notifications", NotificationManager.IMPORTANCE_MAX);
						notificationManager.createNotificationChannel(notificationChannel);}


					RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custoserification);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Setingmore.this,"my_channel_id_01");
					// Ongoing and not auto-cancelled, so the notification stays until unchecking
					// cancels id 3333.
					mBuilder.setAutoCancel(false);
					mBuilder.setWhen(System.currentTimeMillis());
					mBuilder.setOngoing(true);
					mBuilder.setSmallIcon(R.drawable.notifi_icon);
					mBuilder.setContent(notificationView);

					Notification notification = mBuilder.build();

					// Darkens the navigation color halfway toward #222222. For example, with the
					// default #3E50B4 the bar becomes rgb(48, 57, 107).
					notificationView.setInt(R.id.fabtoolbar_toolbar, "setBackgroundColor", blendColors(navigationBarColor, Color.parseColor("#222222")));

					// Each shortcut gets its own PendingIntent. They share request code 3333 but
					// target different activities, so the system keeps them apart.
					// FLAG_UPDATE_CURRENT refreshes extras such as bolum=notlar on an existing
					// one.
					Intent switcher = new Intent(context, AraActivity.class);
					switcher.putExtra("bolum", "notlar");
					PendingIntent one1 = PendingIntent.getActivity(Setingmore.this, 3333, switcher, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationView.setOnClickPendingIntent(R.id.three1, one1);

					Intent button11 = new Intent(context, AddEditNotes.class);
					PendingIntent one11 = PendingIntent.getActivity(Setingmore.this, 3333, button11, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationView.setOnClickPendingIntent(R.id.one1, one11);

					Intent button22 = new Intent(context, KapPic.class);
					PendingIntent one22 = PendingIntent.getActivity(Setingmore.this, 3333, button22, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationView.setOnClickPendingIntent(R.id.two1, one22);

					Intent button33 = new Intent(context, AuRecAct.class);
					PendingIntent one33 = PendingIntent.getActivity(Setingmore.this, 3333, button33, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationView.setOnClickPendingIntent(R.id.four1, one33);

					Intent button44 = new Intent(context, CALL_AddEditList.class);
					PendingIntent one44 = PendingIntent.getActivity(Setingmore.this, 3333, button44, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationView.setOnClickPendingIntent(R.id.five1, one44);

					// Set Notification Information & Send Notification
					notificationManager.notify(3333, notification);
				} else
				{
					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancel(3333);
				}



				return true;
			}
		});

		//sadece patternli acma kontrollu gorunur
		if(lockHelper.queryPro("ADMIN").equals("1"))
		{
			// Together with the outer queryPro check, the shortcut checkbox stays only when
			// queryPro("ADMIN") returns "1" and the device runs Lollipop or newer. In every other
			// case it is removed from catagornotifiy.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				catagornotifiy.removePreference(notlaryenibildirimcheck);
			}
		}else{
			catagornotifiy.removePreference(notlaryenibildirimcheck);
		}
		//Açılış Merkezi secimi
		final Preference aclPreference=findPreference("aclsekran");
		// startpos 1 to 5 map to fixed sections, and 0 or below shows the calendar. Values above 5
		// are positions of user folders in the chooser list and are checked against the stored
		// folder tag.
		final int startPos = folderPrefs.getInt("startpos",0);
		if (startPos==1){
			startPosition=1;
			aclPreference.setSummary(getResources().getString(R.string.notlar));
		} else if (startPos ==2){
			startPosition=2;
			aclPreference.setSummary(getResources().getString(R.string.nav_item_archive));
		} else if (startPos ==3){
			startPosition=3;
			aclPreference.setSummary(getResources().getString(R.string.nav_item_silinen));
		} else if (startPos ==4) {
			startPosition = 4;
			aclPreference.setSummary(getResources().getString(R.string.analiz));
		} else	if (startPos ==5) {
			startPosition = 5;
			aclPreference.setSummary(getResources().getString(R.string.nav_item_folder));
		}
		else if (startPos >5) {
			// A folder start is shown only when both tag and name are saved. findFolder either
			// shows the saved name or falls back to position 1 with the notes summary, and that
			// fallback is kept in memory only; folderPrefs is not rewritten.
			final String tagFolder = folderPrefs.getString("tagfolder","");
			final String nameFolder = folderPrefs.getString("namefolder","");

			if( !tagFolder.isEmpty() && !nameFolder.isEmpty() )
			database.findFolder(tagFolder, new FolderSelectListener() {
				@Override
				public void onFolderSelected(FolderItem folderItem) {
					startPosition = startPos;
					aclPreference.setSummary(nameFolder);

				}
				@Override
				public void onCancel() {
					startPosition=1;
					aclPreference.setSummary(getResources().getString(R.string.notlar));
				}
			});
			else {startPosition=0;
				aclPreference.setSummary(getResources().getString(R.string.notlar));}
		} else {startPosition=0;
			aclPreference.setSummary(getResources().getString(R.string.takvim));}


		// Rebuilds the list on each click: six fixed sections with ids "0" to "5", then folders
		// from table_folder. The list position is what gets saved as startpos. For example, the
		// second folder sits at position 7 and is stored as startpos 7 with its fol_id as
		// tagfolder.
		aclPreference.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{			public boolean onPreferenceClick(Preference p)
		{

			ItemListListener<ArrayList<FolderItem>> folderListener = new ItemListListener<ArrayList<FolderItem>>()
			{
				@Override
				public void onItemsLoaded(final List<FolderItem> items)
				{
					final ArrayList<FolderItem> selFolders = new ArrayList<FolderItem>();
					FolderItem item0 = new FolderItem();
					item0.name = getResources().getString(R.string.takvim);
					item0.folderId = "0";
					selFolders.add(item0);
					FolderItem item1 = new FolderItem();
					item1.name = getResources().getString(R.string.notlar);
					item1.folderId = "1";
					selFolders.add(item1);
					FolderItem item2 = new FolderItem();
					item2.name = getResources().getString(R.string.nav_item_archive);
					item2.folderId = "2";
					selFolders.add(item2);
					FolderItem item3 = new FolderItem();
					item3.name = getResources().getString(R.string.nav_item_silinen);
					item3.folderId = "3";
					selFolders.add(item3);
					FolderItem item4 = new FolderItem();
					item4.name = getResources().getString(R.string.analiz);
					item4.folderId = "4";
					selFolders.add(item4);
					FolderItem item5=new FolderItem();
					item5.name=getResources().getString(R.string.nav_item_folder);
					item5.folderId="5";
					selFolders.add(item5);
					selFolders.addAll(items);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					final ListView lv = new ListView(Setingmore.this);
					lv.setLayoutParams(lp);
					final ArrayAdapter<FolderItem> qAdapter = new ArrayAdapter<FolderItem>(Setingmore.this, R.layout.radio_sdsdsem, R.id.radioButton, selFolders) {
						class ViewHolder {
							RadioButton radioButton;
						}

						// Reuses recycled rows through ViewHolder. The radio at startPosition is
						// checked so the current choice is preselected. A new click listener is
						// set on every bind, replacing the recycled row's old one.
						public View getView(final int position, View convertView, ViewGroup parent) {
							ViewHolder holder;
							if (convertView == null) {
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								convertView = inflater.inflate(R.layout.radio_sdsdsem, null);
								holder = new ViewHolder();
								holder.radioButton = (RadioButton)convertView.findViewById(R.id.radioButton);
								convertView.setTag(holder);
							}
							else holder = (ViewHolder) convertView.getTag();

							holder.radioButton.setText(selFolders.get(position).name);
							holder.radioButton.setChecked(position == startPosition);

							holder.radioButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Saves position, folder id and name together so onCreate can
									// check folder choices on the next visit. folderDialog is
									// assigned before the dialog is shown, so it is set by the
									// time a row can be clicked.
									startPosition = position;
									if(selFolders.get(position) != null) {
										SharedPreferences.Editor editor = folderPrefs.edit();
										editor.putInt("startpos", position);
										editor.putString("tagfolder",selFolders.get(position).folderId);
										editor.putString("namefolder",selFolders.get(position).name);
										editor.commit();
										aclPreference.setSummary(selFolders.get(position).name);
									}

									folderDialog.dismiss();
									notifyDataSetChanged();
								}
							});
							return convertView;
						}
					};
					lv.setAdapter(qAdapter);
					android.support.v7.app.AlertDialog.Builder builderDialog = new android.support.v7.app.AlertDialog.Builder(Setingmore.this);
					builderDialog.setTitle(getResources().getString(R.string.aclsekran));
					builderDialog.setView(lv);
					builderDialog.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					folderDialog = builderDialog.create();
					folderDialog.show();
				}

				@Override
				public void onLoadError() {
					Toast.makeText(Setingmore.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
				}
			};

			// Reads every folder, newest first
			List<FolderItem> folders = new ArrayList<FolderItem>();
			// Queries table_folder directly through database.database, newest _id first. A null
			// cursor is reported through onLoadError as a toast instead of opening the dialog.
			Cursor cursor = database.database.query("table_folder", new String[]{"_id", "item_name", "fol_id", "fol_icon"}, null,
					null, null, null, "_id DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						FolderItem folderItem = new FolderItem();
						folderItem.name = cursor.getString(cursor.getColumnIndex("item_name"));
						folderItem.folderId = cursor.getString(cursor.getColumnIndex("fol_id"));
						folderItem.icon = cursor.getInt(cursor.getColumnIndex("fol_icon"));
						folders.add(folderItem);
					} while (cursor.moveToNext());
				}
				cursor.close();
				folderListener.onItemsLoaded(folders);
			} else {
				folderListener.onLoadError();
			}
			return true;
		}
		});

	}
	/**
	 * Index of the checked row in the start-section list. Field initializers run at construction,
	 * so it is 0 before onCreate even though it is declared afterwards.
	 */
	int startPosition=0;

	/**
	 * For the toolbar home button, the superclass gets the first chance. Only if it does not
	 * handle the item does the screen finish with the reverse slide. The home button always
	 * returns true.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int i = item.getItemId();
		if (i == android.R.id.home) {
			if(!super.onMenuItemSelected(featureId, item))
			{
				finish();
				overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
			}

			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Finishes the settings screen through the static instance, so it depends on onCreate having
	 * set that field.
	 */
	public static void closeSettings() 
	{
		((PreferenceActivity)instance).finish();
	}

	//Back Keypress
	@Override
	public void onBackPressed() 
	{
		// Runs finish and the reverse slide animation before the default back handling.
		finish();
		overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onDestroy()
	{
		// Closes the database opened in onCreate and used by the listeners.
		super.onDestroy();
		if(database != null)
			database.closeDatabase();
	}

	//Blend allows a color from preference to form a middle color between two colors .
	public static int blendColors(int color1, int color2)
	{  
		// Averages each RGB channel with integer division and drops alpha, so the result is always
		// opaque. For example, red (255,0,0) with white (255,255,255) gives (255,127,127).
		int red = (Color.red(color1) + Color.red(color2))/2;
		int green = (Color.green(color1) + Color.green(color2))/2;
		int blue = (Color.blue(color1) + Color.blue(color2))/2;
		return Color.rgb(red, green, blue);
	}

}
