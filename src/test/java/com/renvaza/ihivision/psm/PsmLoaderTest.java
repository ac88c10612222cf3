/*
 * Loads the PSM modules once per JVM through PsmLoader into a HiVisionModel and checks the result:
 * the PSM counts on the first and second load, one PSM's data, a device built with it, and an SNMP
 * action against the snmpd on SNMPD_PORT. packModules writes the module jars into the class's
 * shared temporary folder. newModel creates whichever singletons are missing. load runs the loader
 * with that folder as the working directory and keeps the counts in static fields, so each test
 * calls load and only the first does the work. device builds an unbuilt device bound to a given
 * PSM.
 */
package com.renvaza.ihivision.psm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import cmf.core.CmfContainer;
import cmf.core.CmfTestContainer;
import cmf.psm.mgmtif.dto.ActionParamsIpParamsMgmt;
import cmf.psm.mgmtif.dto.ActionProtocolMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsIpParamsMgmt;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.DbConnection;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.service.kernel.IndHiVisionKernel;

import java.io.File;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The kernel's PSM side: in a working folder that holds the module container's raw bundles, the
 * v1 adapter and the PSM modules as the build packs them (psmlist.txt and fsmlist.txt come with
 * the program), the PSM loader starts the container and loads the PSMs into the kernel's model;
 * devices are built and read with them.
 */
class PsmLoaderTest {

    /** the snmpd that .ci/run starts (another port through -Dsnmpd.port) */
    static final int SNMPD_PORT = Integer.getInteger("snmpd.port", 16161);

    /**
     * Static, so one folder serves the whole class: load packs the jars into it only once, and
     * both tests rely on them.
     */
    @TempDir
    static Path dir;

    /**
     * Set only by the first load and shared by both tests.
     */
    private static HiVisionModel model;

    /**
     * -1 until the first load; load uses it to decide whether the work has been done, then it
     * holds the count from the first loadPsms.
     */
    private static int loaded = -1;

    /**
     * The count from the second loadPsms, -1 until load has run.
     */
    private static int reloaded = -1;

    /**
     * Each pack call writes one jar named after a module and includes the listed packages,
     * mirroring how the build packs the container bundles, the v1 adapter and three PSM modules.
     */
    private static void packModules() throws Exception {
        File d = dir.toFile();
        CmfTestContainer.pack(new File(d, "cmf-adapter-base.jar"), "cmf-adapter-base", "cmf.adapter", "cmf.adapter.impl");
        CmfTestContainer.pack(new File(d, "cmf-management-if.jar"), "cmf-management-if", "cmf.managementif.dto");
        CmfTestContainer.pack(new File(d, "cmf-psm-management-if.jar"), "cmf-psm-management-if", "cmf.psm.mgmtif", "cmf.psm.mgmtif.dto");
        CmfTestContainer.pack(new File(d, "cmf-module-if.jar"), "cmf-module-if", "cmf.client", "cmf.psm.v1.moduleif",
                "cmf.psm.v1.moduleif.dto", "cmf.psm.v1.moduleabstract", "cmf.psm.v1.spec");
        CmfTestContainer.pack(new File(d, "psm-v1-adapter.jar"), "psm-v1-adapter", "cmf.psm.v1", "cmf.psm.v1.adapter", "cmf.adapter.transform");
        CmfTestContainer.pack(new File(d, "psm-v1_hieos.jar"), "psm-v1_hieos", "cmf.psm.v1.psm.hieos.src");
        CmfTestContainer.pack(new File(d, "psm-v1_mguard_phoenix_contact.jar"), "psm-v1_mguard_phoenix_contact",
                "cmf.psm.v1.psm.mguard_phoenix_contact.src");
        CmfTestContainer.pack(new File(d, "psm-v1_scalance_x400.jar"), "psm-v1_scalance_x400", "cmf.psm.v1.psm.scalance_x400.src");
        // the standard MIBs the mGuard module names, as the build adds them
        try (FileSystem jar = FileSystems.newFileSystem(new File(d, "psm-v1_mguard_phoenix_contact.jar").toPath(), (ClassLoader) null)) {
            Files.createDirectory(jar.getPath("mib"));
            for (String mib : new String[] {"rfc2578.mib", "rfc1903.mib", "rfc3418.mib"}) {
                try (InputStream in = PsmLoaderTest.class.getResourceAsStream("/data/mibdata/" + mib)) {
                    Files.copy(in, jar.getPath("mib", mib));
                }
            }
        }
    }

