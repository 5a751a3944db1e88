/*
 * Holds one promotion's display data, participation rules and the customer's status as mutable
 * fields filled through setters, and passes between screens as a Parcelable. isCompleta tells a
 * screen whether the object already carries nome and descricao. Two enums give the promotion type
 * and the send mode, and each is carried in the parcel as its ordinal. writeToParcel and the
 * Parcel constructor handle all thirty-four fields in one fixed order, with booleans as bytes and
 * the three lists as typed lists.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.model.Alternative;

/**
 * Promoção do Easy Promo, com os parâmetros de participação e o status do cliente. Passa entre as
 * telas como extra "promocao".
 */
public class Promocao implements Parcelable {

    /**
     * Parcels store ordinal(), so the order of the constants fixes the integers written: SIMPLES
     * is 0 and NORMAL is 1.
     */
    public enum PromoType {
        SIMPLES,
        NORMAL
    }

    public enum SendMode {
        QRCODE,
        FOTO,
        TODOS
    }

    private long id;
    private String nome;
    private String chamada;
    private String descricao;
    private String urlSite;
    private String modoUrl;
    private String tituloUrl;
    private String validade;
    private String imagem;
    private boolean participando;
    /**
     * Defaults to SIMPLES and must stay non-null, because writeToParcel calls tipo.ordinal() and
     * would throw NullPointerException after setTipo(null).
     */
    private PromoType tipo = PromoType.SIMPLES;
    /**
     * May be null, unlike tipo; the parcel encodes null as -1.
     */
    private SendMode envioVia;
    private boolean requererComprovantePagamento;
    private String urlRegulamento;
    private String urlQuestionario;
    private boolean participacaoEncerrada;
    private String pergunta;
    /**
     * Alternative must be Parcelable, because the list is written with writeTypedList and read
     * back with Alternative.CREATOR.
     */
    private ArrayList<Alternative> alternativas;
    private String bloqueioQrcode;
    private boolean perguntaVendedorAtiva;
    private String perguntaVendedorTitulo;
    private String perguntaVendedorMensagem;
    private String leitorMobileKey;
    /**
     * Shares the DetalheItem type with detalhes. The two lists are parceled separately:
     * statusItens comes before the status question fields, and detalhes comes last.
     */
    private ArrayList<DetalheItem> statusItens;
    private boolean statusPerguntaAtiva;
    private String statusPerguntaTitulo;
    private String statusPerguntaMensagem;
    private String statusPerguntaDetalhes;
    private boolean impressaoViaApp;
    private boolean qrcodeAtivo;
    private String qrcodeTitulo;
    private String qrcodeUrl;
    private String qrcodeMensagem;
    private ArrayList<DetalheItem> detalhes;

    /**
     * Leaves everything unset except tipo, which keeps its SIMPLES default; isCompleta stays false
     * until nome and descricao are set.
     */
    public Promocao() {
    }

    /**
     * Completa quando já tem os dados que a tela exibe (nome e descrição); senão a tela carrega a
     * promoção do servidor.
     */
    public boolean isCompleta() {
        // For example, an instance with only id and nome set returns false. Setting descricao,
        // even to an empty string, makes it true, because only null is checked.
        return nome != null && descricao != null;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }

