package com.renvaza.ihivision.model.topology.advanced.util;

import com.renvaza.common.utils.Flag;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.corba.project.RemoteMessageSeverity;
import com.renvaza.ihivision.model.topology.advanced.TopologyAbortedException;
import com.renvaza.ihivision.model.topology.advanced.data.Topology;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyDeviceInfo;
import com.renvaza.ihivision.model.topology.advanced.data.TopologyPort;
import com.renvaza.ihivision.model.topology.advanced.io.TopologyIO;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for reading the MAC address tables of a topology. Subclasses read one device's table.
 * Before each read, every device in the topology is contacted by SNMP or ICMP unless it was
 * contacted within MAX_AGING_TIME.
 */
public abstract class TopologyMacTableReader {

    private static final boolean ALLOW_FDB_MIBS = true;

    protected static final int PING_TIMEOUT = 1000;
    protected static final int PING_TRIES = 1;

    private static final Logger LOGGER = LogHelper.getMyLogger();

    /**
     * In milliseconds, so 10000 is 10 s. A device attempted less than 10 s ago is skipped by the
     * keep-alive task.
     */
    @SuppressWarnings("boxing")
    private static final long MAX_AGING_TIME = 10000;

    private static final int NUM_KEEP_ALIVE_THREADS = 10;

    /**
     * Shared by all readers. The queue is unbounded, so submitted keep-alive tasks are never
     * rejected.
     */
    private static final ExecutorService aliveKeeper = createThreadPool();

