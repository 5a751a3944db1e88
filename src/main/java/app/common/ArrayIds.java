package app.common;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ArrayIds {
    public static final int estados = br.com.ralratro.mobitsplaza.R.array.estados;
    public static final int iconesInstrucoes = br.com.ralratro.mobitsplaza.R.array.iconesInstrucoes;
    public static final int iconesInstrucoesAlternativas = br.com.ralratro.mobitsplaza.R.array.iconesInstrucoesAlternativas;
    public static final int sexos = br.com.ralratro.mobitsplaza.R.array.sexos;
    public static final int textosInstrucoes = br.com.ralratro.mobitsplaza.R.array.textosInstrucoes;
    public static final int textosInstrucoesAlternativas = br.com.ralratro.mobitsplaza.R.array.textosInstrucoesAlternativas;
}
