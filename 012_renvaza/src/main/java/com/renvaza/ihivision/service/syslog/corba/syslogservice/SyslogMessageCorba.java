/*
 * IDL value for one syslog message. forwardMessage sends message for formats other than 1 and
 * jsonMessage for format 1, and evType 0, 1 or 2 picks the info, warn or error level.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.portable.IDLEntity;

public final class SyslogMessageCorba implements IDLEntity {
    public String  message    = null;
    public String  jsonMessage    = null;
    public int     evType     = 0;

    public SyslogMessageCorba() {
    }

    public SyslogMessageCorba(String _message, String _jsonMessage, int _evType) {
        this.message = _message;
        this.jsonMessage = _jsonMessage;
        this.evType = _evType;
    }
}
