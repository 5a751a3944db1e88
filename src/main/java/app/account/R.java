package app.account;

/**
 * Resource ids of this part of the app, by type. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class R {

    public static final class array {
        public static final int array_instrucoes_descricoes = br.com.ralratro.mobitsplaza.R.array.array_instrucoes_descricoes;
        public static final int array_instrucoes_icones = br.com.ralratro.mobitsplaza.R.array.array_instrucoes_icones;
        public static final int array_instrucoes_imagens = br.com.ralratro.mobitsplaza.R.array.array_instrucoes_imagens;
        public static final int array_instrucoes_textos = br.com.ralratro.mobitsplaza.R.array.array_instrucoes_textos;
    }

    public static final class id {
        public static final int amount = br.com.ralratro.mobitsplaza.R.id.amount;
        public static final int balance = br.com.ralratro.mobitsplaza.R.id.balance;
        public static final int barcode = br.com.ralratro.mobitsplaza.R.id.barcode;
        public static final int card = br.com.ralratro.mobitsplaza.R.id.card;
        public static final int cardHolderName = br.com.ralratro.mobitsplaza.R.id.cardHolderName;
        public static final int cardNumber = br.com.ralratro.mobitsplaza.R.id.cardNumber;
        public static final int ccm = br.com.ralratro.mobitsplaza.R.id.ccm;
        public static final int date = br.com.ralratro.mobitsplaza.R.id.date;
        public static final int discount = br.com.ralratro.mobitsplaza.R.id.discount;
        public static final int fee = br.com.ralratro.mobitsplaza.R.id.fee;
        public static final int footer = br.com.ralratro.mobitsplaza.R.id.footer;
        public static final int holder = br.com.ralratro.mobitsplaza.R.id.holder;
        public static final int iniciar_tutorial = br.com.ralratro.mobitsplaza.R.id.iniciar_tutorial;
        public static final int link_cancelar_tutorial = br.com.ralratro.mobitsplaza.R.id.link_cancelar_tutorial;
        public static final int ll_layout_resultado = br.com.ralratro.mobitsplaza.R.id.ll_layout_resultado;
        public static final int lv_busca = br.com.ralratro.mobitsplaza.R.id.lv_busca;
        public static final int menu_opcao_pesquisa = br.com.ralratro.mobitsplaza.R.id.menu_opcao_pesquisa;
        public static final int note = br.com.ralratro.mobitsplaza.R.id.note;
        public static final int pb_busca = br.com.ralratro.mobitsplaza.R.id.pb_busca;
        public static final int rl_busca = br.com.ralratro.mobitsplaza.R.id.rl_busca;
        public static final int state = br.com.ralratro.mobitsplaza.R.id.state;
        public static final int status = br.com.ralratro.mobitsplaza.R.id.status;
        public static final int tax = br.com.ralratro.mobitsplaza.R.id.tax;
        public static final int tid = br.com.ralratro.mobitsplaza.R.id.tid;
        public static final int time = br.com.ralratro.mobitsplaza.R.id.time;
        public static final int total = br.com.ralratro.mobitsplaza.R.id.total;
        public static final int tv_texto_vazio = br.com.ralratro.mobitsplaza.R.id.tv_texto_vazio;
        public static final int type = br.com.ralratro.mobitsplaza.R.id.type;
        public static final int value = br.com.ralratro.mobitsplaza.R.id.value;
    }

    public static final class layout {
        public static final int activity_recibo = br.com.ralratro.mobitsplaza.R.layout.activity_recibo;
        public static final int activity_tutorial_login2 = br.com.ralratro.mobitsplaza.R.layout.activity_tutorial_login2;
    }

    public static final class menu {
        public static final int menu_pesquisa = br.com.ralratro.mobitsplaza.R.menu.menu_pesquisa;
    }

    public static final class string {
        public static final int ativar = br.com.ralratro.mobitsplaza.R.string.ativar;
        public static final int busca_inteligente = br.com.ralratro.mobitsplaza.R.string.busca_inteligente;
        public static final int categoria_evento_recibo1 = br.com.ralratro.mobitsplaza.R.string.categoria_evento_recibo1;
        public static final int categoria_evento_tutorial = br.com.ralratro.mobitsplaza.R.string.categoria_evento_tutorial;
        public static final int conteudo_mensagem_alerta_permissao = br.com.ralratro.mobitsplaza.R.string.conteudo_mensagem_alerta_permissao;
        public static final int dialogo_bluetoothNaoAtivado_mensagem = br.com.ralratro.mobitsplaza.R.string.dialogo_bluetoothNaoAtivado_mensagem;
        public static final int dialogo_bluetoothNaoAtivado_titulo = br.com.ralratro.mobitsplaza.R.string.dialogo_bluetoothNaoAtivado_titulo;
        public static final int dialogo_nao_agora = br.com.ralratro.mobitsplaza.R.string.dialogo_nao_agora;
        public static final int erro_conexao = br.com.ralratro.mobitsplaza.R.string.erro_conexao;
        public static final int label_evento_tutorial_cadastro = br.com.ralratro.mobitsplaza.R.string.label_evento_tutorial_cadastro;
        public static final int label_evento_tutorial_login_encontrado = br.com.ralratro.mobitsplaza.R.string.label_evento_tutorial_login_encontrado;
        public static final int label_evento_tutorial_login_nao_encontrado = br.com.ralratro.mobitsplaza.R.string.label_evento_tutorial_login_nao_encontrado;
        public static final int label_evento_tutorial_nao = br.com.ralratro.mobitsplaza.R.string.label_evento_tutorial_nao;
        public static final int label_evento_tutorial_sim = br.com.ralratro.mobitsplaza.R.string.label_evento_tutorial_sim;
        public static final int local_latitude = br.com.ralratro.mobitsplaza.R.string.local_latitude;
        public static final int local_longitude = br.com.ralratro.mobitsplaza.R.string.local_longitude;
        public static final int mensagem_alerta_ajustes = br.com.ralratro.mobitsplaza.R.string.mensagem_alerta_ajustes;
        public static final int nao = br.com.ralratro.mobitsplaza.R.string.nao;
        public static final int nao_agora = br.com.ralratro.mobitsplaza.R.string.nao_agora;
        public static final int notificacao = br.com.ralratro.mobitsplaza.R.string.notificacao;
        public static final int perimetro_distancia_em_metros = br.com.ralratro.mobitsplaza.R.string.perimetro_distancia_em_metros;
        public static final int pesquisar = br.com.ralratro.mobitsplaza.R.string.pesquisar;
        public static final int preferencias = br.com.ralratro.mobitsplaza.R.string.preferencias;
        public static final int progresso_aguarde = br.com.ralratro.mobitsplaza.R.string.progresso_aguarde;
        public static final int servico_fora_do_ar = br.com.ralratro.mobitsplaza.R.string.servico_fora_do_ar;
        public static final int sim = br.com.ralratro.mobitsplaza.R.string.sim;
        public static final int tela_tutorial_login = br.com.ralratro.mobitsplaza.R.string.tela_tutorial_login;
        public static final int text_codigo_autenticacao = br.com.ralratro.mobitsplaza.R.string.text_codigo_autenticacao;
        public static final int title_activity_destaques = br.com.ralratro.mobitsplaza.R.string.title_activity_destaques;
        public static final int title_activity_recibo = br.com.ralratro.mobitsplaza.R.string.title_activity_recibo;
    }
}
