package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class StyleIds {
    public static final int AppAlert = br.com.ralratro.mobitsplaza.R.style.AppAlert;
    public static final int KeepCallerTheme = br.com.ralratro.mobitsplaza.R.style.KeepCallerTheme;
    public static final int alertDialog = br.com.ralratro.mobitsplaza.R.style.alertDialog;
    public static final int appTheme = br.com.ralratro.mobitsplaza.R.style.appTheme;
    public static final int styleDescription = br.com.ralratro.mobitsplaza.R.id.styleDescription;
    public static final int stylePrice = br.com.ralratro.mobitsplaza.R.id.stylePrice;
    public static final int styleStatus = br.com.ralratro.mobitsplaza.R.id.styleStatus;
    public static final int styleTitle = br.com.ralratro.mobitsplaza.R.id.styleTitle;
    public static final int tema_alerta = br.com.ralratro.mobitsplaza.R.style.tema_alerta;
    public static final int tema_sem_action_bar = br.com.ralratro.mobitsplaza.R.style.tema_sem_action_bar;
}
