package com.renvaza.ihivision.model;

/**
 * Interface for all classes that have device-free mode compatibility information.
 */

public interface Licensable {

    /**
     * @return  true if the element is compatible with free mode, false otherwise
     */
    public boolean isFreeModeCompatible();

}
