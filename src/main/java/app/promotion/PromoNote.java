package app.promotion;

/**
 * Situação de uma nota enviada para a promoção, numa linha de StatusAdapter: confirmada, com
 * detalhe (e seu status) ou sem nada, e a informação do rodapé da linha.
 */
public class PromoNote {

    private boolean confirmed;
    private String detail;
    private String status;
    private String info;

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getDetail() {
        return detail;
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
