/*
 * Pings a device and remembers whether the last ping succeeded, and that memory shapes the next
 * ping. doPing reads two configurable limits, falling back to the defaults, then picks a per-try
 * timeout and a number of tries. It tries the shared ping pool first and falls back to an
 * OS-dependent route if raw sockets fail. The outcome is stored in wasReachablePing, and a
 * reported MAC replaces macAddr. When a parent agent is set, the MAC is also copied into that
 * agent.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.ip.RawSocketException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checks the reachability of a device via ping and keeps its IP and MAC address.
 */
public class PingAgent {

    private static final Logger LOGGER = LogHelper.getMyLogger(PingAgent.class);

    /**
     * Fallback for the total retry window in seconds; it only affects the try count once the
     * device has answered before.
     */
    public static final int MAX_PING_DEFAULT_TIMEOUT_SEC = 10;

    /**
     * Fallback per-try timeout used while the device has not yet answered.
     */
    public static final int MAX_PING_DEFAULT_RESPONSE_MILLISEC = 500;

    /**
     * Read on every doPing; if it is unset (null) or not a number, the thrown exception is caught
     * and the default is used.
     */
    public static ApplicationProperty MAX_PING_TIMEOUT_SEC;
    public static ApplicationProperty MAX_PING_RESPONSE_MILLISEC;

    /*
     * Class fields
     */
    private boolean wasReachablePing = false;                   // Indicates if the device was already found once (ping).
    private String ipAddr = ""; 							    // Holds the IP address.
    private String macAddr = ""; 								// Holds the MAC address.
    /**
     * When set, doPing copies each newly learned MAC into this agent's macAddr.
     */
    private Agent agent = null;                                 // holds parent agent for sync purposes (if set)

    /**
     * Constructor.
     *
     * <p>
     * @param ipAddr  The devices IP address
     * @param macAddr The devices Mac address
     */
    PingAgent(final String ipAddr, final String macAddr) {
        this.ipAddr = ipAddr;
        this.macAddr = macAddr;
    }

    /**
     * Does a ping.
     *
     * @return  if we could reach the agent.
     */
    protected boolean ping() {

        return doPing().alive;

    }

