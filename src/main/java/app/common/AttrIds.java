/*
 * Holds one attribute id, set in a static block, so not inlined.
 */
package app.common;

public final class AttrIds {
    public static final int attrId;
    
    static {
        attrId = 2130969323;
    }
}
