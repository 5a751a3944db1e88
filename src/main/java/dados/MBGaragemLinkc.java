package dados;

/**
 * A Linkc parking: gateway URL, the gateway user (the Linkc API key) and password, the vendor
 * tracking id and the name.
 */
public class MBGaragemLinkc {

    private String urlGateway;
    private String usuarioGateway;
    private String senhaGateway;
    private String trackingId;
    private String nome;

    public MBGaragemLinkc(String urlGateway, String usuarioGateway, String senhaGateway, String trackingId, String nome) {
        this.urlGateway = urlGateway;
        this.usuarioGateway = usuarioGateway;
        this.senhaGateway = senhaGateway;
        this.trackingId = trackingId;
        this.nome = nome;
    }

    public String getUrlGateway() {
        return urlGateway;
    }

    public String getUsuarioGateway() {
        return usuarioGateway;
    }

    public String getSenhaGateway() {
        return senhaGateway;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getNome() {
        return nome;
    }
}
