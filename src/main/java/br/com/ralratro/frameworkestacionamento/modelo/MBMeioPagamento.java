/*
 * Holder pairing a payment method's display name with its type, card or Pix.
 */
package br.com.ralratro.frameworkestacionamento.modelo;

public class MBMeioPagamento {
    //#region Properties
    private String nome;
    private TipoPagamento tipo;
    //#endregion

    //#region Lifecycle
    public MBMeioPagamento(String nome, TipoPagamento tipo) {
        this.nome = nome;
        this.tipo = tipo;
    }
    //#endregion

    //#region Getters
    public String getNome() {
        return nome;
    }

    public TipoPagamento getTipo() {
        return tipo;
    }
    //#endregion

    //#region Setters
    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTipo(TipoPagamento tipo) {
        this.tipo = tipo;
    }
    //endregion


    //#region Enum

    public enum TipoPagamento {
        /**
         * Card and Pix are the only two payment kinds this model can express.
         */
        MBTipoPagamentoCartao,
        MBTipoPagamentoPix
    }

    //#endregion
}