    private static ThreadPoolExecutor createThreadPool() {
        // Fixed at 10 threads. Because core threads may time out, the pool holds no threads after
        // 60 s without work.
        ThreadPoolExecutor tp = new ThreadPoolExecutor(NUM_KEEP_ALIVE_THREADS, NUM_KEEP_ALIVE_THREADS, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        tp.allowCoreThreadTimeOut(true);
        return tp;
    }

    /**
     * Device to time in ms of the last contact attempt. It is written by pool threads and read by
     * keepAllAlive, hence synchronized.
     */
    private final Map<Device, Long> lastContact = Collections.synchronizedMap(new HashMap<Device, Long>());

    // notifies about progress of mib reading
    protected final PropertyChangeListener mibTableListener;

    protected Flag abortFlag;

    private SyncPingPool pingPool;

    private final TopologyProgressHandler progressHandler;

    private TopologyMessageHandler messageHandler;

    public TopologyMacTableReader(TopologyProgressHandler progressHandler, TopologyMessageHandler messageHandler,
            final Flag abortFlag) {
        this.mibTableListener = new MibTableProgressListener(progressHandler);
        this.abortFlag = abortFlag;
        this.progressHandler = progressHandler;
        this.messageHandler = messageHandler;
    }

    protected abstract Map<MacAddress, TopologyPort> readMacAddressTable(final TopologyDeviceInfo deviceInfo,
            final Topology topology) throws TopologyAbortedException;

    private static final String PROGRESS_MESSAGE = "${TOPOLOGY_FDB_READING_MAC_ADDRESSES}:";

    /**
     * The result holds entries only for FDB-enabled devices. For disabled devices a warning is
     * added only when contextName is non-null. The abort flag is checked before each device.
     */
    public Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> readMacDBs(final Topology topology,
            String contextName) throws TopologyAbortedException {

        Map<TopologyDeviceInfo, Map<MacAddress, TopologyPort>> macDBs = new HashMap<>();

        // Clearing forces every device to be contacted again during this run.
        lastContact.clear();
        final SyncPingPool spp = getPingPool();

        for (final TopologyDeviceInfo deviceInfo : topology.getDeviceInfoList()) {

            if (abortFlag.flag) {
                throw new TopologyAbortedException();
            }

            // FDB discovery is controlled per device by its FDBEnabled flag
            final boolean fdbEnabled =
                    deviceInfo.getFlags().get(TopologyDeviceInfo.FlagType.FDBEnabled);

            // The FDBEnabled flag must be present; a missing entry fails with NullPointerException
            // when unboxed.
            if (fdbEnabled) {

                // Can block up to 20 s before each table read.
                keepAllAlive(topology, spp);

                progressHandler.setProgress(PROGRESS_MESSAGE, deviceInfo.device);

                final Map<MacAddress, TopologyPort> macDB = readMacAddressTable(deviceInfo, topology);

                macDBs.put(deviceInfo, macDB);
            } else {
                LOGGER.log(Level.FINE, "   FDB discovery disabled for device {0}", deviceInfo.device.getDescriptionString(false));
                if (contextName != null) {
                    messageHandler.addMessage(
                            deviceInfo.device,
                            RemoteMessageSeverity.RMS_WARNING,
                            contextName,
                            "FDB_DISABLED_BY_PROPERTY"
                            );
                }
            }
        }

        return macDBs;
    }

    /**
     * Runs a ping or snmp query on all devices that have not been contacted recently, until every
     * device has been contacted or 20 seconds have passed.
     *
     * @param topology The topology that contains the devices to keep alive
     * @param spp A pool of threads for pinging the devices
     * @throws TopologyAbortedException If the abort flag has been set.
     */
    private void keepAllAlive(final Topology topology, final SyncPingPool spp) throws TopologyAbortedException {
        // Loops while some device has no time stamp within MAX_AGING_TIME. Each pass queues one task per
        // device. Time stamps are set even when contact fails, so this waits for attempts, not
        // successes. The interrupt during sleep is swallowed.
        final long start = System.currentTimeMillis();
        final long deadline = start + 20000;
        while (!allContactedRecently(topology)) {
            for (final TopologyDeviceInfo aliveDeviceInfo : topology.getDeviceInfoList()) {
                keepAlive(aliveDeviceInfo.device, spp, lastContact);
            }
            if (abortFlag.flag) {
                throw new TopologyAbortedException();
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }

            if (System.currentTimeMillis() > deadline) {
                break;
            }
        }
    }

    private boolean allContactedRecently(final Topology topology) {
        final long now = System.currentTimeMillis();
        for (final TopologyDeviceInfo info : topology.getDeviceInfoList()) {
            final Long last = lastContact.get(info.device);
            if (last == null || (now - last) >= MAX_AGING_TIME) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only queues the check and returns at once. lastContact is updated later by the pool thread.
     */
    private void keepAlive(final Device device, final SyncPingPool spp, final Map<Device, Long> lastContact) {

        Runnable task = new Runnable() {

            @Override
            public void run() {
                LOGGER.log(Level.FINEST, "   Checking last access to device {0}", device.getDescriptionString());

                // Check to see if a refresh is necessary
                long now = System.currentTimeMillis();
                Long last = lastContact.get(device);
                if (last != null && (now - last) < MAX_AGING_TIME) {
                    LOGGER.log(Level.FINEST, "      device needs no refresh");
                    return;
                }

                // Returns before the try, so such a device never gets a time stamp. keepAllAlive
                // then waits until its 20 s deadline.
                if (device.getPsm() == null) {
                    LOGGER.log(Level.SEVERE, "      device has no PSM");
                    return;
                }

                try {
                    // SNMP-capable devices are never pinged. They are either skipped as
                    // unreachable or queried for sysObjectID.
                    if (device.getPsm().getSupportsSnmp()) {
                        final Agent agent = device.getProject().getAgentList().getAgentForDevice(device);

                        if (!TopologyIO.instance().getDataSource().getConfiguredSnmpVersionReachability(agent, device.getDevice())) {
                            return;
                        }
                        try {
                            TopologyIO.instance().getDataSource().getSnmpTable(agent, "sysObjectID");
                            LOGGER.log(Level.FINEST, "      SNMP refresh");
                            return;
                        }
                        catch (SnmpException ex) {
                            // Once marked unreachable, later refreshes of this device return above
                            // without querying.
                            TopologyIO.instance().getDataSource().setConfiguredSnmpVersionReachability(agent, device.getDevice(), false);
                            return;
                        }
                    }

                    InetAddress deviceIp;
                    try {
                        deviceIp = InetAddress.getByName(device.getIpAddr());

                    } catch (UnknownHostException ex) {
                        ex.printStackTrace();
                        return;
                    }

                    try {
                        // The ICMP fallback applies only to devices without SNMP support.
                        TopologyIO.instance().getDataSource().keepAlive(spp, deviceIp, PING_TIMEOUT, PING_TRIES);
                        LOGGER.log(Level.FINEST, "      ICMP refresh");
                        return;
                    } catch (SocketException ex) {
                        // ignored
                    }
                } finally {
                    // the time stamp is adjusted even if the contact attempt failed
                    lastContact.put(device, now);
                }

            }
        };

        aliveKeeper.execute(task);
    }

    /**
     * Retrieves a map of those ports of a given device that actually have indexation (i.e. are
     * probably physical ports). The map is constructed as follows:<ul> <li>The key of an entry in a
     * list of ports is the port index deduced from a given parameter name</li> <li>The value of an
     * entry in a list of ports is the port itself</li> </ul>
     *
     * @param device The device that must own the returned ports
     * @param ports The ports to choose from
     * @param propertyName The port parameter name for which the port index must be retrieved
     *
     * @return All those ports that actually have indices (i.e. extract them from a given list of
     * ports)
     */
    protected Map<Integer, TopologyPort> getPortsByIndex(Device device, List<TopologyPort> ports, String propertyName) {
        // Takes only ports owned by this exact Device instance, compared by reference. Missing,
        // empty or non-numeric values are skipped. With a duplicate index the later port wins.
        Map<Integer, TopologyPort> portsByIndex = new HashMap<>();
        LOGGER.log(Level.FINEST, "      searching for {0}", propertyName);
        for (TopologyPort port : ports) {
            if (port.device != device) {
                continue;
            }
            String value = port.mc.getPortParameter(propertyName, false);
            if (value == null || value.isEmpty()) {
                continue;
            }
            try {
                int idx = Integer.parseInt(value);
                LOGGER.log(Level.FINEST, "         index {0} = {1}", new Object[] { idx, port });
                portsByIndex.put(idx, port);
            } catch (Exception ex) {
            }
        }
        return portsByIndex;
    }

    /**
     * Lazily created. If SyncPingPool.instance() throws, this returns null and the next call tries
     * again.
     */
    protected SyncPingPool getPingPool() {
        if (pingPool == null) {
            try {
                pingPool = SyncPingPool.instance();
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        }
        return pingPool;
    }

    /**
     * Reports table read progress at most once per 20 new entries. It shows the agent address,
     * plus the port if not 161.
     */
    public class MibTableProgressListener implements PropertyChangeListener {

        final TopologyProgressHandler progressHandler;

        int count = 0;

        MibTableProgressListener(TopologyProgressHandler progressHandler) {
            this.progressHandler = progressHandler;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("EntryCount")) {
                int num = (Integer)evt.getNewValue();
                int diff = num - count;
                // With count 0, EntryCount 19 reports nothing and 20 reports "(20)". The next
                // report needs 40 or more.
                if (diff >= 20) {
                    MibTable sender = (MibTable)evt.getSource();
                    int port = sender.getAgent().getSnmpPortNo();
                    String device = sender.getAgent().getInetAddress().getHostAddress();
                    // 161 is the standard SNMP port, so only other ports are appended, as
                    // "host:1161".
                    if (port != Agent.DEFAULT_SNMP_PORT) {
                        device += ":" + port;
                    }
                    progressHandler.setProgress(PROGRESS_MESSAGE, device, false, "(" + num + ")");
                    count = num;
                }
            }
        }
    }
}
