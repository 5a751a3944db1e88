/*
 * Checked exception carrying a numeric connection error code and a display message, which is
 * either given directly or looked up in string resources from the code. Read the text through
 * getMessageText: neither constructor passes it to Exception, so the inherited getMessage is not
 * set by them.
 */
package br.com.ralratro.frameworkestacionamento.conexao;

import android.content.Context;

import app.ids.ResourceIds;

public class ErroConexaoException extends Exception {

    private int errorCode;
    private String message;

    public ErroConexaoException(final Context context, final int errorCode) {
        this.errorCode = errorCode;
        this.message = this.resolveMessage(context, errorCode);
    }

    public ErroConexaoException(final int errorCode, final String message) {
        this.errorCode = errorCode;
        this.message   = message;
    }

    /**
     * -404 shares the invalid-request text with -400, -1000 and -1002 share the invalid-address
     * text, and -500 and any unlisted code get the generic text. A null context throws
     * NullPointerException.
     */
    private String resolveMessage(final Context context, final int errorCode) {
        int id = 0;

        switch (errorCode) {
            case -400:
                //Solicitação Inválida
                id = ResourceIds.erroRequisicaoInvalida;
                break;
            case -401:
                //Não autorizado
                id = ResourceIds.erroNaoAutorizado;
                break;
            case -404:
                //Não encontrado
                id = ResourceIds.erroRequisicaoInvalida;
                break;
            case -409:
                id = ResourceIds.erroConflito;
                break;
            case -500:
                id = ResourceIds.erroGenerico;
                break;
            case -1002:
            case -1000:
                id = ResourceIds.erroEnderecoInvalido;
                break;
            case -1001:
                id = ResourceIds.erroTempoEsgotado;
                break;
            default:
                id = ResourceIds.erroGenerico;
                break;
        }

        return context.getResources().getString(id);
    }

    public String getMessageText() {
        return this.message != null ? this.message : "";
    }

    //#region Properties

    public int getErrorCode() {
        return this.errorCode;
    }

    //#endregion
}
