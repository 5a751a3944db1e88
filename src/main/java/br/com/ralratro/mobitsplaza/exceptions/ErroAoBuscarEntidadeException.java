package br.com.ralratro.mobitsplaza.exceptions;

/**
 * Falha de acesso à base local (SQLite) dos favoritos e das lojas.
 */
public class ErroAoBuscarEntidadeException extends Exception {

	public ErroAoBuscarEntidadeException(Throwable causa) {
		super(causa);
	}
}
