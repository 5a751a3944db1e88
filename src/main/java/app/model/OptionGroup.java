/*
 * Names a group of Option entries; the list starts empty, and getOptions returns that same list,
 * which callers fill directly.
 */
package app.model;

import java.util.ArrayList;

public class OptionGroup {

	private String name;
	private ArrayList<Option> options;

	public OptionGroup() {
		this.options = new ArrayList<Option>();
	}

	public String getName() {
		return this.name;
	}

	public ArrayList<Option> getOptions() {
		return this.options;
	}

	public void setName(final String name) {
		this.name = name;
	}
}
