package recursos;

/**
 * Resource ids of this part of the app, by type. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class R {

    public static final class bool {
        public static final int acao_minusculo = br.com.ralratro.mobitsplaza.R.bool.acao_minusculo;
    }

    public static final class drawable {
        public static final int qrcode_lido = br.com.ralratro.mobitsplaza.R.drawable.qrcode_lido;
    }

    public static final class id {
        public static final int botao_acessar_aplicativo = br.com.ralratro.mobitsplaza.R.id.botao_acessar_aplicativo;
        public static final int botao_acessar_loja = br.com.ralratro.mobitsplaza.R.id.botao_acessar_loja;
        public static final int botao_acessar_site = br.com.ralratro.mobitsplaza.R.id.botao_acessar_site;
        public static final int botao_contato = br.com.ralratro.mobitsplaza.R.id.botao_contato;
        public static final int botao_email = br.com.ralratro.mobitsplaza.R.id.botao_email;
        public static final int botao_navegador = br.com.ralratro.mobitsplaza.R.id.botao_navegador;
        public static final int botao_sms = br.com.ralratro.mobitsplaza.R.id.botao_sms;
        public static final int imagem_promocao = br.com.ralratro.mobitsplaza.R.id.imagem_promocao;
        public static final int imagem_promocao_wrapper = br.com.ralratro.mobitsplaza.R.id.imagem_promocao_wrapper;
        public static final int loja_promocao_wrapper = br.com.ralratro.mobitsplaza.R.id.loja_promocao_wrapper;
        public static final int progresso_imagem_promocao = br.com.ralratro.mobitsplaza.R.id.progresso_imagem_promocao;
        public static final int promocao_antecipado_offline = br.com.ralratro.mobitsplaza.R.id.promocao_antecipado_offline;
        public static final int promocao_antecipado_online_wrapper = br.com.ralratro.mobitsplaza.R.id.promocao_antecipado_online_wrapper;
        public static final int qrcode_container_resultado = br.com.ralratro.mobitsplaza.R.id.qrcode_container_resultado;
        public static final int qrcode_imagem_resultado = br.com.ralratro.mobitsplaza.R.id.qrcode_imagem_resultado;
        public static final int qrcode_layout = br.com.ralratro.mobitsplaza.R.id.qrcode_layout;
        public static final int qrcode_preview_image = br.com.ralratro.mobitsplaza.R.id.qrcode_preview_image;
        public static final int text_resultado = br.com.ralratro.mobitsplaza.R.id.text_resultado;
        public static final int texto_descricao_promocao = br.com.ralratro.mobitsplaza.R.id.texto_descricao_promocao;
        public static final int texto_titulo_promocao = br.com.ralratro.mobitsplaza.R.id.texto_titulo_promocao;
        public static final int texto_vigencia_promocao = br.com.ralratro.mobitsplaza.R.id.texto_vigencia_promocao;
        public static final int vigencia_promocao_wrapper = br.com.ralratro.mobitsplaza.R.id.vigencia_promocao_wrapper;
    }

    public static final class layout {
        public static final int activity_qrcode = br.com.ralratro.mobitsplaza.R.layout.activity_qrcode;
        public static final int fragment_promocao = br.com.ralratro.mobitsplaza.R.layout.fragment_promocao;
    }

    public static final class string {
        public static final int analytics_aplicativo_antecipado = br.com.ralratro.mobitsplaza.R.string.analytics_aplicativo_antecipado;
        public static final int analytics_aplicativo_besistemas = br.com.ralratro.mobitsplaza.R.string.analytics_aplicativo_besistemas;
        public static final int analytics_aplicativo_contato = br.com.ralratro.mobitsplaza.R.string.analytics_aplicativo_contato;
        public static final int analytics_aplicativo_email = br.com.ralratro.mobitsplaza.R.string.analytics_aplicativo_email;
        public static final int analytics_aplicativo_sms = br.com.ralratro.mobitsplaza.R.string.analytics_aplicativo_sms;
        public static final int analytics_valor_positivo = br.com.ralratro.mobitsplaza.R.string.analytics_valor_positivo;
        public static final int erro_aplicativo_nao_encontrado = br.com.ralratro.mobitsplaza.R.string.erro_aplicativo_nao_encontrado;
        public static final int erro_converter_data = br.com.ralratro.mobitsplaza.R.string.erro_converter_data;
        public static final int erro_enviar_email = br.com.ralratro.mobitsplaza.R.string.erro_enviar_email;
        public static final int erro_sim_indisponivel = br.com.ralratro.mobitsplaza.R.string.erro_sim_indisponivel;
        public static final int nome_aplicativo_bepromos = br.com.ralratro.mobitsplaza.R.string.nome_aplicativo_bepromos;
        public static final int package_aplicativo_bepromos = br.com.ralratro.mobitsplaza.R.string.package_aplicativo_bepromos;
        public static final int tela_promocao = br.com.ralratro.mobitsplaza.R.string.tela_promocao;
        public static final int tela_qrcode = br.com.ralratro.mobitsplaza.R.string.tela_qrcode;
    }
}
