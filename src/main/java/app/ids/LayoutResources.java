/*
 * Gives code-side names to layout resource ids of the app's generated R class. Each field is an
 * int id that can be used wherever a layout resource is accepted. Most fields share the resource's
 * name or its camelCase form, but some point to a resource whose name differs.
 */
package app.ids;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutResources {
    /**
     * activityVerCupom refers to layout_ver_cupom, not to an activity_ver_cupom layout.
     */
    public static final int activityVerCupom = br.com.ralratro.mobitsplaza.R.layout.layout_ver_cupom;
    public static final int activity_estacionamento_main = br.com.ralratro.mobitsplaza.R.layout.activity_estacionamento_main;
    public static final int activity_nepos_order = br.com.ralratro.mobitsplaza.R.layout.activity_nepos_order;
    public static final int activity_parking_receipt = br.com.ralratro.mobitsplaza.R.layout.activity_parking_receipt;
    public static final int barcode = br.com.ralratro.mobitsplaza.R.layout.barcode;
    /**
     * This is a camelCase field for a snake_case resource: controleValorAPagar is
     * controle_valor_a_pagar.
     */
    public static final int controleValorAPagar = br.com.ralratro.mobitsplaza.R.layout.controle_valor_a_pagar;
    public static final int dialogCodigoSeguranca = br.com.ralratro.mobitsplaza.R.layout.dialog_codigo_seguranca;
    public static final int dialog_card_expiry = br.com.ralratro.mobitsplaza.R.layout.dialog_card_expiry;
    /**
     * dropdownItem and dropdown_item hold the same id, both set from R.layout.dropdown_item, so
     * either name inflates the same layout.
     */
    public static final int dropdownItem = br.com.ralratro.mobitsplaza.R.layout.dropdown_item;
    public static final int dropdown_item = br.com.ralratro.mobitsplaza.R.layout.dropdown_item;
    /**
     * fragmentLista is fragment_lista, while fragment_base_scan and fragment_pix_payment keep the
     * underscored name. Search res by the resource name, not the field name.
     */
    public static final int fragmentLista = br.com.ralratro.mobitsplaza.R.layout.fragment_lista;
    public static final int fragmentPromotion = br.com.ralratro.mobitsplaza.R.layout.fragment_promotion;
    public static final int fragment_base_scan = br.com.ralratro.mobitsplaza.R.layout.fragment_base_scan;
    public static final int fragment_pix_payment = br.com.ralratro.mobitsplaza.R.layout.fragment_pix_payment;
    public static final int itemCupomEstacionamento = br.com.ralratro.mobitsplaza.R.layout.item_cupom_estacionamento;
    public static final int layoutExibirSite = br.com.ralratro.mobitsplaza.R.layout.layout_exibir_site;
    public static final int layoutExtrato = br.com.ralratro.mobitsplaza.R.layout.layout_extrato;
    public static final int layoutPagarTicketPix = br.com.ralratro.mobitsplaza.R.layout.layout_pagar_ticket_pix;
    public static final int layoutPromocaoEstacionamento = br.com.ralratro.mobitsplaza.R.layout.layout_promocao_estacionamento;
    public static final int layoutReciboLinkc = br.com.ralratro.mobitsplaza.R.layout.layout_recibo_linkc;
    public static final int layoutReciboNepos = br.com.ralratro.mobitsplaza.R.layout.layout_recibo_nepos;
    public static final int layoutReciboWps = br.com.ralratro.mobitsplaza.R.layout.layout_recibo_wps;
    public static final int listLayout = br.com.ralratro.mobitsplaza.R.layout.list_layout;
    public static final int nfeLayout = br.com.ralratro.mobitsplaza.R.layout.nfe_layout;
    public static final int pagarTicketLayout = br.com.ralratro.mobitsplaza.R.layout.pagar_ticket_layout;
    /**
     * pagarTicketNepos refers to layout_pagar_ticket_nepos. It drops the layout_ prefix that
     * fields such as layoutPagarTicketPix keep.
     */
    public static final int pagarTicketNepos = br.com.ralratro.mobitsplaza.R.layout.layout_pagar_ticket_nepos;
}
