package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Classe que disponibiliza dados de um Venue.
 */
public class Venue implements Parcelable {

	private String address;
	private String city;
    /**
     * Latitude and longitude are boxed, so they can be null on an instance built with the default
     * constructor.
     */
    private Double latitude;
    private Double longitude;
    private String name;

    /**
     * Construtor padrão.
     */
    public Venue() {
    	// empty.
    }
    
    public Venue(Parcel in) {
    	 readFromParcel(in);
    }
    
    public String getName() {
		return name;
	}
    
    public String getCity() {
		return city;
	}
    
    public String getAddress() {
		return address;
	}
    
    public Double getLatitude() {
		return latitude;
	}
    
    
    public void setName(String name) {
		this.name = name;
	}

    public void setCity(String city) {
		this.city = city;
	}
    
    public void setAddress(String address) {
		this.address = address;
	}
    
    public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
    
    public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
    
	/**
	 * Lê o objeto a partir de um parcel.
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		name = in.readString();
		address = in.readString();
		city = in.readString();
		// readValue keeps null, so unset coordinates stay null after unparcelling.
		latitude = (Double) in.readValue(Double.class.getClassLoader());
		longitude = (Double) in.readValue(Double.class.getClassLoader());
	}
	
	/**
	 * Escreve o objeto em um parcel.
	 * @param out
	 * @param flags
	 */
	public void writeToParcel(Parcel out, int flags) {	
		// The order name, address, city, latitude, longitude must match readFromParcel.
		out.writeString(name);
		out.writeString(address);
		out.writeString(city);
		// writeValue accepts a null latitude or longitude, so unset coordinates can be parcelled.
		out.writeValue(latitude);
		out.writeValue(longitude);
	}

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        public Venue createFromParcel(Parcel in) {
            return new Venue(in);
        }
        public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };

	public int describeContents() {
		return 0;
	}
}
