// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanning (com.google.mlkit:barcode-scanning).
// ML Kit's decoder needs Play services / native code, which can't run here, so the scanner it hands
// out decodes with ZXing core (com.google.zxing:core) instead: formats, box, raw and display value
// and content type are given the ML Kit meanings (Barcode.FORMAT_*, Barcode.TYPE_*).
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options.getBarcodeFormats());
    }

    private static final com.google.zxing.BarcodeFormat[] ZXING_FORMATS = {
            com.google.zxing.BarcodeFormat.CODE_128, com.google.zxing.BarcodeFormat.CODE_39,
            com.google.zxing.BarcodeFormat.CODE_93, com.google.zxing.BarcodeFormat.CODABAR,
            com.google.zxing.BarcodeFormat.DATA_MATRIX, com.google.zxing.BarcodeFormat.EAN_13,
            com.google.zxing.BarcodeFormat.EAN_8, com.google.zxing.BarcodeFormat.ITF,
            com.google.zxing.BarcodeFormat.QR_CODE, com.google.zxing.BarcodeFormat.UPC_A,
            com.google.zxing.BarcodeFormat.UPC_E, com.google.zxing.BarcodeFormat.PDF_417,
            com.google.zxing.BarcodeFormat.AZTEC};

    /** ML Kit's format bits, in the order of ZXING_FORMATS. */
    private static final int[] MLKIT_FORMATS = {
            Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_CODE_93,
            Barcode.FORMAT_CODABAR, Barcode.FORMAT_DATA_MATRIX, Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_EAN_8, Barcode.FORMAT_ITF, Barcode.FORMAT_QR_CODE, Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E, Barcode.FORMAT_PDF417, Barcode.FORMAT_AZTEC};

    private static final class ZxingBarcodeScanner implements BarcodeScanner {

        private final MultiFormatReader reader = new MultiFormatReader();

        ZxingBarcodeScanner(int barcodeFormats) {
            EnumSet<com.google.zxing.BarcodeFormat> formats = EnumSet.noneOf(com.google.zxing.BarcodeFormat.class);
            for (int i = 0; i < MLKIT_FORMATS.length; i++) {
                if (barcodeFormats == Barcode.FORMAT_ALL_FORMATS || (barcodeFormats & MLKIT_FORMATS[i]) != 0) {
                    formats.add(ZXING_FORMATS[i]);
                }
            }
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            reader.setHints(hints);
        }

        @Override
        public Task<List<Barcode>> process(Bitmap bitmap, int rotationDegrees) {
            if (rotationDegrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return Tasks.forResult(decode(new RGBLuminanceSource(width, height, pixels)));
        }

        @Override
        public Task<List<Barcode>> process(Image image, int rotationDegrees) {
            Image.Plane luminance = image.getPlanes()[0];
            ByteBuffer buffer = luminance.getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            LuminanceSource source = new PlanarYUVLuminanceSource(data, luminance.getRowStride(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            return Tasks.forResult(decode(source));
        }

        /**
         * Gives at most one barcode per picture, where ML Kit reports every code it finds.
         */
        private List<Barcode> decode(LuminanceSource source) {
            List<Barcode> barcodes = new ArrayList<>();
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                barcodes.add(toBarcode(result));
            } catch (NotFoundException e) {
                // No code in this picture: an empty list, as ML Kit gives.
            } finally {
                reader.reset();
            }
            return barcodes;
        }

        @Override
        public void close() {
        }
    }

    private static Barcode toBarcode(Result result) {
        // The box spans ZXing's result points, such as a QR code's finder-pattern centres or a 1D
        // scan line, so it is smaller than ML Kit's box around the whole code.
        Rect box = null;
        ResultPoint[] points = result.getResultPoints();
        if (points != null && points.length > 0) {
            float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
            for (ResultPoint p : points) {
                if (p == null) continue;
                left = Math.min(left, p.getX());
                top = Math.min(top, p.getY());
                right = Math.max(right, p.getX());
                bottom = Math.max(bottom, p.getY());
            }
            if (left <= right) {
                box = new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
            }
        }

        int format = Barcode.FORMAT_UNKNOWN;
        for (int i = 0; i < ZXING_FORMATS.length; i++) {
            if (ZXING_FORMATS[i] == result.getBarcodeFormat()) {
                format = MLKIT_FORMATS[i];
            }
        }

        ParsedResult parsed = ResultParser.parseResult(result);
        return new Barcode(box, result.getText(), parsed.getDisplayResult(), format, valueType(parsed));
    }

    private static int valueType(ParsedResult parsed) {
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                return Barcode.TYPE_CONTACT_INFO;
            case EMAIL_ADDRESS:
                return Barcode.TYPE_EMAIL;
            case ISBN:
                return Barcode.TYPE_ISBN;
            case TEL:
                return Barcode.TYPE_PHONE;
            case PRODUCT:
                return Barcode.TYPE_PRODUCT;
            case SMS:
                return Barcode.TYPE_SMS;
            case URI:
                return Barcode.TYPE_URL;
            case WIFI:
                return Barcode.TYPE_WIFI;
            case GEO:
                return Barcode.TYPE_GEO;
            case CALENDAR:
                return Barcode.TYPE_CALENDAR_EVENT;
            default:
                return Barcode.TYPE_TEXT;
        }
    }
}
