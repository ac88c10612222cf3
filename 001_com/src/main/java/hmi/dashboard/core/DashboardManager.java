/*
 * Desktop manager for the dashboard's internal frames that snaps dragged widgets to grid cells,
 * and only while edit mode is on. When a drag starts it records how many columns the pointer lies
 * to the right of the widget's left column. Each drag step then maps the pointer to a cell, moves
 * the frame only when that cell changes and is free, and stores the new position in the dashboard.
 * Maximize, close, activate and deactivate are turned into dashboard placement, removal and the
 * abstract widgetSelected hook.
 */
package hmi.dashboard.core;

import java.awt.Point;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Controls the movement of widgets in the dashboard.
 * 
 * 
 */
abstract class DashboardManager extends DefaultDesktopManager {

	private final DashboardPanel dashboard;	
	/**
	 * False by default, so drags do nothing until setEditMode(true) is called.
	 */
	private boolean editMode = false;
	/**
	 * Written in beginDraggingFrame and read in each dragFrame of the same drag.
	 */
	private int columnOffset;

	DashboardManager(DashboardPanel dashboard) {
		this.dashboard = dashboard;
	}

	public void beginDraggingFrame(JComponent f) {
		if(!editMode){
			return;
		}
		if(f instanceof DashboardWidget){
			DashboardWidget widget = (DashboardWidget) f;
			DashboardWidgetInfo info = dashboard.getWidgetInfo(widget);
			Point mouse = dashboard.getCurrentMousePosition();
			Point mouseGrid = dashboard.getGridPosition(mouse.x, mouse.y);
			// Example: a widget whose left column is 2, grabbed with the pointer in column 3,
			// gives an offset of 1. Dragging the pointer to column 5 then targets column 4. Rows
			// get no such offset.
			columnOffset = mouseGrid.x - info.col;
		}
		super.beginDraggingFrame(f);
	}

	public void dragFrame(JComponent f, int newX, int newY) {
		if(!editMode){
			return;
		}
		if(f instanceof DashboardWidget){
			DashboardWidget widget = (DashboardWidget) f;
			DashboardWidgetInfo info = dashboard.getWidgetInfo(widget);		
			Point mouse = dashboard.getCurrentMousePosition();
			// The pointer position can be null while dragging, and the step is then skipped.
			if(mouse==null){
				return;
			}
			Point pos = dashboard.getGridPosition(mouse.x, mouse.y);			
			int px = pos.x-columnOffset;
			if(px<0){
				px=0;
			}
			// Keeps the target column between 0 and columns minus 1. The row is not clamped here
			// and is left to isPlaceable.
			if(px>=dashboard.getColumns()){
				px = dashboard.getColumns()-1;
			}
			if(px!=info.col || pos.y!=info.row){
				// The frame moves to the pixel origin of the target cell instead of the raw newX
				// and newY, which makes it snap. Positions that cannot be placed leave the widget
				// where it is.
				if(dashboard.isPlaceable(widget, pos.y, px, info.rows, info.cols)){
					Point newPos = dashboard.getWidgetPosition(pos.y,px);					
					super.dragFrame(f, newPos.x, newPos.y);
					dashboard.storeWidgetPosition(widget, pos.y, px);
				}
			}
		}	
	}
	

	public void maximizeFrame(JInternalFrame f) {
		super.maximizeFrame(f);
		// Assumes every maximized frame is a DashboardWidget and stretches it over the whole grid
		// from row 0, column 0.
		dashboard.placeWidget((DashboardWidget)f, 0, 0, dashboard.getRows(), dashboard.getColumns());
	}


	/**
	 * Skips super.closeFrame: the frame is deselected first, then removal is left to the
	 * dashboard.
	 */
	public void closeFrame(JInternalFrame f) {
		if(f instanceof DashboardWidget){
			widgetSelected((DashboardWidget) f, false);
			dashboard.removeWidget((DashboardWidget)f);
		};
	}


	public void activateFrame(JInternalFrame f) {
		super.activateFrame(f);
		if(f instanceof DashboardWidget){
			widgetSelected((DashboardWidget) f, true);
		};
	}
	

	public void deactivateFrame(JInternalFrame f) {
		super.deactivateFrame(f);
		if(f instanceof DashboardWidget){
			widgetSelected((DashboardWidget) f, false);
		};
	}

	/**
	 * Called with true on activation and with false on deactivation or close.
	 */
	protected abstract void widgetSelected(DashboardWidget widget,boolean selected);
	

	/**
	 * Sets the current configuration mode.
	 * 
	 * When not in configuration mode, dragging widgets performs no action.
	 * 
	 * @param editMode
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
}
