/*
 * Represents one floor of a map: its name, id and display order, plus optional values read from a
 * nested "google_maps" object. Those optional values are a map id, a plant id, a default flag, a
 * centre point and north-east/south-west bounds. The JSON constructor fills these fields and
 * starts with empty store and facility lists, which callers then fill or replace through the
 * setters. Equality and hashCode use only the id, so two Floor objects with the same id act as one
 * key in sets and maps, whatever their other fields hold.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Floor implements Serializable {

    private String name;
    private int id;
    private int order;
    private boolean defaultFlag;
    private String mapId;
    private String plantId;
    private float centerLongitude;
    private float centerLatitude;
    private float neLongitude;
    private float neLatitude;
    private float swLongitude;
    private float swLatitude;
    private ArrayList<Store> stores;
    private ArrayList<Facility2> facilities;

    /**
     * This constructor creates an empty store list but leaves facilities null, so getFacilities
     * returns null until setFacilities is called.
     */
    public Floor() {
        super();

        stores = new ArrayList<Store>();
    }

    public int getId() {
        return id;
    }

    public String getMapId() {
        return mapId;
    }

    public float getCenterLatitude() {
        return centerLatitude;
    }

    public float getNeLatitude() {
        return neLatitude;
    }

    public float getSwLatitude() {
        return swLatitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Floor other = (Floor) obj;
        // Only id is compared, which keeps equals consistent with hashCode returning id.
        return id == other.id;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this floor's stores.
     */
    public ArrayList<Store> getStores() {
        return stores;
    }

    public float getCenterLongitude() {
        return centerLongitude;
    }

    public float getNeLongitude() {
        return neLongitude;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public float getSwLongitude() {
        return swLongitude;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public ArrayList<Facility2> getFacilities() {
        return facilities;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public void setId(int value) {
        this.id = value;
    }

    public void setStores(ArrayList<Store> stores) {
        this.stores = stores;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setOrder(int value) {
        this.order = value;
    }

    public void setFacilities(ArrayList<Facility2> facilities) {
        this.facilities = facilities;
    }

    public Floor(JSONObject json_obj) {

        try {

            // "nome" and "id" are required: if either is missing, getString or getInt throws and
            // the exception is rethrown unchecked.
            setName(json_obj.getString("nome"));
            setId(json_obj.getInt("id"));
            
            // A missing or null "ordem" keeps order at 0.
            if (json_obj.isNull("ordem") == false) {
                setOrder(json_obj.getInt("ordem"));
            }

            // Without "google_maps", every coordinate stays 0, mapId and plantId stay null and
            // defaultFlag stays false.
            if (json_obj.isNull("google_maps") == false) {
                
                JSONObject jsonMap = json_obj.getJSONObject("google_maps");
                
                // Inside the block, "id", "planta_id", "padrao", "centro" and all four "limites"
                // keys are required, and any one missing aborts the whole constructor.
                mapId = (String) jsonMap.getString("id");
                plantId = (String) jsonMap.getString("planta_id");
                defaultFlag = (boolean) jsonMap.getBoolean("padrao");
                
                // Coordinates arrive as doubles and are narrowed to float, which holds about seven
                // significant digits, so a value like -46.633312 may change in its last digit.
                centerLongitude = (float) jsonMap.getJSONObject("centro").getDouble("longitude");
                centerLatitude = (float) jsonMap.getJSONObject("centro").getDouble("latitude");
                
                neLongitude = (float) jsonMap.getJSONObject("limites").getDouble("ne_longitude");
                swLatitude = (float) jsonMap.getJSONObject("limites").getDouble("sw_latitude");
                neLatitude = (float) jsonMap.getJSONObject("limites").getDouble("ne_latitude");
                swLongitude = (float) jsonMap.getJSONObject("limites").getDouble("sw_longitude");
                
            }

            // Both lists start empty here, so a Floor built from JSON has non-null store and
            // facility lists.
            stores = new ArrayList<Store>();
            facilities = new ArrayList<Facility2>();
            
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
