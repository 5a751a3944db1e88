/*
 * Gives code in this package short names for array resources. The class holds only static int
 * constants and has no behaviour; each value can be passed to the Resources array getters.
 */
package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ArrayIds {
    public static final int campos_obrigatorios = br.com.ralratro.mobitsplaza.R.array.campos_obrigatorios;
    public static final int campos_visiveis = br.com.ralratro.mobitsplaza.R.array.campos_visiveis;
    public static final int cardBrands = br.com.ralratro.mobitsplaza.R.array.cardBrands;
    public static final int genderOptions = br.com.ralratro.mobitsplaza.R.array.genderOptions;
    public static final int instrucoesCores = br.com.ralratro.mobitsplaza.R.array.instrucoesCores;
    public static final int instrucoesIcones = br.com.ralratro.mobitsplaza.R.array.instrucoesIcones;
    public static final int instrucoesMensagens = br.com.ralratro.mobitsplaza.R.array.instrucoesMensagens;
    public static final int opcoes_sexo = br.com.ralratro.mobitsplaza.R.array.opcoes_sexo;
    public static final int opcoes_tipo = br.com.ralratro.mobitsplaza.R.array.opcoes_tipo;
    /**
     * requiredFields and campos_obrigatorios name different resources and so hold different ids.
     * The same goes for visibleFields and campos_visiveis, and for genderOptions and opcoes_sexo.
     */
    public static final int requiredFields = br.com.ralratro.mobitsplaza.R.array.requiredFields;
    public static final int visibleFields = br.com.ralratro.mobitsplaza.R.array.visibleFields;
}
