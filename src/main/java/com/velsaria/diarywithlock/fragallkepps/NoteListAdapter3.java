/*
 * Turns a list of NoteItem records into card rows for an Android list and sends taps on each row's
 * menu icon to an OnItemClickListener along with the row position. The constructor needs an
 * Activity context. It loads the typeface from assets, reads the screen height and reads the
 * "itemphoto" preference once. getView builds a new row every time. It tints the card, picks the
 * text color and shows either the lock icon or the note text (plain or HTML). It then picks a
 * bottom icon and an optional photo thumbnail, checking photo first, then video, audio, HTML and
 * plain. Last it sets the row height from layoutType. setItems swaps in a new list and redraws.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.Activity;
import android.content.Context;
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
import com.velsaria.diarywithlock.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base adapter whose textColor field is shared scratch state: every getView call overwrites it
 * before any view uses it.
 */
class NoteListAdapter3 extends BaseAdapter {

	/**
	 * The list that getCount and getNoteAt read; it is the same list object the caller passed in,
	 * and setItems replaces it.
	 */
	private List<NoteItem> items = null;
	private Context context;
	LayoutInflater inflater;
	int layoutResid;
	String fontPath;
	int backgroundColor;
	int layoutType;
	/**
	 * screenHeight is read once in the constructor and sets every row's height; defaultTextColor
	 * is used when a note's own textColor is 0.
	 */
	private int screenHeight, defaultTextColor;
    /**
     * Read only at construction (default true), so a later change to the "itemphoto" preference
     * takes effect only in a new adapter.
     */
    private boolean showItemPhoto;
    Typeface typeface;
    ArrayList<NoteItem> copyOfItems;
    int textColor;
    OnItemClickListener listener;
    
    /**
     * fontPath must name a file under the app's assets, and context must be an Activity because of
     * the cast below; otherwise construction throws.
     */
    NoteListAdapter3(Context context, List<NoteItem> aitems, int layoutResid,
                     String fontPath, int backgroundColor, int layoutType, int defaultTextColor, OnItemClickListener listener) {
		this.context = context;
		this.items = aitems;
		this.inflater = LayoutInflater.from(context);
		copyOfItems = new ArrayList<NoteItem>();
	    // Separate list holding the elements present at construction; setItems does not change it.
	    copyOfItems.addAll(aitems);		
		this.layoutResid = layoutResid;		
		this.fontPath = fontPath;
		this.backgroundColor = backgroundColor;
		this.layoutType = layoutType;
		this.defaultTextColor = defaultTextColor;
		this.listener = listener;
		typeface = Typeface.createFromAsset(this.context.getAssets(),
				fontPath);
		android.view.Display display = ((Activity) this.context)
				.getWindowManager().getDefaultDisplay();
		// Height in pixels of the default display, the base for the row heights worked out at the
		// end of getView.
		screenHeight = display.getHeight();

		showItemPhoto = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("itemphoto", true);

	}

	/**
	 * Row view references; getView null-checks bottomImage, topImage, photoImage, textsLayout and
	 * statusText before use, but uses the text views, lockIcon, menuIcon and cardLayout directly,
	 * so the row layout must contain those.
	 */
	public final class ViewHolder {
		
		TextView noteText;
		TextView titleText;
		ImageView lockIcon;
		ImageView bottomImage;
		ImageView topImage;
		ImageView menuIcon;
		TextView timeText;
		TextView dayText;
		TextView monthYearText;
		LinearLayout cardLayout;
		TextView statusText;
		TextView htmlTextView;
		ImageView photoImage;
		FrameLayout textsLayout;
	}
	
	
	/**
	 * Keeps the caller's list by reference and asks the list view to rebind every visible row.
	 */
	public final void setItems(List<NoteItem> items) {
		this.items =  items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

    @Override
    public Object getItem( int i ) {
        return getNoteAt(i);
    }
    
    private NoteItem getNoteAt( int i ) {
        return (NoteItem) items.get( i );
    }
    
    @Override
    public long getItemId( int i ) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return i ;
    }

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new holder and a new inflated row are made on every call and the recycled convertView
		// is discarded; the tag is then read back at once, so the holder is never reused.
		ViewHolder newHolder = new ViewHolder();
		
		convertView = inflater.inflate(
				layoutResid, null);
		
		newHolder.noteText = (TextView) convertView.findViewById(R.id.textitemnote);
		
		newHolder.titleText = (TextView) convertView
				.findViewById(R.id.ViewTitleNotes);
		
