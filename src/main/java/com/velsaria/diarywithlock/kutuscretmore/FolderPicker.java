/*
 * Builds two dialogs on the fly for working with folders. show lays out a search box, an
 * empty-state label and a list with a spinner over it, then loads the folders on a background task
 * and gives each nested folder a slash path built from the names of its ancestors. About 200 ms
 * after loading, it fills the list. Tapping an item passes that folder to the listener and closes
 * the dialog, and typing filters the list by name plus path. showNewFolderDialog reads a name and
 * inserts a folder on a background task, then shows a toast.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.mencretemore.FolderItem;
import com.velsaria.diarywithlock.mencretemore.NoteListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FolderPicker
{
	/**
	 * Back presses and outside taps do not close the dialog. It closes only through the close
	 * button, which calls onCancel, or through a tap on a list item. A null listener is allowed;
	 * both paths then just close.
	 */
	public static void show(final Context context, final FolderSelectListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.klasorsec));
		builder.setIcon(R.drawable.ic_folder_black_48dp);
		builder.setCancelable(false);
		final LinearLayout layoutDialog = new LinearLayout(context);
		layoutDialog.setOrientation(LinearLayout.VERTICAL);
		layoutDialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 25;
		layoutParams.topMargin = 25;
		final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.bottomMargin = 25;
		layoutParams.topMargin = 25;
		final TextView textViewEmpty = new TextView(context);
		textViewEmpty.setVisibility(View.GONE);
		textViewEmpty.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		textViewEmpty.setGravity(Gravity.CENTER);
		textViewEmpty.setLayoutParams(layoutParams);
		textViewEmpty.setText(context.getResources().getString(R.string.hicklasryk));
		final SearchView searchView = new SearchView(context);
		// The hint is wrapped in a font tag so that Html.fromHtml renders it in grey.
		String text = "<font color = #808080>"+context.getResources().getString(R.string.ara)+"</font>";
		searchView.setQueryHint(Html.fromHtml(text));
		searchView.setIconified(true);
		searchView.clearFocus();
		// The list and the spinner share this FrameLayout, so the spinner is drawn over the list
		// until the delayed runnable hides it.
		FrameLayout layoutMain = new FrameLayout(context);
		layoutMain.setLayoutParams(layoutParams2);
		final ListView listView = new ListView(context);
		final ProgressBar progressBar = new ProgressBar(context);
		layoutMain.addView(listView);
		layoutMain.addView(progressBar);
		layoutDialog.addView(searchView);
		layoutDialog.addView(textViewEmpty);
		layoutDialog.addView(layoutMain);
		builder.setView(layoutDialog);
		builder.setNegativeButton(context.getResources().getString(R.string.kapat), new DialogInterface.OnClickListener()
		{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(listener != null)
						listener.onCancel();
				}
			});
		// The dialog is shown before the task starts, so the spinner is visible during the query.
		// The item click handler uses this same reference to dismiss it.
		final AlertDialog dialog = builder.create();
		dialog.show();
		
		final AsyncTask<Void,Void,List<FolderItem>> task = new AsyncTask<Void, Void, List<FolderItem>>() 
		{
			// Scratch state for the path walk, reused for every folder: parentId is the ancestor
			// being looked for, and path is the prefix built so far.
			private int parentId = 0;
			private NoteDatabase noteDatabase = new NoteDatabase(context);
			private List<FolderItem> folders = new ArrayList<>();
			private List<FolderItem> result = new ArrayList<>();
			private String path = "";

			@Override
			protected List<FolderItem> doInBackground(Void... params) 
			{
				noteDatabase.openDatabase();
				// The list is fetched once and serves two roles: it is both the set of entries to
				// show and the lookup table for ancestors.
				folders = noteDatabase.getFolders(context, 1, true);
				result = new ArrayList<>();
				for (int i = 0; i < folders.size(); i++) 
				{
					// Reset for each folder. Starting from "/" makes every nested path end with a
					// slash.
					path = "/";
					// Top-level folders, with parentId 0, get an empty path and skip the ancestor
					// walk.
					if (folders.get(i).parentId == 0)
					{
						// Each entry is a fresh copy with its path set, so the list handed to the
						// adapter is separate from folders.
						FolderItem folderItem = new FolderItem();
						folderItem.id = folders.get(i).id;
						folderItem.folderId = folders.get(i).folderId;
						folderItem.icon = folders.get(i).icon;
						folderItem.color = folders.get(i).color;
						folderItem.noteCount = folders.get(i).noteCount;
						folderItem.parentId = folders.get(i).parentId;
						folderItem.name = folders.get(i).name;
						folderItem.path = "";
						result.add(folderItem);
						continue;
					}
					// Prefix the names of the parent folders found in the list
					parentId = folders.get(i).parentId;
					// The scan restarts after each match, climbing one level per match whatever the
					// list order. For example, a folder under B, which is under top-level A, gets
					// "/A/B/".
					for (int i2 = 0; i2 < folders.size(); i2++) 
					{
						// The walk ends once the current parentId matches no id in the list. For a
						// folder whose parent is top-level A, the path becomes "/A/".
						if (parentId == folders.get(i2).id) 
						{
							path = "/" + folders.get(i2).name + path;
							parentId = folders.get(i2).parentId;
							i2 = -1;
						}
					}
					FolderItem folderItem = new FolderItem();
					folderItem.id = folders.get(i).id;
					folderItem.folderId = folders.get(i).folderId;
					folderItem.icon = folders.get(i).icon;
					folderItem.color = folders.get(i).color;
					folderItem.noteCount = folders.get(i).noteCount;
					folderItem.parentId = folders.get(i).parentId;
					folderItem.name = folders.get(i).name;
					folderItem.path = path;
					result.add(folderItem);}
				return result;
			}

			@Override
			protected void onPostExecute(final List<FolderItem> list) 
			{
				// The rows are already copied into list, so the database can be closed here on the
				// main thread.
				noteDatabase.closeDatabase();
				// The no-argument Handler posts to the looper of the current thread, which is the
				// main thread inside onPostExecute. UI setup is therefore delayed by 200 ms.
				Handler mHandler = new Handler();
				Runnable r = new Runnable() 
				{
					@Override
					public void run() 
					{
						progressBar.setVisibility(View.GONE);
						// The search listener rebuilds adapter.items from adapter.allItems, so
						// filtering works on the adapter's own lists rather than on list.
						final NoteListAdapter adapter = new NoteListAdapter(context, list);
						listView.setAdapter(adapter);
						// The empty label reflects only the loaded list, not a filtered result.
						if (list.size() == 0)
							textViewEmpty.setVisibility(View.VISIBLE);
						else
							textViewEmpty.setVisibility(View.GONE);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								// The listener runs before dismiss, while the dialog is still
								// showing.
								if(listener != null)
									listener.onFolderSelected(list.get(position));
								dialog.dismiss();
							}
						});
						// The search listener is attached only after the data arrives, so text
						// typed before then filters nothing.
						searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
						{
							@Override
							public boolean onQueryTextSubmit(String query) 
							{
								return false;
							}

							@Override
							public boolean onQueryTextChange(String query) 
							{
								// Matching is a case-insensitive substring test on the name
								// followed by the path. For example, the query "a/b" matches
								// folder "C" with path "/A/B/", because "c/a/b/" contains it.
								String lowerQuery = query.toLowerCase(Locale.getDefault());
								adapter.items.clear();
								// An empty query restores every item.
								if (lowerQuery.length() == 0)
									adapter.items.addAll(adapter.allItems);
								else
								{
									for (FolderItem item : adapter.allItems)
									{
										String itemText = item.name + (item.path != null ? item.path : "");
										if (itemText.toLowerCase(Locale.getDefault()).contains(lowerQuery))
											adapter.items.add(item);
									}
								}
								adapter.notifyDataSetChanged();
								// Returning false leaves SearchView's default handling in place.
								return false;
							}
						});
					}
				};
				mHandler.postDelayed(r, 200);
			}
		};
		task.execute();
	}

	/**
	 * Asks for a name and creates a top-level folder with the default icon and colour; the name is
	 * taken as typed.
	 */
	public static void showNewFolderDialog(final Context context)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(R.string.yeniklasor));
		alert.setIcon(R.drawable.ic_folder_black_48dp);
		final EditText input = new EditText(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
			(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 25;
		params.topMargin = 25;
		input.setLayoutParams(params);
		// Pre-fills the field with the title string and places the cursor at its end.
		input.setText(context.getResources().getString(R.string.yeniklasor));
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setSelection(input.getText().length());
		LinearLayout layout = new LinearLayout(context);
		layout.addView(input);
		alert.setView(layout);
		alert.setPositiveButton(context.getResources().getString(R.string.evet), new DialogInterface.OnClickListener()
		{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The name is read when the positive button is pressed; the background task
					// then uses this copy.
					final String name = input.getText().toString();
					new AsyncTask<Void, Void, Void>()
					{
						private NoteDatabase noteDatabase = new NoteDatabase(context);

						@Override
						protected Void doInBackground(Void... params)
						{
							noteDatabase.openDatabase();
							noteDatabase.createFolder(name, 0, 0, 0, null);
							return null;
						}

						@Override
						protected void onPostExecute(Void result)
						{
							// The toast is shown after the task ends, whatever createFolder did;
							// the database is closed after it.
							Toast.makeText(context, context.getResources().getString(R.string.basarili), Toast.LENGTH_SHORT).show();
							noteDatabase.closeDatabase();
						}
					}.execute();
				}
			});
		// With a null listener, this button only dismisses the dialog.
		alert.setNegativeButton(context.getResources().getString(R.string.vazgec), null);
		alert.create().show();
	}
}
