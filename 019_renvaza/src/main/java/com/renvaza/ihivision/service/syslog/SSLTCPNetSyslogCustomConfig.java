/*
 * Makes syslog4j's TLS-over-TCP configuration construct SSLTCPNETSyslogCustomWriter as its writer.
 */
package com.renvaza.ihivision.service.syslog;

import org.productivity.java.syslog4j.impl.net.tcp.ssl.SSLTCPNetSyslogConfig;

public class SSLTCPNetSyslogCustomConfig extends SSLTCPNetSyslogConfig
{
    @Override
    public Class getSyslogWriterClass()
    {
        return SSLTCPNETSyslogCustomWriter.class;
    }

}
