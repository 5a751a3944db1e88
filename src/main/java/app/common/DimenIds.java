/*
 * Holds three dimension ids as literal ints, plus colour ids read from the app's generated R.color
 * class despite the class name.
 */
package app.common;

public final class DimenIds {
    public static final int dimenId1 = 2131100133;
    public static final int dimenId2 = 2131100134;
    public static final int dimenId3 = 2131100135;
    
    public static final int confirmedColorId = br.com.ralratro.mobitsplaza.R.color.confirmedColorId;
    public static final int detailColorId = br.com.ralratro.mobitsplaza.R.color.detailColorId;
    public static final int emptyColorId = br.com.ralratro.mobitsplaza.R.color.emptyColorId;
}
