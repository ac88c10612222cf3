/*
 * Registers and removes one repeating scheduler trigger for the module named by MODULE_NAME, with
 * the repeat interval read from the user preferences in init. As an ExportActiveListener, it
 * registers when the export becomes active and unregisters when it stops. A triggersRegistered
 * flag, guarded by the instance monitor, makes repeated register or unregister calls return early.
 * TimeBasedExportHandler reports the same module name, which ties the fired triggers to that
 * handler.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.scheduler.BaseTrigger;
import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;
import com.renvaza.ihivision.model.corba.scheduler.TimeUnit;
import com.renvaza.ihivision.service.kernel.ScheduleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.quartz.SchedulerException;

public class ScheduleRegistrar implements ExportActiveListener {

    static final String MODULE_NAME = "TimeBasedInfluxDBExport";
    private int exportInterval;
    private boolean triggersRegistered;
    private static final Logger LOGGER = LogHelper.getMyLogger(ScheduleRegistrar.class);

    /**
     * Reads the interval once at construction; resetRegistration does not call init, so a changed
     * preference is picked up only after init is called again.
     */
    ScheduleRegistrar() {
        init();
    }

    public void resetRegistration() {
        unregisterTriggers();
        registerTriggers();
    }

    public final void init() {
        synchronized (this) {
            exportInterval = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_INFLUXDB_EXPORT_INTERVAL);
            LOGGER.info("TimeBasedExportTrigger initialized");
        }
    }

    private Map<Long, BaseTrigger> createScheduleSchema() {
        // The preference value is taken as a number of seconds; for example, a preference of 60
        // gives a 60-second interval.
        TimeInterval exportTimeInterval = new TimeInterval(exportInterval, TimeUnit.TU_SECONDS);
        Map<Long, BaseTrigger> result = new HashMap<>();
        BaseTrigger trigger = new BaseTrigger(System.currentTimeMillis(), 0L, -1, exportTimeInterval);
        // The map holds a single trigger under key 1.
        result.put(1L, trigger);
        return result;
    }

    public void registerTriggers() {
        synchronized (this) {
            if (triggersRegistered) {
                return;
            }
            try {
                Map<Long, BaseTrigger> schedulerTriggers = createScheduleSchema();
                // Replaces the module's schedule with the one-trigger map.
                ScheduleManager.instance().updateSchedulesForModule(MODULE_NAME, schedulerTriggers);
                LOGGER.info("triggers registered");
            } catch (SchedulerException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
            // Set after the try block, so the flag becomes true even when the update threw; later
            // calls then return early until unregisterTriggers runs.
            triggersRegistered = true;
        }
    }

    public void unregisterTriggers() {
        synchronized (this) {
            if (!triggersRegistered) {
                return;
            }
            try {
                Map<Long, BaseTrigger> schedulerTriggers = new HashMap<>();
                // Unregistering is done by passing an empty trigger map for the module.
                ScheduleManager.instance().updateSchedulesForModule(MODULE_NAME, schedulerTriggers);
                LOGGER.info("triggers unregistered");
            } catch (SchedulerException ex) {
                Logger.getLogger(TimeBasedExportHandler.class.getName()).log(Level.SEVERE, null, ex);
            } catch (Exception ex) {
                Logger.getLogger(TimeBasedExportHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
            triggersRegistered = false;
        }
    }

    @Override
    public void exportActive(boolean connected) {
        if (connected) {
            registerTriggers();
        } else {
            unregisterTriggers();
        }
    }
}
