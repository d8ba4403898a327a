/*
 * Builds one list row per Note for a BaseAdapter. Each getView call inflates a fresh row from the
 * layout id given to the constructor. It then tints the card from the note's color, formats the
 * note's date, and shows plain text, HTML or a lock icon. It also picks a type icon for photo,
 * video, sound, list or plain notes, and sizes the row as a fraction of the screen height. The
 * constructor reads the font and the photo-thumbnail preference once. setItems swaps the list and
 * redraws, and taps on the menu icon go back through the OnItemClickListener with the row
 * position.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velsaria.diarywithlock.HtmlTagHandler;
import com.velsaria.diarywithlock.Note;
import com.velsaria.diarywithlock.OnItemClickListener;
import com.velsaria.diarywithlock.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoteListAdapter4 extends BaseAdapter {
	/**
	 * Scratch calendar that getView replaces on each call to hold the parsed note date.
	 */
	Calendar c;
	/**
	 * Backing list that getCount, getItem and getNote read directly, so it must be non-null
	 * whenever the list asks for rows.
	 */
	private List<Note> items = null;
	private Context context;

	LayoutInflater inflater;
	private int screenHeight;

	/**
	 * Text color used for any note whose noteTextColor is 0.
	 */
	private int defaultColor;
	/**
	 * Color shown behind the card while it is pressed, through the state list built in getView.
	 */
	int pressedColor;

	OnItemClickListener itemClickListener;

	/**
	 * Read once from the default preferences key "itemphoto" (true when unset); when false,
	 * unlocked photo notes show their text area instead of a thumbnail.
	 */
	private boolean showItemPhoto;

	/**
	 * Row layout to inflate; getView also compares it with known layout ids to decide HTML
	 * handling and row height.
	 */
	int layoutResId;

	SharedPreferences pref;

	/**
	 * The context must be an Activity, because the screen height is read through a cast to
	 * Activity; any other Context throws ClassCastException here.
	 */
	public NoteListAdapter4(Context context, int layoutResId, List<Note> items,
			int defaultColor, int pressedColor,
			OnItemClickListener onItemClickListener) {

		this.context = context;
		this.items = items;
		this.layoutResId = layoutResId;

		this.defaultColor = defaultColor;
		this.pressedColor = pressedColor;

		this.itemClickListener = onItemClickListener;

		inflater = LayoutInflater.from(this.context);

		pref = this.context.getSharedPreferences(
				this.context.getString(R.string.pref), 0);
		// The font path comes from the app's named preferences and defaults to the bundled Roboto
		// asset.
		fontName = pref.getString("font", "roboto/Roboto-Regular.ttf");

		// The typeface is built once and shared by every row, so a font change only shows up in a
		// newly created adapter.
		typeface = Typeface.createFromAsset(this.context.getAssets(), fontName);

		// Get screen height
		screenHeight = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight();

		showItemPhoto = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("itemphoto", true);
	}

	/**
	 * Keeps the given list reference as is and calls notifyDataSetChanged, so the list asks for
	 * every row again.
	 */
	public final void setItems(List<Note> items) {

		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getNote(position);
	}

	/**
	 * The position itself serves as the id, so a note's id changes whenever its place in the list
	 * changes.
	 */
	@Override
	public long getItemId(int rowId) {
		return rowId;
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list; getView calls it many
	 * times for the same row.
	 */
	private Note getNote(int position) {
		return items.get(position);
	}

	/**
	 * References to one row's child views; some layouts may lack an id, so findViewById can leave
	 * a field null, which is why most later uses check for null first.
	 */
	public final class ViewHolder {
		TextView noteText;
		TextView titleText;
		ImageView lockIcon;
		ImageView typeIcon;
		TextView timeText;
		LinearLayout card;
		TextView dayText;
		TextView monthYearText;
		TextView htmlText;
		TextView countText;
		ImageView menuIcon;
		ImageView extraIcon;
		ImageView alarmIcon;
		ImageView photoView;
		FrameLayout textsLayout;
	}

	String fontName;
	Typeface typeface;

	/**
	 * Overwritten at the start of each getView call and then used for every tint in that row, so
	 * it only ever holds the current row's color.
	 */
	int textColor;

	/**
	 * Localized full month name of the row being built.
	 */
	String monthName;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and the passed convertView is not reused, so no
		// visibility or tint carries over from another note; the tag set and read back is this
		// same holder.
		ViewHolder viewHolder = new ViewHolder();
		convertView = inflater.inflate(layoutResId, null);

		viewHolder.noteText = (TextView) convertView
				.findViewById(R.id.textitemnote);
		viewHolder.titleText = (TextView) convertView
				.findViewById(R.id.ViewTitleNotes);
		viewHolder.lockIcon = (ImageView) convertView
				.findViewById(R.id.imageView1);
		viewHolder.typeIcon = (ImageView) convertView
				.findViewById(R.id.imageView2);
		viewHolder.timeText = (TextView) convertView.findViewById(R.id.textView1);
		viewHolder.menuIcon = (ImageView) convertView
				.findViewById(R.id.image_menu);
		viewHolder.dayText = (TextView) convertView
				.findViewById(R.id.textdayintlist);
		viewHolder.monthYearText = (TextView) convertView
				.findViewById(R.id.textmounthyearlist);
		viewHolder.extraIcon = (ImageView) convertView
				.findViewById(R.id.ImageView01);
		viewHolder.alarmIcon = (ImageView) convertView
				.findViewById(R.id.imageView3);
		viewHolder.card = (LinearLayout) convertView
				.findViewById(R.id.cardlayout);
		viewHolder.htmlText = (TextView) convertView.findViewById(R.id.html_text);
		viewHolder.countText = (TextView) convertView.findViewById(R.id.textust);
		viewHolder.photoView = (ImageView) convertView
				.findViewById(R.id.image_photo);
		viewHolder.textsLayout = (FrameLayout) convertView
				.findViewById(R.id.layout_texts);

		convertView.setTag(viewHolder);

		viewHolder = (ViewHolder) convertView.getTag();

		// A value of 0 in noteColor or noteTextColor means the note has no color of its own and
		// defaults apply.
		int colorCode = getNote(position).noteColor;
		int textColorCode = getNote(position).noteTextColor;

		// Both branches install the same pressed and normal states; only a colored note also gets
		// a multiply filter on the card background.
		if (colorCode != 0) {

			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(pressedColor));
			drawable.addState(new int[0], this.context.getResources()
					.getDrawable(R.drawable.card));
			viewHolder.card.setBackgroundDrawable(drawable);

			Drawable drawable2 = viewHolder.card.getBackground();
			// Blend the note color halfway towards white
			int red = Color.red(colorCode);
			int green = Color.green(colorCode);
			int blue = Color.blue(colorCode);
			int redToBlend = Color.red(Color.WHITE);
			int greenToBlend = Color.green(Color.WHITE);
			int blueToBlend = Color.blue(Color.WHITE);

			// Each channel is averaged with white's 255 using integer division, so a note color of
			// (200, 40, 0) becomes (227, 147, 127), a lighter shade of the same hue.
			int finalRed = (red + redToBlend) / 2;
			int finalGreen  = (green + greenToBlend) / 2 ;
			int finalBlue = (blue + blueToBlend) / 2;
			int finalColor = Color.rgb( finalRed, finalGreen , finalBlue );

			// MULTIPLY scales the card drawable's pixels by the blended color, tinting the whole
			// background.
			drawable2.setColorFilter(new PorterDuffColorFilter(finalColor,
					PorterDuff.Mode.MULTIPLY));

		} else {

			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(pressedColor));
			drawable.addState(new int[0], this.context.getResources()
					.getDrawable(R.drawable.card));
			viewHolder.card.setBackgroundDrawable(drawable);

		}

		// The chosen color then tints every text view and icon in the row.
		if (textColorCode != 0) {
			textColor = textColorCode;
		} else {

			textColor = defaultColor;
		}

		viewHolder.noteText.setTypeface(typeface);
		viewHolder.titleText.setTypeface(typeface);
		viewHolder.htmlText.setTypeface(typeface);
		viewHolder.dayText.setTypeface(typeface);
		viewHolder.monthYearText.setTypeface(typeface);
		viewHolder.timeText.setTypeface(typeface);

		viewHolder.htmlText.setTextColor(textColor);
		viewHolder.titleText.setTextColor(textColor);
		viewHolder.timeText.setTextColor(textColor);
		viewHolder.dayText.setTextColor(textColor);
		viewHolder.monthYearText.setTextColor(textColor);
		viewHolder.noteText.setTextColor(textColor);

		// The upper text view always shows the note's title, whether or not the note is locked.
		viewHolder.noteText.setText(getNote(position).title);

		try {

			c = Calendar.getInstance();
			// The date must match "yyyy-MM-dd HH:mm:ss"; if it does not, the stack trace is
			// printed and the day, month and time views keep the text they were inflated with.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault()).parse(getNote(position).date));

			monthName = c.getDisplayName(Calendar.MONTH, Calendar.LONG,
					Locale.getDefault());
			// The day of month goes in one view and the month name plus year on two lines in
			// another.
			viewHolder.dayText.setText(String.valueOf(c.get(Calendar.DATE)));
			viewHolder.monthYearText.setText(monthName + "\n"
					+ String.valueOf(c.get(Calendar.YEAR)));
			// Hours and minutes are zero-padded, so 7 hours 4 minutes shows as "07:04".
			String hour = String.format("%02d",
					c.get(Calendar.HOUR_OF_DAY));
			viewHolder.timeText.setText(hour + ":"
					+ String.format("%02d", c.get(Calendar.MINUTE)));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A nonzero colorCode makes the body render as HTML instead of plain text, and later
		// selects the list type icon.
		int co = getNote(position).colorCode;
		// The plain-text preview keeps at most the first 100 characters, so 250 characters show as
		// characters 0 to 99. content must not be null here, because its length is read with no
		// null check.
		String textSub = getNote(position).content.substring(0,
				Math.min(getNote(position).content.length(), 100));
		String textSubZ = getNote(position).content;
		String password = getNote(position).lockState;

		// A lock state of a single space means the note is not locked
		if (password != null && password.equals(" ")) {

			viewHolder.lockIcon.setVisibility(View.GONE);

			// Only for this layout, "<br/>" tags are removed before parsing, so the HTML preview
			// does not break into separate lines; other layouts keep them.
			if (layoutResId == R.layout.listsdsdste_liste) {

				if (co != 0) {

					viewHolder.htmlText.setVisibility(View.VISIBLE);
					viewHolder.titleText.setVisibility(View.GONE);
					viewHolder.htmlText.setText((Spannable) Html.fromHtml(
							(textSubZ != null ? textSubZ : "").replace("<br/>", ""), null,
							new HtmlTagHandler()));

				} else {

					viewHolder.htmlText.setVisibility(View.GONE);
					viewHolder.titleText.setVisibility(View.VISIBLE);
					viewHolder.titleText
							.setText(textSub);

				}

			} else {

				if (co != 0) {

					viewHolder.htmlText.setVisibility(View.VISIBLE);
					viewHolder.titleText.setVisibility(View.GONE);
					viewHolder.htmlText.setText((Spannable) Html.fromHtml(textSubZ != null ? textSubZ : "", null,
							new HtmlTagHandler()));

				} else {

					viewHolder.htmlText.setVisibility(View.GONE);
					viewHolder.titleText.setVisibility(View.VISIBLE);
					viewHolder.titleText
							.setText(textSub);

				}

			}

		} else {

			// Any lock state other than a single space, null included, hides both body views and
			// shows the lock icon instead.
			viewHolder.htmlText.setVisibility(View.GONE);
			viewHolder.titleText.setVisibility(View.GONE);
			// LightingColorFilter(textColor, textColor) multiplies the icon by the text color and
			// then adds it, so the icon follows the note's text color.
			viewHolder.lockIcon.setColorFilter(new LightingColorFilter(
					textColor, textColor));
			viewHolder.lockIcon.setVisibility(View.VISIBLE);
			viewHolder.lockIcon.setImageResource(R.drawable.lock_icon);

		}

		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.getDefault());

		if (viewHolder.alarmIcon != null
				&& getNote(position).alarm != null
				&& !getNote(position).alarm.equals("")) {

			try {

				// Formatting and re-parsing the current time drops the milliseconds, so "now" is
				// compared at the same whole-second precision as the alarm string.
				Date date2 = sdf3.parse(sdf3.format(new Date()));

				long timeB = date2.getTime();

				long timeA = sdf3.parse(getNote(position).alarm).getTime();

				// The alarm icon shows only while the alarm is still in the future; a past alarm
				// hides it. An empty alarm also hides it, while a null alarm leaves the icon as
				// inflated.
				if (timeB < timeA) {

					viewHolder.alarmIcon.setColorFilter(new LightingColorFilter(
							textColor, textColor));

					viewHolder.alarmIcon.setVisibility(View.VISIBLE);

				} else {

					viewHolder.alarmIcon.setVisibility(View.GONE);

				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (viewHolder.alarmIcon != null
				&& getNote(position).alarm != null
				&& getNote(position).alarm.equals("")) {

			viewHolder.alarmIcon.setVisibility(View.GONE);

		}

		// The media checks run in the order photo, video, sound, then colorCode, and the first one
		// that applies sets the type icon; only a note with none of these gets the plain-note
		// icon.
		if (getNote(position).photo != null
				&& !getNote(position).photo.equals("")) {

			// The photo field holds names joined by "-": for example "a.jpg-b.jpg" splits into 2,
			// which shows a count badge reading "2", while a single name hides the badge.
			String[] mArrayUri = getNote(position).photo.split("-");

			if (viewHolder.typeIcon != null) {

				if (viewHolder.countText != null && mArrayUri.length > 1) {

					viewHolder.countText.setVisibility(View.VISIBLE);
					Drawable mDrawable = context.getResources().getDrawable(
							R.drawable.dot_black);
					mDrawable.setColorFilter(textColor,
							PorterDuff.Mode.SRC_ATOP);
					viewHolder.countText.setBackground(mDrawable);
					viewHolder.countText.setText(String
							.valueOf(mArrayUri.length));

				} else {

					assert viewHolder.countText != null;
					viewHolder.countText.setVisibility(View.GONE);

				}

				viewHolder.typeIcon.setColorFilter(new LightingColorFilter(
						textColor, textColor));
				viewHolder.typeIcon.setImageResource(R.drawable.photo_bottom);

			}

			// Only unlocked notes can show a thumbnail; for a locked photo note both the photo and
			// the text area are hidden.
			if (password != null && password.equals(" ")) {

				if (!showItemPhoto) {

					if (viewHolder.photoView != null) {

						viewHolder.photoView.setVisibility(View.GONE);

					}

					if (viewHolder.textsLayout != null) {

						viewHolder.textsLayout.setVisibility(View.VISIBLE);

					}

				} else {

					if (viewHolder.photoView != null) {

						viewHolder.photoView.setVisibility(View.VISIBLE);

					}

					if (viewHolder.textsLayout != null) {

						viewHolder.textsLayout.setVisibility(View.GONE);

					}

					// This check matters because a value made only of dashes, such as "-", splits
					// into an empty array, and then nothing is loaded.
					if (mArrayUri.length > 0) {

						// Only the first name is loaded, read from the DailyNotes/Media folder on
						// external storage.
						final String str = Environment
								.getExternalStorageDirectory()
								+ "/DailyNotes/Media/" + mArrayUri[0];

						File noteImageFile = new File(str);
						if (noteImageFile.exists()) {
							// The anonymous callback needs a final reference, so it captures the
							// holder instead of the local variable.
							final ViewHolder holder = viewHolder;
							// Picasso decodes the file at 300 by 300 in ARGB_4444 with a center
							// crop; if loading fails, onError puts the notimage placeholder in
							// place, and a missing file gets the same placeholder without a load.
							Picasso.with(context).load(noteImageFile).resize(300, 300)
							.config(Bitmap.Config.ARGB_4444).centerCrop()
							.into(viewHolder.photoView, new com.squareup.picasso.Callback() {
								@Override public void onSuccess() { }
								@Override
								public void onError() {
									if (holder.photoView != null) {
										holder.photoView.setImageResource(R.drawable.notimage);
									}
								}
							});
						} else {
							if (viewHolder.photoView != null) {
								viewHolder.photoView.setImageResource(R.drawable.notimage);
							}
						}

					}

				}

			} else {

				if (viewHolder.photoView != null) {

					viewHolder.photoView.setVisibility(View.GONE);

				}

				if (viewHolder.textsLayout != null) {

					viewHolder.textsLayout.setVisibility(View.GONE);

				}

			}

		} else if (getNote(position).video != null
				&& !getNote(position).video.equals("")) {

			if (viewHolder.typeIcon != null) {

				viewHolder.typeIcon.setColorFilter(new LightingColorFilter(
						textColor, textColor));
				viewHolder.typeIcon.setImageResource(R.drawable.video_bottom);

			}

			if (viewHolder.photoView != null) {

				viewHolder.photoView.setVisibility(View.GONE);

			}

			if (viewHolder.textsLayout != null) {

				viewHolder.textsLayout.setVisibility(View.VISIBLE);

			}

			// Only photo notes with more than one entry show the count badge, so the other note
			// kinds hide it if it is visible.
			if (viewHolder.countText != null
					&& viewHolder.countText.getVisibility() == View.VISIBLE) {

				viewHolder.countText.setVisibility(View.GONE);

			}

		} else if (getNote(position).sound != null
				&& !getNote(position).sound.equals("")) {

			if (viewHolder.typeIcon != null) {

				viewHolder.typeIcon.setColorFilter(new LightingColorFilter(
						textColor, textColor));
				viewHolder.typeIcon
						.setImageResource(R.drawable.ic_mic_black_48dp);

			}

			if (viewHolder.photoView != null) {

				viewHolder.photoView.setVisibility(View.GONE);

			}

			if (viewHolder.textsLayout != null) {

				viewHolder.textsLayout.setVisibility(View.VISIBLE);

			}

			if (viewHolder.countText != null
					&& viewHolder.countText.getVisibility() == View.VISIBLE) {

				viewHolder.countText.setVisibility(View.GONE);

			}

		} else if (getNote(position).colorCode != 0) {

			// Only list and plain notes hide extraIcon; the photo, video and sound branches leave
			// it as inflated.
			if (viewHolder.extraIcon != null) {

				viewHolder.extraIcon.setVisibility(View.GONE);

			}

			if (viewHolder.typeIcon != null) {

				viewHolder.typeIcon.setColorFilter(new LightingColorFilter(
						textColor, textColor));

				viewHolder.typeIcon.setImageResource(R.drawable.list_bootom);

			}

			if (viewHolder.photoView != null) {

				viewHolder.photoView.setVisibility(View.GONE);

			}

			if (viewHolder.textsLayout != null) {

				viewHolder.textsLayout.setVisibility(View.VISIBLE);

			}

			if (viewHolder.countText != null
					&& viewHolder.countText.getVisibility() == View.VISIBLE) {

				viewHolder.countText.setVisibility(View.GONE);

			}

		} else {

			if (viewHolder.extraIcon != null) {

				viewHolder.extraIcon.setVisibility(View.GONE);

			}

			if (viewHolder.typeIcon != null) {

				viewHolder.typeIcon.setColorFilter(new LightingColorFilter(
						textColor, textColor));
				viewHolder.typeIcon
						.setImageResource(R.drawable.daily_note_bottom);

			}

			if (viewHolder.photoView != null) {

				viewHolder.photoView.setVisibility(View.GONE);

			}

			if (viewHolder.textsLayout != null) {

				viewHolder.textsLayout.setVisibility(View.VISIBLE);

			}

			if (viewHolder.countText != null
					&& viewHolder.countText.getVisibility() == View.VISIBLE) {

				viewHolder.countText.setVisibility(View.GONE);

			}

		}

		// Rows from any other layout keep the height they were inflated with.
		if (layoutResId == R.layout.listsdsdsote) {

			// 1/3 of screen height
			int newHeight = (int) (screenHeight / 3f);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, newHeight));

		} else if (layoutResId == R.layout.lissdsds_sma) {

			// 1/4 of screen height
			int newHeight = (int) (screenHeight / 4f);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, newHeight));

		} else if (layoutResId == R.layout.listsdsdste_liste) {

			// The height is truncated after division, so a 1920-pixel screen gives 1920 / 5.7 =
			// 336.8, which becomes a 336-pixel row.
			int newHeight = (int) (screenHeight / 5.7f);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, newHeight));

		}

		// Handle menu onClick
		viewHolder.menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is the final parameter captured for this row, so each row's menu
				// reports its own index. menuIcon is used with no null check, so every layout
				// passed to the adapter must contain image_menu.
				itemClickListener.onItemClick(v, position);

			}
		});

		return convertView;
	}
}