    /**
     * Never throws: any failure while resolving or pinging is logged and yields a result with
     * alive false and no MAC.
     */
    protected PingResult doPing() {
        PingResult pingResult = new PingResult();
        try {
            int maxPingTimeoutSec = MAX_PING_DEFAULT_TIMEOUT_SEC;
            try {
                maxPingTimeoutSec = Integer.parseInt(MAX_PING_TIMEOUT_SEC.getValue());
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ExceptionUtilities.getStackTraceBranchString(e));
                }
            }
            int maxPingResponseMilliSec = MAX_PING_DEFAULT_RESPONSE_MILLISEC;
            try {
                maxPingResponseMilliSec = Integer.parseInt(MAX_PING_RESPONSE_MILLISEC.getValue());
            } catch (Exception e) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ExceptionUtilities.getStackTraceBranchString(e));
                }
            }

            final int fastMilliSec = 2000;
            // With the defaults and no earlier success, it makes 1 try of 500 ms; after a success
            // it makes max(10000/2000, 1) = 5 tries of 2000 ms. A configured timeout of 1 s gives
            // 1000/2000 = 0, so max lifts it to 1 try.
            int timeoutMillis = wasReachablePing ? fastMilliSec : maxPingResponseMilliSec;
            int tries = wasReachablePing ? Math.max((maxPingTimeoutSec * 1000) / fastMilliSec, 1) : 1;

            // An unresolvable host throws here and reaches the outer catch, leaving alive false.
            InetAddress address = InetAddress.getByName(getIpAddr());
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Address: " + getIpAddr() + ", timeout: " + timeoutMillis + ", tries: " + tries);
            }
            try {
                pingResult = pingInternal(address, timeoutMillis, tries);
            } catch (RawSocketException e) {
                pingResult = pingExternal(address, timeoutMillis, tries);
            }
        } catch (Exception e) {
            LOGGER.warning("Exception: " + e);
        }
        // Any failure sets this back to false, so the next call again makes a single short try.
        wasReachablePing = pingResult.alive;
        // The stored MAC changes only on a successful reply carrying a real address; otherwise the
        // previous value is kept.
        if (wasReachablePing && pingResult.mac != null && !pingResult.mac.isNullAddress()) {
            macAddr = pingResult.mac.toString();
            if (agent != null) {
                agent.macAddr = macAddr;
            }
        }

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Returns: " + pingResult.alive);
        }
        return pingResult;
    }

    private PingResult pingInternal(InetAddress address, int timeoutMilliSec, int tries) throws SocketException {
        LOGGER.fine("Ping via SyncPingPool.ping");

        AsyncPingResult asyncPingResult = SyncPingPool.instance().ping(address, timeoutMilliSec, tries);
        return new PingResult(asyncPingResult.isAlive(), asyncPingResult.getMacAddress());

    }

    /**
     * Repeats single pings until one succeeds or the tries run out; on macOS the whole budget goes
     * back to the pool instead.
     */
    private PingResult pingExternal(InetAddress address, int timeoutMilliSec, int tries)
    throws Exception {

        boolean pingSucceed = false;
        for (int t = 0; t < tries && !pingSucceed; t++) {
            if (LOGGER.isLoggable(Level.FINE))
                LOGGER.fine("Address: " + getIpAddr() + ", timeout: " + timeoutMilliSec + ", try: " + t);
            if (LookAndFeelHelper.isWindows()) {
                pingSucceed = pingViaExternalPingexe(address, timeoutMilliSec);
            } else if (LookAndFeelHelper.isMacOs()) {
                return pingInternal(address, timeoutMilliSec, tries);
            } else {
                pingSucceed = pingViaIsReachable(address, timeoutMilliSec);
            }
        }
        // This route learns no MAC, so mac stays null and doPing keeps the old address.
        return new PingResult(pingSucceed);

    }

    private boolean pingViaExternalPingexe(InetAddress address, int timeoutMilliSec)
    throws InterruptedException, IOException {
        ProcessBuilder pb;
        if (LookAndFeelHelper.isWindows()) {
            // Windows ping takes its -w timeout in milliseconds.
            pb = new ProcessBuilder("ping", "-n", "1", "-w", Integer.toString(timeoutMilliSec), address.getHostAddress());
        } else if (LookAndFeelHelper.isMacOs()) {
            // nothing to do
            pb = null;
        } else {
            // e.g. Linux / Unix
            pb = new ProcessBuilder("ping", "-c", "1", "-W", Integer.toString(1 + (timeoutMilliSec / 1000)), address.getHostAddress());
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            StringBuffer msg = new StringBuffer("Executing process: ");
            for (String command : pb.command()) {
                msg.append(' ').append(command);
            }
            LOGGER.fine(msg.toString());
        }
        Process process = pb.start();
        // exitValue may only be read after the process has ended, so this wait must come first.
        process.waitFor();
        // Success is judged by the exit value only
        return (process.exitValue() == 0);
    }

    private boolean pingViaIsReachable(InetAddress address, int timeoutMilliSec) throws IOException {
        LOGGER.fine("Ping via InetAddress.isReachable");
        return address.isReachable(timeoutMilliSec);
    }

    public long getAgentId() {
        return this.hashCode();
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public Agent getAgent() {
        return agent;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    /**
     * Simple container class. Used to return more than one value from the
     * Ping Methods.
     */
    public class PingResult {
        /**
         * False unless set by a constructor, so a default result means unreachable.
         */
        public boolean alive;
        public MacAddress mac;

        public PingResult() {
        }

        public PingResult(boolean alive) {
            this.alive = alive;
        }

        public PingResult(boolean alive, MacAddress mac) {
            this.alive = alive;
            this.mac = mac;
        }

    }

}
