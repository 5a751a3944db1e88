/*
 * Holds one campaign record (id, name, image and a public flag) that is built from a JSON object
 * and passed between Android components as a Parcelable. The JSON constructor fills the fields
 * through the setters. CREATOR rebuilds an instance from a Parcel, reading the fields in the same
 * order that writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class Campaign implements Parcelable {

	public static String campaignKey = "campanha_cupom";
	public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {

		@Override
		public Campaign createFromParcel(final Parcel source) {
			return new Campaign(source);
		}

		@Override
		public Campaign[] newArray(final int size) {
			return new Campaign[size];
		}

	};
	private String name;
	private boolean publicFlag;
	private String image;
	private String id;

	public String getId() {
		return this.id;
	}

	public String getImage() {
		return this.image;
	}

	public String getName() {
		return this.name;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public void setImage(final String image) {
		this.image = image;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setPublicFlag(final boolean publicFlag) {
		this.publicFlag = publicFlag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The order id, name, image, flag must match the private Parcel constructor; the flag
		// travels as an int, 1 for true and 0 for false.
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.image);
		dest.writeInt(this.publicFlag ? 1 : 0);
	}

	private Campaign(final Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.image = in.readString();
		this.publicFlag = in.readInt() == 1 ? true : false;
	}

	public Campaign(final JSONObject data) {
		try {
			setId(data.isNull("id") ? null : data.getString("id"));
			setName(data.isNull("nome") ? null : data.getString("nome"));
			setImage(data.isNull("imagem") ? null : data.getString("imagem"));
			// A null or absent "publica?" gives false; any other value getBoolean cannot read
			// raises a JSONException that the catch rethrows unchanged.
			setPublicFlag(data.isNull("publica?") ? false : data.getBoolean("publica?"));
		}
		catch(final Throwable thrown) {
			// Writing throw here lets the compiler treat the constructor as ending at this line;
			// sneakyThrow itself never returns.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
