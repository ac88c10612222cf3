/*
 * Writes a collection of topology connections to the log at FINE, one line each, under a separator
 * line and a header naming the context.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyConnectionInfo;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class for common logging
 *
 */
public class TopologyConnectionLogger
{
	private static final Logger LOGGER = LogHelper.getMyLogger();
	
	
	
	public static void logConnections(Collection<TopologyConnectionInfo> connections, String context)
	{
		// Same as the three-argument form with an empty indent.
		logConnections(connections, context, "");
	}
	
	public static void logConnections(Collection<TopologyConnectionInfo> connections, String context, String indent)
	{
		// The check skips the loop and the toString call on each connection when FINE is off; the
		// indent prefixes every line.
		if (LOGGER.isLoggable(Level.FINE))
		{
			LOGGER.log(Level.FINE, "{0}-----------------------------------------------------------", indent);
			LOGGER.log(Level.FINE, "{0}Connections ({1}):", new Object[] { indent, context });
			for (TopologyConnectionInfo connection : connections)
			{
				LOGGER.log(Level.FINE, "{0}{1}", new Object[] { indent, connection } );
			}
		}
	}
}
