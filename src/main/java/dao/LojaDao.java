/*
 * Keeps stores in the SQLite table loja through the shared DatabaseHelper. The id, nome,
 * alimentacao and area columns serve lookup and sorting, and the whole Store is flattened by
 * Parcel into the dados blob. Reads select by id or by the (alimentacao, area) pair and rebuild
 * each Store from its blob. Writes replace any row they conflict with. Runtime database errors in
 * the reads, the count and the delete are wrapped in checked exceptions, while inserir reports
 * failure by returning false.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.model.Store;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;

/**
 * Cópia local das lojas (tabela "loja"), substituída a cada listagem vinda do servidor. A loja
 * inteira é guardada serializada na coluna "dados".
 */
public class LojaDao {

    private final DatabaseHelper helper;

    public LojaDao(Context context) {
        this.helper = DatabaseHelper.getInstance(context);
    }

    public Store buscarPorId(long id) throws ErroAoBuscarEntidadeException {
        try (Cursor cursor = helper.getReadableDatabase().query("loja", new String[]{"dados"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            // Returns null when no row has the id; only the first row is read.
            return cursor.moveToFirst() ? ler(cursor.getBlob(0)) : null;
        } catch (RuntimeException e) {
            throw new ErroAoBuscarEntidadeException(e);
        }
    }

    public ArrayList<Store> buscar(boolean alimentacao, String area) throws ErroAoListarEntidadesException {
        // Rows are sorted by nome. String.valueOf turns a null area into the text "null" instead
        // of SQL NULL, matching how valores stores the area.
        try (Cursor cursor = helper.getReadableDatabase().query("loja", new String[]{"dados"}, "alimentacao = ? AND area = ?",
                new String[]{alimentacao ? "1" : "0", String.valueOf(area)}, null, null, "nome")) {
            ArrayList<Store> lojas = new ArrayList<Store>();
            while (cursor.moveToNext()) {
                lojas.add(ler(cursor.getBlob(0)));
            }
            return lojas;
        } catch (RuntimeException e) {
            throw new ErroAoListarEntidadesException(e);
        }
    }

    /**
     * Counts rows without loading any blobs; the long from queryNumEntries is cast to int.
     */
    public int contar(boolean alimentacao, String area) throws ErroAoListarEntidadesException {
        try {
            return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "loja", "alimentacao = ? AND area = ?",
                    new String[]{alimentacao ? "1" : "0", String.valueOf(area)});
        } catch (RuntimeException e) {
            throw new ErroAoListarEntidadesException(e);
        }
    }

    /**
     * Deletes every store of one (alimentacao, area) group, so a caller can clear a group before
     * inserir fills it again.
     */
    public void excluir(boolean alimentacao, String area) throws ErroAoExcluirEntidadeException {
        try {
            helper.getWritableDatabase().delete("loja", "alimentacao = ? AND area = ?",
                    new String[]{alimentacao ? "1" : "0", String.valueOf(area)});
        } catch (RuntimeException e) {
            throw new ErroAoExcluirEntidadeException(e);
        }
    }

    /** Grava todas as lojas numa única transação; devolve false se alguma falhar. */
    public boolean inserir(ArrayList<Store> lojas) {
        // setTransactionSuccessful runs only after every insert has succeeded. An exception skips
        // it, so endTransaction rolls back all the inserts. An empty list commits nothing and
        // returns true.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Store loja : lojas) {
                db.insertWithOnConflict("loja", null, valores(loja), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This is a single insert outside any transaction. Unlike the other methods, it lets database
     * exceptions propagate unchecked.
     */
    public void salvar(Store loja) {
        helper.getWritableDatabase().insertWithOnConflict("loja", null, valores(loja), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ContentValues valores(Store loja) {
        ContentValues valores = new ContentValues();
        valores.put("id", loja.getId());
        valores.put("nome", loja.getName());
        valores.put("alimentacao", loja.isAlimentacao() ? 1 : 0);
        // Stored as text so that it compares equal to the String area parameter of buscar, contar
        // and excluir.
        valores.put("area", String.valueOf(loja.getArea()));
        // marshall copies the parcel bytes into the blob, so the parcel can be recycled in the
        // finally block even if writeToParcel throws.
        Parcel parcel = Parcel.obtain();
        try {
            loja.writeToParcel(parcel, 0);
            valores.put("dados", parcel.marshall());
        } finally {
            parcel.recycle();
        }
        return valores;
    }

    /**
     * A blob reads back correctly only while Store.CREATOR reads fields in the order writeToParcel
     * wrote them when the row was saved.
     */
    private Store ler(byte[] dados) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(dados, 0, dados.length);
            // unmarshall leaves the position at the end of the data. Without this rewind,
            // createFromParcel would read past the data.
            parcel.setDataPosition(0);
            return Store.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
