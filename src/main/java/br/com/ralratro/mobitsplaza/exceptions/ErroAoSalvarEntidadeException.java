package br.com.ralratro.mobitsplaza.exceptions;

/**
 * Falha de acesso à base local (SQLite) dos favoritos e das lojas.
 */
public class ErroAoSalvarEntidadeException extends Exception {

	public ErroAoSalvarEntidadeException(Throwable causa) {
		super(causa);
	}
}
