/*
 * CORBA struct for one syslog target: a port and an ip host string, which forwardMessage copies
 * into the syslog config.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.portable.IDLEntity;

public final class DestinationCorba implements IDLEntity {
    public DestinationCorba() {
    }

    public DestinationCorba(int port, String ip) {
        this.port = port;
        this.ip = ip;
    }

    public int port = 0;
    public String ip = null;
}
