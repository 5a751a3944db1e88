package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutIds {
    public static final int activityListarEspetaculos = br.com.ralratro.mobitsplaza.R.layout.activity_listar_espetaculos;
    public static final int activityListarEventos = br.com.ralratro.mobitsplaza.R.layout.activity_listar_eventos;
    public static final int activityListarFavoritos = br.com.ralratro.mobitsplaza.R.layout.activity_listar_favoritos;
    public static final int activity_ver_cupom = br.com.ralratro.mobitsplaza.R.layout.activity_ver_cupom;
    public static final int fragmentListarEspetaculos = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_espetaculos;
    public static final int fragmentListarEventos = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_eventos;
    public static final int fragmentListarFavoritos = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_favoritos;
    public static final int pagarTicketNepos = br.com.ralratro.mobitsplaza.R.layout.pagar_ticket_nepos;
}
