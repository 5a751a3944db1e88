package br.com.ralratro.mobitsplaza.exceptions;

/**
 * Lançada quando nenhuma área do shopping foi escolhida ainda.
 */
public class AreaAtualNaoEscolhidaException extends Exception {

	public AreaAtualNaoEscolhidaException() {
		super();
	}
}
