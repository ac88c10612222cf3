/*
 * Builds one shared TopologyDiscovery from two static properties. A non-empty dump path with mode
 * Capture yields the recording XmlDumpTopologyDiscovery, and mode Replay yields an
 * XmlTopologyDataSource. Anything else gives DefaultTopologyDiscovery. Both properties are read
 * only in the constructor, so they must be assigned before the first getInstance call.
 */
package com.renvaza.ihivision.model.discovery;

import com.renvaza.common.utils.applicationproperties.ApplicationProperty;

public class TopologyDiscoveryProvider{

    private static TopologyDiscoveryProvider instance;
    private TopologyDiscovery discovery;

    public static ApplicationProperty dumpPathProperty;

    public static ApplicationProperty dumpModeProperty;


	private TopologyDiscoveryProvider() {
	    if(dumpPathProperty != null){
	        String dumpPath = dumpPathProperty.getValue();
	        if(dumpPath != null && !dumpPath.isEmpty()){
	            System.setProperty("ihv.topology.maxParallelTasks", "1");
	            if(dumpModeProperty.getValue().equals("Capture")){
	                discovery = new XmlDumpTopologyDiscovery(dumpPath);
	            }
	            else if(dumpModeProperty.getValue().equals("Replay")){
	                try {
                        discovery = new XmlTopologyDataSource(dumpPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
	            }
	        }
	    }
	    // Also reached for an unknown mode or a Replay source whose constructor threw, so
	    // getDiscovery never returns null.
	    if(discovery == null){
	        discovery = new DefaultTopologyDiscovery();
	    }
	}

	public static synchronized TopologyDiscoveryProvider getInstance() {
		if (instance == null) {
			instance = new TopologyDiscoveryProvider();
		}
		return instance;
	}

	public TopologyDiscovery getDiscovery(){
	    return discovery;
	}

	/**
	 * Drops only the reference, so the next getInstance rebuilds from the current properties. The
	 * old discovery is not closed here.
	 */
	public static void resetInstance() {
		instance = null;
	}

	public void shutdown(){
	    discovery.close();
	}
}
