package com.renvaza.ihivision.model;

/**
 * Constants for ModelStatus
 */
public interface ModelStatusConstants {

    /**
     * Status information is invalid,  no evaluation
     */
    int MS_NO_STATUS = 0;
    /**
     * Device is currently unavailable. Values have not been received
     */
    int MS_UNAVAILABLE = 1;

    /**
     * Status ok
     */
    int MS_OK = 2;

    /**
     * Status warning
     */
    int MS_WARNING = 3;

    /**
     * Status error
     */
    int MS_ERROR = 4;

    /**
     * LAST constant
     */
    int MS_LAST = 5;

    /**
     * Property name for status changes.
     */
    String PROPERTY_STATUS = "ModelStatus.status";

    /**
     * Property name for statusChanged changes.
     */
    String PROPERTY_STATUSCHANGED = "ModelStatus.statusChanged";

    /**
     * Property name for determineStatus changes.
     */
    String PROPERTY_DETERMINE_STATUS = "ModelStatus.determineStatus";

    /**
     * Property name for has status config changes.
     */
    String PROPERTY_HAS_STATUSCONFIG = "ModelStatus.hasStatusConfig";
}
