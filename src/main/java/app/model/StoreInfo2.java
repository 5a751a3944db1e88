/*
 * Holds a store's descriptive text and image references, built either from a JSON store object or
 * from a Parcel, and passes between Android components as a Parcelable. writeToParcel and
 * readFromParcel use one fixed field order, from name through logo. That order must stay identical
 * in both so each value lands where it was written. The JSON constructor rethrows any failure
 * unchecked through sneakyThrow.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class StoreInfo2 implements Parcelable {

	private String address;
	private String description;
	private String logo;
	private String smartphoneImage;
	private String email;
	private String name;
	private String phone;
	/**
	 * May hold two schedule strings joined together; see the JSON constructor.
	 */
	private String hours;
	private String website;

	/**
	 * Leaves every field null.
	 */
	public StoreInfo2() {

	}

	/**
	 * readString returns values in the order they were written, so this sequence must mirror
	 * writeToParcel exactly.
	 */
	private void readFromParcel(Parcel p) {
		this.name = p.readString();
		this.description = p.readString();
		this.address = p.readString();
		this.phone = p.readString();
		this.email = p.readString();
		this.website = p.readString();
		this.hours = p.readString();
		this.smartphoneImage = p.readString();
		this.logo = p.readString();
	}

	public String getDescription() {
		return this.description;
	}

	public String getEmail() {
		return this.email;
	}

	public String getAddress() {
		return this.address;
	}

	public String getHours() {
		return this.hours;
	}

	public String getWebsite() {
		return this.website;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getName() {
		return this.name;
	}

	public String getLogo() {
		return this.logo;
	}

	public String getSmartphoneImage() {
		return this.smartphoneImage;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.address);
		dest.writeString(this.phone);
		dest.writeString(this.email);
		dest.writeString(this.website);
		dest.writeString(this.hours);
		dest.writeString(this.smartphoneImage);
		dest.writeString(this.logo);
	}

	/**
	 * Required by Parcelable; it builds instances through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<StoreInfo2> CREATOR = new Parcelable.Creator<StoreInfo2>() {
		public StoreInfo2 createFromParcel(Parcel in) {
			return new StoreInfo2(in);
		}

		public StoreInfo2[] newArray(int size) {
			return new StoreInfo2[size];
		}
	};

	/**
	 * When missing or null, smartphoneImage and logo default to "", while the text fields stay
	 * null.
	 */
	public StoreInfo2(JSONObject lojaObj) {
		try {
			if (!lojaObj.isNull("imagem_smartphone")) {
				this.smartphoneImage = lojaObj.getString("imagem_smartphone");
			} else {
				this.smartphoneImage = "";
			}

			if (!lojaObj.isNull("logo")) {
				this.logo = lojaObj.getString("logo");
			} else {
				this.logo = "";
			}

			if (!lojaObj.isNull("nome")) {
				this.name = lojaObj.getString("nome");
			}

			if (!lojaObj.isNull("descricao")) {
				this.description = lojaObj.getString("descricao");
			}

			if (!lojaObj.isNull("endereco")) {
				this.address = lojaObj.getString("endereco");
			}

			if (!lojaObj.isNull("telefone")) {
				this.phone = lojaObj.getString("telefone");
			}

			if (!lojaObj.isNull("email")) {
				this.email = lojaObj.getString("email");
			}

			if (!lojaObj.isNull("site")) {
				this.website = lojaObj.getString("site");
			}

			// Empty schedule strings are skipped. With both present, "9-18" and "9-12" become
			// "9-18<br/><br/>9-12"; with only horarios_2, hours is that string alone.
			if (!lojaObj.isNull("horarios_1")
					&& !lojaObj.getString("horarios_1").isEmpty()) {
				this.hours = lojaObj.getString("horarios_1");
			}

			if (!lojaObj.isNull("horarios_2")
					&& !lojaObj.getString("horarios_2").isEmpty()) {
				this.hours = this.hours == null
						? lojaObj.getString("horarios_2")
						: this.hours + "<br/><br/>" + lojaObj.getString("horarios_2");
			}
		} catch (Throwable throwable) {
			// Any failure leaves the constructor unchecked, including a JSONException or a
			// NullPointerException for a null lojaObj. The throw keyword only satisfies flow
			// analysis, since sneakyThrow never returns.
			throw sneakyThrow(throwable);
		}
	}

	protected StoreInfo2(Parcel p) {
		readFromParcel(p);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased at runtime, so the cast does nothing and the original throwable propagates
		// unchanged.
		throw (T) thrown;
	}
}
