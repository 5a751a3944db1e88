/*
 * Camera screen that scans codes with ML Kit through a CameraXSource and draws four corner markers
 * around the detected code. Once the code lies fully inside the scan frame, the screen hands the
 * code's content to a UrlMetaTask or directly to the LeitorNf listener. onCreate wires the views
 * and obtains the camera provider future. onResume checks for a back camera, builds the scanner
 * and starts it. Each analysis result flows through observeScanResults into onBarcodesDetected. An
 * accepted code calls startNfceRequest, and the task's outcome arrives in onSuccess or onError.
 * The requestInProgress flag blocks further requests from later frames until onResume clears it.
 * The scanner is closed in onPause and onDestroy and rebuilt on the next resume.
 */
package br.com.ralratro.mbleitornf;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.camera.CameraSourceConfig;
import com.google.mlkit.vision.camera.CameraXSource;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import leitor.BaseActivity;
import leitor.R;

import model.ScannedBarcode;

import app.network.HttpRequestTask;
import app.network.ResponseCallback;
import app.network.UrlMetaTask;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import androidx.camera.core.CameraSelector;

/**
 * Implements ResponseCallback so the UrlMetaTask started here reports back through onSuccess and
 * onError.
 */
public final class MBLBarcodeActivity extends BaseActivity implements ResponseCallback {

    /**
     * Static entry point used by the button and dialog listeners to finish the screen.
     */
    public static void closeFromListener(MBLBarcodeActivity barcodeActivity) {
        barcodeActivity.closeScreen();
    }

    private ProgressBar progressBar;
    /**
     * Null when paused or destroyed. onResume and onBarcodesDetected rebuild it through
     * startScanner.
     */
    private CameraXSource barcodeScanner;
    private Future<ProcessCameraProvider> cameraProviderFuture;

    private ImageButton closeButton;
    private Button otherFormButton;

    private UrlMetaTask nfceTask;
    /**
     * Set in startNfceRequest and cleared only in onResume, so at most one request starts per
     * resume.
     */
    private boolean requestInProgress;

    private ImageView cornerTopLeft;
    private ImageView cornerTopRight;
    private ImageView cornerBottomLeft;
    private ImageView cornerBottomRight;

    private PreviewView previewView;

    private ImageView scanFrame;

    /**
     * Corner positions in preview pixels. onBarcodesDetected writes them and showCorners reads
     * them on the UI thread.
     */
    private float cornerTop;
    private float cornerLeft;
    private float cornerRight;
    private float cornerBottom;

    /**
     * Raw value of the accepted code. It is sent to the task, to the listener, or to the note
     * screen as its url extra.
     */
    private String barcodeContent;

    private int targetResolution;

    private ActivityResultLauncher<Intent> resultLauncher;

    private void closeScreen() {
        finish();
    }

    private void hideCorners() {
        if (cornerTopLeft != null) {
            cornerTopLeft.setVisibility(View.GONE);
        }

        if (cornerTopRight != null) {
            cornerTopRight.setVisibility(View.GONE);
        }

        if (cornerBottomLeft != null) {
            cornerBottomLeft.setVisibility(View.GONE);
        }

        if (cornerBottomRight != null) {
            cornerBottomRight.setVisibility(View.GONE);
        }
    }

    private void hideCornersOnUiThread() {
        // runOnUiThread runs at once on the main thread and posts the call otherwise, so this is
        // valid from the analysis callback.
        runOnUiThread(this::hideCorners);
    }

    private boolean hasCameraAvailable() {
        try {
            // get() blocks until the provider is ready. It is called from onResume on the main
            // thread.
            ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

            return cameraProvider != null && cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        }
        catch (ExecutionException | InterruptedException |
                CameraInfoUnavailableException exception) {
            // Any failure is logged and treated as "no camera", which leads onResume to show the
            // unavailable alert.
            Log.w("BARCODE", "hasCameraAvailable: ", exception);
        }

        return false;
    }

    @Override
    public void onError(HttpRequestTask request) {
        // On an error, the raw content is still handed to the listener and the screen closes. The
        // content is not discarded.
        progressBar.setVisibility(View.GONE);

        if (barcodeScanner != null) {
            barcodeScanner.stop();
        }

        if (request instanceof UrlMetaTask) {
            if (LeitorNf.getInstance(this).getListener() != null) {
                LeitorNf.getInstance(this).getListener().onMessage(barcodeContent);
            }

            closeScreen();
        }
    }

    private void observeScanResults(Task<List<Barcode>> task) {
        // The cast selects the OnSuccessListener overload. Failed analysis tasks produce no
        // callback here.
        task.addOnSuccessListener((OnSuccessListener<List<Barcode>>) this::onBarcodesDetected);
    }

