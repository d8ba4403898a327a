/*
 * Exports note text to PDF or plain-text files in a DailyNotes folder on external storage, and
 * imports such files back as note text. A single note goes from exportByLocation (or straight to
 * showExportChooser) to showFileNameDialog, then to writePdfFile or writeTextFile. A full backup
 * goes from showFileActionDialog to exportAllNotes, which may first ask for the admin password.
 * Disk and database work runs in AsyncTask background steps, while dialogs, toasts and activity
 * starts happen in onPreExecute and onPostExecute, where each task shows a blocking progress
 * dialog and then dismisses it. Each import copies the chosen URI to a fixed file in DailyNotes
 * before reading it and opens Sharnote with the text.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.velsaria.diarywithlock.NoteDatabase;
import com.velsaria.diarywithlock.R;
import com.velsaria.diarywithlock.Sharnote;
import com.velsaria.diarywithlock.alcreate.CheckItem;
import com.velsaria.diarywithlock.callback.TextCallback;
import com.velsaria.diarywithlock.fragallkepps.NoteItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Has only static methods; every method except getBulletSymbol takes a Context, which it uses to
 * show dialogs and toasts, read resources or start activities.
 */
public class NoteExporter {

    // Konuma göre dışa aktarım
    public static void exportByLocation(final Context context, final String content, String id, String type) {
        // Adds the stored location address for record id of the given type to the text, then opens
        // the format chooser. The database opened here is closed inside whichever callback runs,
        // so each path releases it once.
        final NoteDatabase noteDb = new NoteDatabase(context);
        noteDb.openDatabase();
        noteDb.getLocationAddress(id, type, new TextCallback() {
            @Override
            public void onSuccess(String text) {
                noteDb.closeDatabase();
                // A non-empty address is added on a new line as "<konum label> : <address>". For
                // example, content "Hi" with address "X" becomes "Hi\n<label> : X".
                if (text != null && !text.isEmpty()) {
                    String newContent = content + "\n" + context.getResources().getString(R.string.konum) + " : " + text;
                    showExportChooser(context, newContent);
                }
            }

            @Override
            public void onFailure(String err) {
                noteDb.closeDatabase();
                // When the lookup fails, the text goes to the chooser unchanged.
                showExportChooser(context, content);
            }
        });
    }

