/*
 * Static pass-throughs that set scroll bounds, or a source view narrowed to one virtual descendant
 * id, directly on the given AccessibilityRecord without any checks of their own.
 */
package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordUtil {
    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        record.setMaxScrollY(maxScrollY);
    }

    public static void setSource(AccessibilityRecord record, View source, int virtualDescendantId) {
        record.setSource(source, virtualDescendantId);
    }
}
