package com.renvaza.common.utils.nteventlog;

/**
 * Writes messages to a system event log (e.g. syslog) at four levels.
 */
public interface IEventLogger
{
    void info(Object message);

    void warn(Object message);

    void error(Object message);

    void fatal(Object message);
}
