/*
 * Stand-in for the Swing time bar viewer of the jaret timebars library (no registry serves it).
 * It shows a tree of rows on the left (the hierarchy), a time scale above (or below) and, for each
 * shown row, its intervals drawn on the time axis by the renderer registered for their class.
 * Overlapping intervals of a row share the row's height. The user scrolls with the scroll bars and
 * the mouse wheel (with shift: along the time axis), selects an interval or a row with a click,
 * opens the popup menu registered for the interval's class, the hierarchy or the title with the
 * right button, drags the line between hierarchy and diagram and drags draggable markers.
 */
package de.jaret.util.ui.timebars.swing;

import de.jaret.util.date.Interval;
import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.HierarchicalViewState;
import de.jaret.util.ui.timebars.TimeBarMarker;
import de.jaret.util.ui.timebars.TimeBarMarkerImpl;
import de.jaret.util.ui.timebars.TimeBarSelectionModel;
import de.jaret.util.ui.timebars.TimeBarViewState;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.model.HierarchicalTimeBarModel;
import de.jaret.util.ui.timebars.model.TimeBarNode;
import de.jaret.util.ui.timebars.model.TimeBarRow;
import de.jaret.util.ui.timebars.strategy.DefaultOverlapStrategy;
import de.jaret.util.ui.timebars.strategy.OverlapInfo;
import de.jaret.util.ui.timebars.swing.renderer.BoxTimeScaleRenderer;
import de.jaret.util.ui.timebars.swing.renderer.DefaultGridRenderer;
import de.jaret.util.ui.timebars.swing.renderer.DefaultHierarchyRenderer;
import de.jaret.util.ui.timebars.swing.renderer.DefaultTitleRenderer;
import de.jaret.util.ui.timebars.swing.renderer.HeaderRenderer;
import de.jaret.util.ui.timebars.swing.renderer.TimeBarRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

public class TimeBarViewer extends JPanel {

    /** The component everything is drawn on; all coordinates of the delegate are its own. */
    public final JComponent _diagram = new Diagram();

    private final TimeBarViewerDelegate delegate = new TimeBarViewerDelegate(this);

    private final JScrollBar xScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

    private final JScrollBar yScrollBar = new JScrollBar(JScrollBar.VERTICAL);

    private final CellRendererPane rendererPane = new CellRendererPane();

    private final Map<Class<?>, TimeBarRenderer> renderers = new HashMap<>();

    private final Map<Class<?>, JPopupMenu> popups = new HashMap<>();

    private final List<TimeBarMarker> markers = new ArrayList<>();

    private DefaultHierarchyRenderer hierarchyRenderer = new DefaultHierarchyRenderer();

    private HeaderRenderer headerRenderer;

    private DefaultTitleRenderer titleRenderer = new DefaultTitleRenderer();

    private BoxTimeScaleRenderer timeScaleRenderer = new BoxTimeScaleRenderer();

    private final DefaultGridRenderer gridRenderer = new DefaultGridRenderer();

    private JPopupMenu titleContextMenu;

    private JPopupMenu hierarchyContextMenu;

    private boolean drawRowGrid;

    private boolean drawOverlapping = true;

    private boolean lineDraggingAllowed;

    private boolean allowXScrolling = true;

    private boolean allowYScrolling = true;

    /** Base of the horizontal scroll bar's values, which count seconds from it. */
    private JaretDate scrollBase;

    private boolean adjusting;

