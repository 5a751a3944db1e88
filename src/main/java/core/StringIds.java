/*
 * Holds int copies of string resource ids taken from the app's generated R.string class, one field
 * per resource, listed alphabetically by name. Code that reads these fields depends only on this
 * class for those names. A renamed or removed string resource makes this class fail to compile, so
 * the break shows at build time instead of at run time.
 */
package core;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class StringIds {
    /**
     * Each value is an id, not the text. It needs a Context or Resources lookup to become a
     * string. If the app's R field is a compile-time constant, the Java rules make this field one
     * too, and readers get the number inlined.
     */
    public static final int aguarde = br.com.ralratro.mobitsplaza.R.string.aguarde;
    public static final int analyticsCadastro = br.com.ralratro.mobitsplaza.R.string.analyticsCadastro;
    public static final int analyticsSucesso = br.com.ralratro.mobitsplaza.R.string.analyticsSucesso;
    /**
     * The ids from erroCadastro to erroSexo follow the alphabetical order of the whole list. Add
     * new ones by name so the list stays easy to scan.
     */
    public static final int erroCadastro = br.com.ralratro.mobitsplaza.R.string.erroCadastro;
    public static final int erroCpf = br.com.ralratro.mobitsplaza.R.string.erroCpf;
    public static final int erroDataNascimento = br.com.ralratro.mobitsplaza.R.string.erroDataNascimento;
    public static final int erroEdicao = br.com.ralratro.mobitsplaza.R.string.erroEdicao;
    public static final int erroEmail = br.com.ralratro.mobitsplaza.R.string.erroEmail;
    public static final int erroImpressao = br.com.ralratro.mobitsplaza.R.string.erroImpressao;
    public static final int erroNome = br.com.ralratro.mobitsplaza.R.string.erroNome;
    public static final int erroSexo = br.com.ralratro.mobitsplaza.R.string.erroSexo;
    public static final int imprimindo = br.com.ralratro.mobitsplaza.R.string.imprimindo;
    public static final int mensagemSessaoExpirada = br.com.ralratro.mobitsplaza.R.string.mensagemSessaoExpirada;
    public static final int ok = br.com.ralratro.mobitsplaza.R.string.ok;
    public static final int preferencias = br.com.ralratro.mobitsplaza.R.string.preferencias;
    /**
     * The four sexo ids sit together only because they share a prefix. This class gives them no
     * order or meaning of their own.
     */
    public static final int sexoFeminino = br.com.ralratro.mobitsplaza.R.string.sexoFeminino;
    public static final int sexoMasculino = br.com.ralratro.mobitsplaza.R.string.sexoMasculino;
    public static final int sexoNaoInformado = br.com.ralratro.mobitsplaza.R.string.sexoNaoInformado;
    public static final int sexoSelecione = br.com.ralratro.mobitsplaza.R.string.sexoSelecione;
    public static final int sucessoEdicao = br.com.ralratro.mobitsplaza.R.string.sucessoEdicao;
    public static final int telaCadastro = br.com.ralratro.mobitsplaza.R.string.telaCadastro;
    public static final int telaCodigoImpressao = br.com.ralratro.mobitsplaza.R.string.telaCodigoImpressao;
    public static final int textoEdicao = br.com.ralratro.mobitsplaza.R.string.textoEdicao;
    public static final int tituloCadastro = br.com.ralratro.mobitsplaza.R.string.tituloCadastro;
    public static final int tituloCodigoImpressao = br.com.ralratro.mobitsplaza.R.string.tituloCodigoImpressao;
    public static final int tituloErroImpressao = br.com.ralratro.mobitsplaza.R.string.tituloErroImpressao;
    public static final int tituloSessaoExpirada = br.com.ralratro.mobitsplaza.R.string.tituloSessaoExpirada;
    /**
     * urlServidor is a string resource like the rest, so its value comes from the resource files
     * and not from code.
     */
    public static final int urlServidor = br.com.ralratro.mobitsplaza.R.string.urlServidor;
}
