package app.proximity;

import com.google.android.gms.common.internal.Preconditions;

/** Types of proximity events. */
public enum ProximityType {

    /** User crossed region's boundary and entered it. */
    ENTER("enter"),

    /** User crossed region's boundary and left it. */
    EXIT("exit"),

    /** Very close to beacon. */
    IMMEDIATE("immediate"),

    /** Near the beacon. */
    NEAR("near"),

    /** Far from the beacon. */
    FAR("far"),

    /** Unrecognized type. */
    UNKNOWN("unknown");

    /**
     * The label is the exact wire string, and toString returns it.
     */
    public final String label;

    ProximityType(String label) {
        this.label = label;
    }

    /**
     * Matching is exact and case-sensitive, so "Enter" gives UNKNOWN. Any unmatched string gives
     * UNKNOWN, while null is rejected.
     */
    public static ProximityType fromString(String typeString) {
        Preconditions.checkNotNull(typeString, "typeString == null");

        for (ProximityType type : values()) {
            if (typeString.equals(type.label)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return label;
    }
}
