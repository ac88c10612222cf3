package com.renvaza.ihivision.model;

/**
 * Map positioners are used for positioning components on the map.
 */
public interface MapPositioner {

    /**
     * Positions the components within the given parent group.
     *
     * @param parentGroup   the parent group of the positioned components
     */
    void positionComponents(ModelContainer parentGroup);
}
