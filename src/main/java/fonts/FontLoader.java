package fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a typeface from a res/font resource.
 */
public class FontLoader {

    /**
     * Throws Resources.NotFoundException when the font resource does not exist.
     */
    public static Typeface getFont(Context context, int fontResId) throws Resources.NotFoundException {
        return ResourcesCompat.getFont(context, fontResId);
    }
}
