/*
 * Plain mutable holder for one selectable entry: identifier, title, subtitle and label strings
 * plus an untyped payload. It is not Parcelable, so instances cannot be written to a Parcel
 * directly.
 */
package app.model;

public class Option {

	private String identifier;
	private String title;
	private String subtitle;
	private String label;
	/**
	 * Typed as Object, so callers must cast the result of getPayload to whatever type they stored.
	 */
	private Object payload;

	public String getTitle() {
		return this.title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public Object getPayload() {
		return this.payload;
	}

	public String getIdentifier() {
		return this.identifier;
	}

	public String getLabel() {
		return this.label;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setSubtitle(final String subtitle) {
		this.subtitle = subtitle;
	}

	public void setPayload(final Object payload) {
		this.payload = payload;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public void setLabel(final String label) {
		this.label = label;
	}
}
