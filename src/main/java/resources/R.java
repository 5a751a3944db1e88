package resources;

/**
 * Resource ids of this part of the app, by type. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class R {

    public static final class array {
        public static final int opcoes_aplicativos = br.com.ralratro.mobitsplaza.R.array.opcoes_aplicativos;
    }

    public static final class bool {
        public static final int exibir_billboard = br.com.ralratro.mobitsplaza.R.bool.exibir_billboard;
    }

    public static final class drawable {
        public static final int fundo_menu = br.com.ralratro.mobitsplaza.R.drawable.fundo_menu;
    }

    public static final class id {
        public static final int card_detail_cartao_number_textview = br.com.ralratro.mobitsplaza.R.id.card_detail_cartao_number_textview;
        public static final int card_detail_cpf_textview = br.com.ralratro.mobitsplaza.R.id.card_detail_cpf_textview;
        public static final int card_detail_user_name_textview = br.com.ralratro.mobitsplaza.R.id.card_detail_user_name_textview;
        public static final int card_detail_validade_textview = br.com.ralratro.mobitsplaza.R.id.card_detail_validade_textview;
        public static final int conteudo_loja = br.com.ralratro.mobitsplaza.R.id.conteudo_loja;
        public static final int conteudo_menu_billboard = br.com.ralratro.mobitsplaza.R.id.conteudo_menu_billboard;
        public static final int coordinator_layout = br.com.ralratro.mobitsplaza.R.id.coordinator_layout;
        public static final int data_validade_container = br.com.ralratro.mobitsplaza.R.id.data_validade_container;
        public static final int menu = br.com.ralratro.mobitsplaza.R.id.menu;
        public static final int menu_backgroun_imageview = br.com.ralratro.mobitsplaza.R.id.menu_backgroun_imageview;
        public static final int menu_button_account = br.com.ralratro.mobitsplaza.R.id.menu_button_account;
        public static final int menu_textview_login = br.com.ralratro.mobitsplaza.R.id.menu_textview_login;
        public static final int menu_textview_slogan = br.com.ralratro.mobitsplaza.R.id.menu_textview_slogan;
        public static final int sharel = br.com.ralratro.mobitsplaza.R.id.sharel;
    }

    public static final class layout {
        public static final int activity_loja = br.com.ralratro.mobitsplaza.R.layout.activity_loja;
        public static final int activity_menu = br.com.ralratro.mobitsplaza.R.layout.activity_menu;
        public static final int activity_meucartao = br.com.ralratro.mobitsplaza.R.layout.activity_meucartao;
    }

    public static final class menu {
        public static final int loja = br.com.ralratro.mobitsplaza.R.menu.loja;
    }

    public static final class string {
        public static final int carregando = br.com.ralratro.mobitsplaza.R.string.carregando;
        public static final int categoria_loja = br.com.ralratro.mobitsplaza.R.string.categoria_loja;
        public static final int categoria_notificacao = br.com.ralratro.mobitsplaza.R.string.categoria_notificacao;
        public static final int entrar = br.com.ralratro.mobitsplaza.R.string.entrar;
        public static final int erro_carregar_loja = br.com.ralratro.mobitsplaza.R.string.erro_carregar_loja;
        public static final int mensagem_boas_vindas = br.com.ralratro.mobitsplaza.R.string.mensagem_boas_vindas;
        public static final int mensagem_primeiro_aplicativo = br.com.ralratro.mobitsplaza.R.string.mensagem_primeiro_aplicativo;
        public static final int mensagem_segundo_aplicativo = br.com.ralratro.mobitsplaza.R.string.mensagem_segundo_aplicativo;
        public static final int minha_conta = br.com.ralratro.mobitsplaza.R.string.minha_conta;
        public static final int nome_aplicativo = br.com.ralratro.mobitsplaza.R.string.nome_aplicativo;
        public static final int nome_primeiro_aplicativo = br.com.ralratro.mobitsplaza.R.string.nome_primeiro_aplicativo;
        public static final int nome_segundo_aplicativo = br.com.ralratro.mobitsplaza.R.string.nome_segundo_aplicativo;
        public static final int nome_shopping = br.com.ralratro.mobitsplaza.R.string.nome_shopping;
        public static final int slogan_menu = br.com.ralratro.mobitsplaza.R.string.slogan_menu;
        public static final int tela_meu_cartao = br.com.ralratro.mobitsplaza.R.string.tela_meu_cartao;
        public static final int texto_botao_alerta = br.com.ralratro.mobitsplaza.R.string.texto_botao_alerta;
        public static final int titulo_opcoes_aplicativos = br.com.ralratro.mobitsplaza.R.string.titulo_opcoes_aplicativos;
    }
}
