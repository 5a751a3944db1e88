/*
 * Holds the settings of a Nepos parking. All fields are set once in a constructor and are only
 * read afterwards through getters.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

/**
 * A Nepos parking: gateway URL, parking id, vendor tracking id, name, and how many days receipts
 * are kept (360 when not given).
 */
public class MBGaragemNepos {

    private String urlGateway;
    private String idEstacionamento;
    private String trackingId;
    private String nomeGaragem;
    /**
     * Stored as given, with no range check, so zero or negative values reach callers unchanged.
     */
    private int limiteDiasComprovantes;

    public MBGaragemNepos(String urlGateway, String idEstacionamento, String trackingId, String nomeGaragem) {
        // Delegates to the full constructor, so both constructors fill the fields the same way.
        this(urlGateway, idEstacionamento, trackingId, nomeGaragem, 360);
    }

    public MBGaragemNepos(String urlGateway, String idEstacionamento, String trackingId, String nomeGaragem, int limiteDiasComprovantes) {
        this.urlGateway = urlGateway;
        this.idEstacionamento = idEstacionamento;
        this.trackingId = trackingId;
        this.nomeGaragem = nomeGaragem;
        this.limiteDiasComprovantes = limiteDiasComprovantes;
    }

    public String getUrlGateway() {
        return urlGateway;
    }

    public String getIdEstacionamento() {
        return idEstacionamento;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getNomeGaragem() {
        return nomeGaragem;
    }

    public int getLimiteDiasComprovantes() {
        return limiteDiasComprovantes;
    }
}
