/*
 * Shows a camera preview with a square viewfinder and dark masks, and returns the first barcode
 * that is detected fully inside that square. onCreate sizes the viewfinder and reads the
 * "BarcodeFormat", "BarcodeMessage" and "ShowHelp" extras. It also asks for camera permission when
 * missing and requests the camera provider. onResume builds the scanner once, only when a back
 * camera is found. Detections reach onBarcodesDetected through bindBarcodeListener, which scales
 * the box into view coordinates and stores it in the highlight fields for the corner markers. It
 * finishes with a "Barcode" extra once the box fits inside the viewfinder.
 */
package br.com.ralratro.easypromo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.Config;
import common.LayoutIds;
import app.common.ViewIds;

import b9.g_2;
import b9.j_2;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import sb.a_2;

import barcode.BarcodeResult;

import vb.b_2;

public final class BarcodeActivity extends AppCompatActivity {
    private ImageView viewfinder;
    private PreviewView previewView;
    private ImageView cornerTop;
    private ImageView cornerRight;
    private ImageView cornerBottom;
    private ImageView cornerLeft;
    /**
     * Holds the box of the latest detection in preview-view pixels. onBarcodesDetected writes it
     * and showCorners reads it later on the UI thread, so a newer detection can overwrite it
     * before the markers move.
     */
    private float highlightTop;
    private float highlightRight;
    private float highlightLeft;
    private float highlightBottom;
    /**
     * Set by initCameraProvider; hasCamera blocks on it.
     */
    private Future<ProcessCameraProvider> cameraProvider;
    /**
     * Created lazily on the first onResume that finds a camera, so it stays null when none was
     * found; the lifecycle methods check for that.
     */
    private b_2 scanner;
    /**
     * Comes from the "BarcodeFormat" extra, default 0, and is handed to the client options in
     * startScanner.
     */
    private int barcodeFormat;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The frame and mask sizes depend on orientation, so they are recomputed on each
        // configuration change.
        layoutViewfinder(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityBarcode);

        previewView = (PreviewView) findViewById(ViewIds.cameraPreview);
        viewfinder = (ImageView) findViewById(ViewIds.viewfinder);
        cornerTop = (ImageView) findViewById(ViewIds.cornerTopLeft);
        cornerRight = (ImageView) findViewById(ViewIds.cornerTopRight);
        cornerBottom = (ImageView) findViewById(ViewIds.cornerBottomLeft);
        cornerLeft = (ImageView) findViewById(ViewIds.cornerBottomRight);

        layoutViewfinder(getResources().getConfiguration().orientation);

        barcodeFormat = getIntent().getIntExtra("BarcodeFormat", 0);

        String message = getIntent().getStringExtra("BarcodeMessage");
        if (message != null) {
            TextView messageText = (TextView) findViewById(ViewIds.barcodeMessage);
            messageText.setText(message);
        }

        if (getIntent().getBooleanExtra("ShowHelp", false)) {
            TextView cancelarText = (TextView) findViewById(ViewIds.helpButton);
            cancelarText.setVisibility(View.VISIBLE);
            // The help link appears only when "ShowHelp" is true, and it ends the scan through
            // cancelScan.
            cancelarText.setOnClickListener(view -> cancelScan(view));
        }

        // Permission is only requested here. The provider is requested below regardless, and a
        // denial is reported in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }

