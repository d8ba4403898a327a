/*
 * Activity that lists the diary's folders with their full ancestor path and lets the user create,
 * edit, move to top level, delete (with all subfolders), sort and search them. InitFoldersTask
 * loads the folders from NoteDatabase into the shared folders list and builds the adapter and its
 * click callbacks. After each change, RefreshFoldersTask reloads the list into that same adapter
 * and reapplies the current search text. The create and edit dialogs share the dialog,
 * selectedIcon and selectedColor fields, and collectFolders gathers a folder's descendants level
 * by level for deletion.
 */
package com.velsaria.diarywithlock.mencretemore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.Mannsciew;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.fragallkepps.TimedLabel;
import com.velsaria.diarywithlock.kutuscretmore.SpinnerItemsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Klasörleri yönetmeyi sağlayan sınıftır. Bu sınıfta tüm klasörler listelenir. Yeni klasör oluşturma, var olan klasörü güncelleme ve silme işlemleri bu
 * sınıfta yapılır.
 *
 */
public class FoChan extends android.support.v7.app.AppCompatActivity {

	/**
	 * Written by the grid clicks of whichever dialog is open and read when saving; both are reset
	 * to 0 after a create or update callback. selectedIcon holds a drawable resource id, and 0
	 * means no icon was chosen, which the create dialog refuses to save.
	 */
	int selectedIcon = 0, selectedColor = -1;
	/**
	 * The folder dialog currently on screen. FolderPagerAdapter.instantiateItem looks its pages up
	 * in this dialog, so it must be assigned before the pager's adapter is set.
	 */
	Dialog dialog;

	ListView folderListView;
	LinearLayout folderLayout;
	/**
	 * Rebuilt from scratch in the background by both load tasks; the adapter callbacks index it by
	 * list position.
	 */
	List<FolderItem> folders;

	FolderListAdapter adapter;

	/**
	 * Loaded from resource arrays in onCreate; the 500 shades fill the colour grid of both
	 * dialogs.
	 */
	int[] sectionColors900, sectionColors500;

	Toolbar toolbar;

	/**
	 * Shown whenever the folder list, or the result of a search filter, has no rows.
	 */
	public static LinearLayout emptyView;

	// arama kelime
	String searchText = "";

	/**
	 * Sets up the tinted toolbar, finds the list views and then starts the first load. The views
	 * must be found before the task runs because its onPostExecute uses folderListView and
	 * emptyView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folderschange);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.nav_item_folder_change));
		setSupportActionBar(toolbar);

		assert getSupportActionBar() != null;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Mannsciew.accentColor));
		// The status and navigation bar colour setters exist only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(Mannsciew.darkTint);
			getWindow().setNavigationBarColor(Mannsciew.accentColor);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar's up button leaves with the same slide animation as the back key.
				finish();
				overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
			}
		});

		sectionColors500 = getResources().getIntArray(R.array.color_sections_500);
		sectionColors900 = getResources().getIntArray(R.array.color_sections_new_900);

		emptyView = (LinearLayout) findViewById(R.id.nonotlayout);
		folderLayout = (LinearLayout) findViewById(R.id.folderlayout);
		folderListView = (ListView) findViewById(R.id.folderlistview);
		new InitFoldersTask().execute();
	}

	/**
	 * First load of the list. It creates the adapter, so it has to finish before any
	 * RefreshFoldersTask runs, because the refresh only swaps the adapter's items.
	 */
	final class InitFoldersTask extends AsyncTask<Object, Object, Object> {

		NoteDatabase database = new NoteDatabase(FoChan.this);
		String path = "";
		int parentId = 0;

