package app.beacon;

import d5.c_2;

import java.util.List;

public class BeaconObservations {

  @c_2("observations")
  public List<Observation> observations;

  /**
   * A single String, unlike observations, which is a list.
   */
  @c_2("namespacedTypes")
  public String namespacedTypes;

  public static class Observation {

    @c_2("advertisedId")
    public BeaconId advertisedId;

  }


}
