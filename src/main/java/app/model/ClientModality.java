package app.model;

/**
 * The customer's own loyalty modality ("modalidade_cliente"): its code and an optional notice.
 */
public class ClientModality {

    private String code;
    private String aviso;

    public ClientModality() {
        super();
    }

    public ClientModality(String code, String aviso) {
        this.code = code;
        this.aviso = aviso;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return code;
    }

    public String getAviso() {
        return aviso;
    }
}
