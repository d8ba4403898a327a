/*
 * Handles taps and long presses on the note and folder rows of a NoteFolderFragment, reaching that
 * fragment through the LoadItemsTask passed in. A tap on a note opens one of five viewer
 * activities, chosen by which media the note carries. A long press opens an ItemOptionsDialogs
 * sheet whose listener is the fragment's noteOptionListener or folderOptionListener. A tap on a
 * folder makes it the fragment's current folder, pushes it onto pathStack and starts a new
 * LoadItemsTask for it. Apart from onItemTouch, each handler reads the fragment's items list by
 * position; opening a viewer and building either options sheet cast the fragment's context to
 * Activity or AppCompatActivity.
 */
package com.velsaria.diarywithlock.fragallkepps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.VIewphonotephot;
import com.velsaria.diarywithlock.Vienotes;
import com.velsaria.diarywithlock.Vienotsongg;
import com.velsaria.diarywithlock.Viewnotvide;
import com.velsaria.diarywithlock.actionsheet.ItemOptionsDialogs;
import com.velsaria.diarywithlock.alcreate.All_ViewNoist;
import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.ArrayList;
import java.util.List;

final class FolderItemListener implements NoteListAdapter.ItemClickListener {
    /**
     * Only its fragment field is used; it supplies the items list, the context and the folder
     * state shared with the fragment.
     */
    final com.velsaria.diarywithlock.fragallkepps.NoteFolderFragment.LoadItemsTask task;

    FolderItemListener(com.velsaria.diarywithlock.fragallkepps.NoteFolderFragment.LoadItemsTask loadItemsTask) {
        task = loadItemsTask;
    }

