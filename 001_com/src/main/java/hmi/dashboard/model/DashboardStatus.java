package hmi.dashboard.model;

import java.io.Serializable;

/**
 * Dashboard status used to classify the value. Is used to set the colour of a
 * value if applicable.
 */
public enum DashboardStatus implements Serializable {
    /**
     * Order matters: worst-status checks compare ordinals, so constants run from least to most
     * severe.
     */
    NoStatus, Unavailable, Ok, Warning, Error
}
