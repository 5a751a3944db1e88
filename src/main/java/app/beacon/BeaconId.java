package app.beacon;

import d5.c_2;

/**
 * Both fields default to null when unset.
 */
public class BeaconId {

  @c_2("type")
  public BeaconType type;

  @c_2("id")
  public String id;

}
