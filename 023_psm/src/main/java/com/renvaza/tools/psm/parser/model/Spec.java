package com.renvaza.tools.psm.parser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The includable parts of one FSM's spec.
 */
public class Spec {

    private final List<PropertyTypes> propertyTypes = new ArrayList<>();

    public List<PropertyTypes> getPropertyTypes() {
        return propertyTypes;
    }
}
