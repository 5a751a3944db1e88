/*
 * Callbacks a request task calls once it ends, on success or on error.
 */
package app.request;

public interface ConnectionListener {
	
	public void conexaoRetornouComSucesso(BaseRequestTask task);
	public void conexaoRetornouComErro(BaseRequestTask task);

}
