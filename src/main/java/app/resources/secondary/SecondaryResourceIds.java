/*
 * Holds one toolbar view id, set in a static block, so not inlined.
 */
package app.resources.secondary;

public final class SecondaryResourceIds {
    public static final int toolbarId;
    
    static {
        toolbarId = 2131363495;
    }
}