    /**
     * Picks the viewer by the first non-empty media field, in the order photo, video, sound, then
     * a non-zero colorCode, else Vienotes. For example, a note with both a photo and a video opens
     * VIewphonotephot only. Each intent carries row_id, bolum 1 and both colours, plus the chosen
     * media value.
     */
    @Override
    public final void onItemClick(int position) {
        try
        {
        final NoteFolderFragment _tmp = task.fragment;
        // The element at position is cast to NoteItem; onFoldClick casts elements of the same list
        // to FolderItem.
        NoteItem promoteditem = (NoteItem)_tmp.items.get(position);
        // A null entry does nothing: no activity starts and no transition runs.
        if(promoteditem != null)
        {
            long l1 = promoteditem.id;
            String s = promoteditem.photo;
            String s1 = promoteditem.video;
            String s2 = promoteditem.sound;
            int k = promoteditem.colorCode;
            // Stored on the fragment before any intent is sent, so it follows the last tapped note
            // even when the plain viewer is chosen (colorCode 0 gives "0").
            _tmp.selectedListType = String.valueOf(k);
            int noteColor = promoteditem.noteColor;
            int textColor = promoteditem.textColor;
            // A null or empty string counts as no photo; the same test guards video and sound
            // below.
            if(s != null && !s.equals(""))
            {
                Intent i = new Intent(_tmp.context, VIewphonotephot.class);
                i.putExtra("row_id", l1);
                i.putExtra("bolum", 1);
                i.putExtra("photo", s);
                i.putExtra("note_color", noteColor);
                i.putExtra("note_textcolor", textColor);
                _tmp.context.startActivity(i);
            } else
            if(s1 != null && !s1.equals(""))
            {
                Intent intent = new Intent(_tmp.context, Viewnotvide.class);
                intent.putExtra("row_id", l1);
                intent.putExtra("bolum", 1);
                intent.putExtra("video", s1);
                intent.putExtra("note_color", noteColor);
                intent.putExtra("note_textcolor", textColor);
                _tmp.context.startActivity(intent);
            } else
            if(s2 != null && !s2.equals(""))
            {
                Intent intent1 = new Intent(_tmp.context, Vienotsongg.class);
                intent1.putExtra("row_id", l1);
                intent1.putExtra("bolum", 1);
                intent1.putExtra("ses", s2);
                intent1.putExtra("note_color", noteColor);
                intent1.putExtra("note_textcolor", textColor);
                _tmp.context.startActivity(intent1);
            } else
            if(k != 0)
            {
                Intent intent2 = new Intent(_tmp.context, All_ViewNoist.class);
                intent2.putExtra("row_id", l1);
                intent2.putExtra("bolum", 1);
                intent2.putExtra("renk", k);
                intent2.putExtra("note_color", noteColor);
                intent2.putExtra("note_textcolor", textColor);
                _tmp.context.startActivity(intent2);
            } else
            {
                Intent intent3 = new Intent(_tmp.context, Vienotes.class);
                intent3.putExtra("row_id", l1);
                intent3.putExtra("bolum", 1);
                intent3.putExtra("note_color", noteColor);
                intent3.putExtra("note_textcolor", textColor);
                _tmp.context.startActivity(intent3);
            }
            ((Activity)_tmp.context).overridePendingTransition(R.anim.slide_ifdfdight, R.anim.slidfdfdout_left);
        }
        return;
        }catch(IndexOutOfBoundsException exception)
        {
        // Only an IndexOutOfBoundsException from items.get lands here; it shows the R.string.hata
        // toast and opens nothing.
        Toast.makeText(task.fragment.context, task.fragment.context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
        return;
    }

    /**
     * Builds the note options sheet. The row's imageView2 bitmap, when the row has that view,
     * becomes the sheet's image, and the option labels depend on the note's password.
     */
    @Override
    public final void onItemLongClick(View view, int position) {
        try
        {
        NoteFolderFragment noteFolderFragment = task.fragment;
        Bitmap bitmap = null;
        ImageView imageView = (ImageView)view.findViewById(R.id.imageView2);
        if(imageView != null)
        {
            // Assumes the ImageView holds a BitmapDrawable; its bitmap is handed to the sheet as
            // is.
            bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
        }
        // Insertion order sets the order of the options on the sheet.
        List<CharSequence> optionList = new ArrayList<CharSequence>();
        NoteItem item = (NoteItem)noteFolderFragment.items.get(position);
        String pass = item.password;
        String title = item.title;
		optionList.add(noteFolderFragment.context.getResources().getString(R.string.hatirlatici));
        // A password other than a single space adds R.string.kilitac; a single space or null adds
        // R.string.kilitle.
        if(pass != null&&!pass.equals(" "))
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.kilitac));
        else
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.kilitle));
		optionList.add(noteFolderFragment.context.getResources().getString(R.string.takvimekopy));
		optionList.add(noteFolderFragment.context.getResources().getString(R.string.arsivle));
		optionList.add(noteFolderFragment.context.getResources().getString(R.string.nav_item_silinen));
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.farkliklasr));
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.klasorcikar));
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.kopyaolustur));
		optionList.add(noteFolderFragment.context.getResources().getString(R.string.kalicisil));
		// Copy, share and text-export labels are added only when the password is exactly one
		// space, which gives 12 options instead of 9.
		if(pass != null&&pass.equals(" "))
		{
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.kopyala));
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.nav_item_paylas));
        optionList.add(noteFolderFragment.context.getResources().getString(R.string.olusturtxt));
		}
        	// The cast requires the fragment's context to be an AppCompatActivity.
        	ItemOptionsDialogs.ActionDialogBuilder _tmp = ItemOptionsDialogs.createBuilder(noteFolderFragment.context, ((android.support.v7.app.AppCompatActivity)noteFolderFragment.context).getSupportFragmentManager());
        	_tmp.cancelButtonTitle = noteFolderFragment.context.getResources().getString(R.string.vazgec);
        	String as[] = new String[optionList.size()];
        	// toArray fills the presized array, so the sheet gets exactly optionList.size()
        	// labels.
        	_tmp.options = (String[])optionList.toArray(as);
        	_tmp.cancelableOnTouchOutside = true;
        	_tmp.listener = noteFolderFragment.noteOptionListener;
        	// The note sheet is tinted with the fragment's accentColor and passes true, whereas
        	// the folder sheets below use the folder's own colour and false.
        	_tmp.show(position, title, noteFolderFragment.accentColor, true, bitmap);
		}catch(IndexOutOfBoundsException exception)
        {
         Toast.makeText(task.fragment.context, task.fragment.context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
        return;
    }

    /**
     * Makes the tapped folder current. Its folderId, name and id are copied into the fragment
     * first, because the TimedLabel pushed onto pathStack and the new LoadItemsTask both read
     * those fields.
     */
    @Override
    public final void onFoldClick(int position) {
        try
        {
        NoteFolderFragment noteFolderFragment = task.fragment;
        FolderItem item = (FolderItem)noteFolderFragment.items.get(position);
        noteFolderFragment.currentFolderKey = item.folderId;
        noteFolderFragment.folderName = item.name;
        noteFolderFragment.currentFolderId = item.id;
        noteFolderFragment.pathStack.add(new TimedLabel(noteFolderFragment.currentFolderId, noteFolderFragment.currentFolderKey, noteFolderFragment.folderName));
        // Loads the new folder with an empty string as the third argument and a FolderLoadCallback
        // bound to the fragment.
        noteFolderFragment.new LoadItemsTask(noteFolderFragment.currentFolderId, noteFolderFragment.currentFolderKey, "", new FolderLoadCallback(noteFolderFragment)).execute(new Void[0]);
		 }catch(IndexOutOfBoundsException exception)
        {
         Toast.makeText(task.fragment.context, task.fragment.context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
        }
        return;
    }

    /**
     * Shows the folder options sheet, titled with the folder's name and tinted with its colour. A
     * folder with a non-zero parentId gets four options, with R.string.anaklasor third; any other
     * folder gets R.string.duzenle, tasi and sil only. Unlike the other item handlers, an
     * out-of-range position is not caught here.
     */
    @Override
    public final void onFoldLongClick(View view, int position) {
        NoteFolderFragment noteFolderFragment = task.fragment;
        String name = ((FolderItem)task.fragment.items.get(position)).name;
        int color = ((FolderItem)task.fragment.items.get(position)).color;
        Bitmap bitmap = null;
        if(((FolderItem)noteFolderFragment.items.get(position)).parentId != 0)
        {
         String[] s1 = new String[] {
         noteFolderFragment.getResources().getString(R.string.duzenle), noteFolderFragment.getResources().getString(R.string.tasi), noteFolderFragment.getResources().getString(R.string.anaklasor), noteFolderFragment.getResources().getString(R.string.sil)
    };
        	// The folder's icon bitmap, when the row has a fold_image view, is shown in the sheet;
        	// this assumes it is a BitmapDrawable.
        	ImageView imageView = (ImageView)view.findViewById(R.id.fold_image);
        	if(imageView != null)
        	{bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();}
        	ItemOptionsDialogs.ActionDialogBuilder _tmp = ItemOptionsDialogs.createBuilder(noteFolderFragment.context, ((android.support.v7.app.AppCompatActivity)noteFolderFragment.context).getSupportFragmentManager());
        	_tmp.cancelButtonTitle = noteFolderFragment.context.getResources().getString(R.string.vazgec);
        	_tmp.options = s1;
        	_tmp.cancelableOnTouchOutside = true;
        	_tmp.listener = noteFolderFragment.folderOptionListener;
        	_tmp.show(position, name, color, false, bitmap);
        } else
        {
         String[] s = new String[] {
         noteFolderFragment.getResources().getString(R.string.duzenle), noteFolderFragment.getResources().getString(R.string.tasi), noteFolderFragment.getResources().getString(R.string.sil)
         };
         ImageView imageView = (ImageView)view.findViewById(R.id.fold_image);
        	if(imageView != null)
        	{bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();}
        	ItemOptionsDialogs.ActionDialogBuilder _tmp = ItemOptionsDialogs.createBuilder(noteFolderFragment.context, ((android.support.v7.app.AppCompatActivity)noteFolderFragment.context).getSupportFragmentManager());
        	_tmp.cancelButtonTitle = noteFolderFragment.context.getResources().getString(R.string.vazgec);
        	_tmp.options = s;
        	_tmp.cancelableOnTouchOutside = true;
        	_tmp.listener = noteFolderFragment.folderOptionListener;
        	_tmp.show(position, name, color, false, bitmap);
        }
        return;
    }

    /**
     * Uses only static members of NoteFolderFragment, so neither the task's fragment nor a
     * position is involved.
     */
    @Override
    public final void onItemTouch() {
        // setToolbarVisible("bottom") is called only while the toolbar is showing.
        if(NoteFolderFragment.toolbar.getVisibility() == View.VISIBLE)
            NoteFolderFragment.setToolbarVisible("bottom");
    }
}
