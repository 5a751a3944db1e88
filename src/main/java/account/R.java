package account;

/**
 * Resource ids of this part of the app, by type. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class R {

    public static final class bool {
        public static final int isNotUpperCase = br.com.ralratro.mobitsplaza.R.bool.isNotUpperCase;
    }

    public static final class color {
        public static final int branco = br.com.ralratro.mobitsplaza.R.color.branco;
        public static final int vermelho = br.com.ralratro.mobitsplaza.R.color.vermelho;
    }

    public static final class id {
        public static final int activityContent = br.com.ralratro.mobitsplaza.R.id.activityContent;
        public static final int bt_abrir_estacionamento = br.com.ralratro.mobitsplaza.R.id.bt_abrir_estacionamento;
        public static final int bt_abrir_termos_cupom = br.com.ralratro.mobitsplaza.R.id.bt_abrir_termos_cupom;
        public static final int bt_copiar_codigo = br.com.ralratro.mobitsplaza.R.id.bt_copiar_codigo;
        public static final int bt_ver_meus_cupons = br.com.ralratro.mobitsplaza.R.id.bt_ver_meus_cupons;
        public static final int campo_assunto = br.com.ralratro.mobitsplaza.R.id.campo_assunto;
        public static final int campo_ddd = br.com.ralratro.mobitsplaza.R.id.campo_ddd;
        public static final int campo_email = br.com.ralratro.mobitsplaza.R.id.campo_email;
        public static final int campo_mensagem = br.com.ralratro.mobitsplaza.R.id.campo_mensagem;
        public static final int campo_nome = br.com.ralratro.mobitsplaza.R.id.campo_nome;
        public static final int campo_telefone = br.com.ralratro.mobitsplaza.R.id.campo_telefone;
        public static final int check_aceite = br.com.ralratro.mobitsplaza.R.id.check_aceite;
        public static final int conteudoPrincipal = br.com.ralratro.mobitsplaza.R.id.conteudoPrincipal;
        public static final int data_adquirido_cupom = br.com.ralratro.mobitsplaza.R.id.data_adquirido_cupom;
        public static final int data_expiracao_cupom = br.com.ralratro.mobitsplaza.R.id.data_expiracao_cupom;
        public static final int id_cupom = br.com.ralratro.mobitsplaza.R.id.id_cupom;
        public static final int imagem_parceiro = br.com.ralratro.mobitsplaza.R.id.imagem_parceiro;
        public static final int label_qrcode = br.com.ralratro.mobitsplaza.R.id.label_qrcode;
        public static final int layout_cupom = br.com.ralratro.mobitsplaza.R.id.layout_cupom;
        public static final int layout_cupom_estacionamento = br.com.ralratro.mobitsplaza.R.id.layout_cupom_estacionamento;
        public static final int layout_cupom_redondo = br.com.ralratro.mobitsplaza.R.id.layout_cupom_redondo;
        public static final int layout_erro = br.com.ralratro.mobitsplaza.R.id.layout_erro;
        public static final int layout_info_cliente = br.com.ralratro.mobitsplaza.R.id.layout_info_cliente;
        public static final int layout_qrcode = br.com.ralratro.mobitsplaza.R.id.layout_qrcode;
        public static final int link_termos = br.com.ralratro.mobitsplaza.R.id.link_termos;
        public static final int nome_loja_cupom = br.com.ralratro.mobitsplaza.R.id.nome_loja_cupom;
        public static final int observacao_cupom = br.com.ralratro.mobitsplaza.R.id.observacao_cupom;
        public static final int progress_bar_qrcode = br.com.ralratro.mobitsplaza.R.id.progress_bar_qrcode;
        public static final int qrcode_cupom = br.com.ralratro.mobitsplaza.R.id.qrcode_cupom;
        public static final int qrcode_wrapper = br.com.ralratro.mobitsplaza.R.id.qrcode_wrapper;
        public static final int scroll_contato = br.com.ralratro.mobitsplaza.R.id.scroll_contato;
        public static final int texto_erro = br.com.ralratro.mobitsplaza.R.id.texto_erro;
        public static final int texto_info_cliente = br.com.ralratro.mobitsplaza.R.id.texto_info_cliente;
        public static final int titulo_cupom = br.com.ralratro.mobitsplaza.R.id.titulo_cupom;
    }

    public static final class integer {
        public static final int flutuante = br.com.ralratro.mobitsplaza.R.integer.flutuante;
    }

    public static final class layout {
        public static final int activity_contato = br.com.ralratro.mobitsplaza.R.layout.activity_contato;
        public static final int activity_cupom = br.com.ralratro.mobitsplaza.R.layout.activity_cupom;
        public static final int fragment_cupom = br.com.ralratro.mobitsplaza.R.layout.fragment_cupom;
    }

    public static final class string {
        public static final int GA_Cupom = br.com.ralratro.mobitsplaza.R.string.GA_Cupom;
        public static final int aceito_termos = br.com.ralratro.mobitsplaza.R.string.aceito_termos;
        public static final int categoria_cupom = br.com.ralratro.mobitsplaza.R.string.categoria_cupom;
        public static final int codigo_copiado_toast = br.com.ralratro.mobitsplaza.R.string.codigo_copiado_toast;
        public static final int conexao_erro_generico = br.com.ralratro.mobitsplaza.R.string.conexao_erro_generico;
        public static final int corrija_erro_formulario = br.com.ralratro.mobitsplaza.R.string.corrija_erro_formulario;
        public static final int data_expira_hoje = br.com.ralratro.mobitsplaza.R.string.data_expira_hoje;
        public static final int data_expiracao_cupom = br.com.ralratro.mobitsplaza.R.string.data_expiracao_cupom;
        public static final int enviando_mensagem = br.com.ralratro.mobitsplaza.R.string.enviando_mensagem;
        public static final int erro_ao_enviar = br.com.ralratro.mobitsplaza.R.string.erro_ao_enviar;
        public static final int fmt_data_expiracao_cupom = br.com.ralratro.mobitsplaza.R.string.fmt_data_expiracao_cupom;
        public static final int fmt_data_expiracao_cupom_mobile = br.com.ralratro.mobitsplaza.R.string.fmt_data_expiracao_cupom_mobile;
        public static final int fmt_versao_app_info = br.com.ralratro.mobitsplaza.R.string.fmt_versao_app_info;
        public static final int info_issued_date = br.com.ralratro.mobitsplaza.R.string.info_issued_date;
        public static final int informacao = br.com.ralratro.mobitsplaza.R.string.informacao;
        public static final int mensagem_enviada = br.com.ralratro.mobitsplaza.R.string.mensagem_enviada;
        public static final int obrigatorio_campo_assunto = br.com.ralratro.mobitsplaza.R.string.obrigatorio_campo_assunto;
        public static final int obrigatorio_campo_email_telefone = br.com.ralratro.mobitsplaza.R.string.obrigatorio_campo_email_telefone;
        public static final int obrigatorio_campo_mensagem = br.com.ralratro.mobitsplaza.R.string.obrigatorio_campo_mensagem;
        public static final int obrigatorio_campo_nome = br.com.ralratro.mobitsplaza.R.string.obrigatorio_campo_nome;
        public static final int parking_unavailable_message = br.com.ralratro.mobitsplaza.R.string.parking_unavailable_message;
        public static final int parking_unavailable_title = br.com.ralratro.mobitsplaza.R.string.parking_unavailable_title;
        public static final int saibaMais = br.com.ralratro.mobitsplaza.R.string.saibaMais;
        public static final int todos_campos_vazios = br.com.ralratro.mobitsplaza.R.string.todos_campos_vazios;
        public static final int url_termos = br.com.ralratro.mobitsplaza.R.string.url_termos;
    }

    public static final class style {
        public static final int datePickerStyle = br.com.ralratro.mobitsplaza.R.style.datePickerStyle;
    }
}
