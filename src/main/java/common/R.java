package common;

/**
 * Resource ids of this part of the app, by type. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class R {

    public static final class bool {
        public static final int mobile = br.com.ralratro.mobitsplaza.R.bool.mobile;
    }

    public static final class id {
        public static final int btAcao = br.com.ralratro.mobitsplaza.R.id.btAcao;
        public static final int btAcaoIcone = br.com.ralratro.mobitsplaza.R.id.btAcaoIcone;
        public static final int btDestaque = br.com.ralratro.mobitsplaza.R.id.btDestaque;
        public static final int btIntrucao = br.com.ralratro.mobitsplaza.R.id.btIntrucao;
        public static final int btPalpite = br.com.ralratro.mobitsplaza.R.id.btPalpite;
        public static final int btQrcode = br.com.ralratro.mobitsplaza.R.id.btQrcode;
        public static final int btRegulamento = br.com.ralratro.mobitsplaza.R.id.btRegulamento;
        public static final int flErro = br.com.ralratro.mobitsplaza.R.id.flErro;
        public static final int imgBanner = br.com.ralratro.mobitsplaza.R.id.imgBanner;
        public static final int imgEditar = br.com.ralratro.mobitsplaza.R.id.imgEditar;
        public static final int llAcoesParticipando = br.com.ralratro.mobitsplaza.R.id.llAcoesParticipando;
        public static final int llItens = br.com.ralratro.mobitsplaza.R.id.llItens;
        public static final int llSecaoItens = br.com.ralratro.mobitsplaza.R.id.llSecaoItens;
        public static final int pbCarregando = br.com.ralratro.mobitsplaza.R.id.pbCarregando;
        public static final int scrCorpo = br.com.ralratro.mobitsplaza.R.id.scrCorpo;
        public static final int toolbar = br.com.ralratro.mobitsplaza.R.id.toolbar;
        public static final int tvDescricao = br.com.ralratro.mobitsplaza.R.id.tvDescricao;
        public static final int tvEtiqueta = br.com.ralratro.mobitsplaza.R.id.tvEtiqueta;
        public static final int tvItensVazio = br.com.ralratro.mobitsplaza.R.id.tvItensVazio;
        public static final int tvNomePromocao = br.com.ralratro.mobitsplaza.R.id.tvNomePromocao;
        public static final int tvPeriodo = br.com.ralratro.mobitsplaza.R.id.tvPeriodo;
        public static final int tvValor = br.com.ralratro.mobitsplaza.R.id.tvValor;
    }

    public static final class layout {
        public static final int activity_promocao = br.com.ralratro.mobitsplaza.R.layout.activity_promocao;
        public static final int botao_intrucoes_itens = br.com.ralratro.mobitsplaza.R.layout.botao_intrucoes_itens;
        public static final int botao_palpite_itens = br.com.ralratro.mobitsplaza.R.layout.botao_palpite_itens;
        public static final int botao_qrcode_itens = br.com.ralratro.mobitsplaza.R.layout.botao_qrcode_itens;
        public static final int item_itens = br.com.ralratro.mobitsplaza.R.layout.item_itens;
    }
}
