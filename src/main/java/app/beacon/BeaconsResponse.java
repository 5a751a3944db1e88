/*
 * Gson-mapped list of beacons, each with its name, description and attachments; an attachment
 * pairs a namespacedType string with its data string.
 */
package app.beacon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconsResponse {

  @SerializedName("beacons")
  public List<Beacon> beacons;

  public static class Beacon {

    @SerializedName("beaconName")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("attachments")
    public List<Attachment> attachments;

  }

  public static class Attachment {

    @SerializedName("namespacedType")
    public String namespacedType;

    @SerializedName("data")
    public String data;

  }

}