		newHolder.lockIcon = (ImageView) convertView
				.findViewById(R.id.imageView1);
		
		newHolder.bottomImage = (ImageView) convertView
				.findViewById(R.id.imageView2);
		
		newHolder.topImage = (ImageView) convertView
				.findViewById(R.id.ImageView01);
		
		newHolder.menuIcon = (ImageView) convertView
				.findViewById(R.id.image_menu);
		
		newHolder.timeText = (TextView) convertView
				.findViewById(R.id.textView1);
		
		newHolder.statusText = (TextView) convertView
				.findViewById(R.id.textust);
		
		newHolder.dayText = (TextView) convertView
				.findViewById(R.id.textdayintlist);
		
		newHolder.monthYearText = (TextView) convertView
				.findViewById(R.id.textmounthyearlist);
		
		newHolder.cardLayout = (LinearLayout) convertView
				.findViewById(R.id.cardlayout);
		newHolder.htmlTextView = (TextView) convertView
				.findViewById(R.id.html_text);
		
		newHolder.photoImage = (ImageView) convertView
				.findViewById(R.id.image_photo);
		newHolder.textsLayout = (FrameLayout) convertView
				.findViewById(R.id.layout_texts);
		
		convertView.setTag(newHolder);			
		 
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// the menu click actions
		holder.menuIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		 		 // The listener receives the menu icon view and the position captured when this
		 		 // row was built.
		 		 listener.onItemClick(v,position);
			}
		});		
 
		
		String noteDate = getNoteAt(position).date;
		String noteContent = getNoteAt(position).content;
		String noteTitle = getNoteAt(position).title;		
		String noteStatus = getNoteAt(position).password;
		int noteHtml = getNoteAt(position).colorCode;
		String notePhoto = getNoteAt(position).photo;
		String noteVideo = getNoteAt(position).video;
		String noteAudio = getNoteAt(position).sound;
		int cardColor = getNoteAt(position).noteColor;
		int textColor = getNoteAt(position).textColor;
		
		// A nonzero noteColor is mixed halfway toward white and multiplied over the card drawable;
		// for example 0xFF2040C0 gives red (32+255)/2=143, green (64+255)/2=159, blue
		// (192+255)/2=223. The filter is set on the state list drawable, so it tints the pressed
		// color too.
		if (cardColor != 0) {	
			
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
			drawable.addState(new int[] {}, context.getResources().getDrawable(R.drawable.card));		
	    	holder.cardLayout.setBackgroundDrawable(drawable);
	    	
	    	Drawable background = holder.cardLayout.getBackground();
	    	// blend the card color halfway towards white
			int red = (Color.red(cardColor) + Color.red(Color.WHITE)) / 2;
			int green = (Color.green(cardColor) + Color.green(Color.WHITE)) / 2;
			int blue = (Color.blue(cardColor) + Color.blue(Color.WHITE)) / 2;
	    	background.setColorFilter(new PorterDuffColorFilter(Color.rgb(red, green, blue), PorterDuff.Mode.MULTIPLY));
	    	

		} else {
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
			drawable.addState(new int[] {}, context.getResources().getDrawable(R.drawable.card));
			holder.cardLayout.setBackgroundDrawable(drawable);
		}
		
 
		// A textColor of 0 counts as unset, and the adapter's default is used instead.
		if (textColor != 0) {
			this.textColor = textColor;
		} else {
			this.textColor = defaultTextColor;
		}

		holder.htmlTextView.setTypeface(typeface);
		holder.titleText.setTypeface(typeface);
		holder.timeText.setTypeface(typeface);
		holder.dayText.setTypeface(typeface);
		holder.monthYearText.setTypeface(typeface);
        holder.noteText.setTypeface(typeface);
		
		holder.htmlTextView.setTextColor(this.textColor);
		holder.titleText.setTextColor(this.textColor);
		holder.timeText.setTextColor(this.textColor);
		holder.dayText.setTextColor(this.textColor);
		holder.monthYearText.setTextColor(this.textColor);
		holder.noteText.setTextColor(this.textColor);

		//set title
        if(noteTitle != null) {
            // The note title goes into noteText; titleText is used below for the content excerpt.
            holder.noteText.setText(noteTitle);
        }

		//cut the text
		String trimContent = "";
		if (noteContent != null) {
			// Keeps at most the first 200 characters; shorter content stays whole and null content
			// becomes an empty string.
			trimContent = noteContent.substring(0, Math.min(noteContent.length(), 200));
		}
          
		// The stored date must match "yyyy-MM-dd HH:mm:ss"; if parsing fails, the day, month and
		// time views keep their text from the layout and the row is still built.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date dateObject = null;
		try {
			dateObject = format.parse(noteDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateObject);
			// The full month name in the device locale, shown above the year on a second line.
			String monthOfYear = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

			holder.dayText.setText(String.valueOf(calendar
					.get(Calendar.DAY_OF_MONTH)));				
			holder.monthYearText.setText(monthOfYear
					+ "\n"
					+ String.valueOf(calendar
							.get(Calendar.YEAR)));

			// Zero-padded 24-hour time, so hour 9 and minute 5 show as "09:05".
			String hours = String.format("%02d",
					calendar.get(Calendar.HOUR_OF_DAY)) 
					+":"+ String. format("%02d", calendar.get(Calendar.MINUTE));
			holder. timeText. setText(hours);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A password value of exactly one space means the note is unlocked; null or any other
		// value hides both content views and shows the lock icon tinted with the text color.
		if (noteStatus != null && noteStatus.equals(" ")) {
			holder.lockIcon.setVisibility(View.GONE);
			// Layout type 2 removes "<br/>" tags before parsing HTML, so line breaks are not
			// shown; other layouts keep them. A nonzero colorCode marks the content as HTML, and
			// otherwise the plain 200-character excerpt is shown.
			if(layoutType == 2) {
				if(noteHtml != 0) {
					holder.htmlTextView.setVisibility(View.VISIBLE);
					holder.titleText.setVisibility(View.GONE);
					Spannable text = (Spannable) Html.fromHtml((noteContent != null ? noteContent : "").replace("<br/>", ""), null, new HtmlTagHandler());
					holder.htmlTextView.setText(text);					
				} else {
					holder.htmlTextView.setVisibility(View.GONE);
					holder.titleText.setVisibility(View.VISIBLE);
					holder.titleText.setText(trimContent);
				}
			} else {				
				if(noteHtml != 0) {
					holder.htmlTextView.setVisibility(View.VISIBLE);
					holder.titleText.setVisibility(View.GONE);
					Spannable htmlText = (Spannable) Html.fromHtml(noteContent != null ? noteContent : "", null, new HtmlTagHandler());
					holder.htmlTextView.setText(htmlText);					
				} else {
					holder.htmlTextView.setVisibility(View.GONE);
					holder.titleText.setVisibility(View.VISIBLE);
					holder.titleText.setText(trimContent);
				}
			}
		} else {
			holder.htmlTextView.setVisibility(View.GONE);
			holder.titleText.setVisibility(View.GONE);
			holder.lockIcon.setVisibility(View.VISIBLE);
			holder.lockIcon.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
			holder.lockIcon.setImageResource(R.drawable.lock_icon);
		}

		if(notePhoto != null && !notePhoto.equals("")) {
			// there are photos
			String[] photoPaths = notePhoto.split("-");			
			if(holder.bottomImage != null) {				
				if(holder.statusText != null && photoPaths.length > 1) {
					holder.statusText.setVisibility(View.VISIBLE);
					Drawable dotDrawable = context.getResources().getDrawable(R.drawable.dot_black);
					// Tints the dot badge to the current text color, keeping the dot's shape.
					dotDrawable.setColorFilter(this.textColor, PorterDuff.Mode.SRC_ATOP);
					holder.statusText.setBackground(dotDrawable);
					holder.statusText.setText(String.valueOf(photoPaths.length));
				} else {
					assert holder.statusText != null;
					holder.statusText.setVisibility(View.GONE);
				}				
				holder.bottomImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
				holder.bottomImage.setImageResource(R.drawable.photo_bottom);
			}
			
			// A thumbnail appears only when the note is unlocked and the preference is on, and
			// then it takes the place of the text block; a locked note with photos hides both.
			if(noteStatus != null && noteStatus.equals(" ")) {
				// item with photos and unlocked content
				if(!showItemPhoto) {
					if(holder.photoImage != null) {
						holder.photoImage.setVisibility(View.GONE);
					}
					if(holder.textsLayout != null) {
						holder.textsLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if(holder.photoImage != null) {
						holder.photoImage.setVisibility(View.VISIBLE);
					}
					if(holder.textsLayout != null) {
						holder.textsLayout.setVisibility(View.GONE);
					}
					
					if(photoPaths.length > 0) {
						// there is at least a photo
						String firstPhotoPath = Environment.getExternalStorageDirectory() + "/DailyNotes/Media/" + photoPaths[0];
						File imgFile = new  File(firstPhotoPath);
						// If the file is missing, or Picasso fails to decode it, the placeholder
						// image is shown. A successful load is center-cropped to 300x300 in
						// ARGB_4444 to save memory.
						if (imgFile.exists()) {
							// the photo file exists
							// load photo to image view							
							Picasso.with(context)
							  .load(imgFile)
							  .resize(300, 300)		
							  .config(Bitmap.Config.ARGB_4444)	
							  .centerCrop()							 
							  .into(holder.photoImage, new com.squareup.picasso.Callback() {								
								@Override public void onSuccess() { }
								@Override
								public final void onError() {
									// in case the image view is not null, loading the default image
									if(holder.photoImage != null) {
										holder.photoImage.setImageResource(R.drawable.notimage);
									}									
								}
							});
						} else {
							// loading the default image
							if(holder.photoImage != null) {
								holder.photoImage.setImageResource(R.drawable.notimage);
							}							
						}
					}
				}				
			} else {
				// item with a photo and with content locked
				if(holder.photoImage != null) {
					holder.photoImage.setVisibility(View.GONE);
				}
				if(holder.textsLayout != null) {
					holder.textsLayout.setVisibility(View.GONE);
				}
			}
			
		} 
		else if(noteVideo != null && !noteVideo.equals("")) {
			// there are videos
			if(holder.bottomImage != null) {
				holder.bottomImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
				holder.bottomImage.setImageResource(R.drawable.video_bottom);
			}
			if(holder.photoImage != null) {
				holder.photoImage.setVisibility(View.GONE);
			}
			if(holder.textsLayout != null) {
				holder.textsLayout.setVisibility(View.VISIBLE);
			}
			if(holder.statusText != null && holder.statusText.getVisibility() == View.VISIBLE) {
				holder.statusText.setVisibility(View.GONE);
			}
		} 
		else if(noteAudio != null && !noteAudio.equals("")) {
			// there are audios
			if(holder.bottomImage != null) {
				holder.bottomImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
				holder.bottomImage.setImageResource(R.drawable.ic_mic_black_48dp);
			}
			if(holder.photoImage != null) {
				holder.photoImage.setVisibility(View.GONE);
			}
			if(holder.textsLayout != null) {
				holder.textsLayout.setVisibility(View.VISIBLE);
			}
			if(holder.statusText != null && holder.statusText.getVisibility() == View.VISIBLE) {
				holder.statusText.setVisibility(View.GONE);
			}
		} 
		else if(noteHtml != 0) {
			// html item without a photo			
			if(holder.topImage != null) {
				holder.topImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
				holder.topImage.setVisibility(View.GONE);
			}
			if(holder.bottomImage != null) {
				holder.bottomImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
				holder.bottomImage.setImageResource(R.drawable.list_bootom);
			}
			if(holder.photoImage != null) {
				holder.photoImage.setVisibility(View.GONE);
			}
			if(holder.textsLayout != null) {
				holder.textsLayout.setVisibility(View.VISIBLE);
			}
			if(holder.statusText != null && holder.statusText.getVisibility() == View.VISIBLE) {
				holder.statusText.setVisibility(View.GONE);
			}
		} 
		else {
			if(holder.topImage != null) {
				holder.topImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
				holder.topImage.setVisibility(View.GONE);
			}
			if(holder.bottomImage != null) {
				holder.bottomImage.setColorFilter(new LightingColorFilter(this.textColor, this.textColor));
				holder.bottomImage.setImageResource(R.drawable.daily_note_bottom);
			}
			if(holder.photoImage != null) {
				holder.photoImage.setVisibility(View.GONE);
			}
			if(holder.textsLayout != null) {
				holder.textsLayout.setVisibility(View.VISIBLE);
			}
			if(holder.statusText != null && holder.statusText.getVisibility() == View.VISIBLE) {
				holder.statusText.setVisibility(View.GONE);
			}
		}
		
		// Row height depends on layoutType; on a 1920-pixel screen type 0 gives 640, type 1 gives
		// 480, and any other type gives 1920/5.7 = 336.8, cut to 336. The params are set here
		// because the row was inflated with no parent.
		if(layoutType == 0) {
			int height = (int) (screenHeight / 3f);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		} else if(layoutType == 1) {
			int height = screenHeight / 4;
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		} 
		else {
			int height = (int) (screenHeight / 5.7f);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		}

		return convertView;
	}
	/**
	 * Callback for taps on a row's menu icon, given the tapped view and the row position.
	 */
	public interface OnItemClickListener
	{
	    public void onItemClick(View v, int p);
	}

}
