package hmi.dashboard.core;

import java.awt.datatransfer.DataFlavor;

/**
 * This class wraps all required elements to create a WidgetDropTargetListener for a drop object.
 * */
public abstract class DashboardWidgetDropInfo {

    /**
     * The flavor of the drop object
     */
    public final DataFlavor dataFlavor;

    /**
     *
     * @param dataFlavor flavor of the drop object
     */
    public DashboardWidgetDropInfo(DataFlavor dataFlavor) {
        // The drop listener reads this flavor's transfer data as a list and passes each element to
        // convertId.
        this.dataFlavor = dataFlavor;
    }

    /**
     * Converts a single element of the dropped data to a long id.
     */
    protected abstract long convertId(Object id);

}
