package com.velsaria.diarywithlock.drawcalleme;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The drawing screen of the photo notes (KapPic, Mpsaview). Save writes the drawing as a PNG into
 * the app's files under Drawings/ and hands its path back in the extra "DrawImage". The callers
 * read that extra under RESULT_CANCELED, so the result goes back with that code; leaving without
 * saving returns no data.
 */
public class All_Drw_Maictivity extends AppCompatActivity {

    DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_draw);
        drawView = (DrawView) findViewById(R.id.ui_draw_canvas);
        findViewById(R.id.ui_draw_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.clear();
            }
        });
        findViewById(R.id.ui_draw_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        Bitmap drawing = drawView.getDrawing();
        File dir = new File(getFilesDir(), "Drawings");
        // Only the newest drawing is kept; an earlier one has already gone on to the cropper.
        File[] old = dir.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        File file = new File(dir, "draw_" + System.currentTimeMillis() + ".png");
        if (drawing == null || (!dir.isDirectory() && !dir.mkdirs())) {
            Toast.makeText(this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            drawing.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, getResources().getString(R.string.hata), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("DrawImage", file.getAbsolutePath());
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
