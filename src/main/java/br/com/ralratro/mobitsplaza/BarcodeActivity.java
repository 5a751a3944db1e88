/*
 * Full-screen camera scanner that uses ML Kit and CameraX and returns the first barcode framed
 * inside a square viewfinder. onCreate lays out the viewfinder and its four shade views, reads the
 * BarcodeFormat and optional BarcodeMessage extras, requests camera permission if needed and
 * starts fetching the camera provider. onResume checks for a back camera, builds the CameraXSource
 * once and starts it. Each detection reaches onBarcodesDetected, which maps the barcode box onto
 * the preview, moves the corner markers there and finishes with a BarcodeResult once the box lies
 * within the viewfinder. onPause stops the camera and onDestroy closes it.
 */
package br.com.ralratro.mobitsplaza;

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

import barcode.BarcodeResult;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.camera.CameraSourceConfig;
import com.google.mlkit.vision.camera.CameraXSource;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class BarcodeActivity extends AppCompatActivity {

    private PreviewView previewView;
    private ImageView viewfinder;
    private ImageView topLeftCorner;
    private ImageView topRightCorner;
    private ImageView bottomLeftCorner;
    private ImageView bottomRightCorner;

    /**
     * Barcode box in previewView coordinates. onBarcodesDetected writes these, and showCorners
     * reads them when the UI thread runs it, so a newer detection can overwrite them first.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Built in onResume the first time a camera is found and reused across pause and resume; it
     * stays null until then.
     */
    private CameraXSource cameraController;
    private Future<ProcessCameraProvider> cameraProviderFuture;
    /**
     * ML Kit format mask from the BarcodeFormat extra, or 0 when the extra is missing.
     */
    private int barcodeFormat;

    /**
     * Builds a scanner limited to the requested formats and sends every detection task to
     * attachAnalyzer; the CameraXSource draws into previewView.
     */
    private void configureScanner(int barcodeFormat) {
        BarcodeScannerOptions barcodeScannerOptions =
                new BarcodeScannerOptions.Builder()
                        .setBarcodeFormats(barcodeFormat)
                        .build();
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(barcodeScannerOptions);

        CameraSourceConfig.Builder builder =
                new CameraSourceConfig.Builder(
                        getApplicationContext(),
                        barcodeScanner,
                        task -> attachAnalyzer(task))
                        .setFacing(1);

        CameraSourceConfig analyzer = builder.build();

        cameraController = new CameraXSource(analyzer, previewView);
    }

    /**
     * Makes the viewfinder a square four fifths of the screen's shorter side, then sizes four
     * shade views to fill the space around it. Integer division truncates first: a width of 1081
     * gives 216 * 4 = 864. On a 1080 x 1920 portrait screen the top and bottom shades are (1920 -
     * 864) / 2 = 528 tall, and the side shades are (1080 - 864) / 2 = 108 wide and 864 tall.
     */
    private void layoutViewfinder(int orientation) {

        int width = getResources().getDisplayMetrics().widthPixels;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            width = getResources().getDisplayMetrics().heightPixels;

        // Resize the view finder
        width = (width / 5) * 4;

        RelativeLayout.LayoutParams viewfinderParams = (RelativeLayout.LayoutParams) viewfinder.getLayoutParams();

        viewfinderParams.width = width;
        viewfinderParams.height = width;
        viewfinder.setLayoutParams(viewfinderParams);
        viewfinder.bringToFront();

        // Resize the top shadow
        ImageView top = findViewById(IdRes.shadowTop);
        ImageView right = findViewById(IdRes.shadowRight);
        ImageView bottom = findViewById(IdRes.shadowBottom);
        ImageView left = findViewById(IdRes.shadowLeft);

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) top.getLayoutParams();
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topParams.height = (getResources().getDisplayMetrics().heightPixels - width) / 2;
        top.setLayoutParams(topParams);

        // Resize the RHS
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) right.getLayoutParams();
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.width = (getResources().getDisplayMetrics().widthPixels - width) / 2;
        rightParams.height = width;
        right.setLayoutParams(rightParams);

        // Resize the bottom shadow
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.height = (getResources().getDisplayMetrics().heightPixels - width) / 2;
        bottom.setLayoutParams(bottomParams);

        // Resize the LHS
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) left.getLayoutParams();
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.width = (getResources().getDisplayMetrics().widthPixels - width) / 2;
        leftParams.height = width;
        left.setLayoutParams(leftParams);
    }

    private void postHideCorners() {
        runOnUiThread(() -> hideCorners());
    }

    private void showErrorDialog(int stringRes) {
        new AlertDialog.Builder(this)
                .setMessage(stringRes)
                .setPositiveButton(StringIds.closeButton, (dialog, which) -> onErrorDialogOk(dialog, which))
                .show();
    }

    /**
     * Blocks until the camera provider future completes. Any failure is logged and reported as no
     * camera, and onResume then shows the unavailable dialog.
     */
    private boolean hasCamera() {
        boolean hasCamera = false;

        try {
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
            if (cameraProvider != null) {
                hasCamera = cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
            }
        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }

        return hasCamera;
    }

    /**
     * The unchecked cast relies on the task yielding a list of Barcode.
     */
    private void attachAnalyzer(Task task) {
        // Only successful tasks reach onBarcodesDetected; no listener handles failed detection
        // tasks here.
        task.addOnSuccessListener((OnSuccessListener<List>) this::onBarcodesDetected);
    }

    private void hideCorners() {
        if (topLeftCorner != null)
            topLeftCorner.setVisibility(View.GONE);

        if (topRightCorner != null)
            topRightCorner.setVisibility(View.GONE);

        if (bottomLeftCorner != null)
            bottomLeftCorner.setVisibility(View.GONE);

        if (bottomRightCorner != null)
            bottomRightCorner.setVisibility(View.GONE);
    }

    private void onErrorDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Moves the four corner markers to the edges of the last mapped barcode box and raises them
     * above the preview; a corner whose id is missing from the layout stays null and is skipped.
     */
    private void showCorners() {
        if (topLeftCorner != null) {
            topLeftCorner.setX(left);
            topLeftCorner.setY(top);
            topLeftCorner.setVisibility(View.VISIBLE);
            topLeftCorner.bringToFront();
        }

        if (topRightCorner != null) {
            topRightCorner.setX(right);
            topRightCorner.setY(top);
            topRightCorner.setVisibility(View.VISIBLE);
            topRightCorner.bringToFront();
        }

        if (bottomLeftCorner != null) {
            bottomLeftCorner.setX(left);
            bottomLeftCorner.setY(bottom);
            bottomLeftCorner.setVisibility(View.VISIBLE);
            bottomLeftCorner.bringToFront();
        }

        if (bottomRightCorner != null) {
            bottomRightCorner.setX(right);
            bottomRightCorner.setY(bottom);
            bottomRightCorner.setVisibility(View.VISIBLE);
            bottomRightCorner.bringToFront();
        }
    }

    private void postShowCorners() {
        runOnUiThread(() -> showCorners());
    }

    /**
     * Request code 2 is the code onRequestPermissionsResult checks for.
     */
    private void requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(
                this,
                permissions,
                2);
    }

    private void initCameraProvider() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    }

    /**
     * Uses only the first barcode in the list; the corners are hidden only when the list is empty.
     */
    public void onBarcodesDetected(List<Barcode> barcodes) {
        boolean barcodeFound = false;

        if (barcodes.size() > 0) {
            barcodeFound = true;

            Barcode barcode = barcodes.get(0);

            Rect boundingBox = null;
            if (barcode != null)
                boundingBox = barcode.getBoundingBox();

            Size previewSize = cameraController.getPreviewSize();

            // If the box or the preview size is missing, the corners keep their last state and the
            // scan goes on.
            if (boundingBox != null && previewSize != null) {

                float width = previewSize.getWidth();
                float height = previewSize.getHeight();

                // In portrait, the view's width is divided by the image height and its height by
                // the image width; landscape swaps the pair.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = previewSize.getHeight();
                    height = previewSize.getWidth();
                }

                float previewHeight = previewView.getHeight();
                float previewWidth = previewView.getWidth();

                // Determine the scale between the cameras image and the previewView surface
                float widthScaleFactor = previewWidth / height;
                // Example: a 1280 x 720 preview size in portrait with a 1080 x 1920 view gives
                // 1080 / 720 = 1.5 and 1920 / 1280 = 1.5, so a box left edge of 200 maps to 300.
                float heightScaleFactor = previewHeight / width;

                // Make the viewfinder corners match the size of the barcode
                left = boundingBox.left * widthScaleFactor;
                top = boundingBox.top * heightScaleFactor;
                right = boundingBox.right * widthScaleFactor;
                bottom = boundingBox.bottom * heightScaleFactor;

                // Check if barcode is in the scan window
                int windowLeft = viewfinder.getLeft();
                // These are positions within the viewfinder's parent, and the test compares them
                // directly with the mapped preview coordinates.
                int windowRight = viewfinder.getRight();
                int windowTop = viewfinder.getTop();
                int windowBottom = viewfinder.getBottom();

                // Show the corners
                postShowCorners();

                // Only a box wholly inside the viewfinder ends the scan. The raw and display
                // values, format and value type go back under the "Barcode" extra, and the
                // activity finishes.
                if (left >= windowLeft && right <= windowRight && top >= windowTop && bottom <= windowBottom) {

                    BarcodeResult result = new BarcodeResult(barcode.getRawValue(), barcode.getDisplayValue(), barcode.getFormat(), barcode.getValueType());
                    Intent intent = new Intent();
                    intent.putExtra("Barcode", result);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        }

        if (!barcodeFound) {
            postHideCorners();
        }
    }

    /**
     * Runs when the activity handles the change itself, resizing the viewfinder and shades for the
     * new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        layoutViewfinder(orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBarcode);

        previewView = findViewById(IdRes.previewView);
        viewfinder = findViewById(IdRes.viewfinder);
        topLeftCorner = findViewById(IdRes.cornerTopLeft);
        topRightCorner = findViewById(IdRes.cornerTopRight);
        bottomLeftCorner = findViewById(IdRes.cornerBottomLeft);
        bottomRightCorner = findViewById(IdRes.cornerBottomRight);

        layoutViewfinder(getResources().getConfiguration().orientation);

        // Barcode format to decode
        barcodeFormat = getIntent().getIntExtra("BarcodeFormat", 0);

        // When BarcodeMessage is present, its text is shown in the message container; otherwise
        // the container keeps the visibility set in the layout.
        String barcodeMessage = getIntent().getStringExtra("BarcodeMessage");
        if (barcodeMessage != null) {
            findViewById(IdRes.barcodeMessageContainer).setVisibility(View.VISIBLE);
            ((TextView) findViewById(IdRes.barcodeMessageText)).setText(barcodeMessage);
        }

        // The answer arrives in onRequestPermissionsResult; the camera itself starts in onResume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }

        // Only starts fetching the provider; hasCamera waits for it in onResume.
        initCameraProvider();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // May still be null if no camera was ever found.
        if (cameraController != null)
            cameraController.close();

    }


    @Override
    protected void onPause() {
        // Stops the camera while the screen is hidden; onResume starts the same instance again.
        super.onPause();

        if (cameraController != null)
            cameraController.stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array is ignored. A denial shows a dialog that finishes the activity
        // when OK is pressed.
        if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showErrorDialog(StringIds.cameraPermissionDenied);
        }
    }

    /**
     * The lint suppression covers cameraController.start(); the permission is requested in
     * onCreate.
     */
    @Override
    @SuppressLint("MissingPermission")
    protected void onResume() {
        super.onResume();

        boolean hasCamera = hasCamera();

        if (hasCamera) {

            // The source is built only once, so the format read in onCreate stays fixed for the
            // life of the activity.
            if (cameraController == null)
                configureScanner(barcodeFormat);

            cameraController.start();
        } else {
            // Without a back camera, or if the provider lookup failed, an error dialog closes the
            // screen when OK is pressed.
            showErrorDialog(StringIds.cameraUnavailable);
        }
    }
}
