/*
 * Lays out dashboard widgets as internal frames on a desktop pane divided into a uniform grid of
 * rows and columns. It keeps each widget's grid cell and span, and rebuilds pixel bounds from them
 * whenever the panel is resized or gets a new ancestor. addWidget gives each widget a random id,
 * translators, the shared data source and this panel as dirty listener, then subscribes it.
 * Incoming callback data is routed by that id to its widget on the Swing event thread. addWidget
 * dereferences the dialog context, so setApplicationGlue has to run before the first widget is
 * added, and getConfiguration exports the current layout with every widget's parameters.
 */
package hmi.dashboard.core;

import com.renvaza.common.components.treenodeselector.SimpleTreeProvider;
import com.renvaza.common.utils.DialogContext;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;

import hmi.dashboard.config.DashboardConfigParamConfiguration;
import hmi.dashboard.config.DashboardPageConfiguration;
import hmi.dashboard.config.DashboardWidgetConfiguration;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardDataSetCB;
import hmi.dashboard.model.DashboardDataSource;
import hmi.dashboard.model.DashboardDataSourceListener;
import hmi.dashboard.model.DashboardStatus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public abstract class DashboardPanel extends JPanel implements DashboardDataSourceListener, Releasable, DashboardDirtyListener {
	/**
	 * Each new panel takes the current counter value as its id and then increments it, so the
	 * first panel created has id "0" and the second "1".
	 */
	private static int count=0;
	private final String index = Integer.toString(count++);
	
	private final JDesktopPane widgetArea;
	/**
	 * Width is the number of columns and height the number of rows; layout and painting divide by
	 * both.
	 */
	private Dimension gridSize = new Dimension(1, 1);
	/**
	 * Gap in pixels around widgets: each widget is shifted by half of it and shrunk by all of it,
	 * leaving 2 pixels between neighbouring widgets.
	 */
	private final int offset = 2;
	/**
	 * Placement records (widget, row, col and span) in insertion order; layout, overlap tests and
	 * configuration export all read them.
	 */
	private final List<DashboardWidgetInfo> widgets = new ArrayList<DashboardWidgetInfo>();
	private DialogContext dialogContext;
	private DashboardStatusTranslator statusTranslator;
	private SimpleTreeProvider treeProvider;
	private DashboardDataSource dataSource;
	/**
	 * Maps the random id given to each widget's component to its widget, so callback data carrying
	 * that id finds its target.
	 */
	private final Map<String, DashboardWidget> widgetById = new HashMap<String, DashboardWidget>();
	private boolean showGrid = true;
	private final DashboardManager dashboardManager;
	
	public DashboardPanel() {
		setLayout(new BorderLayout());
		widgetArea = new JDesktopPane() {
			// Fills with a shade two steps darker than the panel background and, when the grid is
			// shown, draws interior lines one step darker at proportional positions; for 4 columns
			// on a 400-pixel-wide area the vertical lines fall at x = 99, 199 and 299.
			public void paintComponent(Graphics g) {
				Color bg = DashboardPanel.this.getBackground().darker();
				Color darkerBg = bg.darker();
				
				g.setColor(darkerBg);
				g.fillRect(0, 0, getWidth(), getHeight());
				if (showGrid) {
					g.setColor(bg);
					for (int c = 1;c < gridSize.width;++c) {
						int x = (c * getWidth()) / gridSize.width - 1;
						g.drawLine(x, 0, x, getHeight());
					}
					
					for (int r = 1;r < gridSize.height;++r) {
						int y = (r * getHeight()) / gridSize.height - 1;
						g.drawLine(0, y, getWidth(), y);
					}
				}
			}
		};			
		// Selection changes from the desktop manager are passed on to widgetSelected, which
		// subclasses can override.
		dashboardManager = new DashboardManager(this) {
			@Override
			protected void widgetSelected(DashboardWidget widget, boolean selected) {
				DashboardPanel.this.widgetSelected(widget, selected);
			}
		};
		
		widgetArea.setDesktopManager(dashboardManager);
		
		add(BorderLayout.CENTER, widgetArea);
		
		// Pixel bounds depend on the current area size, so widgets are placed again when an
		// ancestor is added and on every resize.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent event) {
				placeAllWidgets();
			}
			public void ancestorRemoved(AncestorEvent event) { }
			public void ancestorMoved(AncestorEvent event) { }
		});
		
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				placeAllWidgets();
			}			
		});
		
		// Created only for its constructor's effect with this panel; no reference to it is kept
		// here.
		new DashboardDropTargetListener(this);
		
	}
	
	// uniqueID for HMI
	public String getUniqueId() {
		return index;
	}
	
	// return page data required to show page as a dashboard
	public DashboardPageConfiguration getConfiguration() {
		// The page's rows come from the grid height and its columns from the width; each parameter
		// is stored with its type name, label, title and current value.
		DashboardPageConfiguration config = new DashboardPageConfiguration(getName(), gridSize.height, gridSize.width);
		for(DashboardWidgetInfo info: widgets) {
			DashboardWidgetConfiguration widgetConfig = new DashboardWidgetConfiguration(info.widget.widgetType.name, info.row, info.col, info.rows, info.cols);
			for(DashboardConfigParam configParam: info.widget.getComponent().getConfigurationParameters()) {
				widgetConfig.addParamConfiguration(new DashboardConfigParamConfiguration(configParam.type.name(), configParam.label, configParam.title, configParam.getValue()));
			}
			config.addWidgetConfiguration(widgetConfig);
		}
		return config;
	}
	
	abstract protected boolean isDirty(); 
	
	public void setGridVisible(boolean visible) {
		showGrid = visible;
		repaint();
	}
	
	private static String getNextWidgetId() {
		UUID id = UUID.randomUUID();
		return id.toString();
	}
	
	/**
	 * A vetoed deselection is ignored and the frame stays selected.
	 */
	public void clearSelection() {
		try {
			if (widgetArea.getSelectedFrame() != null) {
				widgetArea.getSelectedFrame().setSelected(false);
			}
		}
		catch (PropertyVetoException e) { }
	}
	
	
	public void setApplicationGlue(DialogContext context, DashboardStatusTranslator statusTranslator, SimpleTreeProvider treeProvider) {
		dialogContext = context;
		this.statusTranslator = statusTranslator;
		this.treeProvider = treeProvider;
	}
	

	/**
	 * In edit mode widgets close and are disposed; otherwise their close button does nothing. Only
	 * widgets currently in widgetById are updated.
	 */
	public void setEditMode(boolean editMode) {
		dashboardManager.setEditMode(editMode);
		for(DashboardWidget widget: widgetById.values()) {
			widget.setDefaultCloseOperation(editMode ? JInternalFrame.DISPOSE_ON_CLOSE : JInternalFrame.DO_NOTHING_ON_CLOSE);
		}
	}
	
	protected void widgetSelected(DashboardWidget widget, boolean selected) {
	}
	
	/**
	 * Integer division by the cell size, returned as Point(col, row); an 800x600 area with a 4x3
	 * grid has 200x200 cells, so (450, 250) gives column 2, row 1.
	 */
	Point getGridPosition(int x, int y) {
		int gridw = widgetArea.getWidth() / gridSize.width;
		int gridh = widgetArea.getHeight() / gridSize.height;
		int row = y / gridh;
		int col = x / gridw;
		return new Point(col, row);
	}
		
	int getOffset() {
		return offset;
	}
	
	/**
	 * Linear search by identity; returns null when the widget is not on this panel.
	 */
	DashboardWidgetInfo getWidgetInfo(DashboardWidget widget) {
		for(DashboardWidgetInfo info: widgets) {
			if (info.widget == widget) {
				return info;
			}
		}
		return null;
	}

	JDesktopPane getWidgetArea() {
		return widgetArea;
	}
	
	/**
	 * Returns the unchanged current size if any widget would extend past the new last row or
	 * column; a widget at col 2 spanning 2 columns needs a width of at least 4. On success d
	 * itself is stored, widgets are placed again and d is returned.
	 */
	public Dimension setGridSize(Dimension d) {
		for(DashboardWidgetInfo info: widgets) {
			if ((info.col + info.cols) > d.width || (info.row + info.rows) > d.height) {
				return gridSize;
			}
		}
		
		gridSize = d;
		placeAllWidgets();
		repaint();
		return d;
	}
	
	public Dimension getGridSize() {
		return gridSize;
	}
	
	public int getColumns() {
		return gridSize.width;
	}
	
	public int getRows() {
		return gridSize.height;
	}
	
	/**
	 * Pixel size of one cell, truncated: 801 pixels wide with 4 columns gives 200.
	 */
	public Dimension getWidgetSize() {
		return new Dimension(widgetArea.getWidth() / gridSize.width, widgetArea.getHeight() / gridSize.height);
	}
	
	/**
	 * Add {@link DashboardWidget} to first free position on the {@link DashboardPanel}.
	 * 
	 * @param widget
	 * @return {@link Point} the free location in case of successfully placed
	 * {@link DashboardWidget}, otherwise null.
	 * 
	 * @see #setGridSize(Dimension)
	 * @see #addWidget(hmi.dashboard.core.DashboardWidget, int, int)
	 * @see #addWidget(hmi.dashboard.core.DashboardWidget, int, int, int, int)
	 */
	public Point addWidget(DashboardWidget widget) {
		// Scans row by row, left to right, for the first free single cell; returns null when every
		// cell is covered.
		for(int r=0;r < getRows();++r) {
			for(int c=0;c < getColumns();++c) {
				if (isPlaceable(widget, r, c, 1, 1)) {
					addWidget(widget, r, c, 1, 1);
					return new Point(c,r);
				}
			}
		}
		return null;
	}
 
	/**
	 * Add {@link DashboardWidget} at the specified position
	 * on the {@link DashboardPanel}
	 * with a span of 1 row and 1 columns.
	 * 
	 * @param widget
	 * @param row
	 * @param col
	 * 
	 * @see #setGridSize(Dimension)
	 * @see #addWidget(hmi.dashboard.core.DashboardWidget) 
	 * @see #addWidget(hmi.dashboard.core.DashboardWidget, int, int, int, int)
	 */
	public void addWidget(DashboardWidget widget, int row, int col) {
		addWidget(widget, row, col, 1, 1);
	}
	
	/**
	 * Add specified {@link DashboardWidget} to the specified position 
	 * with the specified span on the {@link DashboardPanel}.<br> 
	 * This method can be used to place a predefined configured {@link DashboardWidget}
	 * on the {@link DashboardPanel} after initializing and adding datasource.
	 * 
	 * @param widget
	 * @param row
	 * @param col
	 * @param rows
	 * @param cols
	 * 
	 * @see #setGridSize(Dimension) 
	 * @see #addWidget(hmi.dashboard.core.DashboardWidget)
	 * @see #addWidget(hmi.dashboard.core.DashboardWidget, int, int)
	 */
	public void addWidget(DashboardWidget widget, int row, int col, int rows, int cols) {
		// The UUID string both keys widgetById and becomes the component's id.
		String id = getNextWidgetId();
		widgetById.put(id, widget);
		
		// Data source, id, translated title and dirty listener are all set before initGui and
		// subscribe run.
		widget.setTranslators(dialogContext.getTranslator(), statusTranslator);
		
		widget.getComponent().setDataSource(dataSource);
		widget.getComponent().setId(id);
		widget.getComponent().setTitle(dialogContext.getTranslator().getTranslation(widget.getComponent().getTitle()));
		widget.getComponent().setDirtyListener(this);
		widget.getComponent().initGui();
		widget.getComponent().subscribe();
		
		DashboardWidgetInfo info = new DashboardWidgetInfo(widget, row, col, rows, cols);
		widgets.add(info);
		widgetArea.add(widget);
		// While the panel is not visible, bounds are left to the ancestor and resize handlers that
		// place all widgets.
		if (isVisible()) {
			placeWidget(info);
		}
		widget.setVisible(true);
		setDirty(true);
	}
	
	public void setWidgetDecoration(boolean decorated) {
	}
	
	/**
	 * Top-left pixel of a cell, shifted by half the offset; with 200x150 cells, row 1, col 2 maps
	 * to (401, 151).
	 */
	public Point getWidgetPosition(int row, int col) {
		Dimension d = getWidgetSize();
		int ho = offset / 2;
		return new Point(ho + (d.width * col), ho + (d.height * row));
	}
	
	/**
	 * Marks the page dirty only when the cell actually changed; the widget must be on this panel,
	 * since a null record would be dereferenced.
	 */
	void storeWidgetPosition(DashboardWidget widget, int row, int col) {
		DashboardWidgetInfo info = getWidgetInfo(widget);
		if (info.row != row || info.col != col) {
			info.row = row;
			info.col = col;
			setDirty(true);
		}		
	}
	
	private void placeWidget(DashboardWidgetInfo info) {
		placeWidget(info.widget, info.row, info.col, info.rows, info.cols);
	}
	
	/**
	 * Size covers the spanned cells minus the full offset: two 200-pixel columns give a width of
	 * 398, so the widget ends 2 pixels before the next cell's widget starts.
	 */
	void placeWidget(DashboardWidget widget, int row, int col, int rows, int cols) {
		Dimension d = getWidgetSize();
		widget.setLocation(getWidgetPosition(row, col));
		widget.setSize((d.width * cols) - offset, (d.height * rows) - offset);
	}
	
	private void placeAllWidgets() {
		for(DashboardWidgetInfo info: widgets) {
			placeWidget(info);
		}
	}
	
	Point getCurrentMousePosition() {
		return widgetArea.getMousePosition();
	}
	
	void removeWidget(DashboardWidget widget) {
		final DashboardWidgetInfo info = getWidgetInfo(widget);
		widgets.remove(info);
		
		try {
			// Only the first id mapping to the widget is removed and unsubscribed; breaking right
			// after the removal stops iteration over the just-modified key set, and any exception
			// here is swallowed.
			for (String id : widgetById.keySet()) {
				DashboardWidget w = widgetById.get(id);
				if (w == widget) {
					widgetById.remove(id);
					widget.getComponent().unsubscribe();
					break;
				}
			}
		}
		catch(Exception x) {
			
		}
		setDirty(true);
		
		// Removes any further id entries that still map to the widget.
		widgetById.values().remove(info.widget);

		// Selection is cleared before the frame leaves the desktop.
		widgetArea.setSelectedFrame(null);
		
		widgetArea.remove(info.widget);
	}
	
	boolean isPlaceable(DashboardWidget widget, int row, int col, int rows, int cols) {
		// Cells are modelled as Rectangle(col, row, cols, rows); the widget's own record is
		// skipped so it can be moved or resized over its own cells. Placeable only if it overlaps
		// no other widget and lies wholly in the grid: on a 4x3 grid, col 3 with 2 columns fails.
		Rectangle newRect = new Rectangle(col, row, cols, rows);
		for(DashboardWidgetInfo info: widgets) {
			if (info.widget == widget) {
				// not intersect with myself ...
				continue;
			}
			
			final Rectangle widgetRect = new Rectangle(info.col, info.row, info.cols, info.rows);
			if (widgetRect.intersects(newRect)) {
				return false;
			}
		}
		
		final Rectangle grid = new Rectangle(0, 0, gridSize.width, gridSize.height);
		return grid.contains(newRect);
	}
	
	/**
	 * Changes the selected widget's span by the given deltas, keeping its top-left cell, and
	 * applies it only if placeable; a frame must be selected and registered here.
	 */
	protected boolean widgetGridSizeChanged(int addRows, int addCols) {
		final DashboardWidget widget = (DashboardWidget)widgetArea.getSelectedFrame();
		final DashboardWidgetInfo info = getWidgetInfo(widget);
		if (isPlaceable(widget, info.row, info.col, info.rows + addRows, info.cols + addCols)) {
			info.rows += addRows;
			info.cols += addCols;
			placeWidget(info);
			return true;
		}
		return false;
	}
	
	protected void openPropertiesDialog() {
		// Assumes the selected frame exists and is a DashboardWidget.
		final DashboardWidget widget = (DashboardWidget)widgetArea.getSelectedFrame();
		final DashboardWidgetComponent component = widget.getComponent();
		DialogDashboardWidgetParameter.openDialog(SwingUtilities.getWindowAncestor(DashboardPanel.this), component, treeProvider, dialogContext);
	}
	
	public String toString() {
		return getName();
	}
	
	/**
	 * Widgets added earlier keep the source they were given; only later additions receive this
	 * one. A non-null source gets this panel as its callback data listener.
	 */
	void setDataSource(DashboardDataSource dataSource) {
		this.dataSource = dataSource;
		if (dataSource != null) {
			dataSource.addCBDataListener(this);
		}
	}

	@Override
	public void processCBData(final DashboardDataSetCB cbData) {
		final DashboardWidget widget = widgetById.get(cbData.id);
		if (widget != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					final DashboardWidgetComponent component = widget.getComponent();
					// The border shows the worst response status in the set before the data itself
					// is applied.
					DashboardStatus worstStatus = cbData.data.getWorstResponseStatus();
					component.setStatusBorder(worstStatus);
					component.setDashboardData(cbData.data);
					component.validate();
				}
			});
		}
	}

	@Override
	public void release(ReleaseContext context) {
		final boolean isDirty = isDirty();
		for(DashboardWidgetInfo info: new ArrayList<DashboardWidgetInfo>(widgets)) {
			info.widget.dispose();
		}
		if (dataSource != null) {
			dataSource.removeCBDataListener(this);
		}
		setDirty(isDirty);
	}

}
