/*
 * Gson-mapped body holding a list of observations, each carrying one advertised BeaconId, plus a
 * namespacedTypes string.
 */
package app.beacon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconObservations {

  @SerializedName("observations")
  public List<Observation> observations;

  @SerializedName("namespacedTypes")
  public String namespacedTypes;

  public static class Observation {

    @SerializedName("advertisedId")
    public BeaconId advertisedId;

  }


}
