/*
 * Holds one boolean resource id as a compile-time int constant.
 */
package app.common;

public final class BoolIds {
    public static final int boolId = 2131034138;
}
