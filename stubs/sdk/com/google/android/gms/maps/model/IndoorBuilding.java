// Stand-in for Google Maps' com.google.android.gms.maps.model.IndoorBuilding: the building in view, with its
// levels. Activating another level tells the map (see GoogleMap).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class IndoorBuilding {

    /** What the map does when a level is activated: the stand-in GoogleMap implements it. */
    public interface Host {
        void levelActivated(IndoorBuilding building);
    }

    private final Host map;
    private final List<IndoorLevel> levels = new ArrayList<>();
    private int activeLevelIndex;

    public IndoorBuilding(Host map, List<String> levelNames) {
        this.map = map;
        for (int i = 0; i < levelNames.size(); i++) {
            levels.add(new IndoorLevel(this, i, levelNames.get(i)));
        }
    }

    public List<IndoorLevel> getLevels() {
        return levels;
    }

    void activate(int index) {
        if (index != activeLevelIndex) {
            activeLevelIndex = index;
            map.levelActivated(this);
        }
    }
}
