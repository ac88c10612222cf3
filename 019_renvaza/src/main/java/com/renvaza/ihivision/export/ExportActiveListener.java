package com.renvaza.ihivision.export;

/**
 * Implemented by parts that react to an exporter being switched on or off.
 */
public interface ExportActiveListener {
    /**
     * called if the active status of an exporter changes
     * @param active
     */
    void exportActive(boolean active);
}
