// Stand-in for Google Maps' com.google.android.gms.maps.model.IndoorLevel: one level of an IndoorBuilding.
package com.google.android.gms.maps.model;

/**
 * Unlike the real IndoorLevel, this stub has no getShortName.
 */
public final class IndoorLevel {

    private final IndoorBuilding building;
    private final int index;
    private final String name;

    IndoorLevel(IndoorBuilding building, int index, String name) {
        this.building = building;
        this.index = index;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void activate() {
        building.activate(index);
    }
}