    private static HiVisionModel newModel() {
        try {
            // get throws IllegalStateException while the constants are unset, which is the only
            // case in which initConstants runs.
            IndHiVisionConstants.LICENSE_MANAGER.get();
        } catch (IllegalStateException notYet) {
            IndustrialHiVisionInitializer.initConstants();
        }
        // Each singleton is created only when absent, so running after other tests in the same JVM
        // reuses what they set up.
        if (EventManager.instance() == null) {
            EventManager.createInstance();
        }
        if (UserPrefs.instance() == null) {
            UserPrefs.createInstance();
        }
        HiVisionModel model = HiVisionModel.instance();
        if (model == null) {
            model = new HiVisionModel(new DbConnection());
            model.createProject();
        }
        return model;
    }

    /** The PSMs loaded as the kernel loads them at its start, once a JVM. */
    private static synchronized void load() throws Exception {
        // If another test has already started the module container, which shows as registered
        // adapters before this class has loaded anything, the test is skipped, not failed.
        assumeTrue(loaded >= 0 || CmfContainer.adapterRegistry().getAdapters().isEmpty(), "module container started by another test");
        if (loaded < 0) {
            packModules();
            model = newModel();
            // user.dir is pointed at the folder holding the packed jars while the loader runs, and
            // the old value is restored in finally even if loading throws.
            String userDir = System.getProperty("user.dir");
            System.setProperty("user.dir", dir.toString());
            try {
                PsmLoader loader = new PsmLoader(new IndHiVisionKernel(), model, null);
                // The FSMs are loaded before the PSMs.
                loader.loadFsms();
                loaded = loader.loadPsms();
                // loaded again, as at the next start: known and unchanged
                reloaded = loader.loadPsms();
            } finally {
                System.setProperty("user.dir", userDir);
            }
            // The PSM pool is initialised before its MIBs are loaded, both after user.dir is back
            // to its old value.
            model.getProject().getPsmPool().init();
            model.getProject().getPsmPool().loadMibs();
        }
    }

    private static Device device(Psm psm) {
        // Device and model container are linked in both directions, device to container with
        // setDevice and container to device with setUserDevice, and the device points at the snmpd
        // on SNMPD_PORT.
        Device device = model.newDevice();
        ModelContainer mc = model.newModelContainer();
        device.setProject(model.getProject());
        device.setIpAddr("127.0.0.1");
        device.setSnmpPort(SNMPD_PORT);
        device.setDevice(mc);
        device.setPsm(psm);
        mc.setUserDevice(device);
        return device;
    }

    @Test
    void loadsThePsmsOfTheListAndBuildsADeviceWithOne() throws Exception {
        load();
        // the kernel's own PSM, which the loader always adds, and the four of the list (the
        // generic SNMP PSM from the build's classes)
        assertEquals(5, loaded);
        // A second load finds all PSMs already known, so it loads none.
        assertEquals(0, reloaded);
        Psm psm = model.getPsmByModuleIdentifier("cmf.psm-v1_mguard_phoenix_contact");
        assertEquals("mguard_phoenix_contact", psm.getName());
        assertEquals("Phoenix Contact", psm.getDeviceVendor());
        assertNotNull(model.getPsmByModuleIdentifier("cmf.psm-v1_hieos").getPsmHandler());

        Device device = device(psm);
        model.runBuildDevice(device, 2, 0, 0);
        // Each child of the built device becomes its property type name followed by its instance,
        // or by nothing when the instance is null; e.g. an Agent without an instance gives
        // "Agent", and a Port with instance 1 gives "Port1".
        List<String> parts = device.getDevice().getChildrenList().stream()
                .map(child -> child.getPropertyType().getName() + (child.getInstance() == null ? "" : child.getInstance()))
                .collect(Collectors.toList());
        assertEquals(List.of("Agent", "Port1", "Port2"), parts);
    }

    /** The mGuard module's IP parameters action reads the device at snmpd through the kernel's agent. */
    @Test
    void readsIpParametersOfADeviceAtSnmpd() throws Exception {
        load();
        Psm psm = model.getPsmByModuleIdentifier("cmf.psm-v1_mguard_phoenix_contact");
        Device device = device(psm);
        // The agent that the project's agent list assigns to the device; its id is passed together
        // with the device id to the PSM's action.
        Agent agent = model.getProject().getAgentList().getAgentForDevice(device);
        ActionParamsIpParamsMgmt get = new ActionParamsIpParamsMgmt(ActionProtocolMgmt.SNMP);
        get.setCommand(ActionParamsIpParamsMgmt.Command.GetIpParams);
        // The result is cast to the IP parameters return type because the request asked for
        // GetIpParams.
        ActionRetValsIpParamsMgmt ip = (ActionRetValsIpParamsMgmt) psm.getPsmHandler()
                .performAction(agent.getAgentId(), device.getDeviceId(), get);
        assertTrue(ip.isSuccess());
        assertEquals("127.0.0.1", ip.getIpAddress());
        assertEquals("netdev", ip.getStationName());
        // The product name is printed if it does not start with "Linux".
        assertTrue(ip.getProductName().startsWith("Linux"), ip.getProductName());
    }
}
