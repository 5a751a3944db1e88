/*
 * Holds two dimension constants: one is a fixed integer literal, the other is read from the
 * generated R.dimen class when this class initialises.
 */
package app.account;

public final class DimenIds {

	public static final int dimensionId;
	public final static int margemContatosEspeciais;

	
	static {
		
		dimensionId = 2131165397;
		
		margemContatosEspeciais = br.com.ralratro.mobitsplaza.R.dimen.margemContatosEspeciais;
	}
	
}
