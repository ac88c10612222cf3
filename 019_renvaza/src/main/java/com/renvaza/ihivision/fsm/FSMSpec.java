package com.renvaza.ihivision.fsm;

import java.util.ArrayList;
import java.util.List;

/**
 * One property handler of an FSM module as its fsm-spec.xml describes it: its name, description
 * and build step, and the MIBs, MIB variables, property types and traps it uses. The PSM
 * generator marks the FSMs a PSM uses as active and keeps the ids of their spec parts.
 */
public class FSMSpec {

    private String packageName;
    private String name;
    private String description;
    private String step;
    private List<String> mibs = new ArrayList<>();
    private List<String> mibVariables = new ArrayList<>();
    private List<String> propertyTypes = new ArrayList<>();
    private List<String> traps = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    private boolean active;
    private boolean discovered;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public List<String> getMibs() {
        return mibs;
    }

    public void setMibs(List<String> mibs) {
        this.mibs = mibs;
    }

    public List<String> getMibVariables() {
        return mibVariables;
    }

    public void setMibVariables(List<String> mibVariables) {
        this.mibVariables = mibVariables;
    }

    public List<String> getPropertyTypes() {
        return propertyTypes;
    }

    public void setPropertyTypes(List<String> propertyTypes) {
        this.propertyTypes = propertyTypes;
    }

    public List<String> getTraps() {
        return traps;
    }

    public void setTraps(List<String> traps) {
        this.traps = traps;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDiscovered() {
        return discovered;
    }

    public void setDiscovered(boolean discovered) {
        this.discovered = discovered;
    }
}
