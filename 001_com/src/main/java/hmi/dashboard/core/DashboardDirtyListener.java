package hmi.dashboard.core;

/**
 * Used to listen the modifications on the dashboard configuration.
 * 
 * 
 */
public interface DashboardDirtyListener {
    /**
     * Receives the dashboard configuration's dirty state; true marks it modified.
     */
    void setDirty(boolean dirty);
}
