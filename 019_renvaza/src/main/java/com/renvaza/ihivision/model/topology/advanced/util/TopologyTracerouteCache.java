/*
 * A lazily created singleton that stores traceroute results per target address, asking the
 * TopologyIO data source only on a cache miss. A failed or null trace is recorded as unreachable,
 * so later calls for that target return null without tracing again until clear() runs.
 */
package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.network.icmp.Traceroute;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class TopologyTracerouteCache {
    
    private static final Logger LOGGER = LogHelper.getMyLogger();
    
    private TopologyTracerouteCache() {
    }

    private static TopologyTracerouteCache instance = null;

    //The following maps store the traceroute data and reachability per
    //target address. The cached data is kept until explicitly clear()ed.
    Map<InetAddress,List<InetAddress>> tracerouteByIp = new HashMap<>();
    Map<InetAddress,Boolean> reachabilityByIp = new HashMap<>();
    
    //Discards all cached traceroute and reachability data.
    public synchronized void clear() {
        reachabilityByIp.clear();
        tracerouteByIp.clear();
    }
    
    /**
     * The first call creates the shared instance, and every later call returns that same object.
     */
    public static TopologyTracerouteCache instance() {
        if (instance == null) {
            instance = new TopologyTracerouteCache();
        }
        return instance;
    }
    
    public synchronized List<InetAddress> getTraceroute(InetAddress target) {
        
        // A cached false returns null at once; a cached true or no entry at all goes on to the
        // route lookup.
        Boolean reachable = reachabilityByIp.get(target);
        if ((reachable != null) && !reachable.booleanValue()) {
            return null;
        }
            
        List<InetAddress> traceroute = tracerouteByIp.get(target);
        if (traceroute == null) {
            Traceroute tracer = new Traceroute();
            // Any exception is printed and leaves traceroute null, which the next step records as
            // unreachable.
            try {
                traceroute = TopologyIO.instance().getDataSource().traceRoute(tracer, target);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This runs only on a miss, so each target is traced at most once between clears.
            reachabilityByIp.put(target, (traceroute != null));
        }
        if (traceroute != null) {
            tracerouteByIp.put(target, traceroute);
        }
        
        return traceroute;
    }

}
