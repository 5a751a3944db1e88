/*
 * Holds two string resource ids as compile-time int constants.
 */
package app.common;

public final class StringIds {
    public static final int resourceId1 = 2131623941;
    public static final int resourceId2 = 2131623969;
}
