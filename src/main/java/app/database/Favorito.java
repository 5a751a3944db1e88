/*
 * Holds one row of the favorito table as FavoritosDao reads and writes it.
 */
package app.database;

/**
 * Loja favorita guardada na base local. O id do favorito é o id da loja.
 */
public class Favorito {

    private int idLoja;
    private String nome;
    private String urlImagem;
    private int iconeAlternativo;

    /**
     * getId and getKey both return idLoja, the table's primary key.
     */
    public int getId() {
        return idLoja;
    }

    public int getKey() {
        return idLoja;
    }

    public void setIdLoja(int idLoja) {
        this.idLoja = idLoja;
    }

    /**
     * Getters use English names and setters use Portuguese ones: getName/setNome,
     * getImage/setUrlImagem and getFlag/setIconeAlternativo each pair on one field.
     */
    public String getName() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getImage() {
        return urlImagem;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public int getFlag() {
        return iconeAlternativo;
    }

    public void setIconeAlternativo(int iconeAlternativo) {
        this.iconeAlternativo = iconeAlternativo;
    }
}
