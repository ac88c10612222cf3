package hmi.dashboard.core;

import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardConfigParamChangeListener;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A listener for object dropping. This listener is dedicated to a widget component. It allows predefining the drop
 * target format. The widget component has to implement {@link DashboardConfigParamChangeListener}.
 * The first configuration parameter that is marked as dropConfigurable is set to the
 * list of {@link Long} ids (according to the allowed {@link java.awt.datatransfer.DataFlavor}).
 */
public class DashboardWidgetDropTargetListener extends DropTargetAdapter {

    private final DashboardWidgetComponent dashboardWidget;
    private final DashboardWidgetDropInfo dropInfo;

    public DashboardWidgetDropTargetListener(DashboardWidgetDropInfo dropInfo, DashboardWidgetComponent dashboardWidget) {
        this.dropInfo = dropInfo;
        this.dashboardWidget = dashboardWidget;
        // Registering the DropTarget on the widget makes it accept copy drops only, active from
        // construction.
        new DropTarget(dashboardWidget, DnDConstants.ACTION_COPY, this, true, null);
    }

    public DashboardWidgetComponent getDashboardWidget() {
        return dashboardWidget;
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        try {
            Transferable tr = event.getTransferable();
            if (event.isDataFlavorSupported(dropInfo.dataFlavor)) {
                Object o = tr.getTransferData(dropInfo.dataFlavor);
                List<Integer> gcs = (List<Integer>) o;
                if (gcs.size() > 0 && dashboardWidget instanceof DashboardConfigParamChangeListener) {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    event.dropComplete(true);
                    List<Long> ids = new ArrayList<>();
                    for (int gc : gcs) {
                        ids.add(dropInfo.convertId(gc));
                    }
                    List<DashboardConfigParam> params = dashboardWidget.getConfigurationParameters();
                    for (DashboardConfigParam param : params) {
                        if (param.isDropConfigurable) {
                            param.setObjectValue(ids);
                            ((DashboardConfigParamChangeListener) dashboardWidget).parameterChanged(param, ids);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including transfer data that is not a list, ends in rejectDrop below.
            e.printStackTrace(System.err);
        }
        event.rejectDrop();
    }

}
