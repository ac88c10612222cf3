/*
 * Scheduler listener that, on each trigger, pushes data through an exporter if that exporter is
 * active. Depending on the export type fixed at construction, it sends either the current value of
 * every exportable GUI container in the project, or one fixed mock point repeated 3000 times. Each
 * run logs its counts and elapsed time.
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

public class TimeBasedExportHandler implements SchedulerEventListener {

    /**
     * Resolved when the class is initialized, so the project must already exist when this handler
     * class is first used.
     */
    private static final GuiContainerImpl ROOT_GC = HiVisionModel.instance().getProject().getRootMap();
    private static final GuiContainerImpl UNDO_MAP_GC = HiVisionModel.instance().getProject().getUndoMap();
    private static final Logger LOGGER = LogHelper.getMyLogger(TimeBasedExportHandler.class);
    private final IhvDataExporter exporter;
    private final ExportDataType exportDataType;

    TimeBasedExportHandler(IhvDataExporter exporter, ExportDataType exportDataType) {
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

        // There is no default branch: any other export type makes a trigger do nothing beyond the
        // log line above.
        switch (exportDataType) {
            case PROJECT_DATA:
                exportProjectData();
                break;
            case MOCK_DATA:
                exporMockData();
                break;
        }

    }

    private void exportProjectData() {
        //collect user data export info
        Set<String> exportedProps = new HashSet<>();
        long timestamp0 = System.currentTimeMillis();
        // Walks every descendant of the root map; the undo map is passed to the validity check for
        // each one.
        List<GuiContainerImpl> all = ROOT_GC.getAllChildrenRecursive();
        int exportedCounter = 0;
        for (GuiContainerImpl gc : all) {
            try {
                if (!ExportUtils.isValidGuiContainerForExport(gc, UNDO_MAP_GC)) {
                    continue;
                }

                PropertyExportInfo exportingInfo = ExportUtils.buildExportInfo(gc);

                exportedProps.add(exportingInfo.getPropertyName());

                // Each container gets its own timestamp taken at export time, so points from one
                // run can differ by up to the loop's duration.
                exporter.exportData(ExportUtils.buildExportableData(exportingInfo, System.currentTimeMillis()));

                exportedCounter++;
            } catch (Exception e) {
                // A failure on one container is logged and the loop moves on; that container is
                // not counted as exported.
                LOGGER.log(Level.SEVERE, "Exception thrown while evaluating or exporting gui container: " + gc, e);
            }
        }

        StringBuilder sb = new StringBuilder();
        // The HashSet keeps each property name once and in no fixed order, so the log lists
        // distinct names rather than one entry per container.
        exportedProps.forEach((String propertyName) -> {
            sb.append(propertyName).append(" ");
        });

        long timestamp1 = System.currentTimeMillis();
        // E.g. 120 containers walked and 80 exported logs "120 Gui containers evaluated; 80 of
        // them exported in: ..." followed by the distinct names.
        LOGGER.log(Level.INFO, "{0} Gui containers evaluated; {1} of them exported in: {2} ms; property names:[{3}]",
                new Object[]{all.size(), exportedCounter, (timestamp1 - timestamp0), sb.toString()});

    }

    private void exporMockData() {

        long timestamp0 = System.currentTimeMillis();

        long samplesNo = 3000;

        //prepare one exportable item
        PropertyExportInfo exportInfo = new PropertyExportInfo("MyProperty");
        exportInfo.setPropertyType(5);
        exportInfo.setNumValue(45);
        exportInfo.setStatus(2);

        String[] device = new String[]{"Device", "192.168.0.1"};
        String[] location = new String[]{"Location", "Project/New Devices"};
        List<String[]> path = new ArrayList<>();
        path.add(device);
        path.add(location);
        exportInfo.setPath(path);

        // Built once with a single timestamp, so all 3000 exports send the identical point; the
        // logged time covers only these repeated exporter calls.
        ExportableData pointData = ExportUtils.buildExportableData(exportInfo, System.currentTimeMillis());

        //export the same item repeatedly
        for (long i = 0; i < samplesNo; i++) {
            exporter.exportData(pointData);
        }

        long timestamp1 = System.currentTimeMillis();
        LOGGER.log(Level.INFO, "{0} of mock data exported in: {1} ms",
                new Object[]{samplesNo, (timestamp1 - timestamp0)});
    }

    @Override
    public void scheduleMisfired(TriggerExecution trgrExec) {
        LOGGER.warning("Trigger misfired");
    }

    @Override
    public String getModuleName() {
        // The same module name is returned for every handler instance, whatever its export type.
        return "TimeBasedInfluxDBExport";
    }

}
