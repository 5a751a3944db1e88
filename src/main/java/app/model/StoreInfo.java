/*
 * Holds a store's name, description, location and contact lists, parsed from one JSON object or
 * moved between Android components as a Parcelable. The JSON constructor normalizes each field and
 * encodes every link as text and url joined by "#". It then calls buildItems, which turns the
 * phones, WhatsApp number, emails and links into a flat StoreItem list. The Parcel path restores
 * that list as written instead of rebuilding it, and both Parcel methods share one fixed order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.account.ResourceIds;
import app.util.StringHelper;
import app.util.WhatsAppHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreInfo implements Parcelable {

	public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {

		@Override
		public StoreInfo createFromParcel(final Parcel source) {
			return new StoreInfo(source);
		}

		@Override
		public StoreInfo[] newArray(final int size) {
			return new StoreInfo[size];
		}

	};
	private String name;
	private String description;
	private String location;
	private List<String> phones;
	private String whatsapp;
	private List<String> links;
	private List<String> emails;
	private String icon;
	/**
	 * Built from the lists by buildItems only inside the JSON constructor; later calls to
	 * setPhones, setEmails, setLinks or setWhatsapp do not refresh it.
	 */
	private List<StoreItem> items;

	/**
	 * Reads name, location, description, the three string lists, icon, whatsapp and items in
	 * writeToParcel's order, which differs from the order the fields are declared in.
	 */
	private void readFromParcel(final Parcel in) {
		this.name = in.readString();
		this.location = in.readString();
		this.description = in.readString();

		this.phones = new ArrayList<String>();
		in.readStringList(this.phones);

		this.links = new ArrayList<String>();
		in.readStringList(this.links);

		this.emails = new ArrayList<String>();
		in.readStringList(this.emails);

		this.icon = in.readString();
		this.whatsapp = in.readString();

		this.items = new ArrayList<StoreItem>();
		in.readTypedList(this.items, StoreItem.CREATOR);
	}

	/**
	 * Starts with empty lists rather than null, so the getters return empty lists on a fresh
	 * instance.
	 */
	public StoreInfo() {
		this.phones = new ArrayList<String>();
		this.links = new ArrayList<String>();
		this.emails = new ArrayList<String>();
		this.items = new ArrayList<StoreItem>();
	}

	/**
	 * Item order is fixed: every phone, then the WhatsApp number if it is non-empty, then the
	 * emails, then the links; for example, 2 phones, a WhatsApp number and 1 email give 4 items in
	 * that order.
	 */
	private void buildItems() {
		this.items = new ArrayList<StoreItem>();

		StoreItem item;

		for(final String phone: this.getPhones()) {
			item = new StoreItem(StoreItem.TYPE_PHONE, ResourceIds.phone, phone);

			this.items.add(item);
		}
		// The JSON constructor stores "" for an invalid or missing number, and this check skips
		// it.
		if(this.getWhatsapp() != null && !this.getWhatsapp().isEmpty()) {
			item = new StoreItem(StoreItem.TYPE_WHATSAPP, ResourceIds.whatsapp, this.getWhatsapp());

			this.items.add(item);
		}
		for(final String email: this.getEmails()) {
			item = new StoreItem(StoreItem.TYPE_EMAIL, ResourceIds.email, email);

			this.items.add(item);
		}
		for(final String link: this.getLinks()) {
			// Links are stored as "text#url". Only the first "#" separates, so an empty url or
			// one with a fragment stays whole.
			final String[] tokens = link.split("#", 2);

			// tokens[1] is present because the JSON constructor always joins text and url with
			// "#"; the link text becomes the value and the url the subtitle.
			item = new StoreItem(StoreItem.TYPE_LINK, ResourceIds.link, tokens[0]);
			item.setSubtitle(tokens[1]);

			this.items.add(item);
		}
	}

	public void setIcon(final String icon) {
		this.icon = icon;
	}

	public void setWhatsapp(final String whatsapp) {
		this.whatsapp = whatsapp;
	}

	public String getDescription() {
		return this.description;
	}

	public List<String> getEmails() {
		return this.emails;
	}

	public List<StoreItem> getItems() {
		return this.items;
	}

	public String getLocation() {
		return this.location;
	}

	public List<String> getLinks() {
		return this.links;
	}

	public List<String> getPhones() {
		return this.phones;
	}

	public String getName() {
		return this.name;
	}

	public String getIcon() {
		return this.icon;
	}

	public String getWhatsapp() {
		return this.whatsapp;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setEmails(final List<String> emails) {
		this.emails = emails;
	}

	public void setLocation(final String location) {
		this.location = location;
	}

	public void setLinks(final List<String> links) {
		this.links = links;
	}

	public void setPhones(final List<String> phones) {
		this.phones = phones;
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
		dest.writeString(this.name);
		dest.writeString(this.location);
		dest.writeString(this.description);

		dest.writeStringList(this.phones);
		dest.writeStringList(this.links);
		dest.writeStringList(this.emails);

		dest.writeString(this.icon);
		dest.writeString(this.whatsapp);

		// Items are written as they stand, so a receiver gets the list built at JSON time, not one
		// rebuilt from the lists.
		dest.writeTypedList(this.items);
	}

	public StoreInfo(final Parcel source) {
		this.readFromParcel(source);
	}

	public StoreInfo(final JSONObject data) {
		try {
			if(!data.isNull("nome")) {
				this.setName(data.getString("nome"));
			}
			else {
				this.setName("");
			}
			if(!data.isNull("descricao")) {
				this.setDescription(StringHelper.removeCarriageReturns(data.getString("descricao")));
			}
			else {
				this.setDescription("");
			}
			if(!data.isNull("localizacao")) {
				this.setLocation(data.getString("localizacao"));
			}
			else {
				this.setLocation("");
			}
			JSONArray items;

			final ArrayList<String> phones = new ArrayList<String>();

			// A null or absent array gives an empty list; each element is read with getString, and
			// the same applies to emails below.
			if(!data.isNull("telefones")) {
				items = data.getJSONArray("telefones");

				for(int i = 0; i < items.length(); i++) {
					phones.add(items.getString(i));
				}
			}
			this.setPhones(phones);

			// A WhatsApp number is kept only when WhatsAppHelper.isValidPhone accepts it;
			// otherwise "" is stored and buildItems adds no WhatsApp item.
			if(!data.isNull("whatsapp") && WhatsAppHelper.isValidPhone(data.getString("whatsapp"))) {
				this.setWhatsapp(data.getString("whatsapp"));
			}
			else {
				this.setWhatsapp("");
			}
			final ArrayList<String> links = new ArrayList<String>();

			if(!data.isNull("links")) {
				items = data.getJSONArray("links");

				for(int i = 0; i < items.length(); i++) {
					// Each link object must have both "texto" and "url"; if either is missing,
					// getString throws and the whole constructor fails.
					links.add(items.getJSONObject(i).getString("texto") + "#" + items.getJSONObject(i).getString("url"));
				}
			}
			this.setLinks(links);

			final ArrayList<String> emails = new ArrayList<String>();

			if(!data.isNull("emails")) {
				items = data.getJSONArray("emails");

				for(int i = 0; i < items.length(); i++) {
					emails.add(items.getString(i));
				}
			}
			this.setEmails(emails);

			if(!data.isNull("icone")) {
				this.setIcon(data.getString("icone"));
			}
			else {
				this.setIcon("");
			}
			// Must run last, after every list and the WhatsApp number are set, since it reads them
			// through the getters.
			this.buildItems();
		}
		catch(final Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * One entry of the items list: type is a TYPE_ constant, kind is the ResourceIds value that
	 * buildItems pairs with that type, value is the text, and subtitle is set only for links.
	 */
	public static class StoreItem implements Parcelable {

		public static final int TYPE_PHONE = 1;

		public static final int TYPE_WHATSAPP = 2;

		public static final int TYPE_EMAIL = 3;

		public static final int TYPE_LINK = 4;

		public static final Parcelable.Creator<StoreItem> CREATOR = new Parcelable.Creator<StoreItem>() {

			@Override
			public StoreItem createFromParcel(final Parcel source) {
				return new StoreItem(source);
			}

			@Override
			public StoreItem[] newArray(final int size) {
				return new StoreItem[size];
			}

		};
		private int kind;
		private int type;

		private String value;

		private String subtitle;

		/**
		 * The order kind, subtitle, value, type must match writeToParcel.
		 */
		private void readFromParcel(final Parcel in) {
			this.kind = in.readInt();
			this.subtitle = in.readString();
			this.value = in.readString();
			this.type = in.readInt();
		}

		StoreItem() {}

		public String getValue() {
			return this.value;
		}

		public int getKind() {
			return this.kind;
		}

		public int getType() {
			return this.type;
		}

		public String getSubtitle() {
			return this.subtitle;
		}

		public void setSubtitle(final String subtitle) {
			this.subtitle = subtitle;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeInt(this.kind);
			dest.writeString(this.subtitle);
			dest.writeString(this.value);
			dest.writeInt(this.type);
		}

		StoreItem(final Parcel source) {
			this.readFromParcel(source);
		}

		/**
		 * The constructors are package-private, so outside this package items come only from
		 * CREATOR or from StoreInfo's JSON constructor.
		 */
		StoreItem(final int type, final int kind, final String value) {
			this.type = type;
			this.kind = kind;
			this.value = value;
		}

	}
}