		@Override
		public Object doInBackground(Object[] par) {
			// Opened on the background thread and closed at the end of onPostExecute.
			database.openDatabase();
			folders = new ArrayList<FolderItem>();
			List<FolderItem> list = database.getFolders(FoChan.this, 1, true);
			for (int i = 0; i < list.size(); i++) {
				// Each folder starts from "/" as its trailing separator, and ancestor names are
				// prepended to it.
				path = "/";
				// Top-level folders (parentId 0) get an empty path, so no path is shown for them.
				if (list.get(i).parentId == 0) {
					FolderItem item = new FolderItem();
					item.id = list.get(i).id;
					item.folderId = list.get(i).folderId;
					item.icon = list.get(i).icon;
					item.color = list.get(i).color;
					item.noteCount = list.get(i).noteCount;
					item.parentId = list.get(i).parentId;
					item.name = list.get(i).name;
					item.path = "";
					folders.add(item);
				} else {
					parentId = list.get(i).parentId;
					// Scans the whole list, starting over after each match. Each match prepends that
					// ancestor's name and moves parentId one level up, always matching whichever entry
					// currently holds parentId. Example: C has parent B (id 2), and B has parent A (id 1, top
					// level). The path goes "/" to "/B/" to "/A/B/".
					for (int j = 0; j < list.size(); j++) {
						if (parentId == list.get(j).id) {
							path = "/" + list.get(j).name + path;
							parentId = list.get(j).parentId;
							// Setting j to -1 makes the loop's increment restart the scan at 0.
							// The walk ends when parentId matches no id in the list, for example 0
							// once a top-level ancestor has been added.
							j = -1;
						}
					}
					FolderItem item = new FolderItem();
					item.id = list.get(i).id;
					item.folderId = list.get(i).folderId;
					item.icon = list.get(i).icon;
					item.color = list.get(i).color;
					item.noteCount = list.get(i).noteCount;
					item.parentId = list.get(i).parentId;
					item.name = list.get(i).name;
					item.path = path;
					folders.add(item);
				}
			}
			// The result travels through the folders field, not through the return value.
			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			// A tap on a row opens the edit dialog for that folder, and the row's action button
			// opens the delete confirmation.
			adapter = new FolderListAdapter(FoChan.this, folders, new FolderListAdapter.FolderClickListener() {
				// A tap on the row edits the folder; its action button deletes it.
				@Override
				public void onItemClick(int position) {

					final Context context = FoChan.this;

					// ikonlar
					final int[] icons = { R.drawable.balloon_filled, R.drawable.basketball_filled, R.drawable.batminton_filled, R.drawable.bicycle_filled, R.drawable.book_filled,
							R.drawable.camp_filled, R.drawable.chat_filled, R.drawable.chef_filled, R.drawable.chess_filled, R.drawable.coffee_filled, R.drawable.combat_filled,
							R.drawable.compass_filled, R.drawable.cupcake_filled, R.drawable.dog_filled, R.drawable.drawing_filled, R.drawable.drink_filled, R.drawable.exercise_filled,
							R.drawable.football_filled, R.drawable.guitar_filled, R.drawable.haedphone_filled, R.drawable.knitting_filled, R.drawable.lotus_filled, R.drawable.mask_filled,
							R.drawable.movie_filled, R.drawable.origami_filled, R.drawable.plant_filled, R.drawable.poker_filled, R.drawable.shoping_filled, R.drawable.skating_filled,
							R.drawable.snowman_filled, R.drawable.swim_filled, R.drawable.target_filled, R.drawable.xbox_filled, R.drawable.star_icon, R.drawable.heart_icon };

					// Position indexes the folders list that backs the adapter's current rows.
					int icon = folders.get(position).icon;
					final String name1 = folders.get(position).name;
					final String id = folders.get(position).folderId;
					final int parent1 = folders.get(position).parentId;

					final int[] colors = sectionColors500;

					// seçilen renk öntanımlıklarından oluşturulandır klasör için
					final int selectedColorInt = folders.get(position).color;

					selectedIcon = icon;
					// A stored colour of 0 or -1 is treated as "no colour" and becomes 0. So the
					// title background stays transparent and the text black.
					if (selectedColorInt == 0 || selectedColorInt == -1) {
						selectedColor = 0;
					} else {
						selectedColor = selectedColorInt;
					}

					dialog = new Dialog(context);
					dialog.setContentView(R.layout.folderdialog);
					dialog.setCancelable(true);

					FolderPagerAdapter textAdapter = new FolderPagerAdapter();
					ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager);
					// Keeps both the icon page and the colour page alive while the user switches
					// tabs.
					viewPager.setOffscreenPageLimit(2);
					viewPager.setAdapter(textAdapter);

					TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tabs);
					tabLayout.setupWithViewPager(viewPager);
					// Must run after setupWithViewPager, because only then do the tab views with
					// their titles exist.
					tintTabTitles(tabLayout);

					final TextView t1 = (TextView) dialog.findViewById(R.id.dialogtitle);
					t1.setVisibility(View.VISIBLE);
					t1.setText(context.getResources().getString(R.string.folderupdate));
					int textColor1 = 0;
					// Black text is used when there is no custom colour and white text on a
					// coloured background, so the title stays readable.
					if (selectedColor == -1 || selectedColor == 0 || selectedColor == -1) {
						textColor1 = Color.BLACK;
					} else {
						textColor1 = Color.WHITE;
					}
					t1.setTextColor(textColor1);
					t1.setBackgroundColor(selectedColor);

					final EditText editText1 = (EditText) dialog.findViewById(R.id.editText);
					editText1.setVisibility(View.VISIBLE);
					editText1.setText(name1);
					// The title mirrors the name being typed and falls back to the "update folder"
					// caption when the field is emptied.
					editText1.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							String text = editText1.getText().toString();
							if (text.isEmpty()) {
								t1.setText(context.getResources().getString(R.string.folderupdate));
							} else {
								t1.setText(text);
							}
						}
					});

