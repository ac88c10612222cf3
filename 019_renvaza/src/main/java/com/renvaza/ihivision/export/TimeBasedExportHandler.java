/*
 * Runs a time-based export each time the scheduler fires a trigger for the module named by
 * ScheduleRegistrar.MODULE_NAME. A firing is dropped unless the exporter reports that the export
 * is active. Otherwise the configured data type selects one of two paths. For project data, every
 * GUI container under the project root is checked, turned into a point and passed to the exporter.
 * For mock data, one fixed point is sent a fixed number of times. Both paths log the count and the
 * elapsed time.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.corba.scheduler.TriggerExecution;
import com.renvaza.ihivision.service.kernel.SchedulerEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.influxdb.dto.Point;

public class TimeBasedExportHandler implements SchedulerEventListener {

    
    /**
     * Both containers are read once, when the class is initialized, so the project model must
     * already exist by then, and these references are not refreshed later.
     */
    private static final GuiContainerImpl ROOT_GC = HiVisionModel.instance().getProject().getRootMap();
    private static final GuiContainerImpl UNDO_MAP_GC = HiVisionModel.instance().getProject().getUndoMap();
    private static final Logger LOGGER = LogHelper.getMyLogger(TimeBasedExportHandler.class);

    private final Exporter exporter;
    private final ExportDataType exportDataType;

    
    TimeBasedExportHandler( Exporter exporter, ExportDataType exportDataType) {
        this.exporter = exporter;
        this.exportDataType = exportDataType;
    }

    @Override
    public void scheduleTriggered(TriggerExecution trgrExec) {
        
        LOGGER.info("TimeBasedExportTrigger triggered");

        if (!exporter.isExportActive()) {
            LOGGER.info("Time based export dropped; exporter doesn't run");
            return;
        }

        // There is no default branch, so any other data type makes a firing do nothing.
        switch(exportDataType) {
            case PROJECT_DATA:
                exportProjectData();
                break;
            case MOCK_DATA:
                exporMockData();
                break;
        }
        
       
    }

    private void exportProjectData() {
        
       // A set, so a property name shared by several containers is logged only once, while
       // exportedCounter counts each exported container.
       Set<String> exportedProps= new HashSet<>();
       long timestamp0 = System.currentTimeMillis();
       // The list is taken once per firing; containers added during the loop are picked up at the
       // next firing.
       List<GuiContainerImpl> all = ROOT_GC.getAllChildrenRecursive();
       int exportedCounter = 0;
        for (GuiContainerImpl gc : all) {
            try {
                if (!ExportUtils.isValidGuiContainerForExport(gc, UNDO_MAP_GC)) {
                    continue;
                }
                PropertyExportInfo exportingInfo = ExportUtils.buildExportInfo(gc);
                exportedProps.add(exportingInfo.getPropertyName());
                // The timestamp is taken per container, so points within one firing can carry
                // different times.
                exporter.exportData(ExportUtils.buildInfluxDbData(exportingInfo, System.currentTimeMillis()));
                exportedCounter++;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception thrown while evaluating or exporting gui container: " + gc, e);
            }
        }
        StringBuilder sb = new StringBuilder();
        // HashSet order is unspecified, so the names in the log line can appear in any order.
        exportedProps.forEach((propertyName) -> {
            sb.append(propertyName).append(" ");
        });
        long timestamp1 = System.currentTimeMillis();
        // For example, 200 containers evaluated with 150 exported over 40 ms log as "200 Gui
        // containers evaluated; 150 of them exported in: 40 ms".
        LOGGER.log(Level.INFO, "{0} Gui containers evaluated; {1} of them exported in: {2} ms; property names:[{3}]",
                new Object[]{all.size(), exportedCounter, (timestamp1 - timestamp0), sb.toString()});
    }
    
    private void exporMockData() {
         long timestamp0 = System.currentTimeMillis();
         long samplesNo = 3000;
         PropertyExportInfo exportInfo = new PropertyExportInfo("MyProperty");
         exportInfo.setPropertyType(5);
         exportInfo.setNumValue(45);
         exportInfo.setStatus(2);
         String[] device = {"Device", "192.168.0.1"};
         String[] location = {"Location", "Project/New Devices"};
         List<String[]> path = new ArrayList<>();
         path.add(device);
         path.add(location);
         exportInfo.setPath(path);
         // The point is built once, so all 3000 exports send identical data with the same
         // timestamp.
         Point point =  ExportUtils.buildInfluxDbData(exportInfo, System.currentTimeMillis());
         for (long i = 0; i < samplesNo; ++i) {
                exporter.exportData(point);
         }
         
         long timestamp1 = System.currentTimeMillis();
         LOGGER.log(Level.INFO, "{0} of mock data exported in: {1} ms", new Object[]{samplesNo, (timestamp1 - timestamp0)});
    }

    @Override
    public void scheduleMisfired(TriggerExecution trgrExec) {
        LOGGER.warning("Trigger misfired");
    }

    @Override
    public String getModuleName() {
        // Must match the name ScheduleRegistrar uses to register its trigger, so that this
        // listener receives those firings.
        return ScheduleRegistrar.MODULE_NAME;
    }
}
