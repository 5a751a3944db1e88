/*
 * Full-screen camera scanner for the single barcode format passed in the intent; it returns a
 * detected barcode once its box lies inside an on-screen square frame. onCreate sizes the frame
 * and its four masks for the current orientation, requests camera permission when it is not
 * granted and starts fetching the camera provider. onResume waits on that provider and builds the
 * scanner on the first resume that finds a camera. Results flow through observeResults into
 * onBarcodesDetected, which scales the box into preview coordinates, stores it in the scaled
 * fields for the corner markers and finishes with the result once the box fits inside the frame.
 */
package br.com.ralratro.frameworkestacionamento;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.payment.ParkingAnalytics;

import b9.j_2;

import barcode.BarcodeResult;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import z.m_2;

public final class BarcodeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.barcode);

        previewView = findViewById(IdRes.previewView);
        scanFrame = findViewById(IdRes.scanFrame);
        cornerTopLeft = findViewById(IdRes.cornerTopLeft);
        cornerTopRight = findViewById(IdRes.cornerTopRight);
        cornerBottomLeft = findViewById(IdRes.cornerBottomLeft);
        cornerBottomRight = findViewById(IdRes.cornerBottomRight);

        adjustLayoutForOrientation(getResources().getConfiguration().orientation);

        // Defaults to 0 when the caller sends no format; startScanner later passes this value into
        // the scanner options.
        barcodeFormat = getIntent().getIntExtra(BARCODE_FORMAT, 0);

        String barcodeMessage = getIntent().getStringExtra(BARCODE_MESSAGE);
        // The message row keeps its layout-default visibility unless the caller supplies a
        // message; the text goes into labelMensagem.
        if (barcodeMessage != null) {
            findViewById(IdRes.txtmsg).setVisibility(View.VISIBLE);
            ((TextView)findViewById(IdRes.labelMensagem)).setText(barcodeMessage);
        }

        // A request is made only when the value returned for the camera permission is not
        // PERMISSION_GRANTED; the answer arrives in onRequestPermissionsResult under
        // CAMERA_REQUEST.
        if (androidx.core.content.a_2.a(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }

        // Runs whether or not permission has been granted yet. It only stores the provider future
        // that isCameraAvailable later waits on, so it must run before the first onResume.
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check is needed because the scanner is created only in onResume, and only when
        // a camera is reported.
        if (scanner != null)
            scanner.d();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onResume() {
        super.onResume();

        // Register analytics
        ParkingAnalytics.sendScreenTracked(this, getString(ResourceIds.reader_parking_duplicate_payment_scan_barcode_label),
                getString(ResourceIds.reader_parking_duplicate_payment_category), null, null);

        // When no camera is found, the error dialog is shown instead, and onErrorDialogDismissed,
        // handed to that dialog, finishes the activity.
        if (isCameraAvailable()) {
            // Built once and then reused on every later resume; it is not rebuilt after a pause.
            if (scanner == null)
                startScanner(barcodeFormat);

            scanner.c();
        } else {
            showErrorDialog(ResourceIds.reader_no_camera_available);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scanner != null)
            scanner.a();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the frame and mask sizes so the frame stays square and uses the shorter
        // screen side after a rotation.
        adjustLayoutForOrientation(newConfig.orientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST:
                // If request is cancelled, the result arrays are empty
                if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Reached only on an explicit denial, because an empty result array skips this
                    // branch. Closing the dialog then ends the activity through
                    // onErrorDialogDismissed.
                    showErrorDialog(ResourceIds.reader_camera_permission_denied);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds options for the single requested format and passes observeResults as the callback, so
     * every detection task ends up in onBarcodesDetected; previewView is given to the scanner
     * along with the options.
     */
    private void startScanner(final int barcodeFormat) {
        rb.a_2 options = rb.c_2.a(
                new rb.b_2.a_2()
                        .b(barcodeFormat)
                        .a());

        vb.a_2.a_3 options2 = new vb.a_2.a_3(getApplicationContext(), options, BarcodeActivity.this::observeResults).b(1);
        scanner = new vb.b_2(options2.a(), previewView);
    }

    private void startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    }

    private void adjustLayoutForOrientation(int orientation) {
        int screenWith = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        int frameSize;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            screenWith = screenHeight;

        // The frame is 4/5 of the screen width in portrait and 4/5 of the height in landscape. The
        // division is integer division done before the multiplication: width 1080 gives 1080/5 =
        // 216, times 4 = 864 px, and 1081 also gives 864.
        frameSize = (int)((screenWith / 5) * 4);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)scanFrame.getLayoutParams();

        params.width = frameSize;
        params.height = frameSize;

        scanFrame.setLayoutParams(params);
        scanFrame.bringToFront();

        ImageView topMask = findViewById(IdRes.maskTop);
        ImageView rightMask = findViewById(IdRes.maskRight);
        ImageView bottomMask = findViewById(IdRes.maskBottom);
        ImageView leftMask = findViewById(IdRes.maskLeft);

        params = (RelativeLayout.LayoutParams)topMask.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top and bottom masks split the vertical space left over by the frame: with height
        // 1920 and frame 864, each is (1920 - 864) / 2 = 528 px.
        params.height = (getResources().getDisplayMetrics().heightPixels - frameSize) / 2;
        topMask.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)rightMask.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The side masks take half of the leftover width and match the frame height, so they sit
        // beside it: with width 1080 and frame 864, each is 108 px wide.
        params.width = (getResources().getDisplayMetrics().widthPixels - frameSize) / 2;
        params.height = frameSize;
        rightMask.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)bottomMask.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = (getResources().getDisplayMetrics().heightPixels - frameSize) / 2;
        bottomMask.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)leftMask.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.width = (getResources().getDisplayMetrics().widthPixels - frameSize) / 2;
        params.height = frameSize;
        leftMask.setLayoutParams(params);
    }

    private boolean isCameraAvailable() {
        try {
            // get() blocks the calling thread, here onResume on the main thread, until the
            // provider is ready. Any of the caught failures is logged and treated as no camera.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            if (cameraProvider != null) {
                return cameraProvider.hasCamera(m_2.b);
            }
        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }
        return false;
    }

    private void observeResults(j_2 task) {
        task.i((b9.g_2<List<sb.a_2>>) this::onBarcodesDetected);
    }

    /**
     * Corner updates go through runOnUiThread, so the views are changed on the main thread
     * whichever thread delivers the list.
     */
    public void onBarcodesDetected(List<sb.a_2> list) {
        // Only the first barcode in the list is tested. An empty list hides the corner markers.
        if (list.size() > 0) {
            boolean barcodeInsideFrame = false;
            sb.a_2 barcode = list.get(0);

            Rect boundingBox = null;

            if (barcode != null)
                boundingBox = barcode.a();

            // Without an image size or a bounding box there is nothing to scale, so the detection
            // is ignored and the markers keep their last state.
            Size imageSize = scanner.b();
            if (boundingBox != null && imageSize != null) {

                float sourceFrameWidth = imageSize.getWidth();
                float sourceFrameHeight = imageSize.getHeight();

                // In landscape the image's width and height are swapped before the scale ratios
                // are computed.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    sourceFrameWidth = imageSize.getHeight();
                    sourceFrameHeight = imageSize.getWidth();
                }

                float frameHeight = previewView.getHeight();
                float frameWidth = previewView.getWidth();

                // Worked example in portrait with a 640x480 image and a 1080x1440 preview:
                // heightScaleRatio = 1440/640 = 2.25 and widthScaleRatio = 1080/480 = 2.25, so a
                // box edge at left 100 maps to 225.
                float heightScaleRatio = (float) frameHeight / sourceFrameWidth;
                float widthScaleRatio = (float) frameWidth / sourceFrameHeight;

                // The scaled edges are kept in fields because showCorners reads them later, when
                // it runs on the UI thread.
                scaledLeft = boundingBox.left * widthScaleRatio;
                scaledTop = boundingBox.top * heightScaleRatio;
                scaledRight = boundingBox.right * widthScaleRatio;
                scaledBottom = boundingBox.bottom * heightScaleRatio;

                int frameBottom = scanFrame.getBottom();
                int frameTop = scanFrame.getTop();
                int frameLeft = scanFrame.getLeft();
                int frameRight = scanFrame.getRight();

                // The markers are shown at the scaled box whether or not it fits inside the frame.
                showCornersOnUiThread();

                // Every edge must lie inside the frame's layout bounds, with touching allowed. A
                // box that sticks out on any side keeps the scan running.
                if (scaledLeft >= frameLeft && scaledRight <= frameRight && scaledTop >= frameTop && scaledBottom <= frameBottom) {
                    barcodeInsideFrame = true;
                }

                if (barcodeInsideFrame) {
                    BarcodeResult result = new BarcodeResult(barcode.b(), barcode.d(), barcode.c());

                    Intent returnIntent = new Intent();
                    // The result is stored under the key "Barcode" for the caller to read from the
                    // returned intent.
                    returnIntent.putExtra(BARCODE_RESULT, result);

                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
        } else {
            hideCornersOnUiThread();
        }
    }

    /**
     * Each marker's top-left point is placed on one corner of the scaled box. The null checks let
     * a layout leave out some markers.
     */
    private void showCorners() {
        if (cornerTopLeft != null) {
            cornerTopLeft.setX(scaledLeft);
            cornerTopLeft.setY(scaledTop);
            cornerTopLeft.setVisibility(View.VISIBLE);
            cornerTopLeft.bringToFront();
        }

        if (cornerTopRight != null) {
            cornerTopRight.setX(scaledRight);
            cornerTopRight.setY(scaledTop);
            cornerTopRight.setVisibility(View.VISIBLE);
            cornerTopRight.bringToFront();
        }

        if (cornerBottomLeft != null) {
            cornerBottomLeft.setX(scaledLeft);
            cornerBottomLeft.setY(scaledBottom);
            cornerBottomLeft.setVisibility(View.VISIBLE);
            cornerBottomLeft.bringToFront();
        }

        if (cornerBottomRight != null) {
            cornerBottomRight.setX(scaledRight);
            cornerBottomRight.setY(scaledBottom);
            cornerBottomRight.setVisibility(View.VISIBLE);
            cornerBottomRight.bringToFront();
        }
    }

    private void hideCorners() {
        if (cornerTopLeft != null)
            cornerTopLeft.setVisibility(View.GONE);

        if (cornerTopRight != null)
            cornerTopRight.setVisibility(View.GONE);

        if (cornerBottomLeft != null)
            cornerBottomLeft.setVisibility(View.GONE);

        if (cornerBottomRight != null)
            cornerBottomRight.setVisibility(View.GONE);
    }

    private void hideCornersOnUiThread() {
        runOnUiThread(this::hideCorners);
    }

    private void showCornersOnUiThread() {
        runOnUiThread(this::showCorners);
    }

    /**
     * Uses CAMERA_REQUEST so the answer is routed to the matching case in
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        final String[] permissions = new String[] { Manifest.permission.CAMERA };
        s0.a_2.o(this, permissions, CAMERA_REQUEST);
    }

    private void showErrorDialog(int textResId) {
        new AlertDialog.Builder(this)
                .i(textResId)
                .q(ResourceIds.reader_close_button, this::onErrorDialogDismissed).w();
    }

    /**
     * Closing the error dialog also ends the scan, without setting any result.
     */
    private void onErrorDialogDismissed(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Request code matched in onRequestPermissionsResult; any other code goes to the superclass.
     */
    private static final int CAMERA_REQUEST = 2;
    /**
     * Intent extra keys: the format and message keys are read from the starting intent, and the
     * result key is written to the returned one.
     */
    private static final String BARCODE_FORMAT = "BarcodeFormat";
    private static final String BARCODE_MESSAGE = "BarcodeMessage";
    private static final String BARCODE_RESULT = "Barcode";

    private vb.b_2 scanner;
    private PreviewView previewView;
    private ImageView scanFrame;
    private ImageView cornerTopLeft;
    private ImageView cornerTopRight;
    private ImageView cornerBottomLeft;
    private ImageView cornerBottomRight;
    /**
     * Set in onCreate and read only by isCameraAvailable.
     */
    private Future<ProcessCameraProvider> cameraProviderFuture;
    private int barcodeFormat;

    /**
     * Last barcode box in preview coordinates, written by onBarcodesDetected and read by
     * showCorners.
     */
    private float scaledLeft;
    private float scaledTop;
    private float scaledRight;
    private float scaledBottom;
}
