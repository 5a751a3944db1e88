package app.ids;

/**
 * These are compile-time constants that callers inline, so changing a value means recompiling
 * every class that reads it.
 */
public final class ExtraResourceIds {
    public static final int resExtraA = 2131886423;
    public static final int resExtraB = 2131886424;
    public static final int resExtraC = 2131886454;
}
