package com.renvaza.common.utils.nteventlog;

import java.net.Inet4Address;
import java.net.UnknownHostException;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SyslogAppender;

public class SysLogLogger extends EventLogger
{
    public SysLogLogger(String table)
    {
        // Log4j returns one shared logger for this name, so an appender left by an earlier instance
        // is replaced rather than added to, and every message goes out once.
        logger = Logger.getLogger("Log4JSysLog");
        eventLogAppender = new SyslogAppender();
        eventLogAppender.setName("IHVAuditLog");
        String host = "";
        try
        {
            host = Inet4Address.getLocalHost().getCanonicalHostName();
        }
        catch(UnknownHostException ex)
        {
            
        }
        // Syslog-style header with timestamp, host and the table name as tag. The host part stays
        // empty if the lookup failed.
        String layoutPattern = "%d{MMM dd HH:mm:ss} " + host + " " + table + ": %5p: %m";
        eventLogAppender.setLayout(new PatternLayout(layoutPattern));
        ((SyslogAppender)eventLogAppender).setFacility("User");
        ((SyslogAppender)eventLogAppender).setSyslogHost("localhost");
        // Applies the options set above, so it must come after them.
        eventLogAppender.activateOptions();
        Appender previous = logger.getAppender("IHVAuditLog");
        if (previous != null)
        {
            logger.removeAppender(previous);
            previous.close();
        }
        logger.addAppender(eventLogAppender);
        logger.setLevel(Level.INFO);
    }
}