    public void onBarcodesDetected(List<Barcode> barcodes) {
        // Only the first code in the list is used. An empty list hides the markers.
        if (barcodes.size() > 0) {
            Barcode barcode = barcodes.get(0);

            Rect rect = (barcode != null) ? barcode.getBoundingBox() : null;

            // Rebuilds the scanner if it was closed, so that getPreviewSize below has a source to
            // query.
            if (barcodeScanner == null) {
                startScanner(targetResolution);
            }

            Size imageSize = barcodeScanner.getPreviewSize();

            if (rect != null && imageSize != null) {
                // The camera image is rotated relative to the screen in portrait
                float imageHeight = imageSize.getWidth();
                // For example, a 640x480 preview in portrait gives imageHeight 640 and imageWidth
                // 480.
                float imageWidth = imageSize.getHeight();

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    imageHeight = imageSize.getHeight();
                    imageWidth = imageSize.getWidth();
                }

                float previewHeight = previewView.getHeight();
                float previewWidth = previewView.getWidth();

                // Maps the bounding box from image coordinates to preview coordinates
                float scaleFactorY = previewHeight / imageHeight;
                // Continuing the example, a 1080x1440 preview gives scaleFactorX 1080/480 = 2.25
                // and scaleFactorY 1440/640 = 2.25, so a box left edge of 100 maps to 225.
                float scaleFactorX = previewWidth / imageWidth;

                cornerLeft = rect.left * scaleFactorX;
                cornerTop = rect.top * scaleFactorY;
                cornerRight = rect.right * scaleFactorX;
                cornerBottom = rect.bottom * scaleFactorY;

                // The frame bounds are relative to its parent, and the check below treats them and
                // the scaled corners as one coordinate space.
                int physicalBottom = scanFrame.getBottom();
                int physicalTop = scanFrame.getTop();

                int physicalLeft = scanFrame.getLeft();
                int physicalRight = scanFrame.getRight();

                // The markers are drawn for every detected code, even one that lies partly outside
                // the frame.
                showCornersOnUiThread();

                // The code is accepted only when its whole box lies within the frame. With frame
                // bounds 200 to 880, a box from 225 to 900 is rejected because its right edge,
                // 900, exceeds 880.
                if (cornerLeft >= physicalLeft && cornerRight <= physicalRight &&  cornerTop >= physicalTop && cornerBottom <= physicalBottom) {
                    ScannedBarcode scanResult = new ScannedBarcode(barcode.getRawValue(), barcode.getDisplayValue(), barcode.getFormat());
                    Intent data = new Intent();

                    // The scan is stored under the "Barcode" extra, so the caller reading this
                    // activity's result receives it.
                    data.putExtra("Barcode", scanResult);

                    setResult(RESULT_CANCELED, data);

                    // Without this guard, every following frame showing the same code would start
                    // another request.
                    if (!requestInProgress) {
                        barcodeContent = scanResult.value;

                        startNfceRequest();
                    }
                }
            }
        }
        else {
            hideCornersOnUiThread();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is told about the back action before the default handling finishes the
        // activity.
        if (LeitorNf.getInstance(this).getListener() != null) {
            LeitorNf.getInstance(this).getListener().onAction(LeitorNf.LeitorAcao.AcaoVoltar);
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_focused_scan);

        previewView = findViewById(R.id.preview_view);
        scanFrame = findViewById(R.id.scan_frame);

        closeButton = findViewById(R.id.close_button);
        // The close button notifies the listener with AcaoFechar and then finishes the screen.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LeitorNf.getInstance(MBLBarcodeActivity.this).getListener() != null) {
                    LeitorNf.getInstance(MBLBarcodeActivity.this).getListener().onAction(LeitorNf.LeitorAcao.AcaoFechar);
                }

