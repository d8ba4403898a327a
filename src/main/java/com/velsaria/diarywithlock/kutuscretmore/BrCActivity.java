/*
 * Scans a barcode with the camera through ZXingScannerView and returns its text to the calling
 * activity. If camera permission is already held, the scanner view is created in onCreate;
 * otherwise it is created in onRequestPermissionsResult once the user grants it. onResume and
 * onPause start and stop the camera only when that view exists. A decoded result goes back in the
 * "Barcode" extra, with each semicolon turned into a line break, and the activity then finishes.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class BrCActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * This stays null until camera permission is granted, which is why each lifecycle method
     * checks it first.
     */
    private ZXingScannerView scannerView;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.barcode_serture);

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame5);
            scannerView = new ZXingScannerView(this);
            contentFrame.addView(scannerView);
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    2);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            // Opens the first back-facing camera, otherwise the last camera found
            scannerView.startCamera();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }


    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void handleResult(com.google.zxing.Result result) {
        new StringBuilder("Contents = ").append(result.getText()).append(", Format = ").append(result.getBarcodeFormat().toString());
        if (!result.getText().isEmpty()) {
            String rawResult = result.getText();
            // For example, "a;b;c" is returned as the three lines "a", "b" and "c".
            String newResult = rawResult.replace(";", "\n");
            Intent newIntent = new Intent();
            newIntent.putExtra("Barcode",newResult);
            // Result code 0 is the value of Activity.RESULT_CANCELED, so the caller should look
            // for the "Barcode" extra rather than for RESULT_OK.
            setResult(0,newIntent);
            finish();
            return;
        }
        // An empty scan closes the scanner with no result data and shows a not-found message.
        finish();
        Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only a single granted result counts. A denial, or the empty arrays delivered
                // when the request is interrupted, closes the activity after a toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame5);
                    scannerView = new ZXingScannerView(this);
                    contentFrame.addView(scannerView);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_camera_permission), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
