package app.model;

/**
 * Uma nota fiscal enviada pelo cliente para a promoção, com o resultado da avaliação.
 * Tipo 1 é nota enviada pelo QR Code (url da NFC-e) e 0 é foto (url da imagem).
 */
public class PromoNote {

    private long id;
    private String enviadoEm;
    private int tipo;
    private String url;
    private String motivoReprovacao;
    private String avaliadaEm;
    private boolean aprovada;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getEnviadoEm() { return enviadoEm; }
    public void setEnviadoEm(String enviadoEm) { this.enviadoEm = enviadoEm; }

    public int getTipo() { return tipo; }
    public void setTipo(int tipo) { this.tipo = tipo; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getMotivoReprovacao() { return motivoReprovacao; }
    public void setMotivoReprovacao(String motivoReprovacao) { this.motivoReprovacao = motivoReprovacao; }

    public String getAvaliadaEm() { return avaliadaEm; }
    public void setAvaliadaEm(String avaliadaEm) { this.avaliadaEm = avaliadaEm; }

    public boolean isAprovada() { return aprovada; }
    public void setAprovada(boolean aprovada) { this.aprovada = aprovada; }
}