        initCameraProvider();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.a();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.d();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 matches requestCameraPermission; other codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty grant array shows nothing. A denial shows a dialog whose button closes the
        // screen.
        if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showErrorDialog(Config.PERMISSION_DENIED);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();
        // hasCamera waits on the provider future on this thread. With no back camera or a failed
        // lookup, the error dialog is shown and no scanner is created.
        if (hasCamera()) {
            if (scanner == null) {
                startScanner(barcodeFormat);
            }
            scanner.c();
        } else {
            showErrorDialog(Config.CAMERA_UNAVAILABLE);
        }
    }

    public void onBarcodesDetected(List<a_2> barcodes) {
        // Only the first barcode of a list is used; an empty list hides the corner markers.
        if (barcodes.size() > 0) {
            a_2 barcode = barcodes.get(0);
            Rect boundingBox = null;
            if (barcode != null) {
                boundingBox = barcode.a();
            }
            Size previewSize = scanner.b();
            // Scaling runs only when both the box and the Size from scanner.b() are present;
            // otherwise this call changes nothing.
            if (boundingBox != null && previewSize != null) {
                float sourceWidth = previewSize.getWidth();
                float sourceHeight = previewSize.getHeight();
                // In landscape the frame's width and height swap before the ratios are computed.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    sourceWidth = previewSize.getHeight();
                    sourceHeight = previewSize.getWidth();
                }
                // Scale the detected box from camera frame coordinates to preview view coordinates
                float heightRatio = previewView.getHeight() / sourceWidth;
                float widthRatio = previewView.getWidth() / sourceHeight;
                // Example: a 640×480 Size in portrait gives sourceWidth 640 and sourceHeight 480.
                // On a 1080×1440 view, heightRatio = 1440/640 = 2.25 and widthRatio = 1080/480 =
                // 2.25, so a box left of 100 becomes highlightLeft 225.
                highlightLeft = (boundingBox.left * widthRatio);
                highlightTop = (boundingBox.top * heightRatio);
                highlightRight = (boundingBox.right * widthRatio);
                highlightBottom = (boundingBox.bottom * heightRatio);

                // These are the viewfinder's edges in parent coordinates: viewY holds its bottom,
                // viewX its top, viewWidth its left and viewHeight its right.
                int viewY = viewfinder.getBottom();
                int viewX = viewfinder.getTop();
                int viewWidth = viewfinder.getLeft();
                int viewHeight = viewfinder.getRight();

                // The markers move on every detection with a box, including one outside the
                // viewfinder.
                showCornersOnUiThread();

                // Only accept a barcode that lies completely inside the viewfinder frame
                if (highlightLeft >= viewWidth
                        && highlightRight <= viewHeight
                        && highlightTop >= viewX
                        && highlightBottom <= viewY) {
                    // The result goes back with RESULT_CANCELED and a "Barcode" extra built from
                    // the barcode's b, d and e values. Callers tell a scan from a help cancel by
                    // the extras: "Barcode" here, "Cancel" in cancelScan.
                    BarcodeResult result = new BarcodeResult(barcode.b(), barcode.d(), barcode.e());
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("Barcode", result);
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
            }
        } else {
            hideCornersOnUiThread();
        }
    }

    private void bindBarcodeListener(j_2 task) {
        // Forwards each list delivered to the task on to onBarcodesDetected.
        task.i((g_2<List<a_2>>) barcodes -> onBarcodesDetected(barcodes));
    }

    private void showErrorDialog(int messageResId) {
        // Pressing OK dismisses the dialog and finishes the activity through finishOnDismiss.
        new AlertDialog.Builder(this)
                .setMessage(messageResId)
                .setPositiveButton(Config.BUTTON_OK, (dialog, which) -> finishOnDismiss(dialog, which))
                .show();
    }

    private void showCornersOnUiThread() {
        // runOnUiThread runs the change on the main thread, so the views are updated there
        // whichever thread reports detections.
        runOnUiThread(() -> showCorners());
    }

    private void hideCornersOnUiThread() {
        runOnUiThread(() -> hideCorners());
    }

    /**
     * Each marker sits on one corner of the highlight box: cornerTop at left/top, cornerRight at
     * right/top, cornerBottom at left/bottom and cornerLeft at right/bottom. bringToFront keeps
     * each marker above the preview.
     */
    private void showCorners() {
        if (cornerTop != null) {
            cornerTop.setX(highlightLeft);
            cornerTop.setY(highlightTop);
            cornerTop.setVisibility(View.VISIBLE);
            cornerTop.bringToFront();
        }
        if (cornerRight != null) {
            cornerRight.setX(highlightRight);
            cornerRight.setY(highlightTop);
            cornerRight.setVisibility(View.VISIBLE);
            cornerRight.bringToFront();
        }
        if (cornerBottom != null) {
            cornerBottom.setX(highlightLeft);
            cornerBottom.setY(highlightBottom);
            cornerBottom.setVisibility(View.VISIBLE);
            cornerBottom.bringToFront();
        }
        if (cornerLeft != null) {
            cornerLeft.setX(highlightRight);
            cornerLeft.setY(highlightBottom);
            cornerLeft.setVisibility(View.VISIBLE);
            cornerLeft.bringToFront();
        }
    }

    private void hideCorners() {
        if (cornerTop != null) {
            cornerTop.setVisibility(View.GONE);
        }
        if (cornerRight != null) {
            cornerRight.setVisibility(View.GONE);
        }
        if (cornerBottom != null) {
            cornerBottom.setVisibility(View.GONE);
        }
        if (cornerLeft != null) {
            cornerLeft.setVisibility(View.GONE);
        }
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
    }

    /**
     * Future.get blocks until the provider is ready. Any failure is logged and reported as no
     * camera.
     */
    private boolean hasCamera() {
        boolean hasCamera = false;
        try {
            ProcessCameraProvider provider = cameraProvider.get();
            if (provider != null) {
                hasCamera = provider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
            }
        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }
        return hasCamera;
    }

    private void initCameraProvider() {
        cameraProvider = ProcessCameraProvider.getInstance(this);
    }

    private void startScanner(int format) {
        // The chosen format goes into the options built here. The scanner is made from the
        // resulting client, a listener that hands each task to bindBarcodeListener, and the
        // preview view.
        rb.a_2 client = rb.c_2.a(
                new rb.b_2.a_2()
                        .b(format)
                        .a());
        vb.a_2.a_3 builder = new vb.a_2.a_3(getApplicationContext(), client, task -> bindBarcodeListener(task))
                .b(1);
        scanner = new b_2(builder.a(), previewView);
    }

    private void cancelScan(View view) {
        Intent resultIntent = new Intent();
        // Help exits with RESULT_OK, "Cancel" set to true and no "Barcode" extra.
        resultIntent.putExtra("Cancel", true);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void layoutViewfinder(int orientation) {
        // Uses the width in portrait and the height in landscape. Example for a portrait 1080×2280
        // screen: frameSize = 1080/5*4 = 864. The masks above and below get (2280−864)/2 = 708 px
        // of height; the side masks get (1080−864)/2 = 108 px of width and 864 px of height.
        int frameSize = getResources().getDisplayMetrics().widthPixels;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            frameSize = getResources().getDisplayMetrics().heightPixels;
        }
        // Dividing first rounds down to a multiple of 4; a width of 1083 also gives 864.
        frameSize = (frameSize / 5) * 4;

        RelativeLayout.LayoutParams viewfinderParams = (RelativeLayout.LayoutParams) viewfinder.getLayoutParams();
        viewfinderParams.width = frameSize;
        viewfinderParams.height = frameSize;
        viewfinder.setLayoutParams(viewfinderParams);
        viewfinder.bringToFront();

        // The four masks surround the frame. borderLeft and borderBottom are pinned to the
        // parent's top and bottom. borderRight and borderTop are pinned to its right and left
        // sides, centred vertically at frame height.
        ImageView borderLeft = (ImageView) findViewById(ViewIds.maskTop);
        ImageView borderRight = (ImageView) findViewById(ViewIds.maskRight);
        ImageView borderBottom = (ImageView) findViewById(ViewIds.maskBottom);
        ImageView borderTop = (ImageView) findViewById(ViewIds.maskLeft);

        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) borderLeft.getLayoutParams();
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        leftParams.height = (getResources().getDisplayMetrics().heightPixels - frameSize) / 2;
        borderLeft.setLayoutParams(leftParams);

        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) borderRight.getLayoutParams();
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.width = (getResources().getDisplayMetrics().widthPixels - frameSize) / 2;
        rightParams.height = frameSize;
        borderRight.setLayoutParams(rightParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) borderBottom.getLayoutParams();
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.height = (getResources().getDisplayMetrics().heightPixels - frameSize) / 2;
        borderBottom.setLayoutParams(bottomParams);

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) borderTop.getLayoutParams();
        topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topParams.width = (getResources().getDisplayMetrics().widthPixels - frameSize) / 2;
        topParams.height = frameSize;
        borderTop.setLayoutParams(topParams);
    }

    private void finishOnDismiss(DialogInterface dialogInterface, int i) {
        // Closes the dialog, then ends the activity without setting a result.
        dialogInterface.dismiss();
        finish();
    }
}
