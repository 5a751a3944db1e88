package lib;

/**
 * Resource ids of this part of the app, by type. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class R {

    public static final class id {
        public static final int calendario_espetaculo = br.com.ralratro.mobitsplaza.R.id.calendario_espetaculo;
        public static final int comprarIngresso = br.com.ralratro.mobitsplaza.R.id.comprarIngresso;
        public static final int conteudo = br.com.ralratro.mobitsplaza.R.id.conteudo;
        public static final int direcao = br.com.ralratro.mobitsplaza.R.id.direcao;
        public static final int duracao = br.com.ralratro.mobitsplaza.R.id.duracao;
        public static final int elenco = br.com.ralratro.mobitsplaza.R.id.elenco;
        public static final int email = br.com.ralratro.mobitsplaza.R.id.email;
        public static final int emailLayout = br.com.ralratro.mobitsplaza.R.id.emailLayout;
        public static final int frameImagemEspetaculo = br.com.ralratro.mobitsplaza.R.id.frameImagemEspetaculo;
        public static final int horario = br.com.ralratro.mobitsplaza.R.id.horario;
        public static final int imagemEspetaculo = br.com.ralratro.mobitsplaza.R.id.imagemEspetaculo;
        public static final int pbImageProgressEspetaculo = br.com.ralratro.mobitsplaza.R.id.pbImageProgressEspetaculo;
        public static final int sinopse = br.com.ralratro.mobitsplaza.R.id.sinopse;
        public static final int subtitulo = br.com.ralratro.mobitsplaza.R.id.subtitulo;
        public static final int titulo = br.com.ralratro.mobitsplaza.R.id.titulo;
    }

    public static final class integer {
        public static final int zero_pagamento_disponivel = br.com.ralratro.mobitsplaza.R.integer.zero_pagamento_disponivel;
    }

    public static final class layout {
        public static final int activity_estacionamento = br.com.ralratro.mobitsplaza.R.layout.activity_estacionamento;
        public static final int fragment_espetaculo = br.com.ralratro.mobitsplaza.R.layout.fragment_espetaculo;
        public static final int include_edittext = br.com.ralratro.mobitsplaza.R.layout.include_edittext;
    }

    public static final class string {
        public static final int ate = br.com.ralratro.mobitsplaza.R.string.ate;
        public static final int baixe_app = br.com.ralratro.mobitsplaza.R.string.baixe_app;
        public static final int btn_cancelar = br.com.ralratro.mobitsplaza.R.string.btn_cancelar;
        public static final int btn_recuperar = br.com.ralratro.mobitsplaza.R.string.btn_recuperar;
        public static final int cat_estacionamento = br.com.ralratro.mobitsplaza.R.string.cat_estacionamento;
        public static final int cat_teatro = br.com.ralratro.mobitsplaza.R.string.cat_teatro;
        public static final int erro_cpf_dialog_entrar_vazio = br.com.ralratro.mobitsplaza.R.string.erro_cpf_dialog_entrar_vazio;
        public static final int erro_cpf_entrar_vazio = br.com.ralratro.mobitsplaza.R.string.erro_cpf_entrar_vazio;
        public static final int erro_email_entrar_vazio = br.com.ralratro.mobitsplaza.R.string.erro_email_entrar_vazio;
        public static final int hint_cpf_email_senha = br.com.ralratro.mobitsplaza.R.string.hint_cpf_email_senha;
        public static final int hint_cpf_senha = br.com.ralratro.mobitsplaza.R.string.hint_cpf_senha;
        public static final int hint_email_senha = br.com.ralratro.mobitsplaza.R.string.hint_email_senha;
        public static final int link_app = br.com.ralratro.mobitsplaza.R.string.link_app;
        public static final int meio_compartilhar = br.com.ralratro.mobitsplaza.R.string.meio_compartilhar;
        public static final int minutos = br.com.ralratro.mobitsplaza.R.string.minutos;
        public static final int msg_recover_senha_cpf = br.com.ralratro.mobitsplaza.R.string.msg_recover_senha_cpf;
        public static final int msg_recover_senha_email = br.com.ralratro.mobitsplaza.R.string.msg_recover_senha_email;
        public static final int msg_recover_senha_mobilicidade = br.com.ralratro.mobitsplaza.R.string.msg_recover_senha_mobilicidade;
        public static final int msg_recover_senha_ntk = br.com.ralratro.mobitsplaza.R.string.msg_recover_senha_ntk;
        public static final int msg_recover_senha_padrao = br.com.ralratro.mobitsplaza.R.string.msg_recover_senha_padrao;
        public static final int nome_app = br.com.ralratro.mobitsplaza.R.string.nome_app;
        public static final int sem_informacao = br.com.ralratro.mobitsplaza.R.string.sem_informacao;
        public static final int title_recover_senha = br.com.ralratro.mobitsplaza.R.string.title_recover_senha;
        public static final int url_default = br.com.ralratro.mobitsplaza.R.string.url_default;
        public static final int via = br.com.ralratro.mobitsplaza.R.string.via;
    }
}
