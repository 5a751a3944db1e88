package br.com.ralratro.frameworkestacionamento.modelo;

/**
 * A WPS garage: its id, the gateway URL and password (the apiKey salt), the API key id, the
 * vendor tracking id and the garage name.
 */
public class MBGaragemWPS {

    private int garagemId;
    private String urlGateway;
    private String senhaGateway;
    private int apiKeyId;
    private String trackingId;
    private String nome;

    public MBGaragemWPS(int garagemId, String urlGateway, String senhaGateway, int apiKeyId, String trackingId, String nome) {
        this.garagemId = garagemId;
        this.urlGateway = urlGateway;
        this.senhaGateway = senhaGateway;
        this.apiKeyId = apiKeyId;
        this.trackingId = trackingId;
        this.nome = nome;
    }

    public int getGaragemId() {
        return garagemId;
    }

    public String getUrlGateway() {
        return urlGateway;
    }

    public String getSenhaGateway() {
        return senhaGateway;
    }

    public int getApiKeyId() {
        return apiKeyId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getNome() {
        return nome;
    }
}
