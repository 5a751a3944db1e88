/*
 * Gson-mapped beacon identifier: its BeaconType and its id string.
 */
package app.beacon;

import com.google.gson.annotations.SerializedName;

public class BeaconId {

  @SerializedName("type")
  public BeaconType type;

  @SerializedName("id")
  public String id;

}
