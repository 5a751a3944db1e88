/*
 * Holds integer resource identifiers as constants so other code can refer to them through one
 * class: three fixed literal values, and six style identifiers copied from the application's
 * generated R.style class.
 */
package app.ids;

public final class ExtraResourceIds {
    /**
     * These three are plain literals, not references to R, so they do not follow any change in the
     * generated resource table.
     */
    public static final int resExtraA = 2131886423;
    public static final int resExtraB = 2131886424;
    public static final int resExtraC = 2131886454;
    public static final int app_theme = br.com.ralratro.mobitsplaza.R.style.app_theme;
    public static final int dialogTheme = br.com.ralratro.mobitsplaza.R.style.dialogTheme;
    public static final int estiloProgressDialog = br.com.ralratro.mobitsplaza.R.style.estiloProgressDialog;
    public static final int progressDialogStyle = br.com.ralratro.mobitsplaza.R.style.progressDialogStyle;
    public static final int progressDialogTheme = br.com.ralratro.mobitsplaza.R.style.progressDialogTheme;
    public static final int window_animation = br.com.ralratro.mobitsplaza.R.style.window_animation;
}