    public TimeBarViewer() {
        super(new BorderLayout());
        _diagram.setLayout(null);
        _diagram.add(rendererPane);
        _diagram.setToolTipText("");
        add(_diagram, BorderLayout.CENTER);
        add(xScrollBar, BorderLayout.SOUTH);
        add(yScrollBar, BorderLayout.EAST);
        xScrollBar.addAdjustmentListener(e -> {
            if (!adjusting && scrollBase != null) {
                delegate.setStartDate(new JaretDate(scrollBase).advanceSeconds(e.getValue()));
            }
        });
        yScrollBar.addAdjustmentListener(e -> {
            if (!adjusting) {
                delegate.setFirstRowOffset(e.getValue());
            }
        });
        _diagram.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                stateChanged();
            }
        });
        MouseHandler mouse = new MouseHandler();
        _diagram.addMouseListener(mouse);
        _diagram.addMouseMotionListener(mouse);
        _diagram.addMouseWheelListener(mouse);
    }

    public TimeBarViewerDelegate getDelegate() {
        return delegate;
    }

    /** Brings the scroll bars up to date with the delegate's state and repaints. */
    public void stateChanged() {
        if (adjusting) {
            return;
        }
        adjusting = true;
        try {
            Rectangle d = delegate.getDiagramRect();
            int total = delegate.getTotalRowsHeight();
            int maxOffset = Math.max(0, total - d.height);
            if (delegate.getFirstRowOffset() > maxOffset) {
                delegate.setFirstRowOffset(maxOffset);
            }
            yScrollBar.setValues(delegate.getFirstRowOffset(), Math.min(d.height, total), 0, Math.max(total, d.height));
            yScrollBar.setUnitIncrement(Math.max(1, delegate.getRowHeight()));
            yScrollBar.setBlockIncrement(Math.max(1, d.height));

            JaretDate start = delegate.getStartDate();
            JaretDate end = delegate.getEndDate();
            JaretDate[] range = delegate.getModelRange();
            scrollBase = range != null && range[0].compareTo(start) < 0 ? range[0] : start;
            JaretDate last = range != null && range[1].compareTo(end) > 0 ? range[1] : end;
            int extent = Math.max(1, end.diffSeconds(start));
            xScrollBar.setValues(start.diffSeconds(scrollBase), extent, 0, Math.max(extent, last.diffSeconds(scrollBase)));
            xScrollBar.setUnitIncrement(Math.max(1, extent / 20));
            xScrollBar.setBlockIncrement(extent);
        } finally {
            adjusting = false;
        }
        _diagram.repaint();
    }

    // ---- model and state

    public void setModel(HierarchicalTimeBarModel model) {
        if (model.getRootNode() != null) {
            model.getRootNode().addTimeBarRowListener(row -> {
                delegate.getOverlapStrategy().rowChanged(row);
                stateChanged();
            });
        }
        delegate.setModel(model);
    }

    public HierarchicalTimeBarModel getHierarchicalModel() {
        return delegate.getModel();
    }

    public TimeBarViewState getTimeBarViewState() {
        return delegate.getTimeBarViewState();
    }

    public HierarchicalViewState getHierarchicalViewState() {
        return delegate.getHierarchicalViewState();
    }

    public TimeBarSelectionModel getSelectionModel() {
        return delegate.getSelectionModel();
    }

    public DefaultOverlapStrategy getOverlapStrategy() {
        return delegate.getOverlapStrategy();
    }

    public void setOverlapStrategy(DefaultOverlapStrategy overlapStrategy) {
        delegate.setOverlapStrategy(overlapStrategy);
    }

    public void setHideRoot(boolean hideRoot) {
        delegate.setHideRoot(hideRoot);
    }

    public void setTimeScalePosition(int position) {
        delegate.setTimeScalePosition(position);
    }

    public void setHierarchyWidth(int width) {
        delegate.setHierarchyWidth(width);
    }

    public int getHierarchyWidth() {
        return delegate.getHierarchyWidth();
    }

    public void setYAxisWidth(int width) {
        delegate.setYAxisWidth(width);
    }

    public void setDrawRowGrid(boolean drawRowGrid) {
        this.drawRowGrid = drawRowGrid;
        _diagram.repaint();
    }

    /** The whole diagram is painted on every change, so there is nothing to optimise here. */
    public void setOptimizeScrolling(boolean optimizeScrolling) {
    }

    /** When false, overlapping intervals of a row share its height instead of being drawn over each other. */
    public void setDrawOverlapping(boolean drawOverlapping) {
        this.drawOverlapping = drawOverlapping;
        _diagram.repaint();
    }

    public boolean isDrawOverlapping() {
        return drawOverlapping;
    }

    /** Allows dragging the line between the hierarchy and the diagram. */
    public void setLineDraggingAllowed(boolean lineDraggingAllowed) {
        this.lineDraggingAllowed = lineDraggingAllowed;
    }

    public void setAllowMouseWheelXAxisScrolling(boolean allow) {
        allowXScrolling = allow;
    }

    public void setAllowMouseWheelYAxisScrolling(boolean allow) {
        allowYScrolling = allow;
    }

    public void setPixelPerSecond(double pixelPerSecond) {
        delegate.setPixelPerSecond(pixelPerSecond);
    }

    public void setAutoScaleRows(int rows) {
        delegate.setAutoScaleRows(rows);
    }

    public int getRowHeight() {
        return delegate.getRowHeight();
    }

    public JScrollBar getXScrollBar() {
        return xScrollBar;
    }

    public JScrollBar getYScrollBar() {
        return yScrollBar;
    }

    // ---- time

    public JaretDate dateForX(int x) {
        return delegate.dateForX(x);
    }

    public boolean isDisplayed(JaretDate date) {
        return delegate.isDisplayed(date);
    }

    public void setSecondsDisplayed(int seconds, JaretDate center) {
        delegate.setSecondsDisplayed(seconds, center);
    }

    public void setSecondsDisplayed(int seconds, boolean center) {
        delegate.setSecondsDisplayed(seconds, center);
    }

    public void scrollDateToVisible(JaretDate date) {
        delegate.scrollDateToVisible(date);
    }

    public TimeBarRow getRowForY(int y) {
        return delegate.getRowForY(y);
    }

    public void addMarker(TimeBarMarker marker) {
        markers.add(marker);
        if (marker instanceof TimeBarMarkerImpl) {
            ((TimeBarMarkerImpl) marker).setChangeListener(_diagram::repaint);
        }
        _diagram.repaint();
    }

    // ---- renderers and menus

    public void setHierarchyRenderer(DefaultHierarchyRenderer renderer) {
        hierarchyRenderer = renderer;
    }

    public void setHeaderRenderer(HeaderRenderer renderer) {
        headerRenderer = renderer;
    }

    public void setTitleRenderer(DefaultTitleRenderer renderer) {
        titleRenderer = renderer;
    }

    public void setTimeScaleRenderer(BoxTimeScaleRenderer renderer) {
        timeScaleRenderer = renderer;
        stateChanged();
    }

    public BoxTimeScaleRenderer getTimeScaleRenderer() {
        return timeScaleRenderer;
    }

    public DefaultGridRenderer getGridRenderer() {
        return gridRenderer;
    }

    public void registerTimeBarRenderer(Class<?> intervalClass, TimeBarRenderer renderer) {
        renderers.put(intervalClass, renderer);
    }

    public void registerPopupMenu(Class<?> intervalClass, JPopupMenu menu) {
        popups.put(intervalClass, menu);
    }

    public void setTitleContextMenu(JPopupMenu menu) {
        titleContextMenu = menu;
    }

    public void setHierarchyContextMenu(JPopupMenu menu) {
        hierarchyContextMenu = menu;
    }

    public JPopupMenu getHierarchyContextMenu() {
        return hierarchyContextMenu;
    }

    private static <T> T lookup(Map<Class<?>, T> map, Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            T t = map.get(c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The bounds the renderer of the interval draws in, given the interval's area. */
    public Rectangle getRendererBounds(Rectangle area, Interval interval) {
        TimeBarRenderer r = lookup(renderers, interval.getClass());
        return r == null ? area
            : r.getPreferredDrawingBounds(area, delegate, interval, getSelectionModel().isSelected(interval), false);
    }

    /** Paints the component at the bounds and leaves it there, so its bounds can be asked. */
    private void paintAt(Graphics g, JComponent c, int x, int y, int w, int h) {
        rendererPane.paintComponent(g, c, _diagram, x, y, w, h, true);
        c.setBounds(x, y, w, h);
    }

    private final class Diagram extends JComponent {

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(Color.white);
            g.fillRect(0, 0, getWidth(), getHeight());
            Rectangle diagram = delegate.getDiagramRect();
            Rectangle hierarchy = delegate.getHierarchyRect();
            Rectangle yAxis = delegate.getYAxisRect();
            paintAt(g, gridRenderer.getRendererComponent(TimeBarViewer.this), diagram.x, diagram.y, diagram.width,
                diagram.height);
            List<TimeBarRow> rows = delegate.getRows();
            int y = diagram.y - delegate.getFirstRowOffset();
            JaretDate start = delegate.getStartDate();
            JaretDate end = delegate.getEndDate();
            for (TimeBarRow row : rows) {
                int h = getTimeBarViewState().getRowHeight(row);
                if (y + h > diagram.y && y < diagram.y + diagram.height) {
                    paintRow(g, row, y, h, start, end, diagram, hierarchy, yAxis);
                }
                y += h;
            }
            Rectangle scale = delegate.getTimeScaleRect();
            paintAt(g, timeScaleRenderer.getRendererComponent(TimeBarViewer.this, scale.y == 0), scale.x, scale.y,
                scale.width, scale.height);
            Rectangle title = delegate.getTitleRect();
            paintAt(g, titleRenderer.getTitleRendererComponent(TimeBarViewer.this), title.x, title.y, title.width,
                title.height);
            g.setColor(Color.red);
            for (TimeBarMarker m : markers) {
                int x = delegate.xForDate(m.getDate());
                if (x >= diagram.x && x <= diagram.x + diagram.width) {
                    g.drawLine(x, Math.min(scale.y, diagram.y), x, Math.max(scale.y + scale.height, diagram.y + diagram.height));
                }
            }
            g.setColor(Color.gray);
            g.drawLine(diagram.x - 1, diagram.y, diagram.x - 1, diagram.y + diagram.height);
        }

        private void paintRow(Graphics g, TimeBarRow row, int y, int h, JaretDate start, JaretDate end, Rectangle diagram,
                Rectangle hierarchy, Rectangle yAxis) {
            boolean rowSelected = getSelectionModel().isSelected(row);
            Graphics hg = g.create(hierarchy.x, hierarchy.y, hierarchy.width, hierarchy.height);
            if (row instanceof TimeBarNode) {
                TimeBarNode node = (TimeBarNode) row;
                int level = delegate.getLevel(node);
                JComponent c = hierarchyRenderer.getHierarchyRendererComponent(TimeBarViewer.this, row, rowSelected,
                    getHierarchicalViewState().isExpanded(node), node.getChildren().isEmpty(), level, level);
                // Laid out at its preferred width from the left edge, so its content lines up
                // with the indentation the renderer gives each level.
                paintAt(hg, c, 0, y - hierarchy.y, Math.min(c.getPreferredSize().width, hierarchy.width), h);
            }
            hg.dispose();
            if (headerRenderer != null && yAxis.width > 0 && row.getRowHeader() != null) {
                Graphics yg = g.create(yAxis.x, yAxis.y, yAxis.width, yAxis.height);
                paintAt(yg, headerRenderer.getHeaderRendererComponent(TimeBarViewer.this, row.getRowHeader(), rowSelected), 0,
                    y - yAxis.y, yAxis.width, h);
                yg.dispose();
            }
            Graphics dg = g.create(diagram.x, diagram.y, diagram.width, diagram.height);
            dg.translate(-diagram.x, -diagram.y);
            if (rowSelected) {
                dg.setColor(new Color(235, 235, 255));
                dg.fillRect(diagram.x, y, diagram.width, h);
            }
            Map<Interval, OverlapInfo> infos = drawOverlapping ? null : delegate.getOverlapStrategy().getOverlapInfos(row);
            for (Interval interval : delegate.filterIntervals(row.getIntervals())) {
                if (interval.getEnd().compareTo(start) < 0 || interval.getBegin().compareTo(end) > 0) {
                    continue;
                }
                Rectangle area = delegate.getIntervalArea(row, interval, y);
                boolean selected = getSelectionModel().isSelected(interval);
                OverlapInfo oi = infos == null ? null : infos.get(interval);
                boolean overlapping = oi != null && oi.overlappingCount > 1;
                TimeBarRenderer r = lookup(renderers, interval.getClass());
                if (r == null) {
                    dg.setColor(selected ? Color.blue : Color.lightGray);
                    dg.fillRect(area.x, area.y + 2, area.width, Math.max(1, area.height - 4));
                    continue;
                }
                Rectangle b = r.getPreferredDrawingBounds(area, delegate, interval, selected, overlapping);
                paintAt(dg, r.getTimeBarRendererComponent(TimeBarViewer.this, interval, selected, overlapping), b.x, b.y,
                    b.width, b.height);
            }
            if (drawRowGrid) {
                g.setColor(new Color(220, 220, 220));
                g.drawLine(0, y + h - 1, diagram.x + diagram.width, y + h - 1);
            }
            dg.dispose();
        }

        @Override
        public String getToolTipText(MouseEvent e) {
            List<Interval> hits = delegate.getIntervalsAt(e.getX(), e.getY());
            if (hits.isEmpty()) {
                return null;
            }
            Interval interval = hits.get(hits.size() - 1);
            TimeBarRenderer r = lookup(renderers, interval.getClass());
            return r == null ? null
                : r.getTimeBarRendererComponent(TimeBarViewer.this, interval, getSelectionModel().isSelected(interval), false)
                    .getToolTipText();
        }
    }

    private final class MouseHandler extends MouseAdapter {

        private boolean draggingLine;

        private TimeBarMarker draggedMarker;

        @Override
        public void mousePressed(MouseEvent e) {
            _diagram.requestFocusInWindow();
            Rectangle diagram = delegate.getDiagramRect();
            boolean popup = SwingUtilities.isRightMouseButton(e);
            if (lineDraggingAllowed && Math.abs(e.getX() - (diagram.x - 1)) <= 1) {
                draggingLine = true;
                return;
            }
            for (TimeBarMarker m : markers) {
                if (m.isDraggable() && Math.abs(e.getX() - delegate.xForDate(m.getDate())) <= 2 && e.getX() >= diagram.x) {
                    draggedMarker = m;
                    return;
                }
            }
            if (delegate.getTitleRect().contains(e.getPoint())) {
                if (popup && titleContextMenu != null) {
                    titleContextMenu.show(_diagram, e.getX(), e.getY());
                }
            } else if (delegate.getHierarchyRect().contains(e.getPoint())) {
                TimeBarRow row = delegate.getRowForY(e.getY());
                if (row != null) {
                    getSelectionModel().clearRowSelection();
                    getSelectionModel().addSelectedRow(row);
                    if (popup && hierarchyContextMenu != null) {
                        hierarchyContextMenu.show(_diagram, e.getX(), e.getY());
                    }
                }
            } else if (diagram.contains(e.getPoint())) {
                List<Interval> hits = delegate.getIntervalsAt(e.getX(), e.getY());
                if (hits.isEmpty()) {
                    getSelectionModel().clearIntervalSelection();
                    return;
                }
                Interval interval = hits.get(hits.size() - 1);
                getSelectionModel().setSelectedInterval(interval);
                JPopupMenu menu = lookup(popups, interval.getClass());
                if (popup && menu != null) {
                    menu.show(_diagram, e.getX(), e.getY());
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (draggingLine) {
                delegate.setHierarchyWidth(e.getX() + 1 - delegate.getYAxisWidth());
            } else if (draggedMarker != null) {
                draggedMarker.setDate(delegate.dateForX(Math.max(e.getX(), delegate.getDiagramRect().x)));
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            draggingLine = false;
            draggedMarker = null;
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (e.isShiftDown()) {
                if (allowXScrolling) {
                    delegate.setStartDate(delegate.getStartDate().advanceSeconds(
                        e.getWheelRotation() * Math.max(1, delegate.getSecondsDisplayed() / 10)));
                }
            } else if (allowYScrolling) {
                delegate.setFirstRowOffset(delegate.getFirstRowOffset() + e.getWheelRotation() * delegate.getRowHeight());
            }
        }
    }
}
