package core;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutIds {
    public static final int activityCadastro = br.com.ralratro.mobitsplaza.R.layout.activity_cadastro;
    public static final int activityCodigoImpressao = br.com.ralratro.mobitsplaza.R.layout.activity_codigo_impressao;
}
