/*
 * Beacon kinds with the lowercase strings they use when serialized. fromString matches those
 * strings exactly and case-sensitively, falls back to TYPE_UNSPECIFIED for anything unknown and
 * rejects null. toString returns the same string, so the two round-trip.
 */
package app.beacon;

import com.google.android.gms.common.internal.Preconditions;

public enum BeaconType {

  TYPE_UNSPECIFIED("type_unspecified"),
  EDDYSTONE("eddystone"),
  IBEACON("ibeacon"),
  ALTBEACON("altbeacon"),
  EDDYSTONE_EID("eddystone_eid");

  public final String value;

  private BeaconType(String value) {
    this.value = value;
  }

  public static BeaconType fromString(final String typeString) {
    Preconditions.checkNotNull(typeString, "typeString == null");

    for (BeaconType beaconType : BeaconType.values()) {
      if (typeString.equals(beaconType.value)) {
        return beaconType;
      }
    }

    return TYPE_UNSPECIFIED;
  }

  @Override
  public String toString() {
    return this.value;
  }
}
