/*
 * IDL value for one syslog target. forwardMessage reads transport 1 as TLS, any other value as
 * UDP, and format 1 as JSON text. The no-argument constructor leaves zeros and a null ip.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.portable.IDLEntity;

public final class DestinationCorba implements IDLEntity {
    public int     port      = (int) 0;
    public String  ip    = null;
    public int     transport = (int) 0;
    public int     format= (int) 0;

    public DestinationCorba() {
    }

    public DestinationCorba(int _port, String _ip, int _transport, int _format) {
        this.port = _port;
        this.ip = _ip;
        this.transport = _transport;
        this.format = _format;
    }
}
