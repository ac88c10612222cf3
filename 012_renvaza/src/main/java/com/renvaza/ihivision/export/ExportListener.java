package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class, which take on charge a real export in case that it is really
 * necessary, e.g. if all preconditions are fulfilled.
 *
 */
public class ExportListener implements PropertyChangeListener {

    private IhvDataExporter exporter;
    private static final Logger LOGGER = LogHelper.getMyLogger(ExportListener.class);

    /**
     * Read once when the class is loaded, so the project must already exist at that point.
     */
    private static final GuiContainerImpl UNDO_MAP_GC
            = HiVisionModel.instance().getProject().getUndoMap();

    /**
     * Type of data, which should be exported
     */
    private final ExportDataType exportDataType;

    /**
     * Constructs this listener for exporting PROJECT_DATA from {@link GuiContainerImpl}
     */
    public ExportListener() {
        this(ExportDataType.PROJECT_DATA);
    }

    /**
     * Constructs this listener for exporting specified dataType from {@link GuiContainerImpl}
     * @param exportDataType - {@link ExportDataType} to be exported
     */
    public ExportListener(ExportDataType exportDataType) {
        this.exportDataType = exportDataType;
    }

    /**
     * Analyzes a change of a property in {@link GuiContainerImpl} and verifies if
     * there are all preconditions fulfilled and if so, then pass it to an adequate {@link IhvDataExporter}.
     * @param evt - {@link PropertyChangeEvent}
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Only project data is exported through this listener.
        if(ExportDataType.PROJECT_DATA != this.exportDataType) {
            return;
        }

        // setExporter must be called before the first event. This call is outside the try, so a
        // null exporter throws to the event source.
        if(!exporter.isExportActive()) {
            return;
        }

        // The cheap event checks come before the cast and the export-info building.
        if(!ExportUtils.isValidPropertyChangeEventForExport(evt)) {
            return;
        }

        try {
            final GuiContainerImpl gc = (GuiContainerImpl)evt.getSource();
            if(!ExportUtils.isValidGuiContainerForExport(gc, UNDO_MAP_GC)) {
                return;
            }

            final PropertyExportInfo exportingInfo = ExportUtils.buildExportInfo(gc);
            // The timestamp is taken when the change is handled.
            exporter.exportData(ExportUtils.buildExportableData(exportingInfo, System.currentTimeMillis()));
        } catch (Exception e){
            LOGGER.log(Level.SEVERE, "Exception thrown while evaluating property change event and exporting data from its source : "+evt, e);
        }
    }

    public void setExporter(IhvDataExporter exporter) {
        this.exporter = exporter;
    }

    public IhvDataExporter getExporter() {
        return exporter;
    }

}
