/*
 * Maps names used in code to string resource ids from the app's generated R class, one public
 * static final int per string. No text is loaded here: a caller resolves an id through a Context
 * or Resources, for example context.getString(Config.BUTTON_OK), so the text follows the device's
 * locale and resource qualifiers. Each field name matches its resource name exactly, and the class
 * has no methods or instance state.
 */
package app.common;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Config {
    /**
     * The uppercase fields and the camelCase or snake_case fields further down are separate
     * resources, not aliases of one another. ALERT_TITLE and tituloErro, for example, are two
     * entries in the string resources, so editing one text leaves the other unchanged.
     */
    public static final int ALERT_TITLE = br.com.ralratro.mobitsplaza.R.string.ALERT_TITLE;
    /**
     * Each initializer names an R.string field directly, so renaming or deleting a string resource
     * makes its field here fail to compile. Rename the field and the resource together to keep the
     * one-to-one naming.
     */
    public static final int API_KEY = br.com.ralratro.mobitsplaza.R.string.API_KEY;
    public static final int BASE_URL = br.com.ralratro.mobitsplaza.R.string.BASE_URL;
    /**
     * BUTTON_OK and botaoOk are two distinct ints for two different strings, so a caller must pick
     * the one whose text it wants.
     */
    public static final int BUTTON_OK = br.com.ralratro.mobitsplaza.R.string.BUTTON_OK;
    public static final int CAMERA_UNAVAILABLE = br.com.ralratro.mobitsplaza.R.string.CAMERA_UNAVAILABLE;
    public static final int CATEGORY_CADASTRO = br.com.ralratro.mobitsplaza.R.string.CATEGORY_CADASTRO;
    public static final int CATEGORY_EMAIL = br.com.ralratro.mobitsplaza.R.string.CATEGORY_EMAIL;
    public static final int CODE_RESENT_TOAST = br.com.ralratro.mobitsplaza.R.string.CODE_RESENT_TOAST;
    public static final int CONTACT_FORMAT = br.com.ralratro.mobitsplaza.R.string.CONTACT_FORMAT;
    public static final int EMAIL_SENT_FORMAT = br.com.ralratro.mobitsplaza.R.string.EMAIL_SENT_FORMAT;
    public static final int EMPTY_CODE_ERROR = br.com.ralratro.mobitsplaza.R.string.EMPTY_CODE_ERROR;
    /**
     * GENERIC_ERROR and genericMessage look alike but are distinct ids for two separate strings.
     */
    public static final int GENERIC_ERROR = br.com.ralratro.mobitsplaza.R.string.GENERIC_ERROR;
    public static final int PERMISSION_DENIED = br.com.ralratro.mobitsplaza.R.string.PERMISSION_DENIED;
    /**
     * PREFS_NAME and nomePreferencias are two different string resources. Code that resolves one
     * of them to name a SharedPreferences file reads a different file from code that resolves the
     * other, unless both texts are equal.
     */
    public static final int PREFS_NAME = br.com.ralratro.mobitsplaza.R.string.PREFS_NAME;
    public static final int SCREEN_CADASTRO = br.com.ralratro.mobitsplaza.R.string.SCREEN_CADASTRO;
    public static final int SCREEN_CODE = br.com.ralratro.mobitsplaza.R.string.SCREEN_CODE;
    public static final int STATUS_FAILURE = br.com.ralratro.mobitsplaza.R.string.STATUS_FAILURE;
    public static final int STATUS_SUCCESS = br.com.ralratro.mobitsplaza.R.string.STATUS_SUCCESS;
    public static final int TOOLBAR_TITLE = br.com.ralratro.mobitsplaza.R.string.TOOLBAR_TITLE;
    /**
     * UNAUTHORIZED_MESSAGE and mensagemNaoAutorizado are separate entries, as are
     * UNAUTHORIZED_TITLE and titulo_sessao_invalida, so changing the wording of one leaves the
     * other as it was.
     */
    public static final int UNAUTHORIZED_MESSAGE = br.com.ralratro.mobitsplaza.R.string.UNAUTHORIZED_MESSAGE;
    public static final int UNAUTHORIZED_TITLE = br.com.ralratro.mobitsplaza.R.string.UNAUTHORIZED_TITLE;
    public static final int VALIDATING_MESSAGE = br.com.ralratro.mobitsplaza.R.string.VALIDATING_MESSAGE;
    /**
     * This field holds an int id, not the authority text. Resolve it with getString before passing
     * it where a string is needed.
     */
    public static final int autoridadeFileProvider = br.com.ralratro.mobitsplaza.R.string.autoridadeFileProvider;
    public static final int botaoOk = br.com.ralratro.mobitsplaza.R.string.botaoOk;
    public static final int botao_sessao_invalida = br.com.ralratro.mobitsplaza.R.string.botao_sessao_invalida;
    public static final int carregando = br.com.ralratro.mobitsplaza.R.string.carregando;
    public static final int categoriaEventos = br.com.ralratro.mobitsplaza.R.string.categoriaEventos;
    public static final int categoria_lista_itens = br.com.ralratro.mobitsplaza.R.string.categoria_lista_itens;
    public static final int categoria_promocao = br.com.ralratro.mobitsplaza.R.string.categoria_promocao;
    public static final int categoria_questionario = br.com.ralratro.mobitsplaza.R.string.categoria_questionario;
    public static final int erroAbrirCamera = br.com.ralratro.mobitsplaza.R.string.erroAbrirCamera;
    /**
     * erroCarregarPromocao and erro_carregar_promocao differ only in naming style, yet they are
     * separate resources with separate ids.
     */
    public static final int erroCarregarPromocao = br.com.ralratro.mobitsplaza.R.string.erroCarregarPromocao;
    public static final int erroEnvioNota = br.com.ralratro.mobitsplaza.R.string.erroEnvioNota;
    public static final int erroLeituraQrCode = br.com.ralratro.mobitsplaza.R.string.erroLeituraQrCode;
    public static final int erroWebView = br.com.ralratro.mobitsplaza.R.string.erroWebView;
    public static final int erro_carregar_promocao = br.com.ralratro.mobitsplaza.R.string.erro_carregar_promocao;
    public static final int erro_participar = br.com.ralratro.mobitsplaza.R.string.erro_participar;
    public static final int erro_site_indisponivel = br.com.ralratro.mobitsplaza.R.string.erro_site_indisponivel;
    public static final int errorMessageCampanhaNaoEncontrada = br.com.ralratro.mobitsplaza.R.string.errorMessageCampanhaNaoEncontrada;
    public static final int formato_periodo = br.com.ralratro.mobitsplaza.R.string.formato_periodo;
    public static final int genericMessage = br.com.ralratro.mobitsplaza.R.string.genericMessage;
    public static final int meioFoto = br.com.ralratro.mobitsplaza.R.string.meioFoto;
    public static final int meioQrCode = br.com.ralratro.mobitsplaza.R.string.meioQrCode;
    public static final int mensagemNaoAutorizado = br.com.ralratro.mobitsplaza.R.string.mensagemNaoAutorizado;
    public static final int mensagemProgresso = br.com.ralratro.mobitsplaza.R.string.mensagemProgresso;
    public static final int mensagem_sessao_invalida = br.com.ralratro.mobitsplaza.R.string.mensagem_sessao_invalida;
    /**
     * Resource ids are assigned at build time and can differ between builds, so store or send the
     * resolved text, never the int itself.
     */
    public static final int nomePreferencias = br.com.ralratro.mobitsplaza.R.string.nomePreferencias;
    public static final int permissaoCameraNegada = br.com.ralratro.mobitsplaza.R.string.permissaoCameraNegada;
    public static final int statusConfirmedDetail = br.com.ralratro.mobitsplaza.R.string.statusConfirmedDetail;
    public static final int statusConfirmedText = br.com.ralratro.mobitsplaza.R.string.statusConfirmedText;
    public static final int statusDetailFormat = br.com.ralratro.mobitsplaza.R.string.statusDetailFormat;
    public static final int statusEmptyText = br.com.ralratro.mobitsplaza.R.string.statusEmptyText;
    public static final int statusInfoFormat = br.com.ralratro.mobitsplaza.R.string.statusInfoFormat;
    public static final int telaRegulamento = br.com.ralratro.mobitsplaza.R.string.telaRegulamento;
    public static final int telaSucessoImpressao = br.com.ralratro.mobitsplaza.R.string.telaSucessoImpressao;
    public static final int tela_promocao = br.com.ralratro.mobitsplaza.R.string.tela_promocao;
    public static final int tituloErro = br.com.ralratro.mobitsplaza.R.string.tituloErro;
    public static final int tituloRegulamento = br.com.ralratro.mobitsplaza.R.string.tituloRegulamento;
    public static final int tituloSucessoImpressao = br.com.ralratro.mobitsplaza.R.string.tituloSucessoImpressao;
    public static final int tituloTermoDeUso = br.com.ralratro.mobitsplaza.R.string.tituloTermoDeUso;
    public static final int tituloTipoEnvioNotas = br.com.ralratro.mobitsplaza.R.string.tituloTipoEnvioNotas;
    public static final int titulo_promocao = br.com.ralratro.mobitsplaza.R.string.titulo_promocao;
    public static final int titulo_sessao_invalida = br.com.ralratro.mobitsplaza.R.string.titulo_sessao_invalida;
    public static final int valor_mini_browser = br.com.ralratro.mobitsplaza.R.string.valor_mini_browser;
    /**
     * Fields run in ASCII order of their names, with uppercase before lowercase. Keeping a new
     * field in place makes a duplicate or near-duplicate name easy to spot.
     */
    public static final int valor_sucesso = br.com.ralratro.mobitsplaza.R.string.valor_sucesso;
}