                closeFromListener(MBLBarcodeActivity.this);
            }
        });

        otherFormButton = findViewById(R.id.other_form_button);
        // This button reports the choice of another submission method with
        // AcaoCameraEnvioOutraForma and then closes.
        otherFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (LeitorNf.getInstance(MBLBarcodeActivity.this).getListener() != null) {
                    LeitorNf.getInstance(MBLBarcodeActivity.this).getListener().onAction(LeitorNf.LeitorAcao.AcaoCameraEnvioOutraForma);
                }

                closeFromListener(MBLBarcodeActivity.this);
            }
        });

        progressBar = findViewById(R.id.progressBar);

        cornerTopLeft = findViewById(R.id.corner_top_left);
        cornerTopRight = findViewById(R.id.corner_top_right);

        cornerBottomLeft = findViewById(R.id.corner_bottom_left);
        cornerBottomRight = findViewById(R.id.corner_bottom_right);

        // The launcher is registered during onCreate, before the activity starts, as the result
        // API requires. A RESULT_OK from the note screen closes this screen as well. Any other
        // result returns here, and onResume clears requestInProgress so a new code can be
        // accepted.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    closeScreen();
                }
            }
        });

        // This value is passed to setBarcodeFormats when the scanner is built.
        targetResolution = 256;

        // The permission request is asynchronous. The camera provider is requested and onResume
        // still runs whether or not the permission has been granted yet.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }

        startCameraProvider();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (barcodeScanner != null) {
            // close() releases the camera. Setting the field to null makes onResume build a fresh
            // scanner.
            barcodeScanner.close();

            barcodeScanner = null;
        }

        if (nfceTask != null) {
            // Cancels any pending request when the screen is destroyed.
            nfceTask.cancelRequest();
            nfceTask = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (barcodeScanner != null) {
            barcodeScanner.close();

            barcodeScanner = null;
        }
    }

    private void requestCameraPermission() {
        // The request code 2 must match the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            return;
        }

        // A denial shows an alert that closes the screen when dismissed. An empty result array, as
        // when the request is interrupted, does nothing.
        if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showAlert(this, R.string.camera_permission_denied, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeFromListener(MBLBarcodeActivity.this);
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();

        // Clearing the flag re-enables acceptance after returning from the note screen or from the
        // background.
        requestInProgress = false;

        if (hasCameraAvailable()) {
            if (barcodeScanner == null) {
                startScanner(targetResolution);
            }

            // The scanner is started on every resume, including one built just above.
            barcodeScanner.start();
        }
        else {
            showAlert(this, R.string.camera_unavailable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeFromListener(MBLBarcodeActivity.this);
                }
            });
        }
    }

    @Override
    public void onSuccess(HttpRequestTask request) {

        progressBar.setVisibility(View.GONE);

        if (request instanceof UrlMetaTask) {
            // The type "nfce2" opens the page in MBLExibirNotaActivity. Any other type hands the
            // content straight to the listener and closes.
            if (((UrlMetaTask) request).getType().equals("nfce2")) {
                Intent intent = new Intent(MBLBarcodeActivity.this, MBLExibirNotaActivity.class);
                intent.putExtra("url", barcodeContent);
                resultLauncher.launch(intent);
            } else {
                if (LeitorNf.getInstance(MBLBarcodeActivity.this).getListener() != null) {
                    LeitorNf.getInstance(MBLBarcodeActivity.this).getListener().onMessage(barcodeContent);
                }
                closeScreen();
            }
        }
    }

    private void showCorners() {
        if (cornerTopLeft != null) {
            // setX and setY place each marker's top-left corner at the point, so the right and
            // bottom markers start at the box's right and bottom edges.
            cornerTopLeft.setX(cornerLeft);
            cornerTopLeft.setY(cornerTop);

            cornerTopLeft.setVisibility(View.VISIBLE);
            cornerTopLeft.bringToFront();
        }

        if (cornerTopRight != null) {
            cornerTopRight.setX(cornerRight);
            cornerTopRight.setY(cornerTop);

            cornerTopRight.setVisibility(View.VISIBLE);
            cornerTopRight.bringToFront();
        }

        if (cornerBottomLeft != null) {
            cornerBottomLeft.setX(cornerLeft);
            cornerBottomLeft.setY(cornerBottom);

            cornerBottomLeft.setVisibility(View.VISIBLE);
            cornerBottomLeft.bringToFront();
        }

        if (cornerBottomRight != null) {
            cornerBottomRight.setX(cornerRight);
            cornerBottomRight.setY(cornerBottom);

            cornerBottomRight.setVisibility(View.VISIBLE);
            cornerBottomRight.bringToFront();
        }
    }

    private void showCornersOnUiThread() {
        runOnUiThread(this::showCorners);
    }

    private void startCameraProvider() {
        // This only obtains the future. hasCameraAvailable waits on it later.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    }

    private void startNfceRequest() {
        // The flag is set before branching, so later detections are ignored even on the branch
        // that closes the screen at once.
        requestInProgress = true;

        // With a message configured, the content is checked asynchronously by UrlMetaTask. Without
        // one, it goes straight to the listener and the screen closes.
        if (LeitorNf.getInstance(this).getMessage() != null) {
            progressBar.setVisibility(View.VISIBLE);

            nfceTask = new UrlMetaTask(this, this, barcodeContent, LeitorNf.getInstance(this).getMessage());

            nfceTask.start();
        } else {
            if (LeitorNf.getInstance(this).getListener() != null) {
                LeitorNf.getInstance(this).getListener().onMessage(barcodeContent);
            }

            closeScreen();
        }
    }

    private void startScanner(int targetResolution) {
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(targetResolution).build();
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);

        // The CameraSourceConfig feeds back-camera frames to the ML Kit client and passes each
        // result task to observeScanResults.
        CameraSourceConfig.Builder imageAnalyzer = new CameraSourceConfig.Builder(getApplicationContext(), barcodeScanner, this::observeScanResults).setFacing(CameraSourceConfig.CAMERA_FACING_BACK);

        // The source renders into previewView but is not started here. onResume calls start().
        this.barcodeScanner = new CameraXSource(imageAnalyzer.build(), previewView);
    }
}
