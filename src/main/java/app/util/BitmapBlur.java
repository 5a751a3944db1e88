/*
 * Produces a blurred copy of a bitmap at 40% of its size. The source is downscaled, passed through
 * RenderScript's intrinsic blur with a density-based radius, and the small result is returned
 * without being scaled back up. Each call builds and destroys its own RenderScript context and
 * allocations.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {
    /**
     * Aplica o efeito blur em um objeto Bitmap
     *
     * @param sentContext contexto da aplicação
     * @param sentBitmap  bitmap a ser processado
     * @return bitmap com blur
     */
    public static Bitmap blurBitmap(Context sentContext, Bitmap sentBitmap) {
        // For example, 1000x600 becomes 400x240 after rounding.
        float BITMAP_SCALE = 0.4f;
        int width = Math.round(sentBitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(sentBitmap.getHeight() * BITMAP_SCALE);

        // A side of 1 pixel rounds to 0 (1 * 0.4 = 0.4), so very thin sources return null and
        // callers must handle it.
        if (width == 0 || height == 0) {
            return null;
        } else {
            Bitmap inputBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

            RenderScript rs = RenderScript.create(sentContext, RenderScript.ContextType.NORMAL, 2);
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation allocationInput = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation allocationOut = Allocation.createFromBitmap(rs, outputBitmap);

            float scale = sentContext.getResources().getDisplayMetrics().density;
            // The radius is 12 dp in pixels: density 2 gives 24, and density 3 gives 36, which is
            // clamped to 25, the intrinsic's maximum.
            float radius = 12f * scale;

            scriptIntrinsicBlur.setRadius((radius > 25 ? 25f : radius));
            scriptIntrinsicBlur.setInput(allocationInput);
            scriptIntrinsicBlur.forEach(allocationOut);
            allocationOut.copyTo(outputBitmap);
            allocationInput.destroy();
            allocationOut.destroy();
            scriptIntrinsicBlur.destroy();
            rs.destroy();

            return outputBitmap;
        }
    }
}
