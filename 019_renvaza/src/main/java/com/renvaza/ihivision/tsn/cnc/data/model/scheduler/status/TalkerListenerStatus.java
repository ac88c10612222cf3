package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status;

import java.util.HashMap;

/**
 * This class consists of information for the talker & listener schedule information.
 */
public class TalkerListenerStatus {
    /**
     * Maximum configurable latency time.<br/>
     * <b>Be aware that this the maximum latency and not the maximum gate latency!</b><br/>
     * This means it contains the propagation delay and bridge transit time.
     */
    public Integer accumulatedLatency;

    /**
     * Interface configurations
     */
    public HashMap<String, InterfaceConfiguration> interfaceConfiguration = new HashMap<>();

    /**
     * Keeps the passed map itself in place of the default empty one, so later changes to that map
     * show up here.
     */
    public TalkerListenerStatus (Integer accumulatedLatency, HashMap<String, InterfaceConfiguration> interfaceConfiguration) {
        this.accumulatedLatency = accumulatedLatency;
        this.interfaceConfiguration = interfaceConfiguration;
    }

    /**
     * Builds a status with exactly one interface entry. The key is managedId and interfaceId
     * joined with no separator, e.g. "sw1" and "p2" give "sw1p2". managedId is also stored as the
     * entry's macAddress.
     */
    public static TalkerListenerStatus createSingleInterfaceStatus(String managedId, String interfaceId,
                                                                   Integer accumulatedLatency, Integer timeAwareOffset,
                                                                   String ieee802MacAddressDestination,
                                                                   String ieee802MacAddressSource,
                                                                   Integer ieee802VlanTagPcp,
                                                                   Integer ieee802VlanTagId) {
        InterfaceConfiguration interfaceConfiguration_ = new InterfaceConfiguration(managedId, interfaceId,
                timeAwareOffset, ieee802MacAddressDestination, ieee802MacAddressSource, ieee802VlanTagPcp, ieee802VlanTagId);
        HashMap<String, InterfaceConfiguration> portConfiguration_ = new HashMap<>();
        portConfiguration_.put(managedId + interfaceId, interfaceConfiguration_);
        return new TalkerListenerStatus(accumulatedLatency, portConfiguration_);
    }
}
