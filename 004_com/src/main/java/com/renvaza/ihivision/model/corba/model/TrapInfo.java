/*
 * Holds one trap source setting as a socket port and two flags, with public fields that
 * TrapInfoHelper marshals in declaration order.
 */
package com.renvaza.ihivision.model.corba.model;

public final class TrapInfo implements org.omg.CORBA.portable.IDLEntity {

    public int trapSourceSocketPort = 0;

    public boolean isTrapSourceSocket = false;

    public boolean isTrapSourceService = false;

    public TrapInfo() {}

    public TrapInfo(int trapSourceSocketPort, boolean isTrapSourceSocket, boolean isTrapSourceService) {
        this.trapSourceSocketPort = trapSourceSocketPort;
        this.isTrapSourceSocket = isTrapSourceSocket;
        this.isTrapSourceService = isTrapSourceService;
    }
}
