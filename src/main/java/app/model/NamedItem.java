/*
 * Pairs an integer id with a name, read from a JSON object or moved between Android components as
 * a Parcelable in id-then-name order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class NamedItem implements Parcelable {

	public static final Parcelable.Creator<NamedItem> CREATOR = new Parcelable.Creator<NamedItem>() {

		@Override
		public NamedItem createFromParcel(final Parcel source) {
			return new NamedItem(source);
		}

		@Override
		public NamedItem[] newArray(final int size) {
			return new NamedItem[size];
		}

	};
	private int id;
	private String name;

	private void readFromParcel(final Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
	}

	public NamedItem() {}

	public int getId() {
		return this.id;
	}
	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The order must match readFromParcel: the int id first, then the name.
		dest.writeInt(this.id);
		dest.writeString(this.name);
	}

	public NamedItem(final JSONObject data) {
		try {
			// "id" is required: if it is absent, null or not readable as an int, getInt throws and
			// the constructor rethrows unchecked.
			this.id = data.getInt("id");

			// A null or absent "nome" leaves name null rather than "", so getName can return null.
			if(!data.isNull("nome")) {
				this.name = data.getString("nome");
			}
		}
		catch(final Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public NamedItem(final Parcel source) {
		this.readFromParcel(source);
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
