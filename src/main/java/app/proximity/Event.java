/*
 * Holds one proximity event whose fields Gson maps to the JSON keys named in each SerializedName
 * annotation. That includes a nested GpsLocation object for coordinates.
 */
package app.proximity;

import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("event")
    public ProximityType eventType;

    @SerializedName("region")
    public String region;

    @SerializedName("foreground")
    public boolean foreground;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("gps_location")
    public GpsLocation gpsLocation;

    @Override
    public String toString() {
        // Prints only whether a GPS location is present, not its coordinates.
        return "Event{" +
                "eventType=" + eventType +
                ", region='" + region + '\'' +
                ", foreground=" + foreground +
                ", deviceId='" + deviceId + '\'' +
                ", timestamp=" + timestamp +
                ", gpsLocation=" + (gpsLocation != null) +
                '}';
    }

    /**
     * Latitude and longitude pair, serialized under "latitude" and "longitude".
     */
    public static class GpsLocation {

        @SerializedName("latitude")
        public double latitude;

        @SerializedName("longitude")
        public double longitude;

        public GpsLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
