package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base local do aplicativo: a tabela "favorito" (lojas favoritas do aparelho) e a tabela "loja"
 * (cópia local das lojas da última listagem). Uma única instância por processo.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NOME_BASE = "ralratroplaza.db";
    private static final int VERSAO_BASE = 1;

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, NOME_BASE, null, VERSAO_BASE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorito (id_loja INTEGER PRIMARY KEY, nome TEXT, url_imagem TEXT, icone_alternativo INTEGER NOT NULL DEFAULT 0)");
        // Os campos usados nas consultas ficam em colunas; a loja inteira vai em "dados".
        db.execSQL("CREATE TABLE loja (id INTEGER PRIMARY KEY, nome TEXT, alimentacao INTEGER NOT NULL DEFAULT 0, area TEXT, dados BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS favorito");
        db.execSQL("DROP TABLE IF EXISTS loja");
        onCreate(db);
    }
}
