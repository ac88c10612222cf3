package hmi.dashboard.core;

import java.awt.Color;

/**
 * Represents the type of data received on a link. Used to show the color of
 * link depending of the type of data transfered over it.
 * 
 * 
 */
public class DashboardDataTypeInfo {
    public final String label;
    public final Color color;
    public final int ordinal;

    /**
     * All fields are final and set only here, so an instance never changes after construction.
     */
    public DashboardDataTypeInfo(String label, Color color, int ordinal) {
        this.label = label;
        this.color = color;
        this.ordinal = ordinal;
    }
}
