/*
 * Forwards info, warn, error and fatal messages to a log4j Logger that a subclass assigns to
 * logger, with the appender it attaches held in eventLogAppender. Each call catches any Exception
 * thrown while logging, so a failed write, or a logger left unset, is dropped silently and never
 * reaches the caller.
 */
package com.renvaza.common.utils.nteventlog;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;

public abstract class EventLogger implements IEventLogger
{
    protected Logger logger;
    protected AppenderSkeleton eventLogAppender;

    @Override
    public void info(Object message)
    {
        try
        {
            logger.info(message);
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void warn(Object message)
    {
        try
        {
            logger.warn(message);
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void error(Object message)
    {
        try
        {
            logger.error(message);
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void fatal(Object message)
    {
        try
        {
            logger.fatal(message);
        }
        catch (Exception ex)
        {

        }
    }

}
