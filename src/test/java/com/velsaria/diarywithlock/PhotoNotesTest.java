/*
 * Covers photo notes from end to end. A picture is picked from the camera, the gallery or the
 * drawing screen in KapPic, cropped and saved through AddEditPhotos. Existing photo notes are then
 * viewed, edited, have a photo deleted and get more photos added. Pictures are real JPEG files
 * made by writePicture, and a saved photo is checked as a file in DailyNotes/Media on external
 * storage. The note's photo column joins the file names with "-". Results the camera, gallery and
 * drawing screens would return are delivered with receiveResult, and the next activity is taken
 * with Flow.next.
 */
package com.velsaria.diarywithlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velsaria.diarywithlock.drawcalleme.All_Drw_Maictivity;
import com.velsaria.diarywithlock.widgecretemore.Cropicad;
import com.velsaria.diarywithlock.widgecretemore.Mpsaview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Photo notes, from the photo button of the notes list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoNotesTest {
    private NoteDatabase db;
    /**
     * The folder where saved photos must appear. The photo column holds names relative to it, for
     * example "photoOne".
     */
    private final File media = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Media");

    @Before
    public void setUp() throws Exception {
        db = Flow.firstRunDone();
        Flow.deviceStorage();
        // croppedBitmap is static, so a bitmap left by an earlier test would carry into the next
        // one. Clearing it means the assertNull checks only see this test's outcome.
        KapPic.croppedBitmap = null;
        // Camera and storage permissions are granted up front, so no permission prompt stands
        // between a button and the activity it starts.
        shadowOf((Application) Flow.app()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Writes a 200 by 150 bitmap filled with one colour as JPEG at quality 90, then closes the
     * stream. It serves both plain files and the content-resolver stream that the camera intent
     * names.
     */
    private static void writePicture(OutputStream out, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static File picture(File dir, String name, int color) throws Exception {
        // Creates dir and any missing parents first, so pictures can go into media or the external
        // pictures folder on a fresh storage.
        dir.mkdirs();
        File f = new File(dir, name);
        writePicture(new FileOutputStream(f), color);
        return f;
    }

    private KapPic photoButton() {
        Mannsciew main = Flow.unlock();
        // R.id.two1 on the main screen must start KapPic, which Flow.next returns.
        main.findViewById(R.id.two1).performClick();
        return Flow.next(main, KapPic.class);
    }

    /** Waits for the picture in the cropper, crops it, and saves the note with the text. */
    private void cropAndSave(KapPic pick, String text) throws Exception {
        // The picture loads asynchronously, so the test waits for the first toast, which must be
        // R.string.resimbasarili. next_fab then crops, and KapPic must finish before AddEditPhotos
        // is taken as the next activity.
        Flow.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pick.getString(R.string.resimbasarili), ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.next_fab).performClick();
        Flow.until(pick::isFinishing);
        AddEditPhotos editor = Flow.next(pick, AddEditPhotos.class);
        ((EditText) editor.findViewById(R.id.noteEdit)).setText(text);
        // Flow.idle(1) comes after the save and before the caller reads tablenotes.
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
    }

    /**
     * Returns the photo column of the note with this _id. moveToFirst is not checked, so an
     * unknown id fails at getString.
     */
    private String photoOf(long id) {
        Cursor c = db.database.rawQuery("select photo from tablenotes where _id=?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        String photo = c.getString(0);
        c.close();
        return photo;
    }

    /**
     * Asserts that the table holds exactly one note with this title and returns its id. Callers
     * pass the text typed in the editor, so a saved photo note must carry that text in its title
     * column.
     */
    private long onlyNote(String title) {
        Cursor c = db.database.rawQuery("select _id, title from tablenotes", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(title, c.getString(1));
        long id = c.getLong(0);
        c.close();
        return id;
    }

    @Test
    public void cameraPictureCroppedIsSavedAsANewPhotoNote() throws Exception {
        KapPic pick = photoButton();
        pick.findViewById(R.id.cameraButton).performClick();
        // The camera button must launch ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri under the
        // authority packageName + ".provider". The test writes a red picture into that uri before
        // reporting RESULT_OK, as a camera app would.
        Intent camera = shadowOf(pick).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(Flow.app().getPackageName() + ".provider", output.getAuthority());
        writePicture(Flow.app().getContentResolver().openOutputStream(output), Color.RED);
        shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndSave(pick, "At the beach");

        long id = onlyNote("At the beach");
        // The stored name must resolve to a file in media, and saving must leave the static
        // cropped bitmap cleared.
        assertTrue(new File(media, photoOf(id)).isFile());
        assertNull(KapPic.croppedBitmap);
    }

    @Test
    public void galleryPictureIsSavedAsAPhotoNote() throws Exception {
        KapPic pick = photoButton();
        pick.findViewById(R.id.galleryButton).performClick();
        Intent gallery = shadowOf(pick).getNextStartedActivity();
        File red = picture(Flow.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "red.jpg", Color.RED);
        // The gallery result carries a file uri, in its data, for a picture in the app's external
        // pictures folder.
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        cropAndSave(pick, "From the gallery");
        assertTrue(new File(media, photoOf(onlyNote("From the gallery"))).isFile());
    }

    @Test
    public void drawingIsSavedAsAPhotoNote() throws Exception {
        KapPic pick = photoButton();
        pick.findViewById(R.id.drawButton).performClick();
        // peekNextStartedActivity leaves the intent queued, so Flow.next can still start
        // All_Drw_Maictivity from it. The same intent then routes the drawing's result code and
        // data back to KapPic.
        Intent drawIntent = shadowOf(pick).peekNextStartedActivity();
        All_Drw_Maictivity draw = Flow.next(pick, All_Drw_Maictivity.class);
        draw.findViewById(R.id.ui_draw_save).performClick();
        shadowOf(pick).receiveResult(drawIntent, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
        cropAndSave(pick, "A drawing");
        File saved = new File(media, photoOf(onlyNote("A drawing")));
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        // With inJustDecodeBounds only the header is decoded, which is enough to read the type. A
        // saved drawing must be stored as PNG.
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(saved.getPath(), o);
        assertEquals("image/png", o.outMimeType);
    }

    /** A note with two photos in the media folder, as the editor stores them. */
    private long twoPhotoNote() throws Exception {
        // Writes two picture files straight into media, as if the editor had saved them, before
        // inserting the note that lists them.
        picture(media, "photoOne", Color.RED);
        picture(media, "photoTwo", Color.BLUE);
        // A one-element array lets the lambda store the row id, since it can only capture
        // effectively final locals.
        final long[] id = new long[1];
        db.insertNote("Trip", "Two photos", 0, " ", "2026-12-01 10:00:00", null, "photoOne-photoTwo",
                "", "", "", 0, 0, rowId -> id[0] = rowId);
        // id[0] is read right after insertNote returns, so it holds the row id only if the
        // callback has run by then; otherwise it is 0.
        return id[0];
    }

    private VIewphonotephot openFromList() {
        Mannsciew main = Flow.unlock();
        GridView list = main.findViewById(R.id.listView1);
        // Taps the first grid cell, passing its adapter id. A photo note must open
        // VIewphonotephot.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        return Flow.next(main, VIewphonotephot.class);
    }

    @Test
    public void viewerShowsTheNoteAndThePagerSavesAndSharesAPhoto() throws Exception {
        twoPhotoNote();
        VIewphonotephot viewer = openFromList();
        assertEquals("Trip", ((TextView) viewer.findViewById(R.id.TitleText)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.container);
        // The pager has one page per photo name, so "photoOne-photoTwo" gives 2.
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).findViewById(R.id.imageView2).performClick();
        Photviessd full = Flow.next(viewer, Photviessd.class);

        // p_save must put exactly one file into DailyNotes/Download. p_share must then send a
        // photo through a chooser as the ACTION_SEND EXTRA_STREAM.
        shadowOf(full).clickMenuItem(R.id.p_save);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DailyNotes/Download").listFiles();
        assertEquals(1, saved.length);
        shadowOf(full).clickMenuItem(R.id.p_share);
        Intent chooser = shadowOf(full).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream uri's path is read as a file path, and that file must exist and be non-empty.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    private AddEditPhotos editFromViewer() {
        VIewphonotephot viewer = openFromList();
        viewer.findViewById(R.id.one_edit).performClick();
        return Flow.next(viewer, AddEditPhotos.class);
    }

    @Test
    public void editingAPhotoNoteSavesTheNewText() throws Exception {
        long id = twoPhotoNote();
        AddEditPhotos editor = editFromViewer();
        // The editor opens with the stored note text already filled in.
        assertEquals("Two photos", ((EditText) editor.findViewById(R.id.noteEdit)).getText().toString());
        ((EditText) editor.findViewById(R.id.noteEdit)).setText("Two photos of the lake");
        editor.findViewById(R.id.one_save).performClick();
        Flow.idle(1);
        Cursor c = db.database.rawQuery("select note, photo from tablenotes where _id=" + id, null);
        c.moveToFirst();
        assertEquals("Two photos of the lake", c.getString(0));
        // Saving new text must leave the photo list exactly as it was.
        assertEquals("photoOne-photoTwo", c.getString(1));
    }

    @Test
    public void deletingOnePhotoLeavesTheOther() throws Exception {
        long id = twoPhotoNote();
        AddEditPhotos editor = editFromViewer();
        RecyclerView grid = editor.findViewById(R.id.grid);
        // Deleting the first grid cell asks for confirmation. After the positive button, the
        // column keeps only photoTwo and photoOne's file is removed from media.
        grid.getChildAt(0).findViewById(R.id.imgdelete).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.idle(1);
        assertEquals("photoTwo", photoOf(id));
        assertFalse(new File(media, "photoOne").exists());
    }

    @Test
    public void morePhotosFromTheGalleryAreCroppedAndAddedToTheNote() throws Exception {
        long id = twoPhotoNote();
        final File green = picture(Flow.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "green.jpg", Color.GREEN);
        // Registers a provider for the "media" authority, so the picker grid's queries return one
        // row: the green picture's path and 1. The row has two values, so the caller's projection
        // must name exactly two columns, or addRow throws.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[]{green.getPath(), 1});
                return c;
            }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        AddEditPhotos editor = editFromViewer();
        // one_add opens Mpsaview. Checking the first cell and pressing select opens Cropicad,
        // whose menu_ileri action must crop and then finish.
        editor.findViewById(R.id.one_add).performClick();
        Mpsaview grid = Flow.next(editor, Mpsaview.class);
        Flow.idle(1);
        RecyclerView cells = grid.findViewById(R.id.recycler_view);
        cells.getChildAt(0).findViewById(R.id.checkBox1).performClick();
        grid.findViewById(R.id.button_select).performClick();
        Cropicad crop = Flow.next(grid, Cropicad.class);
        Flow.idle(1);
        ((Toolbar) crop.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_ileri, 0);
        Flow.until(crop::isFinishing);
        // The added photo leaves three names in the column, and the first name must still be an
        // existing file in media.
        String[] photos = photoOf(id).split("-");
        assertEquals(3, photos.length);
        assertTrue(new File(media, photos[0]).isFile());
    }

    @Test
    public void cancelledCameraLeavesThePickerOpen() throws Exception {
        KapPic pick = photoButton();
        pick.findViewById(R.id.cameraButton).performClick();
        Intent camera = shadowOf(pick).getNextStartedActivity();
        // A cancelled camera must leave the select layout visible, the crop layout gone and KapPic
        // still open.
        shadowOf(pick).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, pick.findViewById(R.id.select_layout).getVisibility());
        assertEquals(View.GONE, pick.findViewById(R.id.crop_layout).getVisibility());
        assertFalse(pick.isFinishing());
    }

    @Test
    public void noPictureChosenSavesNothing() throws Exception {
        KapPic pick = photoButton();
        pick.findViewById(R.id.galleryButton).performClick();
        Intent gallery = shadowOf(pick).getNextStartedActivity();
        // A RESULT_OK with no data leaves nothing to crop. next_fab then shows R.string.secili,
        // KapPic stays open and the static bitmap stays null.
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        pick.findViewById(R.id.next_fab).performClick();
        assertEquals(pick.getString(R.string.secili), ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        assertNull(KapPic.croppedBitmap);
    }

    @Test
    public void cancelledCropSavesNothing() throws Exception {
        KapPic pick = photoButton();
        pick.findViewById(R.id.galleryButton).performClick();
        Intent gallery = shadowOf(pick).getNextStartedActivity();
        File red = picture(Flow.app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "red.jpg", Color.RED);
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        // Waiting for the toast makes the close happen after the picture has loaded. button_close
        // must then finish KapPic, with no cropped bitmap and no note inserted.
        Flow.until(() -> ShadowToast.getTextOfLatestToast() != null);
        pick.findViewById(R.id.button_close).performClick();
        assertTrue(pick.isFinishing());
        assertNull(KapPic.croppedBitmap);
        assertEquals(0, db.database.rawQuery("select * from tablenotes", null).getCount());
    }
}
