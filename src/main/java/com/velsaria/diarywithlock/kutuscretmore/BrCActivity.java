package com.velsaria.diarywithlock.kutuscretmore;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velsaria.diarywithlock.R;

import me.a.a.a.b$1;

public final class BrCActivity extends AppCompatActivity implements me.a.a.b.a.a_2 {

    private me.a.a.b.a scannerView;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.barcode_serture);

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame5);
            scannerView = new me.a.a.b.a(this);
            contentFrame.addView(scannerView);
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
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
            me.a.a.a.a barcodeView = scannerView;
            // Pick the first back-facing camera, otherwise the last camera found
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraId = -1;
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                cameraId = i;
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
            }
            if (barcodeView.c == null) {
                barcodeView.c = new me.a.a.a.b(barcodeView);
            }
            me.a.a.a.b cameraThread = barcodeView.c;
            new Handler(cameraThread.getLooper()).post(new b$1(cameraThread, cameraId));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        me.a.a.a.a barcodeView = scannerView;
        if (barcodeView != null) {
            if (barcodeView.a_4 != null) {
                barcodeView.b.b();
                barcodeView.b.a(null, null);
                barcodeView.a_4.a.release();
                barcodeView.a_4 = null;
            }
            if (barcodeView.c != null) {
                barcodeView.c.quit();
                barcodeView.c = null;
            }
        }
    }


    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void a(com.b.a.m result) {
        new StringBuilder("Contents = ").append(result.a).append(", Format = ").append(result.d.toString());
        if (!result.a.isEmpty()) {
            String rawResult = result.a;
            String newResult = rawResult.replace(";", "\n");
            Intent newIntent = new Intent();
            newIntent.putExtra("Barcode",newResult);
            setResult(0,newIntent);
            finish();
            return;
        }
        finish();
        Toast.makeText(this, getResources().getString(R.string.notfound), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame5);
                    scannerView = new me.a.a.b.a(this);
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
