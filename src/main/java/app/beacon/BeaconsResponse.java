package app.beacon;

import d5.c_2;

import java.util.List;

public class BeaconsResponse {

  @c_2("beacons")
  public List<Beacon> beacons;

  public static class Beacon {

    /**
     * The Java field is name, while its annotation string is beaconName.
     */
    @c_2("beaconName")
    public String name;

    @c_2("description")
    public String description;

    @c_2("attachments")
    public List<Attachment> attachments;

  }

  public static class Attachment {

    @c_2("namespacedType")
    public String namespacedType;

    @c_2("data")
    public String data;

  }

}
