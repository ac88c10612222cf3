/*
 * Property change listener that turns qualifying value or status changes of model elements into
 * timestamped exports. An event is dropped unless the listener was built for project data, the
 * exporter is active, and both the event and its source container pass the ExportUtils checks. A
 * passing event is turned into export info and handed to the exporter.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.HiVisionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportListener implements PropertyChangeListener {

    private IhvDataExporter exporter;
    private static final Logger LOGGER = LogHelper.getMyLogger(ExportListener.class);
    /**
     * Resolved once when the class loads, so the project and its undo map must already exist by
     * then.
     */
    private static final GuiContainerImpl UNDO_MAP_GC = HiVisionModel.instance().getProject().getUndoMap();
    private final ExportDataType exportDataType;
    
    public ExportListener() {
        
        this(ExportDataType.PROJECT_DATA);
    }

    public ExportListener(ExportDataType exportDataType) {
        this.exportDataType = exportDataType;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
        if (ExportDataType.PROJECT_DATA != exportDataType) {            
            return;
        }
        
        // no need to evaluate if export is not active
        if (!this.exporter.isExportActive()) {
            // setExporter must have been called before events arrive, because this check
            // dereferences the exporter.
            return;
        }
        
        if (!ExportUtils.isValidPropertyChangeEventForExport(evt)) {                        
            return;
        }        

        try {        
            // The event source is taken to be a GuiContainerImpl; any other source throws
            // ClassCastException, which the catch below logs.
            GuiContainerImpl gc = (GuiContainerImpl) evt.getSource();                

            if (!ExportUtils.isValidGuiContainerForExport(gc, UNDO_MAP_GC)) {
                return;
            }

            PropertyExportInfo info = ExportUtils.buildExportInfo(gc);

            // Uses the wall-clock time at which the event is handled here.
            ExportableData data = ExportUtils.buildExportableData(info, System.currentTimeMillis());

            this.exporter.exportData(data);                        
            
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception thrown while evaluating property change event and exporting data from its source : " + evt, ex);
        }
    }

    public void setExporter(IhvDataExporter exporter) {
        this.exporter = exporter;
    }

    public IhvDataExporter getExporter() {
        return exporter;
    }
}
