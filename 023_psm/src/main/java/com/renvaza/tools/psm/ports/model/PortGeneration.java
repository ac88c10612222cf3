package com.renvaza.tools.psm.ports.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model class for saving the port generation data.
 */
public class PortGeneration {

    /**
     * Flag which indicates; whether the port generation is activated (enabled) or not.
     */
    private boolean enablePortGeneration;
    /**
     * The max IfIndex value which is used for the port generation.
     */
    private int maxIfIndexValue;
    /**
     * Flag which indicates; whether the module generation is activated (enabled) or not.
     */
    private boolean enableModuleGeneration;
    /**
     * The ports per one module which are used during the module generation.
     */
    private int portsPerModuleValue;
    /**
     * Generated data mapping model IfIndexes to concrete port values.
     */
    private List<IfIndexPortMapping> ifIndexToPortMappingValues = new ArrayList<IfIndexPortMapping>();

    /**
     * Leaves both flags false, both numbers 0 and the mapping list empty, so a default instance
     * describes disabled generation with no mappings.
     */
    public PortGeneration() {
    }


    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here; a null list makes the getter return null.
     */
    public PortGeneration(boolean enablePortGeneration, int maxIfIndexValue, boolean enableModuleGeneration, int portsPerModuleValue, List<IfIndexPortMapping> ifIndexToPortMappingValues) {
        this.enablePortGeneration = enablePortGeneration;
        this.maxIfIndexValue = maxIfIndexValue;
        this.enableModuleGeneration = enableModuleGeneration;
        this.portsPerModuleValue = portsPerModuleValue;
        this.ifIndexToPortMappingValues = ifIndexToPortMappingValues;
    }

    public boolean isEnablePortGeneration() {
        return enablePortGeneration;
    }

    public void setEnablePortGeneration(boolean enablePortGeneration) {
        this.enablePortGeneration = enablePortGeneration;
    }

    public int getMaxIfIndexValue() {
        return maxIfIndexValue;
    }

    public void setMaxIfIndexValue(int maxIfIndexValue) {
        this.maxIfIndexValue = maxIfIndexValue;
    }

    public boolean isEnableModuleGeneration() {
        return enableModuleGeneration;
    }

    public void setEnableModuleGeneration(boolean enableModuleGeneration) {
        this.enableModuleGeneration = enableModuleGeneration;
    }

    public int getPortsPerModuleValue() {
        return portsPerModuleValue;
    }

    public void setPortsPerModuleValue(int portsPerModuleValue) {
        this.portsPerModuleValue = portsPerModuleValue;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this object
     * directly.
     */
    public List<IfIndexPortMapping> getIfIndexToPortMappingValues() {
        return ifIndexToPortMappingValues;
    }

    /**
     * Replaces the list reference as given; null is accepted and stays null until set again.
     */
    public void setIfIndexToPortMappingValues(List<IfIndexPortMapping> ifIndexToPortMappingValues) {
        this.ifIndexToPortMappingValues = ifIndexToPortMappingValues;
    }

    @Override
    public String toString() {
        // Includes every mapping through the list's own toString, so the text grows with the
        // number of generated mappings.
        return "PortGeneration{" + "enablePortGeneration=" + enablePortGeneration + ", maxIfIndexValue=" + maxIfIndexValue + ", enableModuleGeneration=" + enableModuleGeneration + ", portsPerModuleValue=" + portsPerModuleValue + ", ifIndexToPortMappingValues=" + ifIndexToPortMappingValues + '}';
    }

}
