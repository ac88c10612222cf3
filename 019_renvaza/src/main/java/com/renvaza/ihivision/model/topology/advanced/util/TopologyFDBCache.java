package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.topology.advanced.TopologyAbortedException;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class caches FDBs.
 * If the cache is not empty, the devices are not read again and the existing FDBs are re-used.
 *
 */
public class TopologyFDBCache
{
	private static final Logger LOGGER = LogHelper.getMyLogger();
	
	// Static storage
	private static Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> fdbCache = new HashMap<TopologyDeviceInfo, Map<MacAddress, TopologyPort>>();
	
	private TopologyMacTableReader reader;
	private TopologyMessageListener messageListener;
	
	
	public TopologyFDBCache(TopologyProgressHandler progressHandler, TopologyMessageHandler messageHandler, Flag abortFlag)
	{
		reader = new TopologyFDBReader(progressHandler, messageHandler, abortFlag);
	}
	
	/**
	 * Gets all FDBs from the devices of the topology. FDBs already read are reused.
	 * @param topology must contain all devices that are part of the topology
	 * @param contextName A context label for the user, should describe what's currently being read
	 * @return The FDB cache
	 */
	public Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> getFDBs(Topology topology, String contextName) throws TopologyAbortedException
	{
		// Holding the lock across the read means concurrent first callers read the devices only
		// once.
		synchronized(fdbCache)
		{
			// When the cache is filled, the given topology and contextName are ignored. If the
			// read throws, the cache stays empty and the next call reads again.
			if (fdbCache.isEmpty())
			{
				LOGGER.finest("FDB cache is empty");
				fdbCache.putAll(reader.readMacDBs(topology, contextName));
			}
			
			// Returns the shared map itself, so changes made by callers affect every instance.
			return fdbCache;
		}
	}
	
	/**
	 * Clear all FDBs read so far.
	 */
	public static void clear()
	{
		synchronized (fdbCache)
		{
			fdbCache.clear();
		}
	}
}
