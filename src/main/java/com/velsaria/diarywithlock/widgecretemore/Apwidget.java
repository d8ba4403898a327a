/*
 * Renders one diary note per home-screen widget and refreshes it whenever the host asks. onUpdate
 * hands each widget id to updateWidget, which looks up the note row and theme colour stored for
 * that id in NoteDatabase, reads the note, and picks one layout branch by the first non-empty
 * column: photo, video, song, list colour, then plain text. Each branch fills the RemoteViews and
 * a launch Intent for the matching viewer activity. The cursor and database are then closed and
 * the views are pushed. A photo arrives later from an asynchronous load, which pushes a second
 * update. highlightHashtags reads the prefs field, so it runs only after updateWidget has set it.
 */
package com.velsaria.diarywithlock.widgecretemore;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Working values live in instance fields, so one updateWidget call overwrites what the previous
 * widget id in the same onUpdate loop left behind.
 */
public class Apwidget extends AppWidgetProvider {
	SharedPreferences prefs;

	String fontPath;
	Typeface typeface;

	/**
	 * Rebuilt on every highlightHashtags call, so it holds exactly one pattern at a time.
	 */
	ArrayList<HashtagPattern> hashtagPatterns;
	/**
	 * Column names read from the note cursor; a single space in the lock column is treated as
	 * unlocked and any other value as locked.
	 */
	String lockColumn = "kilit";
	Intent launchIntent;
	Cursor noteCursor;
	String noteColumn = "note";
	String noteText;
	String photoColumn = "photo";
	DisplayImageOptions options;
	String colorColumn = "renk";
	String rowIdColumn = "row_id";
	String songColumn = "ses";
	String titleColumn = "title";
	String videoColumn = "video";
	RemoteViews view;
	/**
	 * Both derived from themeColor by blendColors on every update, widgetColor toward white and
	 * headerColor toward grey.
	 */
	int widgetColor;
	int headerColor;

	int themeColor = 0;
	/**
	 * Zero means no note is bound to the widget, which selects the placeholder branch.
	 */
	long rowId = 0;


	/**
	 * Wraps one compiled regex so that a HashtagSpan can keep a reference to the pattern that
	 * produced it.
	 */
	public static final class HashtagPattern {
		public Pattern regex;

