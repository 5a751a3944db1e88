package app.account;

public final class MiscIds {

	/**
	 * Assigned in the static block, so it is not a compile-time constant and cannot be a case
	 * label.
	 */
	public static final int miscId;
	
	static {
		
		miscId = 2131296265;
		
	}
	
}
