/*
 * Checked exception that carries an integer code and an optional message. A static lookup turns an
 * error code into a message id held in Config.
 */
package br.com.ralratro.easypromo.conexao;

import app.common.Config;

public class ErroConexaoException extends Exception {

    public ErroConexaoException(int codigo) {
        this.codigo = codigo;
    }

    public ErroConexaoException(int codigo, String mensagem) {
        this.codigo = codigo;
        this.mensagem = mensagem;
    }

    /**
     * Only -1000 maps to its own message. The other listed codes (-1001, -500, -404, -401) and any
     * unlisted code, such as 200, all fall back to Config.genericMessage.
     */
    public static int getMessageResId(int errorId) {
        int resId = Config.genericMessage;

        switch (errorId) {
            case -1001:
                resId = Config.genericMessage;
                break;

            case -1000:
                resId = Config.errorMessageCampanhaNaoEncontrada;
                break;

            case -500:
                resId = Config.genericMessage;
                break;

            case -404:
                resId = Config.genericMessage;
                break;

            case -401:
                resId = Config.genericMessage;
                break;
        }

        return resId;
    }

    public String getMensagem() {
        // Never returns null: a missing message, as left by the one-argument constructor, reads as
        // an empty string.
        return mensagem != null ? mensagem : "";
    }

    public int getCodigo() {
        return codigo;
    }

    private int codigo;
    private String mensagem;
}