    // Dışa aktarım türü diyalogunu göster
    public static void showExportChooser(final Context context, final String content) {
        // Labels and icons are paired by index. The click handler treats index 0 as PDF and index
        // 1 as text, so reordering either array also means reordering the switch cases.
        final String[] items = {context.getResources().getString(R.string.pdf_file), context.getResources().getString(R.string.txt_file)};
        final Integer[] imageIDs = {
                R.drawable.pdf_icon, R.drawable.txt_icon
        };

        // A Handler made with no arguments binds to the calling thread's Looper, so this method
        // must be called from a Looper thread such as the UI thread. The dialog is then built and
        // shown on that thread 200 ms later.
        final Handler handler  = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each row comes from IconListAdapter, which gets the matching label and icon
                // arrays. A tap on a row closes the list and opens the file-name dialog for that
                // format.
                new android.support.v7.app.AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.olusturtxt))
                        .setAdapter(new IconListAdapter(context, items, imageIDs), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Two newlines are added so that the written file ends
                                        // with a blank line after the note text.
                                        showFileNameDialog(context, "pdf", content + "\n\n");
                                        break;
                                    case 1:
                                        showFileNameDialog(context, "txt", content + "\n\n");
                                        break;
                                }
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }, 200);

    }

    // Dosya adı diyalogunu göster
    public static void showFileNameDialog(final Context context, final String type, final String content) {
        // Asks for a base file name and then saves or shares it. type must be "pdf" or "txt". Any
        // other value leaves the dialog without a title, and both action buttons then write
        // nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (type.equals("pdf")) {
            builder.setTitle(context.getResources().getString(R.string.pdf_file));
        } else if (type.equals("txt")) {
            builder.setTitle(context.getResources().getString(R.string.txt_file));
        }
        final EditText input = new EditText(context);
        input.setHint(context.getResources().getString(R.string.filename));
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // The length filter limits the name to 20 characters, not counting the ".pdf" or ".txt"
        // added later.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removes every space as the user types, so "my note" becomes "mynote". setText
                // fires afterTextChanged again, but on that second pass the text already equals
                // the stripped value, so the comparison stops the recursion. setSelection moves
                // the cursor back to the end.
                String value = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(value)) {
                    input.setText(value);
                    input.setSelection(value.length());
                }
            }
        });
        builder.setView(input);
        builder.setPositiveButton(context.getResources().getString(R.string.kaydet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name only shows the bosolmaz toast. Otherwise the name is used as typed
                // for a file in DailyNotes, and an existing file with that name is overwritten.
                String filename = input.getText().toString();
                if (filename.isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.bosolmaz), Toast.LENGTH_SHORT).show();
                } else {
                    if (type.equals("pdf")) {
                        writePdfFile(context, content, filename, "save");
                    } else if (type.equals("txt")) {
                        writeTextFile(context, content, filename, "save");
                    }
                }
            }
        });
        builder.setNeutralButton(context.getResources().getString(R.string.nav_item_paylas), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Behaves like the save button but passes "share", so after writing, the writer
                // also opens a share chooser for the file.
                String filename = input.getText().toString();
                if (filename.isEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.bosolmaz), Toast.LENGTH_SHORT).show();
                } else {
                    if (type.equals("pdf")) {
                        writePdfFile(context, content, filename, "share");
                    } else if (type.equals("txt")) {
                        writeTextFile(context, content, filename, "share");
                    }
                }
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.vazgec), null).show();
    }

    // PDF dosyası oluştur
    public static void writePdfFile(final Context context, final String content, final String fileName, final String action) {
        // The arguments given to execute are ignored here; createPdf reads the captured fileName
        // and content. The progress dialog is created when the task is constructed, shown in
        // onPreExecute, and dismissed in onPostExecute on both the failure and the success path.
        new AsyncTask<String, String, Object>(){
            ProgressDialog progressDialog = new ProgressDialog(context);
            @Override
            protected Object doInBackground(String... strings) {
                return createPdf();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Object o) {
                // createPdf returns null on any iText or I/O error, so null is the only failure
                // signal here.
                File file = (File) o;
                if (file == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (action.equals("share")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                    context.startActivity(Intent.createChooser(shareIntent, "share file with"));
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, context.getResources().getString(R.string.dosyakonum) + file.getPath(), Toast.LENGTH_SHORT).show();
            }

            private File createPdf() {
                // The folder sits at the root of external storage, and mkdirs also creates missing
                // parents. Its result is not checked: if the folder cannot be made, the
                // FileOutputStream below throws an IOException and the method returns null.
                File storage = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/");
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                File file = new File(storage, fileName + ".pdf");
                // A new iText Document uses the library's default page size and margins.
                Document document = new Document();

                try {
                    // The PdfWriter attaches the document to the file stream. open must come
                    // before add, and close finishes the PDF structure and closes the stream; a
                    // file without close is not a complete PDF.
                    PdfWriter.getInstance(document, new FileOutputStream(file));
                    document.open();
                    // Türkçe karakterleri destekleyen font ile ekle
                    com.itextpdf.text.Font font = new com.itextpdf.text.Font(BaseFont.createFont("assets/roboto/Roboto-Regular.ttf", BaseFont.IDENTITY_H, true), 12);
                    // The whole text goes into one Paragraph, and iText wraps lines and adds pages
                    // as needed. IDENTITY_H with embedding set to true writes the font's glyphs
                    // into the file, so a reader does not need the font installed.
                    document.add(new Paragraph(content, font));
                    document.close();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return file;
            }
        }.execute(fileName, content);
    }

    // PDF dosyası içe aktar
    public static void importPdf(final Context context, final Uri uri, final String subject) {
        // The background step only copies the URI to a local file. The PDF is parsed and its text
        // extracted in onPostExecute, on the UI thread, before the result is handed to Sharnote.
        new AsyncTask<Uri, String, File>(){
            ProgressDialog progressDialog = new ProgressDialog(context);

            @Override
            protected File doInBackground(Uri... uris) {
                return createPdfFile();
            }

            @Override
            protected void onPostExecute(File pdfFile) {
                // A null or missing copy means the copy did not produce a file, and only the error
                // toast is shown.
                if (pdfFile != null && pdfFile.exists()) {
                    String pdfContent = "";
                    try {
                        // The reader is opened from the copy's path. The finally block closes it
                        // even if text extraction throws.
                        PdfReader pdfReader = new PdfReader(String.valueOf(pdfFile));
                        try {
                            new StringBuilder("This PDF has ").append(pdfReader.getNumberOfPages()).append(" pages.");
                            // iText numbers pages from 1. Each page's text is followed by a blank
                            // line, so two pages with text "A" and "B" give "A\n\nB\n\n".
                            for (int pageNum = 1; pageNum <= pdfReader.getNumberOfPages(); pageNum++) {
                                pdfContent += PdfTextExtractor.getTextFromPage(pdfReader, pageNum) + "\n\n";
                            }
                        } finally {
                            pdfReader.close();
                        }

                        // A PDF with no extractable text gives an empty string, which shows the
                        // bosolmaz toast instead of opening Sharnote.
                        if (!pdfContent.isEmpty()) {
                            // Metni Sharnote aktivitesine gönder
                            Intent intent = new Intent(context, Sharnote.class);
                            // The caller's subject goes as EXTRA_SUBJECT and the extracted text as
                            // EXTRA_TEXT.
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, pdfContent);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.bosolmaz), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every branch above, success or error.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            private File createPdfFile() {
                // Copies the picked document into DailyNotes/pdf_file.pdf, so each import
                // overwrites the copy made by the one before.
                File storage = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/");
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                // The chosen file is copied as the text branch copies its own (txt_file.txt).
                File file = new File(storage, "pdf_file.pdf");
                // The old copy is deleted first so that if the URI cannot be opened, no file from
                // an earlier import is left, and onPostExecute reports an error instead of reading
                // stale content.
                file.delete();
                try {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buff = new byte[2048];
                    // Copies in 2048-byte chunks until read returns -1, writing only count bytes
                    // because the last chunk is usually shorter. A 5000-byte file is copied as
                    // 2048, 2048 and 904 bytes.
                    for (int count; (count = in.read(buff)) != -1; ) {
                        out.write(buff, 0, count);
                    }
                    in.close();
                    out.close();
                } catch (IOException e3) {
                    // An I/O error is only printed; onPostExecute then decides from whether the
                    // file exists.
                    e3.printStackTrace();
                }
                return file;
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }.execute(uri);
    }

    /**
     * Follows the same flow as writePdfFile but writes plain text. Here the execute arguments are
     * used: strings[0] is the base name and strings[1] is the text.
     */
    public static void writeTextFile(final Context context, final String content, final String fileName, final String action) {
        new AsyncTask<String, String, Object>(){
            ProgressDialog progressDialog = new ProgressDialog(context);

            @Override
            protected Object doInBackground(String... strings) {
                return createTextFile(strings);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Object o) {
                File file = (File) o;
                // createTextFile deletes the file when writing fails, so exists() is the success
                // test.
                if (file.exists()) {
                    if (action.equals("share")) {
                        // Starting the share is wrapped in a RuntimeException handler, which
                        // covers ActivityNotFoundException. The error toast then appears, but the
                        // path toast below still shows because the file was written.
                        try {

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                            context.startActivity(Intent.createChooser(shareIntent, "share file with"));
                        } catch (RuntimeException e) {
                            Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                            e.getMessage();
                        }
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.dosyakonum) + file.getPath(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            private File createTextFile(String... params) {

                File storage = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/");
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                // The base name gets ".txt", so "diary" is written to DailyNotes/diary.txt.
                File file = new File(storage, params[0] + ".txt");
                try
                {
                    // createNewFile returns false when the file already exists, and that result is
                    // ignored. The FileOutputStream then truncates the file, so any old contents
                    // are replaced.
                    file.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(file);
                    // With no charset given, the writer uses the platform default, which is UTF-8
                    // on Android.
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                    myOutWriter.append(params[1]);
                    // Closing the writer flushes its buffered characters into fOut. Without this
                    // step the text could stay in the writer's buffer and never reach the file.
                    myOutWriter.close();
                    fOut.flush();
                    fOut.close();
                }

                catch (IOException e)
                {
                    // The file is removed on failure so that onPostExecute finds no file and shows
                    // the error toast.
                    file.delete();
                }
                return file;
            }
        }.execute(fileName, content);

    }

    public static void importTextFile(final Context context, final Uri uri, final String subject) {
        // Copies the picked document to DailyNotes/txt_file.txt in the background, reads the copy
        // back line by line, and opens Sharnote with the text and the given subject.
        new AsyncTask<Uri, String, String>(){
            ProgressDialog progressDialog = new ProgressDialog(context);

            @Override
            protected String doInBackground(Uri... uris) {
                return readTextFile(uris);
            }

            @Override
            protected void onPostExecute(String text) {
                // The path is rebuilt to match the one readTextFile writes, and the copy's
                // existence is the success test.
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/txt_file.txt");
                if (f.exists()) {
                    // An empty file gives an empty string and the bosolmaz toast, so Sharnote is
                    // not opened.
                    if (text != null && !text.isEmpty()) {
                        // Metni Sharnote aktivitesine gönder
                        Intent intent = new Intent(context, Sharnote.class);
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.bosolmaz), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            private String readTextFile(final Uri... uris) {
                // If the folder is missing it is created. Otherwise any leftover txt_file.txt is
                // deleted, so a failed copy cannot return text from an earlier import.
                File storage = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/");
                if (!storage.exists()) {
                    storage.mkdirs();
                } else {
                    File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DailyNotes/txt_file.txt");
                    if (f.exists()) {
                        f.delete();
                    }
                }

                File file = new File(storage, "txt_file.txt");
                InputStream inputStream;
                OutputStream output ;
                int count;
                try {
                    // Only the first URI given to execute is read.
                    inputStream = context.getContentResolver().openInputStream(uris[0]);
                    output = new FileOutputStream(file);
                    byte[] buff = new byte[2048];
                    // Uses the same 2048-byte chunked copy as createPdfFile, writing only the
                    // bytes each read returned.
                    while ((count = inputStream.read(buff)) != -1) {
                        output.write(buff, 0, count);
                    }
                    inputStream.close();
                    output.close();
                } catch (IOException e) {
                    // A copy error is only printed; the read below still runs on whatever file is
                    // there, and if none exists its exception is swallowed and the result is
                    // empty.
                    e.printStackTrace();
                }
                StringBuilder text = new StringBuilder();
                try {
                    // FileReader decodes with the platform default charset, the same one the text
                    // writers use.
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;

                    // readLine strips "\n", "\r" and "\r\n" line endings, and each line gets '\n'
                    // back. So "a\r\nb" becomes "a\nb\n", and any non-empty result ends with a
                    // newline.
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();
                }
                catch (IOException e) {
                }
                return text.toString();
            }
        }.execute(uri);

    }

    //dosyayı kaydet
    public static void showFileActionDialog(final Context context, final String type, final String title) {
        // Confirms a full export. title is the base file name without extension, and type picks
        // the format, "pdf" or "txt".
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (type.equals("pdf")) {
            builder.setTitle(context.getResources().getString(R.string.pdf_file));
        } else if (type.equals("txt")) {
            builder.setTitle(context.getResources().getString(R.string.txt_file));
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,   ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the 30-pixel gap looks smaller on denser screens.
        params.topMargin = 30;
        params.leftMargin = 30;
        params.rightMargin = 30;
        params.bottomMargin = 30;
        TextView mTextView = new TextView(context);
        mTextView.setTextColor(context.getResources().getColor(R.color.Black));
        mTextView.setTypeface(Typeface.DEFAULT,Typeface.BOLD);
        mTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTextView.setLayoutParams(params);
        // Shows the exact name the export will write, for example title "notes" and type "pdf"
        // show "notes.pdf".
        mTextView.setText(title + "." + type);

        layout.addView(mTextView);
        builder.setView(layout);
        // Both buttons pass the name and format on to exportAllNotes, with "save" or "share". For
        // any other type they do nothing.
        builder.setPositiveButton(context.getResources().getString(R.string.kaydet), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type.equals("pdf")) {
                    exportAllNotes(context, title, "save", "pdf");
                } else if (type.equals("txt")) {
                    exportAllNotes(context, title, "save", "txt");
                }
            }
        });
        builder.setNeutralButton(context.getResources().getString(R.string.nav_item_paylas), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type.equals("pdf")) {
                    exportAllNotes(context, title, "share", "pdf");
                } else if (type.equals("txt")) {
                    exportAllNotes(context, title, "share", "txt");
                }
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.vazgec), null).show();
    }

    //tüm notları al

    public static void exportAllNotes(final Context context, final String fileName, final String action, final String format) {
        // The database opened here stays open through the password prompt and the background task.
        // It is closed on every exit: a wrong password, the cancel button, a dialog cancel, or
        // either branch of onPostExecute.
        final NoteDatabase noteDb = new NoteDatabase(context);
        noteDb.openDatabase();
        // The task is built before the password check so that both branches run the same instance.
        // An AsyncTask can be executed only once, and each call of this method builds a new one.
        final AsyncTask<String, String, Object> task = new AsyncTask<String, String, Object>(){
            // Field initializers run on the calling thread when the task is built, so preferences
            // are read before any prompt. "ASC" and "item_position" are the defaults when the keys
            // are absent, and both values set the order of checklist items.
            SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.pref), Context.MODE_PRIVATE);
            String sortOrder = prefs.getString("ascdesc", "ASC");
            // Holds the whole export text as it is built. It starts empty because each task
            // instance runs once.
            String content = "";
            File file = null;
            String itemKey = prefs.getString("itemkey", "item_position");
            ProgressDialog progressDialog = new ProgressDialog(context);
            @Override
            protected Object doInBackground(String... strings) {
                return createExportFile();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setMessage(context.getResources().getString(R.string.yukleniyor));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(Object o) {
                File file = (File) o;
                // createExportFile deletes a partly written file on failure, so exists() is the
                // success test here too.
                if (!file.exists()) {
                    noteDb.closeDatabase();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, context.getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (action.equals("share")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType(format.equals("txt") ? "text/*" : "application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                    context.startActivity(Intent.createChooser(shareIntent, "share file with"));
                }
                noteDb.closeDatabase();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, context.getResources().getString(R.string.dosyakonum) + file.getPath(), Toast.LENGTH_SHORT).show();
            }

            private File createExportFile() {
                // Four sections are written in a fixed order: notes, archive, deleted and
                // calendar. Each starts with its upper-cased label and a blank line, and a section
                // with no entries gets a single "-" line.
                List<NoteItem> noteList = noteDb.getNotesByFilter(null);
                content += context.getResources().getString(R.string.notlar).toUpperCase() + "\n\n";
                if (noteList.size() > 0) {
                    for (int i = 0; i < noteList.size(); i++) {
                        String noteTitle = noteList.get(i).title;
                        String noteDate = noteList.get(i).date;
                        String noteContent = noteList.get(i).content;
                        long noteId = noteList.get(i).id;
                        // When colorCode is non-zero, the entry's body is the checklist fetched
                        // with getItems using colorCode as the key, and the stored content is not
                        // used. For example, title "Shop", date "d" and items "milk" and "eggs"
                        // give "Shop (d)\n<sym> milk\n<sym> eggs\n\n\n".
                        if (noteList.get(i).colorCode != 0) {
                            List<CheckItem> itemList = noteDb.getItems(noteList.get(i).colorCode, itemKey, sortOrder);
                            String checkContent = "";
                            for (int k = 0; k < itemList.size(); k++) {
                                checkContent += getBulletSymbol() + " " + itemList.get(k).text + "\n";
                            }
                            content += noteTitle + " (" + noteDate + ")" + "\n" + checkContent + "\n\n";
                        } else {
                            content += noteTitle + " (" + noteDate + ")" + "\n" + noteContent + "\n\n";
                        }

                        // Called with a null callback, and its return value is used directly in
                        // this background step. Only the notes section (type "note") and the
                        // calendar section (type "calender_note") get location lines.
                        String address = noteDb.getLocationAddress(String.valueOf(noteId), "note", null);
                        if (address != null && !address.isEmpty()) {
                            content += context.getResources().getString(R.string.konum) + " : " + address + "\n\n";
                        }
                    }
                } else {
                    content += "-\n\n";
                }

                // Archive entries use the same format as notes but have no location line.
                List<NoteItem> archiveList = noteDb.getArchiveNotesByFilter(null);
                content += context.getResources().getString(R.string.arsiv).toUpperCase() + "\n\n";
                if (archiveList.size() > 0) {
                    for (int i = 0; i < archiveList.size(); i++) {
                        String noteTitle = archiveList.get(i).title;
                        String noteDate = archiveList.get(i).date;
                        String noteContent = archiveList.get(i).content;
                        if (archiveList.get(i).colorCode != 0) {
                            List<CheckItem> itemList = noteDb.getItems(archiveList.get(i).colorCode, itemKey, sortOrder);
                            String checkContent = "";
                            for (int k = 0; k < itemList.size(); k++) {
                                checkContent += getBulletSymbol() + " " + itemList.get(k).text + "\n";
                            }
                            content += noteTitle + " (" + noteDate + ")" + "\n" + checkContent + "\n\n";
                        } else {
                            content += noteTitle + " (" + noteDate + ")" + "\n" + noteContent + "\n\n";
                        }
                    }
                } else {
                    content += "-\n\n";
                }

                // Deleted entries use the same format and also have no location line.
                List<NoteItem> deletedList = noteDb.getDeletedNotesByFilter(null);
                content += context.getResources().getString(R.string.copkutu).toUpperCase() + "\n\n";
                if (deletedList.size() > 0) {
                    for (int i = 0; i < deletedList.size(); i++) {
                        String noteTitle = deletedList.get(i).title;
                        String noteDate = deletedList.get(i).date;
                        String noteContent = deletedList.get(i).content;
                        if (deletedList.get(i).colorCode != 0) {
                            List<CheckItem> itemList = noteDb.getItems(deletedList.get(i).colorCode, itemKey, sortOrder);
                            String checkContent = "";
                            for (int k = 0; k < itemList.size(); k++) {
                                checkContent += getBulletSymbol() + " " + itemList.get(k).text + "\n";
                            }
                            content += noteTitle + " (" + noteDate + ")" + "\n" + checkContent + "\n\n";
                        } else {
                            content += noteTitle + " (" + noteDate + ")" + "\n" + noteContent + "\n\n";
                        }
                    }
                } else {
                    content += "-\n\n";
                }

                // Calendar entries use the same format, with a location line looked up under
                // "calender_note".
                List<NoteItem> calendarList = noteDb.getCalendarNotesByFilter(null);
                content += context.getResources().getString(R.string.takvim).toUpperCase() + "\n\n";
                if (calendarList.size() > 0) {
                    for (int i = 0; i < calendarList.size(); i++) {
                        String noteTitle = calendarList.get(i).title;
                        String noteDate = calendarList.get(i).date;
                        String noteContent = calendarList.get(i).content;
                        long noteId = calendarList.get(i).id;
                        if (calendarList.get(i).colorCode != 0) {
                            List<CheckItem> itemList = noteDb.getItems(calendarList.get(i).colorCode, itemKey, sortOrder);
                            String checkContent = "";
                            for (int k = 0; k < itemList.size(); k++) {
                                checkContent += getBulletSymbol() + " " + itemList.get(k).text + "\n";
                            }
                            content += noteTitle + " (" + noteDate + ")" + "\n" + checkContent + "\n\n";
                        } else {
                            content += noteTitle + " (" + noteDate + ")" + "\n" + noteContent + "\n\n";
                        }

                        String address = noteDb.getLocationAddress(String.valueOf(noteId), "calender_note", null);
                        if (address != null && !address.isEmpty()) {
                            content += context.getResources().getString(R.string.konum) + " : " + address + "\n\n";
                        }
                    }
                } else {
                    content += "-\n\n";
                }


                // The export uses the same DailyNotes folder as single-note exports, and a file
                // with the same name is overwritten.
                File storage = new File(Environment.getExternalStorageDirectory() + "/DailyNotes/");
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                if (format.equals("pdf")) {
                    file = new File(storage, fileName + ".pdf");
                    Document document = new Document();

                    try {
                        PdfWriter.getInstance(document, new FileOutputStream(file));
                        document.open();
                        // Türkçe karakterleri destekleyen font ile ekle
                        Font font = new Font(BaseFont.createFont("assets/roboto/Roboto-Regular.ttf", BaseFont.IDENTITY_H, true), 12);
                        // The whole export becomes a single Paragraph in the same embedded 12 pt
                        // font that writePdfFile uses.
                        document.add(new Paragraph(content, font));
                        document.close();
                    } catch (DocumentException e) {
                        e.printStackTrace();
                        // The partial PDF is removed so that onPostExecute reports an error
                        // instead of offering a broken file.
                        file.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                    }
                } else if (format.equals("txt")) {
                    file = new File(storage, fileName + ".txt");
                    try
                    {
                        file.createNewFile();
                        FileOutputStream fOut = new FileOutputStream(file);
                        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                        // The text is written with the platform default charset, the same as
                        // writeTextFile.
                        myOutWriter.append(content);
                        myOutWriter.close();
                        fOut.flush();
                        fOut.close();
                    }
                    catch (IOException e)
                    {
                        // The file is deleted on failure for the same reason, so the exists()
                        // check in onPostExecute fails.
                        file.delete();
                    }
                }
                return file;
            }
        };

        // Any value other than "NOT EXIST" counts as a set password and puts the export behind a
        // prompt. With "NOT EXIST", the export runs at once.
        String adminPass = noteDb.getUserPassword("ADMIN");
        if (!adminPass.equals("NOT EXIST")) {
            final String adminPassword = noteDb.getUserPassword("ADMIN");
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.girissifre));
            builder.setIcon(context.getResources().getDrawable(R.drawable.ic_lock_black_36dp));
            builder.setMessage(context.getResources().getString(R.string.girissifredesc));
            builder.setCancelable(true);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            final EditText passwordInput = new EditText(context);
            passwordInput.setHint(context.getResources().getString(R.string.sifreonayla));
            // The prompt shows a numeric keypad and masks what is typed.
            passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            layout.addView(passwordInput);
            builder.setView(layout);
            builder.setPositiveButton(context.getResources().getString(R.string.tamam), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The check is exact string equality, so a stored "1234" does not match a
                    // typed "01234".
                    if (adminPassword.equals(passwordInput.getText().toString())) {
                        task.execute();
                    } else {
                        // The task will not run to close the database, so it is closed here.
                        noteDb.closeDatabase();
                        Toast.makeText(context, context.getResources().getString(R.string.sifrehata), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton(context.getResources().getString(R.string.vazgec), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    noteDb.closeDatabase();
                    dialog.dismiss();
                }
            });
            // Because the dialog is cancelable, back or a tap outside fires onCancel, which must
            // also close the database.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    noteDb.closeDatabase();
                }
            });
            builder.create().show();
        } else {
            // With no admin password set, the export runs without a prompt.
            task.execute();
        }
    }

    public static String getBulletSymbol()
    {
        // Builds a one-character string from code point 0x2022 with Character.toChars, making a
        // new String on each call. It goes before every checklist line in exports.
        return new String(Character.toChars(0x2022));
    }

}
