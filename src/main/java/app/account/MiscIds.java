/*
 * Holds two constants: a fixed integer literal and the password font read from the generated
 * R.font class.
 */
package app.account;

public final class MiscIds {

	public static final int miscId;
	public final static int passwordFont;

	
	static {
		
		miscId = 2131296265;
		
		passwordFont = br.com.ralratro.mobitsplaza.R.font.password_font;
	}
	
}
