/*
 * Signals a connection failure with a numeric code and a text that is either given by the caller
 * or looked up in string resources: code -401 selects the not-authorized text and any other code
 * selects the generic connection text. No constructor passes the text to Exception. It reaches
 * callers only through the getMessage override.
 */
package br.com.ralratro.mobitsplaza.conexao;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.account.StringIds;

/**
 * Carries a numeric code, a message string and an optional extra payload. getMessage() returns the
 * same text as getErrorMessage().
 */
public class ErroConexaoException extends Exception
{

    private int code;
    private Object extra;
    private String message;

    /**
     * Reads the text through the application's static context and leaves extra null. For example,
     * code 500 gets erroConexao and code -401 gets erroNaoAutorizado.
     */
    public ErroConexaoException(int code)
    {
        this.code = code;

        String mensagem;

        if (code == -401) {
            mensagem = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.erroNaoAutorizado);
        } else {
            mensagem = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.erroConexao);
        }

        message = mensagem;
    }

    /**
     * Does no resource lookup. A null message is kept and later read as an empty string.
     */
    public ErroConexaoException(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public ErroConexaoException(int code, Object extra)
    {
        this.code = code;

        String mensagem;

        if (code == -401) {
            mensagem = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.erroNaoAutorizado);
        } else {
            mensagem = RalratroPlazaApplication.getAppContext().getResources().getString(StringIds.erroConexao);
        }

        message = mensagem;

        this.extra = extra;
    }

    public int getCode()
    {
        return this.code;
    }

    public String getErrorMessage()
    {
        return message != null ? message : "";
    }

    @Override
    public String getMessage()
    {
        return getErrorMessage();
    }

    public Object getExtra()
    {
        return extra;
    }
}
