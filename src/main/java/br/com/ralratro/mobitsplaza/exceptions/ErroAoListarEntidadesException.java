package br.com.ralratro.mobitsplaza.exceptions;

/**
 * Falha de acesso à base local (SQLite) dos favoritos e das lojas.
 */
public class ErroAoListarEntidadesException extends Exception {

	public ErroAoListarEntidadesException(Throwable causa) {
		super(causa);
	}
}
