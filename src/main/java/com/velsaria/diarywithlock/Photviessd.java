/*
 * Shows a list of diary photos, named relative to a media folder on external storage, in a
 * full-screen swipe pager and an optional thumbnail grid, and lets the user save or share the
 * current photo as a JPEG. The activity reads the names, background colour and start index from
 * its intent into static fields that both nested fragments read directly, so onCreate must run
 * before either fragment builds its view. The pager is pushed first onto the fragment back stack.
 * Its menu can push the grid, and tapping a grid cell pushes a new pager at that index. Back
 * navigation pops these entries and finishes the activity once only the first entry remains.
 */
package com.velsaria.diarywithlock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import uk.co.senab.photoview.PhotoView;

public class Photviessd extends android.support.v7.app.AppCompatActivity {

	/**
	 * True when assertions are disabled for this class; onCreate throws on a missing action bar
	 * only when this is false.
	 */
	static final boolean assertionsDisabled;

	/**
	 * Static so the nested static fragments can read these values without a reference to the
	 * activity; they are reassigned on every onCreate.
	 */
	static int backgroundColor;
	static List<String> photoPaths;
	FrameLayout photoLayout;
	static Toolbar toolbar;
	int position;

	static {
		assertionsDisabled = !Photviessd.class.desiredAssertionStatus();
	}

