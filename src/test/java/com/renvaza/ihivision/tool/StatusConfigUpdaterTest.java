/*
 * Builds a project with one device whose container holds an enum-typed link property, and gives
 * that property's status a configuration that differs from the type's default. It then runs the
 * status configuration updater over the model and checks that the result matches the default, in
 * order. The model, event manager and user preferences are process-wide singletons, so each is
 * created only when absent.
 */
package com.renvaza.ihivision.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.DbConnection;
import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.model.ModelStatus;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.PropertyTypeConstants;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The status configurations of enum properties follow their type's default when the kernel's
 * database starts: entries the default no longer has go, the ones it gained come.
 */
class StatusConfigUpdaterTest {

    @Test
    void enumStatusConfigFollowsTheDefault() {
        // Reading the licence manager throws IllegalStateException until the constants are
        // initialised; catching it initialises them once per JVM, whichever test runs first.
        try {
            IndHiVisionConstants.LICENSE_MANAGER.get();
        } catch (IllegalStateException notYet) {
            IndustrialHiVisionInitializer.initConstants();
        }
        if (EventManager.instance() == null) {
            EventManager.createInstance();
        }
        if (HiVisionModel.instance() == null) {
            new HiVisionModel(new DbConnection());
        }
        if (UserPrefs.instance() == null) {
            UserPrefs.createInstance();
        }
        HiVisionModel model = HiVisionModel.instance();
        if (model.getProject() == null) {
            model.createProject();
        }
        Project project = model.getProject();

        PropertyType linkState = new PropertyType("StatusConfigUpdaterTest.Link", "Link", null, null, null,
                PropertyTypeConstants.PT_ENUM, true, false, true, true, 0, null, 60, false, false, 0, false, "", 0);
        // The type's default maps up to status 2 and down to status 4; the updater compares the
        // link's configuration against this.
        StatusConfiguration defaults = linkState.getDefaultStatusConfiguration();
        defaults.add(new StatusConfigEntry("up", StatusConfigEntry.SC_OP_EQUAL, 2));
        defaults.add(new StatusConfigEntry("down", StatusConfigEntry.SC_OP_EQUAL, 4));

        // The device and its container point at each other, and the link container sits inside the
        // device's container, so the link hangs under a device of the project.
        Device device = model.newDevice();
        ModelContainer deviceMc = model.newModelContainer();
        device.setProject(project);
        device.setDevice(deviceMc);
        deviceMc.setUserDevice(device);
        ModelContainer link = model.newModelContainer(linkState);
        deviceMc.add(link);
        ModelStatus status = model.newModelStatus(project, link);
        StatusConfiguration config = model.newStatusConfiguration(false);
        // an older version's configuration: "up" kept, "testing" gone from the type, "down" new
        config.add(new StatusConfigEntry("up", StatusConfigEntry.SC_OP_EQUAL, 2));
        config.add(new StatusConfigEntry("testing", StatusConfigEntry.SC_OP_EQUAL, 3));
        status.setStatusConfiguration(config);
        project.addDevice(device);

        new StatusConfigUpdater(model).updateStatusConfig();

        List<String> entries = new ArrayList<>();
        for (StatusConfigEntry entry : status.getStatusConfiguration().getStatusConfigEntryList()) {
            entries.add(entry.getRefValue() + "=" + entry.getStatus());
        }
        // Traced: up=2 is kept, testing=3 is dropped because the default has no testing, and
        // down=4 is appended after the kept entry, giving up then down.
        assertEquals(List.of("up=2", "down=4"), entries);
    }
}
