/*
 * Prepares, once per JVM, the kernel's global singletons, an in-memory model with its project and
 * an SNMP-capable Psm, and gives MultiConfig tests helpers around them. A test adds a device
 * through addDevice, which calls project() itself, so the setup always comes first. It then builds
 * a performer manager from a description string. Operations on the manager run asynchronously and
 * report through listeners. perform bridges that by queueing the fired statuses and blocking until
 * each named identity reports its end.
 */
package com.renvaza.ihivision.multiconfig;

import com.renvaza.common.utils.callback.CBDataListener;
import com.renvaza.common.utils.streamstuff.ResourceStreamer;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.DbConnection;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionDomParser;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.multiconfig.kernel.ConfigPerformerManager;
import com.renvaza.multiconfig.model.CommonValue;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstTable;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The kernel's model in memory (non-persistent DbConnection) with devices at the snmpd that .ci/run
 * starts on udp 127.0.0.1:16161 (another port through -Dsnmpd.port), and the kernel's MultiConfig
 * performer manager on a description.
 */
public final class MultiConfigKernelFixture {

    /**
     * Taken from the system property snmpd.port when it holds an integer, otherwise 16161.
     */
    public static final int SNMPD_PORT = Integer.getInteger("snmpd.port", 16161);

    /**
     * Doubles as the done flag: project() runs the setup only while this is null.
     */
    private static Psm psm;

    private MultiConfigKernelFixture() {
    }

    /** The model and project as the kernel sets them up, once; the PSM of the devices with the MIBs of the program. */
    public static synchronized Project project() throws Exception {
        // With the method synchronized, the setup runs once even when tests call it from several
        // threads; later calls only return the project.
        if (psm == null) {
            try {
                // LICENSE_MANAGER.get() throws IllegalStateException until the constants are
                // initialised; only then is initConstants run, so an earlier initialisation is
                // kept.
                IndHiVisionConstants.LICENSE_MANAGER.get();
            } catch (IllegalStateException notYet) {
                IndustrialHiVisionInitializer.initConstants();
            }
            // The event manager and user prefs are created only when no instance exists, so
            // singletons already set up in the JVM are reused.
            if (EventManager.instance() == null) {
                EventManager.createInstance();
            }
            // The model sits on a DbConnection made with no arguments; later code reaches it
            // through HiVisionModel.instance().
            HiVisionModel model = new HiVisionModel(new DbConnection());
            if (UserPrefs.instance() == null) {
                UserPrefs.createInstance();
            }
            model.createProject();
            psm = new Psm();
            psm.setModuleIdentifier("multiconfig.test.snmp");
            psm.setSupportsSnmp(true);
            for (String mib : new String[] {"rfc2578.mib", "rfc1903.mib", "rfc3411.mib", "rfc3418.mib", "rfc3413t.mib", "rfc3413n.mib", "rfc3414.mib", "rfc3415.mib"}) {
                psm.addMib(mib);
            }
            psm.loadMibs(new ResourceStreamer() {
                public InputStream getResourceAsStream(String name) {
                    // As in the topology test, the "mib/" prefix is cut off: "mib/rfc3411.mib" is
                    // read from "/data/mibdata/rfc3411.mib" on the test classpath.
                    return MultiConfigKernelFixture.class.getResourceAsStream("/data/mibdata/" + name.substring("mib/".length()));
                }

                public URL getResource(String name) {
                    return null;
                }

                public String locateResource(String name) {
                    return null;
                }
            }, new ArrayList<>(), new ArrayList<>());
        }
        // Returned on every call, including those that skip the setup.
        return HiVisionModel.instance().getProject();
    }

    /** A device of the project at the snmpd, as the GUI's MultiConfig dialog hands it to the kernel. */
    public static ConfigObject addDevice(String... properties) throws Exception {
        // Called first so the model, the project and the Psm exist before the device refers to
        // them.
        Project project = project();
        HiVisionModel model = HiVisionModel.instance();
        Device device = model.newDevice();
        ModelContainer mc = model.newModelContainer();
        GuiContainerImpl gc = model.newGuiContainer(model.newModelStatus(project, mc), false);
        device.setProject(project);
        device.setIpAddr("127.0.0.1");
        device.setSnmpPort(SNMPD_PORT);
        device.setDevice(mc);
        device.setPsm(psm);
        mc.setUserDevice(device);
        project.getRootMap().add(gc, true);
        project.addDevice(device);
        // The ConfigObject is obtained for the GUI container.
        ConfigObject co = new ConfigObjectManager(project).getConfigObject(gc);
        // Name/value pairs: addDevice("sysObjectID", "x") stores sysObjectID=x; an odd count
        // throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < properties.length; i += 2) {
            co.objProperties.put(properties[i], properties[i + 1]);
        }
        return co;
    }

    /**
     * Parses the string as UTF-8 XML and merges it into a new ConfigDescriptionManager, so the
     * manager returned knows only this description.
     */
    public static ConfigPerformerManager performerManager(String description) throws Exception {
        ConfigDescriptionManager descriptions = new ConfigDescriptionManager();
        descriptions.merge(ConfigDescriptionDomParser.parseDocument(XmlParser.parse(
                new ByteArrayInputStream(description.getBytes(StandardCharsets.UTF_8)))));
        ConfigPerformerManager manager = new ConfigPerformerManager();
        manager.setConfigDescriptionManager(descriptions);
        return manager;
    }

    /** The values of one row, as a MultiConfig dialog writes them: name, value, name, value ... */
    public static ConfigVarOrigInstTable values(String... namesAndValues) {
        ConfigVarOrigInstTable table = DataContainerFactory.newConfigVarOrigInstTable();
        ConfigVarOrigInstRow row = DataContainerFactory.newConfigVarOrigInstRow();
        // Pairs again: each name and value become one CommonValue of the same row, so the table
        // always holds exactly one row.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.setConfigData(new CommonValue(namesAndValues[i], namesAndValues[i + 1], true));
        }
        table.addContainer(row);
        return table;
    }

    /** Runs an operation of the manager and returns the statuses it fires, up to the last one of each identity. */
    public static List<ObjectConfigStatus> perform(ConfigPerformerManager manager, Runnable operation,
            ConfigIdentity... identities) throws InterruptedException {
        // The listener goes on before the operation runs, so no status fired during run() is
        // missed; the blocking queue accepts statuses from other threads.
        LinkedBlockingQueue<ObjectConfigStatus> fired = new LinkedBlockingQueue<>();
        CBDataListener<ObjectConfigStatus> listener = fired::add;
        manager.addCBDataListener(listener);
        operation.run();
        List<ObjectConfigStatus> statuses = new ArrayList<>();
        Set<ConfigIdentity> open = new HashSet<>(List.of(identities));
        // Each poll waits at most 30 seconds; if nothing arrives by then it fails with the
        // identities still open and the statuses collected so far.
        while (!open.isEmpty()) {
            ObjectConfigStatus status = fired.poll(30, TimeUnit.SECONDS);
            if (status == null) {
                throw new AssertionError("no end of the operation for " + open + ", statuses: " + statuses);
            }
            statuses.add(status);
            // An identity ends with a status at progress 100 that is not busy; statuses of
            // identities not listed are collected too but end nothing.
            if (status.getObjProgress() == 100 && status.getObjStatus() != ObjectConfigStatus.Status.STATUS_BUSY) {
                open.remove(status.getConfigIdentity());
            }
        }
        // Detached before returning, so statuses fired after the last end are not collected.
        manager.removeCBDataListener(listener);
        return statuses;
    }
}
