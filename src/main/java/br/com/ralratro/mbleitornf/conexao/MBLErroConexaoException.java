/*
 * Checked exception that carries an integer error code and a display message, taken from a string
 * resource or passed in directly.
 */
package br.com.ralratro.mbleitornf.conexao;

import android.content.Context;

import config.ServerConfig;

public class MBLErroConexaoException extends Exception {
    private String message;
    private int code;

    public MBLErroConexaoException(Context context, int code) {
        this.code = code;
        this.message = resolveMessage(context, code);
    }

    /**
     * The text always comes from the ServerConfig.connectionError string resource, whatever the
     * code argument is.
     */
    private String resolveMessage(Context context, int code) {
        int message = ServerConfig.connectionError;

        return context.getResources().getString(message);
    }

    /**
     * Never returns null; a null message becomes an empty string.
     */
    public String getErrorMessage() {
        if (message != null)
            return message;

        return "";
    }

    public int getErrorCode() {
        return code;
    }

    public MBLErroConexaoException(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
