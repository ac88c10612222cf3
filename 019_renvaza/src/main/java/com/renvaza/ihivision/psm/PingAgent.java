/*
 * Checks whether one IP address answers ICMP echo and remembers the MAC address reported with the
 * answer. doPing reads the timeout settings from two ApplicationProperty fields, tries
 * SyncPingPool first, and falls back to an external method when a RawSocketException signals that
 * raw sockets cannot be used. Its result updates wasReachablePing, which decides how the next call
 * waits, so consecutive calls on one instance are not independent. A found MAC address is written
 * both to this object and to the associated Agent, if one was set.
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
 * One ping agent
 */
public class PingAgent {

    /* Class constants first. */
    private static final Logger LOGGER = LogHelper.getMyLogger(PingAgent.class);
    public static final int MAX_PING_DEFAULT_TIMEOUT_SEC = 10;
    public static final int MAX_PING_DEFAULT_RESPONSE_MILLISEC = 500;
    /**
     * Must be assigned before doPing reads it; while null or unparsable, doPing uses
     * MAX_PING_DEFAULT_TIMEOUT_SEC instead.
     */
    public static ApplicationProperty MAX_PING_TIMEOUT_SEC;
    public static ApplicationProperty MAX_PING_RESPONSE_MILLISEC;

    /* Instance variables. */
    private boolean wasReachablePing = false;
    private String ipAddr = "";
    private String macAddr = "";
    private Agent agent = null;

    PingAgent(String ipAddr, String macAddr) {
        this.ipAddr = ipAddr;
        this.macAddr = macAddr;
    }

    /**
     * Ping the agent.
     *
     * @return true if ok.
     */
    protected boolean ping() {
        // Returns only the alive flag; doPing's side effects on wasReachablePing and the MAC
        // address still happen.
        return doPing().alive;
    }

    /**
     * Non-static inner class, so each instance belongs to a PingAgent. The no-argument constructor
     * leaves alive false and mac null, which is what doPing returns when every step fails.
     */
    public class PingResult {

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

    /**
     * Ping the agent. If a MAC address is found it is stored in this agent
     * and in the associated Agent.
     */
    protected PingResult doPing() {
        PingResult pingResult = new PingResult();
        try {
            int maxPingTimeoutSec = MAX_PING_DEFAULT_TIMEOUT_SEC;
            try {
                // Any exception while reading or parsing, including a property that was never
                // assigned, keeps the default and is logged only at FINE.
                maxPingTimeoutSec = Integer.parseInt(MAX_PING_TIMEOUT_SEC.getValue());
            } catch (Exception ex) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }
            int maxPingResponseMilliSec = MAX_PING_DEFAULT_RESPONSE_MILLISEC;
            try {
                maxPingResponseMilliSec = Integer.parseInt(MAX_PING_RESPONSE_MILLISEC.getValue());
            } catch (Exception ex) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }

