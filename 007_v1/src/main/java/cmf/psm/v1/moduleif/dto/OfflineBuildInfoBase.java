/*
 * Holds three port and module counters, all starting at 0. Nothing here relates numPorts to
 * numModules times numPortsPerModule. For example, 2 modules of 8 ports with numPorts 24 is stored
 * exactly as given.
 */
package cmf.psm.v1.moduleif.dto;

/**
 * Counts of ports and modules for building a device without asking it.
 */
public class OfflineBuildInfoBase {

    private int numPorts = 0;

    private int numModules = 0;

    private int numPortsPerModule = 0;

    public int getNumPorts() {
        return numPorts;
    }

    public void setNumPorts(int numPorts) {
        this.numPorts = numPorts;
    }

    public int getNumModules() {
        return numModules;
    }

    public void setNumModules(int numModules) {
        this.numModules = numModules;
    }

    public int getNumPortsPerModule() {
        return numPortsPerModule;
    }

    public void setNumPortsPerModule(int numPortsPerModule) {
        this.numPortsPerModule = numPortsPerModule;
    }

}
