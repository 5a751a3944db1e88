/*
 * Holds one animation resource id as a compile-time int constant.
 */
package app.common;

public final class AnimIds {
    public static final int animId = 2130772012;
}
