package com.renvaza.tools.psm.parser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of an FSM's spec that a PSM can include by its id: the property types, FSM imports and
 * build-device handlers it holds. Including it goes through the outermost part that holds it.
 */
public class PropertyTypes {

    private final String id;
    private final String lastParentWhoIncludesId;
    private final ArrayList<PropertyType> propertyTypes = new ArrayList<>();
    private final List<String> fsmImports = new ArrayList<>();
    private final List<String> buildsDevice = new ArrayList<>();

    public PropertyTypes(String id, String lastParentWhoIncludesId) {
        this.id = id;
        this.lastParentWhoIncludesId = lastParentWhoIncludesId;
    }

    public String getId() {
        return id;
    }

    public String getLastParentWhoIncludesId() {
        return lastParentWhoIncludesId;
    }

    public ArrayList<PropertyType> getPropertyTypes() {
        return propertyTypes;
    }

    /**
     * The simple class names of the imported handlers.
     */
    public List<String> getFsmImports() {
        return fsmImports;
    }

    /**
     * The handler classes of the build-device entries.
     */
    public List<String> getBuildsDevice() {
        return buildsDevice;
    }
}
