package br.com.ralratro.mobitsplaza.exceptions;

/**
 * Falha de acesso à base local (SQLite) dos favoritos e das lojas.
 */
public class ErroAoExcluirEntidadeException extends Exception {

	public ErroAoExcluirEntidadeException(Throwable causa) {
		super(causa);
	}
}
