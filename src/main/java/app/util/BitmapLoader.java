package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoader {
    /**
     * Carrega um arquivo bitmap de uma url. Retorna null se não for possível.
     *
     * @param url a url
     * @return o objeto bitmap
     */
    @Nullable
    public static Bitmap loadBitmapFromUrl(String url) {
        Bitmap bitmap;

        try (InputStream in = (InputStream) new URL(url).getContent()) {
            // Blocking network read; any failure, including NetworkOnMainThreadException on the
            // main thread, returns null.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Carrega um arquivo bitmap de um path reescalando-o para o tamanho especificado.
     *
     * @param path      o caminho do arquivo
     * @param reqWidth  a largura desejada
     * @param reqHeight a altura desejada
     * @return o objeto bitmap
     */
    @Nullable
    public static Bitmap decodeSampledBitmap(String path,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // RGB_565 drops alpha and uses 2 bytes per pixel, half of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (height > reqHeight) {
            inSampleSize = Math.round((float) height / (float) reqHeight);
        }
        // Example: 4000x3000 requested as 1000x1000 gets 3 from the height, then 4000/3 = 1333 >
        // 1000, so the width sets 4. The decoder rounds the final value down to a power of two.
        if ((width / inSampleSize) > reqWidth) {
            inSampleSize = Math.round((float) width / (float) reqWidth);
        }
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            Matrix matrix = new Matrix();
            // EXIF orientation codes 6, 3 and 8 mean rotate 90, 180 and 270 degrees; mirrored
            // codes are left as decoded.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // Any failure here, including a null decode, leaves bitmap as decoded, so the image
            // may come back unrotated or null.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (Exception e) {

        }


        return bitmap;
    }
}
