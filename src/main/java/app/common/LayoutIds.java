/*
 * Names layout resource ids from the app's generated R class for use wherever a layout id is
 * accepted, such as LayoutInflater.inflate or setContentView.
 */
package app.common;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutIds {
    /**
     * Field names are camelCase while the resources are snake_case, so activityRegulamento refers
     * to activity_regulamento. Search the res folder by the underscored name.
     */
    public static final int activityRegulamento = br.com.ralratro.mobitsplaza.R.layout.activity_regulamento;
    public static final int activitySucessoImpressao = br.com.ralratro.mobitsplaza.R.layout.activity_sucesso_impressao;
    public static final int activityTermoDeUso = br.com.ralratro.mobitsplaza.R.layout.activity_termo_de_uso;
    public static final int activityTipoEnvioNotas = br.com.ralratro.mobitsplaza.R.layout.activity_tipo_envio_notas;
    public static final int dialogoTextoAdicional = br.com.ralratro.mobitsplaza.R.layout.dialogo_texto_adicional;
    public static final int instructionFragment = br.com.ralratro.mobitsplaza.R.layout.instruction_fragment;
    public static final int itemDetalheNota = br.com.ralratro.mobitsplaza.R.layout.item_detalhe_nota;
    public static final int footerLayoutId = br.com.ralratro.mobitsplaza.R.layout.footer_layout_id;
    public static final int imageLayoutId = br.com.ralratro.mobitsplaza.R.layout.image_layout_id;
    public static final int statusLayoutId = br.com.ralratro.mobitsplaza.R.layout.status_layout_id;
}