		HashtagPattern(Pattern pattern) {
			this.regex = pattern;
		}
	}


	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// One deleteWidgetRow call per removed id, so no stored row outlives its widget.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			Widgcongiactivy.deleteWidgetRow(context, appWidgetIds[i]);
		}
	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Each id is rebuilt independently, and every one ends with its own updateAppWidget push.
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

	public final void updateWidget(final Context context,
			final AppWidgetManager appWidgetManager, final int appWidgetId) {
		// A fresh RemoteViews is built on every call, but the host may reapply it onto the existing
		// views, so state set for an earlier note must be reset here.
		view = new RemoteViews(context.getPackageName(),
				R.layout.widget_stikcy);
		// Two preference stores are used: the default one holds check_specify, backcolor and
		// linkcolor, and the named one holds the font path.
		SharedPreferences autoDeletePref = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean checkSpecify = autoDeletePref
				.getBoolean("check_specify", false);
		prefs = context.getSharedPreferences(
				context.getString(R.string.pref), 0);
		fontPath = prefs.getString("font", "roboto/Roboto-Bold.ttf");
		typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
		NoteDatabase dbm = new NoteDatabase(context);
		dbm.openDatabase();

		// Reset for each widget id because these fields persist across the onUpdate loop; without
		// it, a widget with no stored info would show the previous widget's note.
		rowId = 0;
		themeColor = 0;
		noteCursor = null;
		// Yields {rowId, colour} for a configured widget, or null, which leaves both at 0.
		int[] widgetWithColor = dbm.getWidgetInfo(appWidgetId);

		if (widgetWithColor != null) {
			rowId = widgetWithColor[0];
			themeColor = widgetWithColor[1];
		}

		if (rowId != 0) {
			noteCursor = dbm.getNoteCursor(rowId);
		}

		// A stored colour of 0 counts as unset and falls back to #3E50B4, which blends with white
		// to #9EA7D9 (for example (62+255)/2 = 158 = 0x9E) and with #808080 to #5F689A.
		if (themeColor != 0) {
			widgetColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));
			headerColor = blendColors(themeColor, Color.parseColor("#808080"));

		} else {
			themeColor = Color.parseColor("#3E50B4");
			widgetColor = blendColors(themeColor, Color.parseColor("#FFFFFF"));
			headerColor = blendColors(themeColor, Color.parseColor("#808080"));

		}
		// The app icon stands in for empty, loading and failed images. Memory and disk caching let
		// a later update reload the same photo quickly.
		DisplayImageOptions.Builder imgOpt = new DisplayImageOptions.Builder();
		imgOpt.showImageForEmptyUri(R.drawable.app_icon);
		imgOpt.showImageOnLoading(R.drawable.app_icon);
		imgOpt.showImageOnFail(R.drawable.app_icon);
		imgOpt.cacheInMemory(true);
		DisplayImageOptions.Builder cachedOpt = imgOpt.cacheOnDisk(true);
		cachedOpt.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		DisplayImageOptions.Builder configuredOpt = cachedOpt.bitmapConfig(Bitmap.Config.ARGB_8888);
		configuredOpt.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer());
		options = configuredOpt.build();
		// The note branch requires a bound row id and at least one cursor row; otherwise the else
		// branch shows placeholder text and disables clicks.
		if (rowId != 0 && noteCursor != null && noteCursor.getCount() > 0) {
			noteCursor.moveToFirst();
			view.setBoolean(R.id.widgetlayout, "setEnabled", true);
			view.setViewVisibility(R.id.textitemnote, View.VISIBLE);

			String lockText = noteCursor.getString(noteCursor
					.getColumnIndex(lockColumn));

			String title = noteCursor.getString(noteCursor
					.getColumnIndex(titleColumn));
			int nindex = noteCursor.getColumnIndex(noteColumn);

			int phindex = noteCursor.getColumnIndex(photoColumn);
			int vindex = noteCursor.getColumnIndex(videoColumn);
			int songindex = noteCursor.getColumnIndex(songColumn);

			int colorindex = noteCursor.getColumnIndex(colorColumn);

			final String telfotoname = noteCursor.getString(phindex);

			// A locked note shows no text, only the lock icon. The preview image is also hidden in
			// each branch below that checks the lock.
			if (!lockText.equals(" ")) {
				noteText = "";
				view.setViewVisibility(R.id.imageView3, View.VISIBLE);

			} else {
				noteText = noteCursor.getString(nindex);
				view.setViewVisibility(R.id.imageView3, View.GONE);
			}

			// Branch order matters: a note that has both a photo and a video opens the photo
			// viewer. The photo column is split on '-', and its first segment is the file name
			// under DailyNotes/Media.
			if (!telfotoname.equals("")) {
				String[] arrof=telfotoname.split("-");

				launchIntent = new Intent(context,
						VIewphonotephot.class);
				launchIntent.putExtra(rowIdColumn, rowId);
				launchIntent.putExtra("bolum", 1);
				launchIntent.putExtra(photoColumn, arrof[0]);
				launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);

				view.setImageViewResource(R.id.imageView1,
						R.drawable.photo_bottom);
				if (!lockText.equals(" ")) {

					view.setViewVisibility(R.id.imageView2,
							View.GONE);
				} else {
					final java.io.File imgfile = new java.io.File(
							Environment.getExternalStorageDirectory()
									+ "/DailyNotes/Media/" + telfotoname.split("-")[0]);

					if (imgfile.exists()) {

						// Captured because the view field is replaced by the next updateWidget
						// call; the callback must update the views object built in this call.
						final RemoteViews loadedViews = view;
						final Uri uri = Uri.fromFile(imgfile);
						String imagePath = Uri.decode(uri.toString());

						com.nostra13.universalimageloader.core.assist.ImageSize targetSize = new com.nostra13.universalimageloader.core.assist.ImageSize(
								480, 270);
						ImageLoader.getInstance().loadImage(imagePath, targetSize,
								options, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {

									@Override
									public final void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
										loadedViews.setViewVisibility(
												R.id.imageView2,
												View.VISIBLE);
										loadedViews.setImageViewBitmap(
												R.id.imageView2,
												loadedImage);
										// The photo is pushed here; calling updateWidget again would load the
										// cached photo at once and recurse without end.
										appWidgetManager.updateAppWidget(
												appWidgetId, loadedViews);
									}

								});

					}
				}
				// Tag highlighting runs only when check_specify is on. The default background is
				// md_red_500 blended with white, and the default text colour is md_indigo_500.
				if (checkSpecify) {
					int textcolor = autoDeletePref
							.getInt("backcolor",
									blendColors(
											context.getResources().getColor(
													R.color.md_red_500),
											Color.parseColor("#FFFFFF")));
					int linkcolor = autoDeletePref
							.getInt("linkcolor",
									context.getResources().getColor(
											R.color.md_indigo_500));

					view.setTextViewText(R.id.textitemnote, highlightHashtags(context,noteText, textcolor, linkcolor));
				} else {
					view.setTextViewText(R.id.textitemnote, noteText);
				}

			} else if (!noteCursor.getString(vindex).equals("")) {

				launchIntent = new Intent(context,
						Viewnotvide.class);
				launchIntent.putExtra(rowIdColumn, rowId);
				launchIntent.putExtra("bolum", 1);
				launchIntent.putExtra(videoColumn, noteCursor.getString(vindex));
				launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);

				view.setImageViewResource(R.id.imageView1,
						R.drawable.video_bottom);
				if (!lockText.equals(" ")) {

					view.setViewVisibility(R.id.imageView2,
							View.GONE);
					view.setViewVisibility(R.id.imageplay,
							View.GONE);
				} else {

					// A preview is built only when the video file exists on external storage;
					// otherwise imageView2 keeps whatever state the layout gives it.
					File file = new File(
							Environment.getExternalStorageDirectory()
									+ "/DailyNotes/Media/" + noteCursor.getString(vindex));
					if (file.exists()) {


						// The path is looked up through MediaStore's DATA column. If the query
						// returns null cursor the Uri path itself is used, and on any exception
						// the result is null.
						String videoFilePath = queryMediaPath(context, Uri.parse(Environment.getExternalStorageDirectory()
								+ "/DailyNotes/Media/"+noteCursor.getString(vindex)), "VIDEO");

						view.setViewVisibility(R.id.imageView2,
								View.VISIBLE);
						view.setImageViewBitmap(R.id.imageView2,
								ThumbnailUtils.createVideoThumbnail(videoFilePath, 2));

						view.setViewVisibility(R.id.imageplay,
								View.VISIBLE);
						view.setImageViewResource(R.id.imageplay,
								R.drawable.play_button);
					}

				}
				if (checkSpecify) {
					int textcolor = autoDeletePref
							.getInt("backcolor",
									blendColors(
											context.getResources().getColor(
													R.color.md_red_500),
											Color.parseColor("#FFFFFF")));
					int linkcolor = autoDeletePref
							.getInt("linkcolor",
									context.getResources().getColor(
											R.color.md_indigo_500));

					view.setTextViewText(R.id.textitemnote, highlightHashtags(context,noteText, textcolor, linkcolor));
				} else {
					view.setTextViewText(R.id.textitemnote, noteText);
				}

			} else if (!noteCursor.getString(songindex).equals("")) {

				// A song note gets only the microphone icon and the note text; no preview is
				// built.
				launchIntent = new Intent(context, Vienotsongg.class);
				launchIntent.putExtra(rowIdColumn, rowId);
				launchIntent.putExtra("bolum", 1);
				launchIntent.putExtra(songColumn, noteCursor.getString(songindex));
				launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);

				view.setImageViewResource(R.id.imageView1,
						R.drawable.ic_mic_black_48dp);
				if (checkSpecify) {
					int textcolor = autoDeletePref
							.getInt("backcolor",
									blendColors(
											context.getResources().getColor(
													R.color.md_red_500),
											Color.parseColor("#FFFFFF")));
					int linkcolor = autoDeletePref
							.getInt("linkcolor",
									context.getResources().getColor(
											R.color.md_indigo_500));

					view.setTextViewText(R.id.textitemnote, highlightHashtags(context,noteText, textcolor, linkcolor));
				} else {
					view.setTextViewText(R.id.textitemnote, noteText);
				}

			} else {
				// A non-zero colour column marks a list note. Its rows come from the WidberserAlv
				// collection service instead of the text view, which is hidden.
				if (noteCursor.getInt(colorindex) != 0) {
					launchIntent = new Intent(context, All_ViewNoist.class);
					launchIntent.putExtra(rowIdColumn, rowId);
					launchIntent.putExtra("bolum", 1);
					launchIntent.putExtra(colorColumn,
							noteCursor.getInt(colorindex));
					launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							appWidgetId);
					if (!lockText.equals(" ")) {

						view.setViewVisibility(R.id.imageView2,
								View.GONE);

						view.setViewVisibility(R.id.listviewidget,
								View.GONE);
					} else {
						Intent intentService = new Intent(context,
								WidberserAlv.class);
						intentService.putExtra(
								AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						intentService.putExtra("alisveris",
								noteCursor.getInt(colorindex));
						// Setting the intent's own URI as its data makes the intents for different
						// widget ids unequal. Intent equality ignores extras, so without this the
						// widgets could share one adapter.
						intentService.setData(Uri.parse(intentService
								.toUri(Intent.URI_INTENT_SCHEME)));
						view.setViewVisibility(R.id.listviewidget,
								View.VISIBLE);
						view.setRemoteAdapter(appWidgetId,
								R.id.listviewidget, intentService);
					}
					view.setViewVisibility(R.id.textitemnote,
							View.GONE);
					view.setImageViewResource(R.id.imageView1,
							R.drawable.list_bootom);
				} else {
					launchIntent = new Intent(context, Vienotes.class);
					launchIntent.putExtra(rowIdColumn, rowId);
					launchIntent.putExtra("bolum", 1);
					launchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							appWidgetId);
					view.setImageViewResource(R.id.imageView1,
							R.drawable.daily_note_bottom);
					if (checkSpecify) {
						int textcolor = autoDeletePref
								.getInt("backcolor", blendColors(context
										.getResources().getColor(
												R.color.md_red_500), Color
										.parseColor("#FFFFFF")));
						int linkcolor = autoDeletePref
								.getInt("linkcolor", context.getResources()
										.getColor(R.color.md_indigo_500));

						view.setTextViewText(R.id.textitemnote, highlightHashtags(context,noteText, textcolor, linkcolor));
					} else {
						view.setTextViewText(R.id.textitemnote, noteText);
					}
				}

			}

			// Extras are ignored when Android matches PendingIntents, so the request code is what
			// keeps widgets apart. Without a distinct code, widgets opening the same activity would
			// share one PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras when the note
			// changes.
			final PendingIntent pendingIntent = PendingIntent.getActivity(
					context, appWidgetId, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// The click target is the whole widget layout, which is enabled above for a bound note
			// and disabled in the placeholder branch.
			view.setOnClickPendingIntent(R.id.widgetlayout, pendingIntent);
			view.setTextViewText(R.id.TextView01, title);
			view.setInt(R.id.ustlayout, "setBackgroundColor", headerColor);

			view.setInt(R.id.widgetlayout, "setBackgroundColor",
					widgetColor);

		} else {
			// Shown when the widget has no row, the row id is 0, or the note no longer exists.
			// Clicks are disabled, so the launchIntent from an earlier widget is never attached.
			view.setTextViewText(R.id.textitemnote,
					context.getString(R.string.silindiveya));
			view.setTextViewText(R.id.TextView01,
					context.getString(R.string.bos));
			view.setViewVisibility(R.id.imageView2,
					View.GONE);
			view.setInt(R.id.ustlayout, "setBackgroundColor",
					headerColor);
			view.setInt(R.id.widgetlayout, "setBackgroundColor",
					widgetColor);
			view.setBoolean(R.id.widgetlayout, "setEnabled", false);
			view.setImageViewResource(R.id.imageView1,
					R.drawable.ic_block_black_48dp);
		}
		// Safe to close before pushing: nothing after this point, including the photo callback,
		// reads the cursor.
		if (noteCursor != null) {
			noteCursor.close();
		}
		dbm.closeDatabase();
		appWidgetManager.updateAppWidget(appWidgetId, view);
	}

	/**
	 * Strips each #tag# pair of its '#' characters and colours the inner text, with mask as
	 * background and color as foreground. Matching runs on the unmodified string, so each earlier
	 * match shifts offsets by 2. For "a #x# b #yz#", the first match (2,5) colours 3..4, giving "a
	 * x b #yz#"; the second match (8,12) becomes 7..9, colouring "yz". The lazy regex pairs '#'
	 * characters left to right, and an odd last '#' stays in the text.
	 */
	private SpannableStringBuilder highlightHashtags(Context context, CharSequence text, int mask, int color) {
		hashtagPatterns = new ArrayList<HashtagPattern>();
		hashtagPatterns
				.add(new HashtagPattern(Pattern
						.compile("#(.*?)#")));
		fontPath = prefs.getString("font", "roboto/Roboto-Bold.ttf");
		typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
		SpannableStringBuilder text2 = new SpannableStringBuilder(text);
		for (Apwidget.HashtagPattern p : hashtagPatterns) {
			Matcher m = p.regex.matcher(text2.toString());
			for (int i = 0; m.find(); i++) {
				Apwidget.HashtagSpan span = new Apwidget.HashtagSpan(p);
				// every earlier match already lost its two '#' characters
				int s = (m.start() - i * 2) + 1;
				int e = (m.end() - i * 2) - 1;

				text2.setSpan(span, s, e, 0);
				// Text inserted at either edge of the tag is not coloured.
				text2.setSpan(new BackgroundColorSpan(mask), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				text2.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The opening '#' is deleted first, which moves the closing '#' one place left;
				// the second delete uses end-2 for that reason.
				text2.delete(m.start() - i * 2, (m.start() - i * 2) + 1);
				text2.delete(m.end() - i * 2 - 2, (m.end() - i * 2) - 1);
			}
		}
		return text2;
	}

	/**
	 * Carries the pattern that matched and draws with ClickableSpan's default link state.
	 */
	public static final class HashtagSpan extends ClickableSpan {
		Apwidget.HashtagPattern pattern;

		HashtagSpan(Apwidget.HashtagPattern pattern) {
			this.pattern = pattern;
		}

		@Override
		public final void onClick(View widget) {
		}


		@Override
		public final void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
		}
	}

	/**
	 * type chooses the DATA column for IMAGE, VIDEO or AUDIO; any other value reads column 0.
	 */
	private static String queryMediaPath(final Context context,
										 final Uri uri, String type) {
		try {
			final ContentResolver resolver = context.getContentResolver();

			final Cursor cursor = resolver.query(uri, null, null, null, null);
			if (cursor == null) {
				return uri.getPath();
			} else {
				cursor.moveToFirst();
				int idx = 0;
				if (type.equalsIgnoreCase("IMAGE"))
					idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				else if (type.equalsIgnoreCase("VIDEO"))
					idx = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
				else if (type.equalsIgnoreCase("AUDIO"))
					idx = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
				String path = cursor.getString(idx);
				cursor.close();
				return path;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The stored date (tarih) of the note with this row id, in milliseconds; 0 when the note or
	 * its date is missing or the date does not parse.
	 */
	public static long getItemTime(Context context, long rowId) {
		NoteDatabase db = new NoteDatabase(context);
		db.openDatabase();
		Cursor cursor = db.getNoteCursor(rowId);
		long time = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String date = cursor.getString(cursor.getColumnIndex("tarih"));
				try {
					if (date != null) {
						// Parsed in the device's default time zone and locale, so the same stored
						// text can give different milliseconds on different devices.
						time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date).getTime();
					}
				} catch (ParseException e) {
					// A parse failure only logs, so the method returns 0, the same value as a
					// missing note or date.
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		db.closeDatabase();
		return time;
	}

	/**
	 * Averages each RGB channel with integer division and drops alpha, so the result is always
	 * opaque; for example 255 and 128 give 383/2 = 191.
	 */
	private static int blendColors(int color1, int color2) {

		// Convert RGB bits to colors.
		int red = Color.red(color1);
		int green = Color.green(color1);
		int blue = Color.blue((color1));

		// Add in secondary color bits, average values.
		red += Color.red(color2);
		red /= 2;

		green += Color.green(color2);
		green /= 2;

		blue += Color.blue(color2);
		blue /= 2;

		return Color.rgb(red, green, blue);
	}
}
