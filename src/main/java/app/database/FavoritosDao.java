/*
 * Reads and writes the favorito table through the shared DatabaseHelper instance, turning rows
 * into Favorito objects and back. Every database RuntimeException, including one thrown while
 * opening the database, is rethrown as the checked exception that matches the operation, so a
 * caller handles one exception type per method.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;

/**
 * Acesso à tabela "favorito" da base local.
 */
public class FavoritosDao {

    /**
     * ler reads columns by index 0 to 3 in this order, so adding or reordering a column here means
     * changing ler too.
     */
    private static final String[] COLUNAS = {"id_loja", "nome", "url_imagem", "icone_alternativo"};

    private final DatabaseHelper helper;

    public FavoritosDao(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
    }

    /** Devolve o favorito da loja, ou null quando a loja não é favorita. */
    public Favorito buscarPorLoja(int idLoja) throws ErroAoBuscarEntidadeException {
        // The database is opened inside the resource clause, so a failure to open it is caught
        // below too. The cursor is closed on every path.
        try (Cursor cursor = helper.getReadableDatabase().query("favorito", COLUNAS, "id_loja = ?",
                new String[]{String.valueOf(idLoja)}, null, null, null)) {
            // id_loja is the primary key, so at most one row matches.
            return cursor.moveToFirst() ? ler(cursor) : null;
        } catch (RuntimeException e) {
            throw new ErroAoBuscarEntidadeException(e);
        }
    }

    public List<Favorito> listar() throws ErroAoListarEntidadesException {
        // Rows are sorted by the nome column. With no favorites the loop never runs and an empty
        // list is returned.
        try (Cursor cursor = helper.getReadableDatabase().query("favorito", COLUNAS, null, null, null, null, "nome")) {
            List<Favorito> favoritos = new ArrayList<Favorito>();
            while (cursor.moveToNext()) {
                favoritos.add(ler(cursor));
            }
            return favoritos;
        } catch (RuntimeException e) {
            throw new ErroAoListarEntidadesException(e);
        }
    }

    public void salvar(Favorito favorito) throws ErroAoSalvarEntidadeException {
        ContentValues valores = new ContentValues();
        valores.put("id_loja", favorito.getId());
        valores.put("nome", favorito.getName());
        valores.put("url_imagem", favorito.getImage());
        valores.put("icone_alternativo", favorito.getFlag());
        try {
            // insertOrThrow fails when id_loja already exists because of the PRIMARY KEY, so
            // saving the same store twice raises ErroAoSalvarEntidadeException instead of updating
            // the row.
            helper.getWritableDatabase().insertOrThrow("favorito", null, valores);
        } catch (RuntimeException e) {
            throw new ErroAoSalvarEntidadeException(e);
        }
    }

    /** Remove o favorito da loja de id idLoja. */
    public void excluir(int idLoja) throws ErroAoExcluirEntidadeException {
        try {
            // Deleting an id that has no row removes zero rows and raises nothing.
            helper.getWritableDatabase().delete("favorito", "id_loja = ?", new String[]{String.valueOf(idLoja)});
        } catch (RuntimeException e) {
            throw new ErroAoExcluirEntidadeException(e);
        }
    }

    private Favorito ler(Cursor cursor) {
        Favorito favorito = new Favorito();
        favorito.setIdLoja(cursor.getInt(0));
        favorito.setNome(cursor.getString(1));
        favorito.setUrlImagem(cursor.getString(2));
        favorito.setIconeAlternativo(cursor.getInt(3));
        return favorito;
    }
}