            // we wait per ping in general maxPingResponseMilliSec milliseconds
            int aliveTO = 2000;
            // if the device was already reached we use the aliveTO parameter as timeout per ping
            int timeout = wasReachablePing ? aliveTO : maxPingResponseMilliSec;
            // An agent known to be alive gets several 2000 ms tries that together span the
            // configured timeout, while an unknown or dead one gets one short try. Example: 10 s
            // gives 10000 / 2000 = 5 tries; 1 s gives 0, raised to 1 by Math.max.
            int tries = wasReachablePing ? Math.max(1000 * maxPingTimeoutSec / aliveTO, 1) : 1;
            InetAddress host = InetAddress.getByName(getIpAddr());
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Address: " + getIpAddr() + ", timeout: " + timeout + ", tries: " + tries);
            }
            try {
                // A RawSocketException from the pool switches to pingExternal with the same
                // timeout and tries; other exceptions go to the outer catch.
                pingResult = pingInternal(host, timeout, tries);
            } catch (RawSocketException rex) {
                // Try an external ping
                pingResult = pingExternal(host, timeout, tries);
            }
        } catch (Exception e) {
            LOGGER.warning("Exception: " + e);
        }
        // Recorded even after an exception, so a failed call makes the next call use the short
        // single-try timing.
        wasReachablePing = pingResult.alive;

        // A MAC is kept only from a live answer and never when it is the null address, so an
        // earlier good MAC is not overwritten by an empty one.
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

    private PingResult pingInternal(InetAddress host, int timeout, int tries)
            throws SocketException {
        LOGGER.fine("Ping via SyncPingPool.ping");
        AsyncPingResult res = SyncPingPool.instance().ping(host, timeout, tries);
        return new PingResult(res.isAlive(), res.getMacAddress());
    }

    private PingResult pingExternal(InetAddress host, int timeout, int tries)
            throws Exception {
        boolean alive = false;
        for (int i = 0; i < tries && !alive; i++) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Address: " + getIpAddr() + ", timeout: " + timeout + ", try: " + i);
            }
            // On Windows each try runs the system ping command. On macOS the whole job is handed
            // back to pingInternal with all tries at once, ending the loop. Elsewhere
            // InetAddress.isReachable is used.
            if (LookAndFeelHelper.isWindows()) {
                alive = pingViaExternalPingexe(host, timeout);
            } else if (LookAndFeelHelper.isMacOs()) {
                // on macOS the internal test (via SyncPingPool) is used
                return pingInternal(host, timeout, tries);
            } else {
                alive = pingViaIsReachable(host, timeout);
            }
        }
        return new PingResult(alive);
    }

    private boolean pingViaExternalPingexe(InetAddress host, int timeout)
            throws InterruptedException, IOException {
        ProcessBuilder ping;
        if (LookAndFeelHelper.isWindows()) {
            // Windows ping: -n 1 sends one echo request and -w gives the wait in milliseconds; an
            // exit value of 0 is taken as alive.
            ping = new ProcessBuilder("ping", "-n", "1", "-w",
                    Integer.toString(timeout), host.getHostAddress());
        } else if (LookAndFeelHelper.isMacOs()) {
            ping = null;
        } else {
            // Here -W takes whole seconds, so the millisecond timeout is divided down and one is
            // added: 500 ms gives 1 s and 2000 ms gives 3 s.
            ping = new ProcessBuilder("ping", "-c", "1", "-W", Integer.toString(1 + timeout / 1000), host.getHostAddress());
        }
        if (LOGGER.isLoggable(Level.FINE)) {
            StringBuffer buf = new StringBuffer("Executing process: ");
            for (String arg : ping.command()) {
                buf.append(' ').append(arg);
            }
            LOGGER.fine(buf.toString());
        }
        Process pinger = ping.start();
        pinger.waitFor();
        return pinger.exitValue() == 0;
    }

    private boolean pingViaIsReachable(InetAddress host, int timeout)
            throws IOException {
        LOGGER.fine("Ping via InetAddress.isReachable");
        return host.isReachable(timeout);
    }

    /**
     * Get ID of this agent.
     *
     * @return
     */
    public long getAgentId() {
        // Derived from the object's hashCode, so the id belongs to this instance and does not
        // follow its IP or MAC address.
        return this.hashCode();
    }

    /**
     * Get IP address of this agent.
     *
     * @return
     */
    public String getIpAddr() {
        return ipAddr;
    }

    /**
     * Set IP address of this agent.
     *
     * @param ipAddr
     */
    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    /**
     * Get MAC address of this agent.
     *
     * @return
     */
    public String getMacAddr() {
        return macAddr;
    }

    /**
     * Set MAC address of this agent.
     *
     * @param macAddr
     */
    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * Get the associated Agent, or null.
     *
     * @return
     */
    public Agent getAgent() {
        return agent;
    }

    /**
     * Set Agent.
     *
     * @param agent
     */
    public void setAgent(Agent agent) {
        this.agent = agent;
    }
}