					Button button24 = (Button) dialog.findViewById(R.id.button7);
					button24.setVisibility(View.VISIBLE);
					// Shown only for subfolders further down; it moves the folder to the top
					// level.
					Button button25 = (Button) dialog.findViewById(R.id.buttonhome);

					Button button26 = (Button) dialog.findViewById(R.id.buttonkapat);
					button26.setVisibility(View.VISIBLE);

					final GridView gv = (GridView) dialog.findViewById(R.id.gridView1);
					gv.setNumColumns(4);
					final GridView gvColor = (GridView) dialog.findViewById(R.id.gridView_color);
					gvColor.setNumColumns(4);

					final ImageView img = (ImageView) dialog.findViewById(R.id.imageView5);
					img.setVisibility(View.VISIBLE);
					// BitmapFactory.decodeResource returns null when the resource cannot be
					// decoded as a bitmap, and the error icon is shown instead.
					Bitmap myBitmap = BitmapFactory.decodeResource(context.getResources(), selectedIcon);
					if (myBitmap != null) {
						img.setImageBitmap(myBitmap);
					} else {
						img.setImageResource(R.drawable.ic_error_black_18dp);
					}

					// icon grid ayarları
					IconGridAdapter iconadapter = new IconGridAdapter(context, icons);
					gv.setAdapter(iconadapter);
					// renk seçme grid ayarları

					final List<Integer> itemList = new ArrayList<Integer>();
					for (final int color : colors) {
						itemList.add(color);
					}

