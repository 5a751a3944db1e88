/*
 * Keeps its own code and message, so getCode, getErrorMessage and the inherited getMessage return
 * the caller's values instead of the resource text that super(code) looks up.
 */
package br.com.ralratro.mobitsplaza.conexao;

public class ErroConexaoMobilicidadeException extends ErroConexaoException {

    private int code2;
    private String message2;

    public ErroConexaoMobilicidadeException(int code, String message) {
        super(code);
        this.code2 = code;
        this.message2 = message;
    }

    @Override
    public String getErrorMessage() {
        return message2 != null ? message2 : "";
    }

    @Override
    public int getCode() {
        return code2;
    }

}
