/*
 * Receives reader messages; onAction has an empty default, so overriding it is optional.
 */
package br.com.ralratro.mbleitornf;

public interface LeitorNfCallback {
    void onMessage(String message);
    default void onAction(LeitorNf.LeitorAcao acao) {}
}
