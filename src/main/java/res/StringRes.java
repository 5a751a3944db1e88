/*
 * Holds string resource ids under the same names, for this package. The values are ints, not text:
 * Context.getString or Resources.getString turns one into text in the device's current locale.
 * Passing one to setText(int) shows the string, but concatenating it into a String shows only the
 * number.
 */
package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class StringRes {
    /**
     * The event ids are read like the others, and getString gives their text. Each field must keep
     * the exact resource name, or the build fails.
     */
    public static final int eventAction1 = br.com.ralratro.mobitsplaza.R.string.eventAction1;
    public static final int eventActionFalhaConsulta = br.com.ralratro.mobitsplaza.R.string.eventActionFalhaConsulta;
    public static final int eventActionLabelClose = br.com.ralratro.mobitsplaza.R.string.eventActionLabelClose;
    public static final int eventCategoryTicket = br.com.ralratro.mobitsplaza.R.string.eventCategoryTicket;
    public static final int eventLabel1 = br.com.ralratro.mobitsplaza.R.string.eventLabel1;
    public static final int eventLabel7 = br.com.ralratro.mobitsplaza.R.string.eventLabel7;
    public static final int eventLabelDebugClick = br.com.ralratro.mobitsplaza.R.string.eventLabelDebugClick;
    public static final int eventLabelEventoScannerAcao = br.com.ralratro.mobitsplaza.R.string.eventLabelEventoScannerAcao;
    public static final int eventLabelHomeImpressao = br.com.ralratro.mobitsplaza.R.string.eventLabelHomeImpressao;
    public static final int eventLabelRemove = br.com.ralratro.mobitsplaza.R.string.eventLabelRemove;
    public static final int eventLabelScan = br.com.ralratro.mobitsplaza.R.string.eventLabelScan;
    /**
     * Suffixes such as 10a, C2 or K are part of the resource names. The field names must keep them
     * exactly as they are to match the generated R.string fields.
     */
    public static final int mensagemTicket1 = br.com.ralratro.mobitsplaza.R.string.mensagemTicket1;
    public static final int mensagemTicket10 = br.com.ralratro.mobitsplaza.R.string.mensagemTicket10;
    public static final int mensagemTicket10a = br.com.ralratro.mobitsplaza.R.string.mensagemTicket10a;
    public static final int mensagemTicket2 = br.com.ralratro.mobitsplaza.R.string.mensagemTicket2;
    public static final int mensagemTicket6 = br.com.ralratro.mobitsplaza.R.string.mensagemTicket6;
    public static final int mensagemTicket9 = br.com.ralratro.mobitsplaza.R.string.mensagemTicket9;
    public static final int mensagemTicketB = br.com.ralratro.mobitsplaza.R.string.mensagemTicketB;
    public static final int mensagemTicketC2 = br.com.ralratro.mobitsplaza.R.string.mensagemTicketC2;
    public static final int mensagemTicketC3 = br.com.ralratro.mobitsplaza.R.string.mensagemTicketC3;
    public static final int mensagemTicketC4 = br.com.ralratro.mobitsplaza.R.string.mensagemTicketC4;
    /**
     * A missing translation falls back to the default string resource of the same name, and
     * getString throws Resources.NotFoundException only when no value exists at all.
     */
    public static final int mensagemTicketGenerico = br.com.ralratro.mobitsplaza.R.string.mensagemTicketGenerico;
    public static final int mensagemTicketK = br.com.ralratro.mobitsplaza.R.string.mensagemTicketK;
}
