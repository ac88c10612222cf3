package com.renvaza.ihivision.psm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import cmf.core.CmfContainer;
import cmf.core.CmfTestContainer;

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
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The kernel's PSM side: in a working folder that holds the module container's raw bundles, the
 * v1 adapter and the PSM modules as the build packs them (psmlist.txt and fsmlist.txt come with
 * the program), the PSM loader starts the container, loads the PSMs into the kernel's model and a
 * device is built with one of them.
 */
class PsmLoaderTest {

    @TempDir
    Path dir;

    private void packModules() throws Exception {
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
    }

    private static HiVisionModel model() {
        try {
            IndHiVisionConstants.LICENSE_MANAGER.get();
        } catch (IllegalStateException notYet) {
            IndustrialHiVisionInitializer.initConstants();
        }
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

    @Test
    void loadsThePsmsOfTheListAndBuildsADeviceWithOne() throws Exception {
        assumeTrue(CmfContainer.adapterRegistry().getAdapters().isEmpty(), "module container started by another test");
        packModules();
        HiVisionModel model = model();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.toString());
        try {
            PsmLoader loader = new PsmLoader(new IndHiVisionKernel(), model, null);
            loader.loadFsms();
            assertEquals(3, loader.loadPsms());
            // loaded again, as at the next start: known and unchanged
            assertEquals(0, loader.loadPsms());
        } finally {
            System.setProperty("user.dir", userDir);
        }
        model.getProject().getPsmPool().init();
        Psm psm = model.getPsmByModuleIdentifier("psm-v1_mguard_phoenix_contact");
        assertEquals("mguard_phoenix_contact", psm.getName());
        assertEquals("Phoenix Contact", psm.getDeviceVendor());
        assertNotNull(model.getPsmByModuleIdentifier("psm-v1_hieos").getPsmHandler());

        Device device = model.newDevice();
        ModelContainer mc = model.newModelContainer();
        device.setProject(model.getProject());
        device.setDevice(mc);
        device.setPsm(psm);
        mc.setUserDevice(device);
        model.runBuildDevice(device, 2, 0, 0);
        List<String> parts = device.getDevice().getChildrenList().stream()
                .map(child -> child.getPropertyType().getName() + (child.getInstance() == null ? "" : child.getInstance())).collect(Collectors.toList());
        assertEquals(List.of("Agent", "Port1", "Port2"), parts);
    }
}
