package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides callback for propertyChange evens when model components are
 * updated.
 * The data send through this interface is used to build InfluxDb data
 * and to store it into influxdb storage.
 *
 */
@SuppressWarnings("squid:CommentedOutCodeLine")
public class ExportListener implements PropertyChangeListener {
    /**
     * The exporter to use for data export.
     */
    private Exporter exporter;

    /**
     * Logger for the class.
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(ExportListener.class);

    /**
     * The container map that holds the container from undo map.
     */
    private static final GuiContainerImpl UNDO_MAP_GC
        = HiVisionModel.instance().getProject().getUndoMap();
    /**
     * The type of data that will be exported.
     */
    private final ExportDataType exportDataType;

    /**
     * Defaults to PROJECT_DATA, the only type this listener exports.
     */
    public ExportListener() {
        this(ExportDataType.PROJECT_DATA);
    }

    public ExportListener(ExportDataType exportDataType) {
        this.exportDataType = exportDataType;
    }

    /**
     * Callback function that receive events send from the model.
     * Errors during export are logged and not propagated.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // only project data is exported by this listener
        if (ExportDataType.PROJECT_DATA != exportDataType) {
            // Listeners built for any other data type ignore every event.
            return;
        }

        // validate if the exporter is active and if we have an
        // event that is candidate for export data
        if (!exporter.isExportActive()) {
            // setExporter must have been called before events arrive, because this check runs
            // outside the try block.
            return;
        }
        if (!ExportUtils.isValidPropertyChangeEventForExport(evt)) {
            return;
        }

        // surround the export execution with try/catch in order
        // to keep the sender of the event from receiving an
        // exception caused by the export.
        try {
            // The source is cast to GuiContainerImpl. A source of another type throws
            // ClassCastException, which is caught and logged below like any other export failure.
            GuiContainerImpl gc = (GuiContainerImpl) evt.getSource();
            if (!ExportUtils.isValidGuiContainerForExport(gc, UNDO_MAP_GC)) {
                return;
            }

            // the export info is created first and then
            // converted into influxdb data
            PropertyExportInfo exportingInfo = ExportUtils.buildExportInfo(gc);

            // The point is stamped with the time of export, not a time carried by the event.
            exporter.exportData(
                ExportUtils.buildInfluxDbData(
                    exportingInfo,
                    System.currentTimeMillis()
                )
            );
        } catch (Exception e) {
            LOGGER.log(
                Level.SEVERE,
                "Exception thrown while evaluating property change event "
                    + "and exporting data from its source : "
                    + evt,
                e
            );
        }
    }

    public void setExporter(Exporter exporter) {
        this.exporter = exporter;
    }

    public Exporter getExporter() {
        return exporter;
    }
}
