/*
 * CORBA struct for one syslog message: the text and an int evType, which forwardMessage maps to
 * error, info or warn. The default evType is 0.
 */
package com.renvaza.ihivision.service.syslog.corba.syslogservice;

import org.omg.CORBA.portable.IDLEntity;

public final class SyslogMessageCorba implements IDLEntity {

    public SyslogMessageCorba() {
    }

    public SyslogMessageCorba(String message, int evType) {
        this.message = message;
        this.evType = evType;
    }

    public String message = null;
    public int evType = 0;
}
