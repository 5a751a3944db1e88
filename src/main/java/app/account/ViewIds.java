/*
 * Maps names used by this package to view ids in the app's generated R class: a card number input,
 * five parts of a header, and a set of menu entries. Each value is an id to pass to findViewById
 * or to compare with a clicked item's getItemId(), not a view itself.
 */
package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ViewIds {
    /**
     * Refers to R.id.cardNumberInput, a different resource name from R.id.cardNumber in this
     * package's R class, so the two ids name different views.
     */
    public static final int cardNumberInput = br.com.ralratro.mobitsplaza.R.id.cardNumberInput;
    /**
     * The five header_ ids are only found inside a layout that declares them; findViewById on any
     * other view tree returns null for them.
     */
    public static final int header_background = br.com.ralratro.mobitsplaza.R.id.header_background;
    public static final int header_button = br.com.ralratro.mobitsplaza.R.id.header_button;
    public static final int header_logo = br.com.ralratro.mobitsplaza.R.id.header_logo;
    public static final int header_name = br.com.ralratro.mobitsplaza.R.id.header_name;
    public static final int header_welcome = br.com.ralratro.mobitsplaza.R.id.header_welcome;
    public static final int menu_alimentacao = br.com.ralratro.mobitsplaza.R.id.menu_alimentacao;
    /**
     * The _expansao ids are ids in their own right, distinct from menu_alimentacao and menu_lojas,
     * so a handler that matches only the plain id does not react to the expansion entry.
     */
    public static final int menu_alimentacao_expansao = br.com.ralratro.mobitsplaza.R.id.menu_alimentacao_expansao;
    public static final int menu_cartao_estacionamento = br.com.ralratro.mobitsplaza.R.id.menu_cartao_estacionamento;
    public static final int menu_cupons = br.com.ralratro.mobitsplaza.R.id.menu_cupons;
    public static final int menu_espetaculos = br.com.ralratro.mobitsplaza.R.id.menu_espetaculos;
    public static final int menu_estacionamento = br.com.ralratro.mobitsplaza.R.id.menu_estacionamento;
    public static final int menu_eventos = br.com.ralratro.mobitsplaza.R.id.menu_eventos;
    public static final int menu_favoritos = br.com.ralratro.mobitsplaza.R.id.menu_favoritos;
    public static final int menu_fidelidade = br.com.ralratro.mobitsplaza.R.id.menu_fidelidade;
    public static final int menu_filmes = br.com.ralratro.mobitsplaza.R.id.menu_filmes;
    public static final int menu_guardar_vaga = br.com.ralratro.mobitsplaza.R.id.menu_guardar_vaga;
    /**
     * menu_home and the other menu_ ids each have a distinct value, so they can tell apart the
     * entries of a menu that uses them.
     */
    public static final int menu_home = br.com.ralratro.mobitsplaza.R.id.menu_home;
    public static final int menu_lojas = br.com.ralratro.mobitsplaza.R.id.menu_lojas;
    public static final int menu_lojas_expansao = br.com.ralratro.mobitsplaza.R.id.menu_lojas_expansao;
    public static final int menu_meus_cupons = br.com.ralratro.mobitsplaza.R.id.menu_meus_cupons;
    public static final int menu_noticias = br.com.ralratro.mobitsplaza.R.id.menu_noticias;
    public static final int menu_planta = br.com.ralratro.mobitsplaza.R.id.menu_planta;
    public static final int menu_promocoes = br.com.ralratro.mobitsplaza.R.id.menu_promocoes;
    public static final int menu_qrcode = br.com.ralratro.mobitsplaza.R.id.menu_qrcode;
    public static final int menu_servicos_shopping = br.com.ralratro.mobitsplaza.R.id.menu_servicos_shopping;
    public static final int menu_shopping = br.com.ralratro.mobitsplaza.R.id.menu_shopping;
    public static final int menu_site = br.com.ralratro.mobitsplaza.R.id.menu_site;
    public static final int menu_sobre = br.com.ralratro.mobitsplaza.R.id.menu_sobre;
}
