/*
 * IDL struct that pairs an IP address string and a MAC address string with an int type; the fields
 * default to null and zero.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

public final class IpMacPairCorba implements org.omg.CORBA.portable.IDLEntity {

    public String ipAddress = null;
    public String macAddress = null;
    public int type = 0;

    public IpMacPairCorba() {
    }

    public IpMacPairCorba(String _ipAddress, String _macAddress, int _type) {
        ipAddress = _ipAddress;
        macAddress = _macAddress;
        type = _type;
    }

}
