/*
 * Lets a span of text trigger an accessibility action on a node: the id, node and action are fixed
 * when the span is built, and only the click handler uses them.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * On click, passes spanId in a new Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID to
 * listener.performAction together with actionId.
 */
public final class AccessibleClickSpan extends ClickableSpan {
    private final int spanId;
    private final AccessibilityNodeInfoCompat listener;
    private final int actionId;

    public AccessibleClickSpan(int id, AccessibilityNodeInfoCompat listener, int actionId) {
        this.spanId = id;
        this.listener = listener;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View widget) {
        // A fresh Bundle is built on each click, so each action call receives only this span's id.
        Bundle extras = new Bundle();
        extras.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        // The boolean returned by performAction is dropped, so a refused action leaves the click
        // with no visible outcome.
        listener.performAction(actionId, extras);
    }
}
