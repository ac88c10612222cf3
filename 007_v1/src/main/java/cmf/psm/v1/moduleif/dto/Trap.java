/*
 * Plain mutable holder for one received trap; unlike the spec beans it is not Serializable, and
 * its ids start at -1 and its message at null until a setter runs.
 */
package cmf.psm.v1.moduleif.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A trap received from a device, as handed to a module.
 */
public class Trap {

    private int genericId = -1;

    private int specificId = -1;

    private String message = null;

    private long componentId = -1;

    /**
     * Starts empty; the getter returns this same list, so callers add to it in place, while the
     * setter replaces it outright, even with null.
     */
    private List<Long> reloadMcList = new ArrayList<Long>();

    /**
     * Likewise a fresh MibVariableList per trap, returned live by the getter.
     */
    private MibVariableList mibVariableList = new MibVariableList();

    public int getGenericId() {
        return genericId;
    }

    public void setGenericId(int genericId) {
        this.genericId = genericId;
    }

    public int getSpecificId() {
        return specificId;
    }

    public void setSpecificId(int specificId) {
        this.specificId = specificId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getComponentId() {
        return componentId;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public List<Long> getReloadMcList() {
        return reloadMcList;
    }

    public void setReloadMcList(List<Long> reloadMcList) {
        this.reloadMcList = reloadMcList;
    }

    public MibVariableList getMibVariableList() {
        return mibVariableList;
    }

    public void setMibVariableList(MibVariableList mibVariableList) {
        this.mibVariableList = mibVariableList;
    }

}
