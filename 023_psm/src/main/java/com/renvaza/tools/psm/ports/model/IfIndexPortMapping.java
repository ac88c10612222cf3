/*
 * Holds one mapping from an interface index to a module number and a port number, as three int
 * fields with plain getters and setters.
 */
package com.renvaza.tools.psm.ports.model;

/**
 * The module and port that an interface (ifIndex) becomes.
 */
public class IfIndexPortMapping {

    /**
     * All three fields start at 0 until set, so an unfilled mapping reads as ifIndex 0 on module
     * 0, port 0.
     */
    private int ifIndex;

    private int moduleNumber;

    private int portNumber;

    public int getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(int ifIndex) {
        this.ifIndex = ifIndex;
    }

    public int getModuleNumber() {
        return moduleNumber;
    }

    public void setModuleNumber(int moduleNumber) {
        this.moduleNumber = moduleNumber;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }
}
