/*
 * Turns AppBarLayout's continuous vertical offset into three states and calls onStateChanged only
 * when the state differs from the last one seen. onOffsetChanged is final, so subclasses supply
 * only the state callback and cannot skip the change tracking.
 */
package app.analytics;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    /**
     * @see AppBarLayout
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means fully expanded. With a scroll range of 300, an offset of -300 or
        // beyond is COLLAPSED, and -120 falls through to IDLE.
        if (i == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            // The starting state is IDLE, so a first in-between offset raises no callback.
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    /**
     * @see AppBarLayout
     */
    public enum State {EXPANDED, COLLAPSED, IDLE}
}