					// Receives the folder's stored colour as the colour to mark as current in the
					// grid.
					final ColorGridAdapter colorAdapter = new ColorGridAdapter(context, itemList, selectedColorInt);
					gvColor.setAdapter(colorAdapter);

					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							// Position indexes the icons array, so the stored icon is a drawable
							// resource id, not a grid position.
							selectedIcon = icons[position];
							img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), selectedIcon));
						}

					});

					gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							selectedColor = (int) itemList.get(position);
							t1.setBackgroundColor(itemList.get(position));
							t1.setTextColor(Color.WHITE);
							// Redraws the grid so that the highlight follows the new choice.
							colorAdapter.updateColors(selectedColor, itemList);
						}

					});

					// kapat
					button26.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					// ana klasör
					if (parent1 != 0) {
						// Moving to the top level sets the folder's parent to 0 and identifies the
						// folder by its folderId string. On success the list is reloaded, so the
						// folder's path becomes empty.
						button25.setVisibility(View.VISIBLE);
						button25.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								final NoteDatabase database = new NoteDatabase(context);
								database.openDatabase();
								database.setFolderParent(id, 0, new TextCallback<String>() {

									@Override
									public void onSuccess(String result) {
										database.closeDatabase();
										Toast.makeText(context, FoChan.this.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
										new RefreshFoldersTask().execute();
									}

									@Override
									public void onFailure(String errorMessage) {
										Toast.makeText(context, FoChan.this.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
										database.closeDatabase();
									}
								});
								// The dialog is closed as soon as the call is issued. The outcome
								// appears only as a toast and a refresh.
								dialog.dismiss();
							}
						});
					}

					// klasörü güncelle

					button24.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String folderName = editText1.getText().toString();

							// An empty name only shakes the field and leaves the dialog open.
							// Nothing is written.
							if (folderName.isEmpty()) {
								editText1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fdfdake));
							} else {
								final NoteDatabase database = new NoteDatabase(context);
								database.openDatabase();
								// The update saves the edited name together with the current
								// shared icon and colour selections, which the grid clicks may
								// have changed.
								database.updateFolder(id, folderName, selectedIcon, selectedColor, new TextCallback<String>() {

									@Override
									public void onSuccess(String result) {
										Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
										// The shared selection is cleared on both outcomes, so the
										// next dialog does not inherit this folder's icon or
										// colour.
										selectedColor = 0;
										selectedIcon = 0;
										database.closeDatabase();
										new RefreshFoldersTask().execute();
									}

									@Override
									public void onFailure(String errorMessage) {
										selectedColor = 0;
										selectedIcon = 0;
										Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
										database.closeDatabase();
									}
								});
								dialog.dismiss();
							}
						}
					});

					dialog.show();
				}

				@Override
				public void onActionClick(int position) {
					final Context context = FoChan.this;
					final FolderItem folder = folders.get(position);

					new AsyncTask<String, Void, Object>() {

						public NoteDatabase database = new NoteDatabase(context);
						public ArrayList<FolderItem> folderList = new ArrayList<FolderItem>();

						@Override
						public void onPostExecute(Object result) {
							// The list starts with the tapped folder. More than one entry means
							// subfolders are included, so the message warns that they are deleted
							// too.
							final ArrayList<FolderItem> list = (ArrayList<FolderItem>) result;
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(context.getResources().getString(R.string.sil));
							LinearLayout layout = new LinearLayout(context);
							layout.setOrientation(LinearLayout.VERTICAL);
							layout.setGravity(Gravity.CENTER);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.bottomMargin = 15;
							layoutParams.topMargin = 15;
							TextView messageView = new TextView(context);
							messageView.setTextColor(context.getResources().getColor(R.color.Black));
							messageView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
							messageView.setGravity(Gravity.CENTER);
							messageView.setLayoutParams(layoutParams);
							if (list != null && list.size() > 1) {
								messageView.setText(context.getResources().getString(R.string.foldersaltdelete));
							} else {
								messageView.setText(context.getResources().getString(R.string.foldersil));
							}

							ListView listView = new ListView(context);
							FolderAdapter adapter = new FolderAdapter(context, list);
							listView.setAdapter(adapter);
							layout.addView(messageView);
							layout.addView(listView);
							builder.setView(layout);
							builder.setPositiveButton(context.getResources().getString(R.string.evet), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The whole collected list is passed, so descendants are
									// removed together with the parent.
									database.deleteFolders(list, new TextCallback<String>() {

										@Override
										public void onSuccess(String result) {
											database.closeDatabase();
											Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
											new RefreshFoldersTask().execute();
										}

										@Override
										public void onFailure(String errorMessage) {
											Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
											database.closeDatabase();
										}
									});
								}
							});
							// No and cancel close the database that doInBackground left open;
							// otherwise it would stay open.
							builder.setNegativeButton(context.getResources().getString(R.string.hayir), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									database.closeDatabase();
								}
							});
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									database.closeDatabase();
								}
							});
							builder.show();
						}

						@Override
						public Object doInBackground(String[] params) {
							// The database opened here stays open past onPostExecute and is closed
							// in the delete callbacks, or when the confirmation is declined.
							database.openDatabase();
							List<FolderItem> list = database.getFolders(context, 1, true);
							ArrayList<TimedLabel> labels = new ArrayList<TimedLabel>();
							// Seeds the level-by-level search with the tapped folder.
							// collectFolders matches each label's time field against the other
							// folders' parentId.
							labels.add(new TimedLabel(folder.id, folder.folderId));
							folderList.add(folder);
							// collectFolders calls the listener synchronously, so folderList
							// already holds the full result when it is returned on the next line.
							collectFolders(list, folderList, labels, new SpinnerItemsListener<FolderItem>() {
								@Override
								public void onItemsReady(ArrayList<FolderItem> items) {
									folderList = items;
								}
							});
							return folderList;
						}
					}.execute();
				}
			});
			// Rows come from the freshly built folders list, and the empty view is shown only when
			// that list has no entries.
			folderListView.setAdapter(adapter);
			if (folders.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// Closes the database opened in doInBackground.
			database.closeDatabase();
		}
	}

	/**
	 * Builds the same paths as InitFoldersTask but updates the existing adapter instead of
	 * creating one. It runs after each create, update, move, delete and sort change.
	 */
	final class RefreshFoldersTask extends AsyncTask<Object, Object, Object> {

		NoteDatabase database = new NoteDatabase(FoChan.this);
		String path = "";
		int parentId = 0;

		@Override
		public Object doInBackground(Object[] par) {
			database.openDatabase();
			// A new list replaces the old one, and the adapter receives copies of it in
			// onPostExecute.
			folders = new ArrayList<FolderItem>();
			List<FolderItem> list = database.getFolders(FoChan.this, 1, true);
			for (int i = 0; i < list.size(); i++) {
				path = "/";
				if (list.get(i).parentId == 0) {
					FolderItem item = new FolderItem();
					item.id = list.get(i).id;
					item.folderId = list.get(i).folderId;
					item.icon = list.get(i).icon;
					item.color = list.get(i).color;
					item.noteCount = list.get(i).noteCount;
					item.parentId = list.get(i).parentId;
					item.name = list.get(i).name;
					item.path = "";
					folders.add(item);
				} else {
					parentId = list.get(i).parentId;
					for (int j = 0; j < list.size(); j++) {
						if (parentId == list.get(j).id) {
							path = "/" + list.get(j).name + path;
							parentId = list.get(j).parentId;
							j = -1;
						}
					}
					FolderItem item = new FolderItem();
					item.id = list.get(i).id;
					item.folderId = list.get(i).folderId;
					item.icon = list.get(i).icon;
					item.color = list.get(i).color;
					item.noteCount = list.get(i).noteCount;
					item.parentId = list.get(i).parentId;
					item.name = list.get(i).name;
					item.path = path;
					folders.add(item);
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(Object result) {
			// allItems keeps the full set and items holds the visible rows as a separate copy, so
			// filtering items never shrinks allItems.
			adapter.allItems = new ArrayList<FolderItem>(folders);
			adapter.items = new ArrayList<FolderItem>();
			adapter.items.addAll(adapter.allItems);
			adapter.notifyDataSetChanged();

			if (folders.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			// Reapplies any active search, so a refresh does not show rows that the current query
			// hides.
			if (searchText != null && !searchText.isEmpty()) {
				adapter.filter(searchText);
			}
			database.closeDatabase();
		}
	}

	// geri tuşuna basıldığına çalıştırılacak kodlar
	@Override
	public void onBackPressed() {
		// Closes with the slide animation used by the toolbar's up button.
		finish();
		overridePendingTransition(R.anim.slide_in_fdfdt, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Its pages are not inflated here: they are the two grids that already exist in the dialog's
	 * layout, found in the dialog field.
	 */
	final class FolderPagerAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return getString(R.string.icon);
			} else if (position == 1) {
				return getString(R.string.color);
			} else {
				return getString(R.string.textcolor);
			}
		}

		@Override
		public int getCount() {
			// Two pages, icons and colours; getPageTitle's third title is not reached while the
			// count is 2.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough to match a view
			// to its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int id;
			switch (position) {
			case 0:
				id = R.id.gridView1;
				break;
			case 1:
				id = R.id.gridView_color;
				break;
			default:
				id = 0;
			}
			return dialog.findViewById(id);
		}
	}

	/**
	 * Klasörleri oluşturmak için kullanılan metottur. Dialog penceresi açılır ve kullanıcının klasöre isim vermesi, ikon seçmesi vs gibi işlemler burada yapılır.
	 *
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The add item opens the creation dialog and the order item opens the sort choice. Every
		// item then falls through to the superclass.
		final Context context = FoChan.this;
		switch (item.getItemId()) {
		case R.id.menu_add: {

			final int[] icons = { R.drawable.balloon_filled, R.drawable.basketball_filled, R.drawable.batminton_filled, R.drawable.bicycle_filled, R.drawable.book_filled,
					R.drawable.camp_filled, R.drawable.chat_filled, R.drawable.chef_filled, R.drawable.chess_filled, R.drawable.coffee_filled, R.drawable.combat_filled,
					R.drawable.compass_filled, R.drawable.cupcake_filled, R.drawable.dog_filled, R.drawable.drawing_filled, R.drawable.drink_filled, R.drawable.exercise_filled,
					R.drawable.football_filled, R.drawable.guitar_filled, R.drawable.haedphone_filled, R.drawable.knitting_filled, R.drawable.lotus_filled, R.drawable.mask_filled,
					R.drawable.movie_filled, R.drawable.origami_filled, R.drawable.plant_filled, R.drawable.poker_filled, R.drawable.shoping_filled, R.drawable.skating_filled,
					R.drawable.snowman_filled, R.drawable.swim_filled, R.drawable.target_filled, R.drawable.xbox_filled, R.drawable.star_icon, R.drawable.heart_icon };

			final int[] colors = sectionColors500;

			// Starts from no icon and no colour. Saving refuses an icon of 0, but a colour of 0 is
			// allowed.
			selectedIcon = 0;
			selectedColor = 0;
			dialog = new Dialog(context);
			dialog.setContentView(R.layout.folderdialog);
			dialog.setCancelable(true);

			FolderPagerAdapter textAdapter = new FolderPagerAdapter();
			ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager);
			// With only two pages, a limit of 1 still keeps both alive.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(textAdapter);

			TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tabs);
			tabLayout.setupWithViewPager(viewPager);
			tintTabTitles(tabLayout);

			final TextView t1 = (TextView) dialog.findViewById(R.id.dialogtitle);
			t1.setTextColor(Color.BLACK);
			t1.setText(getResources().getString(R.string.yeniklasor));

			final EditText editText1 = (EditText) dialog.findViewById(R.id.editText);
			editText1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String text = editText1.getText().toString();
					if (text.isEmpty()) {
						t1.setText(getResources().getString(R.string.yeniklasor));
					} else {
						t1.setText(text);
					}
				}
			});

			Button button24 = (Button) dialog.findViewById(R.id.button7);
			button24.setText(getResources().getString(R.string.kaydet));

			Button button26 = (Button) dialog.findViewById(R.id.buttonkapat);
			button26.setText(getResources().getString(R.string.vazgec));

			final GridView gv = (GridView) dialog.findViewById(R.id.gridView1);
			gv.setNumColumns(4);
			final GridView gvColor = (GridView) dialog.findViewById(R.id.gridView_color);
			gvColor.setNumColumns(4);

			// Unlike the edit dialog, the preview stays in its layout default until an icon is
			// picked.
			final ImageView img = (ImageView) dialog.findViewById(R.id.imageView5);

			// icon grid ayarları
			IconGridAdapter iconadapter = new IconGridAdapter(FoChan.this, icons);
			gv.setAdapter(iconadapter);
			// renk seçme grid ayarları

			final List<Integer> itemList = new ArrayList<Integer>();
			for (final int color : colors) {
				itemList.add(color);
			}

			// Color.GRAY is passed as the initial colour argument because a new folder has no
			// stored colour.
			final ColorGridAdapter colorAdapter = new ColorGridAdapter(FoChan.this, itemList, Color.GRAY);
			gvColor.setAdapter(colorAdapter);

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					selectedIcon = icons[arg2];
					img.setImageResource(selectedIcon);
				}

			});

			gvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					selectedColor = (int) itemList.get(arg2);
					t1.setBackgroundColor(itemList.get(arg2));
					t1.setTextColor(Color.WHITE);
				}

			});

			// kapat
			button26.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// klasör ekle

			button24.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String folderName = editText1.getText().toString();

					if (folderName.isEmpty()) {
						Toast.makeText(FoChan.this, getResources().getString(R.string.bosolmaz), Toast.LENGTH_SHORT).show();
						editText1.startAnimation(AnimationUtils.loadAnimation(FoChan.this, R.anim.fdfdake));
					} else {
						// A name is not enough: an icon must also be chosen before the folder is
						// created.
						if (selectedIcon == 0) {
							Toast.makeText(FoChan.this, getResources().getString(R.string.iconsec), Toast.LENGTH_SHORT).show();
						} else {
							final NoteDatabase database = new NoteDatabase(FoChan.this);
							database.openDatabase();
							// The new folder is created with parent 0, so it always starts at the
							// top level.
							database.createFolder(folderName, selectedIcon, selectedColor, 0, new TextCallback<String>() {

								@Override
								public void onSuccess(String result) {
									selectedColor = 0;
									selectedIcon = 0;
									database.closeDatabase();
									new RefreshFoldersTask().execute();
								}

								@Override
								public void onFailure(String errorMessage) {
									selectedColor = 0;
									selectedIcon = 0;
									Toast.makeText(FoChan.this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
									database.closeDatabase();
								}
							});
							dialog.dismiss();
						}
					}
				}
			});

			dialog.show();
			break;
		}

		case R.id.menu_orderby: {
			final SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.pref), Context.MODE_PRIVATE);
			// "folorder" stores the index of the chosen entry in diziler, 0 to 5, with 0 as the
			// default.
			int selected = sharedPreferences.getInt("folorder", 0);

			final String[] diziler = { getResources().getString(R.string.olus_asagi), getResources().getString(R.string.olus_yukari), getResources().getString(R.string.alf_asagi),
					getResources().getString(R.string.alf_yukari), getResources().getString(R.string.not_asagi), getResources().getString(R.string.not_yukari) };

			android.support.v7.app.AlertDialog.Builder mm = new android.support.v7.app.AlertDialog.Builder(this);
			mm.setTitle(getResources().getString(R.string.siralama));
			// tekli seçim listesi: öğeler, tıklama dinleyicisi, seçili öğe
			mm.setSingleChoiceItems(diziler, selected, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("folorder", which);
					// commit writes the choice synchronously before the list is reloaded.
					editor.commit();
					new RefreshFoldersTask().execute();
					dialog.dismiss();
				}
			});

			mm.setNegativeButton(getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			android.support.v7.app.AlertDialog dialog = mm.create();
			dialog.show();
			break;
		}

		}

		// Returned for every item, including the up button and the two handled cases.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_menu, menu);
		// Links the search view in the menu to the activity's searchable configuration.
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView searchView = null;
		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}
		assert searchView != null;

		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Stored so that RefreshFoldersTask can reapply the same query after the list
				// changes.
				searchText = newText;
				if (adapter != null) {
					// The filter's boolean decides the empty view: true shows it, false hides it.
					if (adapter.filter(newText)) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
				return true;
			}
		};

		searchView.setOnQueryTextListener(queryTextListener);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Walks TabLayout's first child (the tab strip) and each tab inside it, painting every
	 * TextView black. It depends on that view hierarchy and on the tabs already existing.
	 */
	static void tintTabTitles(TabLayout tabLayout) {
		ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);

		int tabCount = tabStrip.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);

			int tabChildCount = tabView.getChildCount();
			for (int t = 0; t < tabChildCount; t++) {
				View childView = tabView.getChildAt(t);

				if (childView instanceof TextView) {
					((TextView) childView).setTextColor(Color.BLACK);
				}
			}
		}
	}

	// verilen klasörlerin alt klasörlerini katman katman toplar ve sonucu dinleyiciye verir
	public static void collectFolders(List<FolderItem> list, ArrayList<FolderItem> folders, ArrayList<TimedLabel> labels, SpinnerItemsListener<FolderItem> itemsListener) {
		// Collects descendants one level per round. Example: seed A (id 1), with B (id 2, parent
		// 1) and C (parent 2). Round 1 finds B, and the result is [A, B]. Round 2 finds C, giving
		// [A, B, C]. Round 3 finds nothing, so the loop stops.
		while (true) {

			ArrayList<TimedLabel> parentLabels = new ArrayList<TimedLabel>();
			ArrayList<FolderItem> newFolders = new ArrayList<FolderItem>();

			// An empty label list means the previous round found no children, so the result is
			// complete.
			if (labels.size() == 0) {
				break;
			}

			for (int i = 0; i < labels.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					// A folder is a child when its parentId equals the label's time value, so each
					// label found in a round becomes the parent to look for in the next round.
					if (labels.get(i).time == list.get(j).parentId) {

						FolderItem item = new FolderItem();
						item.id = list.get(j).id;
						item.name = list.get(j).name;
						item.folderId = list.get(j).folderId;
						item.icon = list.get(j).icon;
						item.color = list.get(j).color;
						item.noteCount = list.get(j).noteCount;
						item.parentId = list.get(j).parentId;

						newFolders.add(item);
						parentLabels.add(new TimedLabel(list.get(j).id, list.get(j).folderId));
					}
				}
			}

			// Earlier results are put in front, so ancestors come before their descendants, with
			// the seed folder first.
			newFolders.addAll(0, folders);
			labels = parentLabels;
			folders = newFolders;
		}

		// The listener is called once on the caller's thread with the complete list.
		itemsListener.onItemsReady(folders);
	}

}