    /**
     * chamada, modoUrl and bloqueioQrcode have setters but no getters here; their values still
     * travel through the parcel.
     */
    public void setChamada(String chamada) { this.chamada = chamada; }

    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }

    public String getUrlSite() { return urlSite; }
    public void setUrlSite(String urlSite) { this.urlSite = urlSite; }

    public void setModoUrl(String modoUrl) { this.modoUrl = modoUrl; }

    public String getTituloUrl() { return tituloUrl; }
    public void setTituloUrl(String tituloUrl) { this.tituloUrl = tituloUrl; }

    public String getValidade() { return validade; }
    public void setValidade(String validade) { this.validade = validade; }

    public String getImagem() { return imagem; }
    public void setImagem(String imagem) { this.imagem = imagem; }

    public boolean isParticipando() { return participando; }
    public void setParticipando(boolean participando) { this.participando = participando; }

    public PromoType getTipo() { return tipo; }
    public void setTipo(PromoType tipo) { this.tipo = tipo; }

    public SendMode getEnvioVia() { return envioVia; }
    public void setEnvioVia(SendMode envioVia) { this.envioVia = envioVia; }

    public boolean isRequererComprovantePagamento() { return requererComprovantePagamento; }
    public void setRequererComprovantePagamento(boolean requererComprovantePagamento) { this.requererComprovantePagamento = requererComprovantePagamento; }

    public String getUrlRegulamento() { return urlRegulamento; }
    public void setUrlRegulamento(String urlRegulamento) { this.urlRegulamento = urlRegulamento; }

    public String getUrlQuestionario() { return urlQuestionario; }
    public void setUrlQuestionario(String urlQuestionario) { this.urlQuestionario = urlQuestionario; }

    public boolean isParticipacaoEncerrada() { return participacaoEncerrada; }
    public void setParticipacaoEncerrada(boolean participacaoEncerrada) { this.participacaoEncerrada = participacaoEncerrada; }

    public String getPergunta() { return pergunta; }
    public void setPergunta(String pergunta) { this.pergunta = pergunta; }

    public ArrayList<Alternative> getAlternativas() { return alternativas; }
    public void setAlternativas(ArrayList<Alternative> alternativas) { this.alternativas = alternativas; }

    public void setBloqueioQrcode(String bloqueioQrcode) { this.bloqueioQrcode = bloqueioQrcode; }

    public boolean isPerguntaVendedorAtiva() { return perguntaVendedorAtiva; }
    public void setPerguntaVendedorAtiva(boolean perguntaVendedorAtiva) { this.perguntaVendedorAtiva = perguntaVendedorAtiva; }

    public String getPerguntaVendedorTitulo() { return perguntaVendedorTitulo; }
    public void setPerguntaVendedorTitulo(String perguntaVendedorTitulo) { this.perguntaVendedorTitulo = perguntaVendedorTitulo; }

    public String getPerguntaVendedorMensagem() { return perguntaVendedorMensagem; }
    public void setPerguntaVendedorMensagem(String perguntaVendedorMensagem) { this.perguntaVendedorMensagem = perguntaVendedorMensagem; }

    public String getLeitorMobileKey() { return leitorMobileKey; }
    public void setLeitorMobileKey(String leitorMobileKey) { this.leitorMobileKey = leitorMobileKey; }

    public ArrayList<DetalheItem> getStatusItens() { return statusItens; }
    public void setStatusItens(ArrayList<DetalheItem> statusItens) { this.statusItens = statusItens; }

    public boolean isStatusPerguntaAtiva() { return statusPerguntaAtiva; }
    public void setStatusPerguntaAtiva(boolean statusPerguntaAtiva) { this.statusPerguntaAtiva = statusPerguntaAtiva; }

    public String getStatusPerguntaTitulo() { return statusPerguntaTitulo; }
    public void setStatusPerguntaTitulo(String statusPerguntaTitulo) { this.statusPerguntaTitulo = statusPerguntaTitulo; }

    public String getStatusPerguntaMensagem() { return statusPerguntaMensagem; }
    public void setStatusPerguntaMensagem(String statusPerguntaMensagem) { this.statusPerguntaMensagem = statusPerguntaMensagem; }

    public String getStatusPerguntaDetalhes() { return statusPerguntaDetalhes; }
    public void setStatusPerguntaDetalhes(String statusPerguntaDetalhes) { this.statusPerguntaDetalhes = statusPerguntaDetalhes; }

    public boolean isImpressaoViaApp() { return impressaoViaApp; }
    public void setImpressaoViaApp(boolean impressaoViaApp) { this.impressaoViaApp = impressaoViaApp; }

    public boolean isQrcodeAtivo() { return qrcodeAtivo; }
    public void setQrcodeAtivo(boolean qrcodeAtivo) { this.qrcodeAtivo = qrcodeAtivo; }

    public String getQrcodeTitulo() { return qrcodeTitulo; }
    public void setQrcodeTitulo(String qrcodeTitulo) { this.qrcodeTitulo = qrcodeTitulo; }

    public String getQrcodeUrl() { return qrcodeUrl; }
    public void setQrcodeUrl(String qrcodeUrl) { this.qrcodeUrl = qrcodeUrl; }

    public String getQrcodeMensagem() { return qrcodeMensagem; }
    public void setQrcodeMensagem(String qrcodeMensagem) { this.qrcodeMensagem = qrcodeMensagem; }

    public ArrayList<DetalheItem> getDetalhes() { return detalhes; }
    public void setDetalhes(ArrayList<DetalheItem> detalhes) { this.detalhes = detalhes; }

    // Parcelable

    protected Promocao(Parcel in) {
        // Reads in exactly writeToParcel's order. Any insertion, removal or type change in one
        // method must be made at the same place in the other, or every later field shifts.
        id = in.readLong();
        nome = in.readString();
        chamada = in.readString();
        descricao = in.readString();
        urlSite = in.readString();
        modoUrl = in.readString();
        tituloUrl = in.readString();
        validade = in.readString();
        imagem = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        participando = in.readByte() != 0;
        // An ordinal outside PromoType's range throws ArrayIndexOutOfBoundsException.
        tipo = PromoType.values()[in.readInt()];
        int modo = in.readInt();
        // For example, 1 gives FOTO and -1 gives null.
        envioVia = modo < 0 ? null : SendMode.values()[modo];
        requererComprovantePagamento = in.readByte() != 0;
        urlRegulamento = in.readString();
        urlQuestionario = in.readString();
        participacaoEncerrada = in.readByte() != 0;
        pergunta = in.readString();
        // A list written as null comes back as null rather than empty, because writeTypedList
        // records a null marker and createTypedArrayList returns null for it.
        alternativas = in.createTypedArrayList(Alternative.CREATOR);
        bloqueioQrcode = in.readString();
        perguntaVendedorAtiva = in.readByte() != 0;
        perguntaVendedorTitulo = in.readString();
        perguntaVendedorMensagem = in.readString();
        leitorMobileKey = in.readString();
        // statusItens and detalhes are both rebuilt with DetalheItem.CREATOR, so DetalheItem must
        // be Parcelable with that public creator.
        statusItens = in.createTypedArrayList(DetalheItem.CREATOR);
        statusPerguntaAtiva = in.readByte() != 0;
        statusPerguntaTitulo = in.readString();
        statusPerguntaMensagem = in.readString();
        statusPerguntaDetalhes = in.readString();
        impressaoViaApp = in.readByte() != 0;
        qrcodeAtivo = in.readByte() != 0;
        qrcodeTitulo = in.readString();
        qrcodeUrl = in.readString();
        qrcodeMensagem = in.readString();
        detalhes = in.createTypedArrayList(DetalheItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that the Parcel constructor reads.
        dest.writeLong(id);
        dest.writeString(nome);
        dest.writeString(chamada);
        dest.writeString(descricao);
        dest.writeString(urlSite);
        dest.writeString(modoUrl);
        dest.writeString(tituloUrl);
        dest.writeString(validade);
        dest.writeString(imagem);
        dest.writeByte((byte) (participando ? 1 : 0));
        dest.writeInt(tipo.ordinal());
        // Writes -1 for a missing send mode so the reader can restore null.
        dest.writeInt(envioVia == null ? -1 : envioVia.ordinal());
        dest.writeByte((byte) (requererComprovantePagamento ? 1 : 0));
        dest.writeString(urlRegulamento);
        dest.writeString(urlQuestionario);
        dest.writeByte((byte) (participacaoEncerrada ? 1 : 0));
        dest.writeString(pergunta);
        // Each Alternative is written with its own writeToParcel; a null list is written as a
        // marker that the reader turns back into null.
        dest.writeTypedList(alternativas);
        dest.writeString(bloqueioQrcode);
        dest.writeByte((byte) (perguntaVendedorAtiva ? 1 : 0));
        dest.writeString(perguntaVendedorTitulo);
        dest.writeString(perguntaVendedorMensagem);
        dest.writeString(leitorMobileKey);
        dest.writeTypedList(statusItens);
        dest.writeByte((byte) (statusPerguntaAtiva ? 1 : 0));
        dest.writeString(statusPerguntaTitulo);
        dest.writeString(statusPerguntaMensagem);
        dest.writeString(statusPerguntaDetalhes);
        dest.writeByte((byte) (impressaoViaApp ? 1 : 0));
        dest.writeByte((byte) (qrcodeAtivo ? 1 : 0));
        dest.writeString(qrcodeTitulo);
        dest.writeString(qrcodeUrl);
        dest.writeString(qrcodeMensagem);
        // Last value written, matching the constructor's last read of detalhes; a new field must
        // be appended at the same point on both sides.
        dest.writeTypedList(detalhes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Promocao> CREATOR = new Creator<Promocao>() {
        @Override
        public Promocao createFromParcel(Parcel in) {
            return new Promocao(in);
        }

        @Override
        public Promocao[] newArray(int size) {
            return new Promocao[size];
        }
    };
}