	/**
	 * Decodes in two passes: first only the bounds, to pick a power-of-two inSampleSize, then the
	 * pixels at that size. With the max of 1000 and a longest side of 2000, log(0.5)/log(0.4) is
	 * about 0.76, which rounds up to 1, so the scale is 2. A longest side of 4000 gives about
	 * 1.51, which rounds up to 2, so the scale is 4. Images of 1000 pixels or less on both sides
	 * keep a scale of 1.
	 */
	public static Bitmap loadSampledBitmap(File photoPath) throws IOException {

		final int IMAGE_MAX_SIZE = 1000;
		int scale = 1;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// A file that is missing at this first open propagates as the checked exception; only the
		// second open below is caught and turns into a null return.
		FileInputStream s = new FileInputStream(photoPath);
		BitmapFactory.decodeStream(s, null, o);
		s.close();
		if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
			scale = (int) Math.pow(
					2,
					(int) Math.ceil(Math.log(IMAGE_MAX_SIZE
							/ (double) Math.max(o.outHeight, o.outWidth))
							/ Math.log(0.4)));
		}
		BitmapFactory.Options inputStream = new BitmapFactory.Options();
		inputStream.inSampleSize = scale;
		FileInputStream inputStream2 = null;
		try {
			inputStream2 = new FileInputStream(photoPath);
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream2, null,
					inputStream);
			inputStream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true only if write access is already granted. Otherwise it starts the system request
	 * with code 0 and returns false, so the caller skips its action and the user has to repeat it
	 * after granting. The context must be an Activity, or the cast throws.
	 */
	public static boolean checkStoragePermission(Context context) {
		int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			android.support.v4.app.ActivityCompat.requestPermissions((Activity) context,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					0);
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Code 0 matches the request made in checkStoragePermission; any result other than a
		// single grant shows an error and closes the activity.
		switch (requestCode) {
		case 0:
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.hata),
						Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photsdsdsiew);
		Intent intent = getIntent();
		// Keys are "photos" for the name list, "renk" for the background colour and "pos" for the
		// start index; getExtras() must be non-null or these calls throw.
		photoPaths = intent.getStringArrayListExtra("photos");
		backgroundColor = intent.getExtras().getInt("renk");
		position = intent.getExtras().getInt("pos");
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.app_name));
		toolbar.setSubtitle(getResources().getString(R.string.photos));
		setSupportActionBar(toolbar);
		if (!Photviessd.assertionsDisabled && getSupportActionBar() == null) {
			throw new AssertionError();
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A back stack count of 1 means only the initial pager entry remains, so the
					// arrow finishes the activity instead of popping to an empty container.
					if (Photviessd.this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
						finish();
						overridePendingTransition(R.anim.slide_in_fdfdt,
								R.anim.slide_out_right);
					} else
						onBackPressed();
				}
			});
			this.photoLayout = findViewById(R.id.photoLayout);
			this.photoLayout.setBackgroundColor(backgroundColor);
			// Status and navigation bars are recoloured from Mannsciew's static values only on API
			// 21 and above, and only when darkTint is non-zero.
			if (Build.VERSION.SDK_INT >= 21 && Mannsciew.darkTint != 0) {
				getWindow().setStatusBarColor(Mannsciew.darkTint);
				getWindow().setNavigationBarColor(Mannsciew.accentColor);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("position", this.position);
			// isgrid true marks this pager as the first screen, which makes the grid menu item
			// visible in onCreateOptionsMenu.
			bundle.putBoolean("isgrid", true);
			Fragment photoPagerFragment = new Photviessd.PhotoPagerFragment();
			photoPagerFragment.setArguments(bundle);
			// Skipped on recreation because the fragment manager restores its own back stack;
			// adding it again would stack a second pager.
			if (savedInstanceState == null)
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.photoLayout, photoPagerFragment, "PagerFragment")
						.addToBackStack("PagerFragment").commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Same rule as the toolbar arrow: with one entry left, finish with the slide animation
		// rather than popping.
		if (this.getSupportFragmentManager().getBackStackEntryCount() == 1) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_fdfdt,
					R.anim.slide_out_right);
		} else {
			// Before popping, the subtitle is set to the count form, e.g. "Photos (12)" for twelve
			// names.
			if (toolbar != null)
				toolbar.setSubtitle(getResources().getString(R.string.photos)
						+ (" (" + String.valueOf(photoPaths.size()) + ")"));
			super.onBackPressed();
		}
	}

	/**
	 * Thumbnail grid over the shared photoPaths list. Tapping a cell replaces the container with a
	 * pager opened at that index.
	 */
	public static final class PhotoGridFragment extends Fragment {

		/**
		 * Static and overwritten on each onCreateView, so it always holds the activity of the most
		 * recent grid.
		 */
		static Context activityContext;
		ArrayAdapter<String> adapter;
		GridView gridView;

		@Override
		public View onCreateView(LayoutInflater layoutInflater,
				ViewGroup container, Bundle savedInstanceState) {
			View rootView = layoutInflater.inflate(
					R.layout.grisdsdsew_ph, container, false);
			setHasOptionsMenu(false);
			activityContext = getActivity();
			this.gridView = rootView.findViewById(R.id.gridview);
			TypedValue actionBarSize = new TypedValue();
			// Pads the grid's top by the theme's action bar height so the first row sits below the
			// toolbar; if the attribute does not resolve, no padding is applied.
			if (getActivity().getTheme().resolveAttribute(
					android.R.attr.actionBarSize, actionBarSize, true)) {
				this.gridView.setPadding(
						0,
						TypedValue.complexToDimensionPixelSize(
								actionBarSize.data,
								getResources().getDisplayMetrics()), 0, 0);
			}
			if (toolbar != null)
				toolbar.setSubtitle(getResources().getString(R.string.photos)
						+ (" (" + String.valueOf(photoPaths.size()) + ")"));
			// The adapter wraps the shared static list directly, so it shows whatever photoPaths
			// holds when each cell is bound.
			this.adapter = new ArrayAdapter<String>(activityContext,
					R.layout.imagesdsdsm_ph, photoPaths) {
				// Read once when the adapter is built; each cell is a quarter of this height, e.g.
				// 480 pixels tall on a 1920-pixel-high display.
				int displayHeight = ((Activity) activityContext)
						.getWindowManager().getDefaultDisplay().getHeight();
				LayoutInflater layoutInflater = LayoutInflater
						.from(activityContext);

				// Reuses recycled cells through a tag-stored holder and binds the thumbnail for
				// the name at this position.
				@Override
				public View getView(int position, View viewl, ViewGroup parent) {
					ThumbnailHolder thumbnailHolder;
					if (viewl == null) {
						thumbnailHolder = new ThumbnailHolder(); // initialize
																	// thumbnailHolder
																	// object.
						viewl = layoutInflater.inflate(
								R.layout.imagesdsdsm_ph, null);
						thumbnailHolder.thumbnail = viewl
								.findViewById(R.id.image_item); // get
																// reference
																// to
																// the
																// imageview
																// from
																// view
																// cache
																// viewl.
						viewl.setTag(thumbnailHolder); // store
														// initialized
														// thumbnailHolder
														// in tag of the
														// inflated
														// view.
					} else {
						thumbnailHolder = (ThumbnailHolder) viewl.getTag(); // get
																			// current
																			// thumbnailHolder
																			// associated
																			// with
																			// viewl.
					}
					// Names are resolved against the DailyNotes/Media folder on external storage;
					// the same rule is used by the pager and by save and share.
					final File photoPath = new File(
							Environment.getExternalStorageDirectory()
									+ "/DailyNotes/Media/"
									+ photoPaths.get(position));
					if (photoPath.exists()) {
						// Picasso decodes a 250 by 250 centre-cropped RGB_565 thumbnail; a load
						// error falls back to the placeholder, and a missing file shows the
						// no-image drawable.
						final ThumbnailHolder finalHolder = thumbnailHolder;
						Picasso.with(activityContext)
								.load(photoPath)
								.resize(250, 250)
								.config(Bitmap.Config.RGB_565)
								.centerCrop()
								.placeholder(R.drawable.place_holder)
								.into(thumbnailHolder.thumbnail,
										new Callback() {
											@Override
											public void onSuccess() {
											}

											@Override
											public void onError() {
												finalHolder.thumbnail.setImageResource(R.drawable.place_holder);
											}
										});
					} else
						thumbnailHolder.thumbnail
								.setImageResource(R.drawable.notimage);
					// Layout params are reset on every bind, so recycled cells also get the
					// quarter-height size.
					viewl.setLayoutParams(new GridView.LayoutParams(
							GridView.LayoutParams.MATCH_PARENT,
							this.displayHeight / 4));
					return viewl;
				}

				final class ThumbnailHolder { // Here are the thumbnailHolder
												// class for cache view.

					ImageView thumbnail;
				}
			};
			this.gridView.setAdapter(adapter);
			this.gridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							// isgrid false hides the grid menu item in the new pager, because the
							// grid is already on the back stack beneath it.
							bundle.putBoolean("isgrid", false);
							Fragment photoPagerFragment = new Photviessd.PhotoPagerFragment();
							photoPagerFragment.setArguments(bundle);
							((Photviessd) activityContext).getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.photoLayout, photoPagerFragment, "PagerFragment")
									.addToBackStack("PagerFragment").commit();
						}
					});
			return rootView;
		}
	}

	/**
	 * Full-screen pager over photoPaths with a dot indicator. It keeps the toolbar subtitle in the
	 * "Photo n/total" form and offers save, share and, when opened first, a switch to the grid.
	 */
	public static final class PhotoPagerFragment extends Fragment {

		static Context activityContext;
		int startPosition;
		boolean isGrid;
		CircleIndicator indicator;
		PagerAdapter pagerAdapter;
		ViewPager viewPager;
		FrameLayout viewPagerLayout;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.viewsdsdsr_ph,
					container, false);
			setHasOptionsMenu(true);
			activityContext = getActivity();
			this.viewPagerLayout = rootView
					.findViewById(R.id.viewpager_layout);
			this.viewPager = rootView.findViewById(R.id.container);
			this.indicator = rootView.findViewById(R.id.indicator);
			Bundle arguments = getArguments();
			// Without arguments the pager gets no adapter and the indicator gets no pager; only
			// the background colour is applied.
			if (arguments != null) {
				this.startPosition = arguments.getInt("position");
				this.isGrid = arguments.getBoolean("isgrid");
				this.pagerAdapter = new PhotoPagerFragment.PhotoPagerAdapter(
						activityContext, Photviessd.photoPaths);
				// Keeps two pages on each side of the current one alive, so short swipes do not
				// reload their images.
				this.viewPager.setOffscreenPageLimit(2);
				this.viewPager.setAdapter(this.pagerAdapter);
				this.viewPager.setCurrentItem(this.startPosition);
				this.indicator.setViewPager(this.viewPager);
				// The index is shown 1-based: startPosition 2 with 10 photos gives "Photo 3/10".
				if (toolbar != null)
					toolbar.setSubtitle(getResources().getString(R.string.photo)
							+ (" " + String.valueOf(this.startPosition + 1)
									+ "/" + String.valueOf(photoPaths.size())));
				// The listener is set on the indicator, which is bound to the pager above; only
				// onPageSelected acts, rewriting the subtitle the same 1-based way.
				this.indicator
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								if (toolbar != null)
									toolbar.setSubtitle(getResources()
														.getString(R.string.photo)
												+ (" "+ String.valueOf(position + 1)+ "/"+ String.valueOf(photoPaths.size())));
							}

							@Override
							public void onPageScrollStateChanged(int position) {
							}

							@Override
							public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
							}
						});
			}
			this.viewPagerLayout.setBackgroundColor(backgroundColor);
			return rootView;
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			inflater.inflate(R.menu.photo_menu, menu);
			MenuItem gridItem = menu.findItem(R.id.p_grid);
			if (this.isGrid) // grid item is shown only when the pager was not
								// opened from the grid
				gridItem.setVisible(true);
			else
				gridItem.setVisible(false);
			// Pushes the grid under the back stack name "ListFragment". Returning false leaves the
			// item unconsumed, so onOptionsItemSelected still receives it and falls to its default
			// branch.
			gridItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Fragment gridFragment = new Photviessd.PhotoGridFragment();
					android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.addToBackStack("ListFragment");
					transaction.replace(R.id.photoLayout, gridFragment);
					transaction.commit();
					return false;
				}
			});
			super.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			FileOutputStream fos = null;
			int id = item.getItemId();
			switch (id) {
			// Writes a downscaled JPEG copy at quality 100 into the downpath folder. The name is
			// save_name plus the current time in milliseconds, so successive saves do not collide.
			case R.id.p_save:
				if (Photviessd.checkStoragePermission(activityContext)) {
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ getResources().getString(R.string.downpath));
					if (!file.exists())
						file.mkdirs();
					Date date = new Date();
					File imagePath = new File(file, getResources().getString(
							R.string.save_name) + String.valueOf(date.getTime()) + ".jpg");
					try {
						File photoPath = new File(
								Environment.getExternalStorageDirectory()
										+ "/DailyNotes/Media/"
										+ photoPaths.get(this.viewPager
												.getCurrentItem()));
						if (photoPath.exists()) {
							// The output stream is opened only when the source exists, so a
							// missing photo creates no empty file.
							fos = new FileOutputStream(imagePath);
							Photviessd.loadSampledBitmap(photoPath).compress(
									Bitmap.CompressFormat.JPEG, 100, fos);
							Toast.makeText(
									activityContext,
									getResources().getString(R.string.basarili)
											+ "\nPath : " + imagePath.getPath(),
									Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(activityContext, getResources()
									.getString(R.string.photoyok),
									Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activityContext,
								getResources().getString(R.string.hata),
								Toast.LENGTH_SHORT).show();
					} finally {
						// fos is non-null only if the output was opened; flushing and closing here
						// covers both the success path and the failure path.
						if (fos != null)
							try {
								fos.flush();
								fos.close();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
					}
				}
				return super.onOptionsItemSelected(item);
			case R.id.p_share:
				// Re-encodes the current photo into a fixed file name under the path folder, which
				// each share overwrites, then offers it through a chooser as an image/jpeg stream.
				if (Photviessd.checkStoragePermission(activityContext)) {
					File filePath = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ getResources().getString(R.string.path));
					if (!filePath.exists())
						filePath.mkdirs();
					File destination = new File(filePath, getResources()
							.getString(R.string.pathname));
					try {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						// Opened before the existence check, so the destination is created or
						// truncated even when the source photo is missing.
						fos = new FileOutputStream(destination);
						File photoPath = new File(
								Environment.getExternalStorageDirectory()
										+ "/DailyNotes/Media/"
										+ photoPaths.get(this.viewPager
												.getCurrentItem()));
						if (photoPath.exists()) {
							Photviessd.loadSampledBitmap(photoPath).compress(
									Bitmap.CompressFormat.JPEG, 100, fos);
							intent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(destination));
							startActivity(Intent.createChooser(intent,
									getResources().getString(
											R.string.nav_item_paylas)));
						} else
							Toast.makeText(activityContext, getResources()
									.getString(R.string.photoyok),
									Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(activityContext,
								getResources().getString(R.string.hata),
								Toast.LENGTH_SHORT).show();
					} finally {
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
				return super.onOptionsItemSelected(item);
			default:
				return super.onOptionsItemSelected(item);
			}
		}

		/**
		 * Builds one page per name in the given list, inflating a fresh view each time with no
		 * view reuse.
		 */
		public static final class PhotoPagerAdapter extends PagerAdapter {

			/**
			 * These three view fields are overwritten by every instantiateItem, so they point at
			 * the most recently built page, not the visible one.
			 */
			PhotoView photoView;
			Context context;
			LayoutInflater inflater;
			List<String> photoPaths;
			TextView emptyText;

			PhotoPagerAdapter(Context context, List<String> photoPaths) {
				this.context = context;
				this.photoPaths = photoPaths;
			}

			@Override
			public int getCount() {
				return this.photoPaths.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is enough
				// here.
				return v == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View itemView = inflater.inflate(
						R.layout.photsdsdsem, container,
						false);
				photoView = itemView
						.findViewById(R.id.pager);
				emptyText = itemView
						.findViewById(R.id.textnotphoto);
				String photoPath = photoPaths.get(position);
				// A null name shows the no-image drawable together with the empty-state text; a
				// name whose file is absent gets the same treatment below.
				if (photoPath == null) {
					photoView.setImageResource(R.drawable.notimage);
					emptyText.setVisibility(View.VISIBLE);
				} else {
					final File key = new File(
							Environment.getExternalStorageDirectory() + "/DailyNotes/Media/"
									+ photoPath);
					if (key.exists()) {
						emptyText.setVisibility(View.GONE);
						// Captured in a local so the error callback updates this page, even after
						// the photoView field has moved on to a later page.
						final PhotoView pageView = photoView;
						// defer sizing to the target view and center the image inside it
						// ARGB_8888 keeps full colour and alpha for the enlarged view, unlike the
						// RGB_565 thumbnails in the grid.
						Picasso.with(PhotoPagerFragment.activityContext)
								.load(key)
								.fit()
								.centerInside()
								.config(Bitmap.Config.ARGB_8888)
								.placeholder(R.drawable.place_holder)
								.into(photoView, new Callback() {
									@Override
									public void onSuccess() {
									}

									@Override
									public void onError() {
										pageView
												.setImageResource(R.drawable.place_holder);
									}
								});
					} else {
						emptyText.setVisibility(View.VISIBLE);
						photoView.setImageResource(R.drawable.notimage);
					}
				}
				container.addView(itemView);
				return itemView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The page layout's root must be a FrameLayout, or this cast throws when the pager
				// discards a page.
				container.removeView(((FrameLayout) object));
			}
		}
	}
}
