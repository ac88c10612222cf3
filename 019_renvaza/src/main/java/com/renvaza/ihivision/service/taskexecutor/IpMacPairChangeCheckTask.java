/*
 * Finds IP addresses whose MAC address changed since the previous run and fires a warning service
 * event for each. execute reloads the kernel's address list and builds this run's map from the
 * existing pairs, dropping blank IPs. User pairs then adjust the baseline oldData before the
 * comparison, and this run's map becomes the new baseline. oldData is static, so all instances
 * share it and it lasts between runs; on the first run it is empty and no change is reported.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.model.IpMacPair;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.task.TaskDefinitionCorba;
import com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice.IpMacPairCorba;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The task to check that the MAC address of a device did not change.
 *
 */
public class IpMacPairChangeCheckTask extends AbstractTask {
    private static Map<String, IpMacPair> oldData = new HashMap<>();
    private Map<String, IpMacPair> currentData = new HashMap<>();
    private static final Logger LOGGER = Logger.getLogger(IpMacPairChangeCheckTask.class.getName());

    public IpMacPairChangeCheckTask(TaskDefinitionCorba taskDef, ExecutorEnv env) {
        super(taskDef, env);
    }

    @Override
    public void execute() {
        long time = System.nanoTime();
        LOGGER.log(Level.INFO, "start IP mac address checking task");
        reloadAllIpMacAddresses();
        currentData = pair2InternalData(filterBlankIpAddresses(getExistentIpMacAddrList()));
        mergeUserData(pair2InternalData(getUserIpMacAddrList()));
        // data are ready compare them and store for future use
        performCheck();
        // The whole baseline is replaced, so user entries merged into the previous oldData last
        // only if the same IP is in this run's map.
        oldData = currentData;
        time = System.nanoTime() - time;
        // The conversion truncates: 1,999,999 ns is logged as 1 msec.
        final long t = TimeUnit.MILLISECONDS.convert(time, TimeUnit.NANOSECONDS);
        LOGGER.log(Level.INFO, "IP mac address checking task completed in {0} msec", t);
    }

    private void reloadAllIpMacAddresses() {
        env.getKernelCallsSupport().reloadIpMacAddrList();
    }

    /**
     * Get existent IP MAC address according to snmp info|static table present
     *
     * @return existent IP MAC address pairs
     */
    private IpMacPairCorba[] getExistentIpMacAddrList() {
        return env.getKernelCallsSupport().getExistentIpMacAddrList();
    }

    /**
     * Get user generated IP MAC address table from kernel.
     *
     * @return user generated IP MAC address pairs
     */
    private IpMacPairCorba[] getUserIpMacAddrList() {
        return env.getKernelCallsSupport().getUserIpMacAddrList();
    }

    private void performCheck() {
        for (Map.Entry<String, IpMacPair> entry : currentData.entrySet()) {
            String ipAddress = entry.getKey();
            if (oldData.containsKey(ipAddress)) {
                String currentMAC = entry.getValue().getMACAddress();
                final String oldMAC = oldData.get(ipAddress).getMACAddress();
                if (!oldMAC.equals(currentMAC)) {
                    LOGGER.log(Level.WARNING, "For IP Address {0} the MAC address was changed. Old value {1} -> New value {2}", new String[]{ipAddress, oldMAC, currentMAC});
                    env.fireServiceEvent(Severity.ES_WARNING, "${EVENT_IP_MAC_PAIR_CHANGED}:" + ipAddress + "/" + oldMAC + "->" + currentMAC);
                }
            }
        }
    }

    private void mergeUserData(Map<String, IpMacPair> userData) {
        for (Map.Entry<String, IpMacPair> entry : userData.entrySet()) {
            String ipAddress = entry.getKey();
            IpMacPair pair = entry.getValue();
            // A user-generated pair overrides the baseline, so the current MAC is checked against
            // the user's value. A user pair of any other type removes the IP from the baseline, so
            // that IP is not compared this run.
            if (pair.getType() == IpMacPair.IpMacPairType.USR_GEN) {
                oldData.put(ipAddress, pair);
            } else {
                if (oldData.containsKey(ipAddress)) {
                    oldData.remove(ipAddress);
                }
            }
        }
    }

    static Map<String, IpMacPair> pair2InternalData(IpMacPairCorba[] input) {
        Map<String, IpMacPair> result = new HashMap<>();
        for (IpMacPairCorba pair : input) {
            // The type number indexes IpMacPairType.values(), so a number out of range throws.
            // When an IP repeats, the last pair wins.
            result.put(pair.ipAddress, new IpMacPair(pair.ipAddress, pair.macAddress, IpMacPair.IpMacPairType.values()[pair.type]));
        }
        return result;
    }

    static IpMacPairCorba[] filterBlankIpAddresses(IpMacPairCorba[] input) {
        // Only empty strings are removed; an address made of spaces passes.
        return Arrays.stream(input)
                .filter(s -> !s.ipAddress.isEmpty())
                .toArray(IpMacPairCorba[]::new);
    }
}
