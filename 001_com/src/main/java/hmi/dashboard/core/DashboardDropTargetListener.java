/*
 * Accepts drops on the dashboard's widget area and turns each one into a new widget. The dropped
 * data is read as a type name, resolved through DashboardWidgetFactory, and placed at the grid
 * cell under the pointer if that cell can hold a 1 by 1 widget. Any other case rejects the drop.
 */
package hmi.dashboard.core;

import hmi.dashboard.config.DashboardWidgetType;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.activation.ActivationDataFlavor;

/**
 * 
 * Handles the drag and drop. It allows to drop components from the configuration panel (with drag/over the list).
 */
public class DashboardDropTargetListener extends DropTargetAdapter {

	private final DashboardPanel dashboardPanel;

	private static final DataFlavor WIDGET_DATA_FLAVOR = new ActivationDataFlavor(
			String.class, "Widget Type");

	/**
	 * Creates a new dashboard drop target listener
	 */
	public DashboardDropTargetListener(DashboardPanel dashboardPanel) {
		
		this.dashboardPanel = dashboardPanel;
		// This DropTarget constructor attaches itself to the widget area, so the object does not
		// need to be kept in a field; it accepts copy actions only.
		new DropTarget(dashboardPanel.getWidgetArea(), DnDConstants.ACTION_COPY, this, true, null);
				
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		try {
			Transferable transferable = event.getTransferable();
			// The data is read before the flavor check, so a transfer without this flavor throws
			// here and is rejected by the catch below.
			Object data = transferable.getTransferData(WIDGET_DATA_FLAVOR);

			if (event.isDataFlavorSupported(WIDGET_DATA_FLAVOR)) {
				
				String typeName = String.valueOf(data);
				// The returned point holds the column in x and the row in y, which is why the row
				// and column are passed below as pos.y and pos.x.
				Point pos = dashboardPanel.getGridPosition((int)event.getLocation().getX(),(int)event.getLocation().getY());
								
				DashboardWidgetType type = DashboardWidgetFactory.instance().getWidgetType(typeName);
				
				// Only a 1 by 1 area is checked at the drop cell, and an unknown type name (null
				// from the factory) is rejected.
				if(type!=null && dashboardPanel.isPlaceable(null, pos.y, pos.x, 1, 1)){
					
					// The drop is accepted and completed before the widget is built and added, so
					// a failure after this point still reaches the catch and calls rejectDrop.
					event.acceptDrop(DnDConstants.ACTION_COPY);
					event.dropComplete(true);			
					
					//Place the widget in the target position detected by the mouse position
					DashboardWidget newWidget = new DashboardWidget(type);										

					dashboardPanel.addWidget(newWidget, pos.y, pos.x);
					
					return;
				} 
								
			}
			event.rejectDrop();
		} catch (Exception e) {
			e.printStackTrace(System.err);
			event.rejectDrop();
		}
	}


}
