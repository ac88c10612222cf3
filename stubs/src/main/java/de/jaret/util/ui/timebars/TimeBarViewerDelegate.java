/*
 * Stand-in for the viewer logic of the jaret timebars library (no registry serves it): holds the
 * model, the visible time span (start date and pixels per second), the rows shown (the expanded
 * part of the tree), their heights and the geometry of the title, time scale, hierarchy and
 * diagram areas, all in the coordinates of the viewer's diagram component.
 */
package de.jaret.util.ui.timebars;

import de.jaret.util.date.Interval;
import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.model.HierarchicalTimeBarModel;
import de.jaret.util.ui.timebars.model.TimeBarNode;
import de.jaret.util.ui.timebars.model.TimeBarRow;
import de.jaret.util.ui.timebars.strategy.DefaultOverlapStrategy;
import de.jaret.util.ui.timebars.strategy.OverlapInfo;
import de.jaret.util.ui.timebars.swing.TimeBarViewer;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TimeBarViewerDelegate {

    private final TimeBarViewer viewer;

    private final TimeBarViewState viewState = new TimeBarViewState(this);

    private final HierarchicalViewState hierarchicalViewState = new HierarchicalViewState(this);

    private final TimeBarSelectionModel selectionModel = new TimeBarSelectionModel(this);

    private HierarchicalTimeBarModel model;

    private DefaultOverlapStrategy overlapStrategy = new DefaultOverlapStrategy(this);

    private JaretDate startDate = new JaretDate(System.currentTimeMillis());

    private double pixelPerSecond = 1.0;

    private final int rowHeight = 22;

    private int autoScaleRows = 0;

    private int hierarchyWidth = 150;

    private int yAxisWidth = 100;

    private int timeScalePosition = 0;

    private boolean hideRoot;

    private int firstRowOffset;

    public TimeBarViewerDelegate(TimeBarViewer viewer) {
        this.viewer = viewer;
    }

    /** Called after every change of the state: the viewer updates its scroll bars and repaints. */
    public void changed() {
        if (viewer != null) {
            viewer.stateChanged();
        }
    }

    public HierarchicalTimeBarModel getModel() {
        return model;
    }

    public void setModel(HierarchicalTimeBarModel model) {
        this.model = model;
        overlapStrategy.clearCachedData();
        changed();
    }

    public DefaultOverlapStrategy getOverlapStrategy() {
        return overlapStrategy;
    }

    public void setOverlapStrategy(DefaultOverlapStrategy overlapStrategy) {
        this.overlapStrategy = overlapStrategy;
        changed();
    }

    public TimeBarViewState getTimeBarViewState() {
        return viewState;
    }

    public HierarchicalViewState getHierarchicalViewState() {
        return hierarchicalViewState;
    }

    public TimeBarSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /** The intervals of a row that are shown: all of them, as no filter is set. */
    public List<Interval> filterIntervals(List<Interval> intervals) {
        return new ArrayList<>(intervals);
    }

    // ---- rows

    public int getRowHeight() {
        if (autoScaleRows > 0) {
            return Math.max(1, getDiagramRect().height / autoScaleRows);
        }
        return rowHeight;
    }

    /** Fits the given number of rows of the default height into the diagram; 0 switches it off. */
    public void setAutoScaleRows(int rows) {
        this.autoScaleRows = rows;
        changed();
    }

    public void setHideRoot(boolean hideRoot) {
        this.hideRoot = hideRoot;
        changed();
    }

    /** The rows shown, top down: the root (unless hidden) and the children of expanded nodes. */
    public List<TimeBarRow> getRows() {
        List<TimeBarRow> rows = new ArrayList<>();
        if (model != null && model.getRootNode() != null) {
            addRows(rows, model.getRootNode(), !hideRoot);
        }
        return rows;
    }

    private void addRows(List<TimeBarRow> rows, TimeBarNode node, boolean show) {
        if (show) {
            rows.add(node);
        }
        if (!show || hierarchicalViewState.isExpanded(node)) {
            for (TimeBarNode child : node.getChildren()) {
                addRows(rows, child, true);
            }
        }
    }

    /** The level of a shown node below the top level, from 0. */
    public int getLevel(TimeBarNode node) {
        int level = depthOf(model.getRootNode(), node, 0);
        return hideRoot ? level - 1 : level;
    }

    private int depthOf(TimeBarNode from, TimeBarNode node, int depth) {
        if (from == node) {
            return depth;
        }
        for (TimeBarNode child : from.getChildren()) {
            int d = depthOf(child, node, depth + 1);
            if (d >= 0) {
                return d;
            }
        }
        return -1;
    }

    public int getTotalRowsHeight() {
        int h = 0;
        for (TimeBarRow row : getRows()) {
            h += viewState.getRowHeight(row);
        }
        return h;
    }

    public int getFirstRowOffset() {
        return firstRowOffset;
    }

    public void setFirstRowOffset(int offset) {
        this.firstRowOffset = Math.max(0, offset);
        changed();
    }

    /** The y of the top of the row, or Integer.MIN_VALUE when the row is not shown. */
    public int getRowY(TimeBarRow row) {
        int y = getDiagramRect().y - firstRowOffset;
        for (TimeBarRow r : getRows()) {
            if (r == row) {
                return y;
            }
            y += viewState.getRowHeight(r);
        }
        return Integer.MIN_VALUE;
    }

    public TimeBarRow getRowForY(int y) {
        Rectangle d = getDiagramRect();
        if (y < d.y || y >= d.y + d.height) {
            return null;
        }
        int top = d.y - firstRowOffset;
        for (TimeBarRow r : getRows()) {
            int h = viewState.getRowHeight(r);
            if (y >= top && y < top + h) {
                return r;
            }
            top += h;
        }
        return null;
    }

    // ---- time

    public JaretDate getStartDate() {
        return new JaretDate(startDate);
    }

    public void setStartDate(JaretDate startDate) {
        this.startDate = new JaretDate(startDate);
        changed();
    }

    public double getPixelPerSecond() {
        return pixelPerSecond;
    }

    public void setPixelPerSecond(double pixelPerSecond) {
        this.pixelPerSecond = pixelPerSecond;
        changed();
    }

    public int getSecondsDisplayed() {
        return (int) (getDiagramRect().width / pixelPerSecond);
    }

    public JaretDate getEndDate() {
        return dateForX(getDiagramRect().x + getDiagramRect().width);
    }

    public int xForDate(JaretDate date) {
        return getDiagramRect().x + (int) Math.round(date.diffMilliSeconds(startDate) / 1000.0 * pixelPerSecond);
    }

    public JaretDate dateForX(int x) {
        return new JaretDate(startDate).advanceSeconds((x - getDiagramRect().x) / pixelPerSecond);
    }

    public boolean isDisplayed(JaretDate date) {
        return date.compareTo(startDate) >= 0 && date.compareTo(getEndDate()) <= 0;
    }

    /** Shows the given number of seconds, the date keeping its place on the screen. */
    public void setSecondsDisplayed(int seconds, JaretDate center) {
        Rectangle d = getDiagramRect();
        if (seconds <= 0 || d.width <= 0) {
            return;
        }
        int offset = xForDate(center) - d.x;
        pixelPerSecond = d.width / (double) seconds;
        startDate = new JaretDate(center).backSeconds(offset / pixelPerSecond);
        changed();
    }

    /** Shows the given number of seconds around the middle of the view, or from its start. */
    public void setSecondsDisplayed(int seconds, boolean center) {
        Rectangle d = getDiagramRect();
        if (seconds <= 0 || d.width <= 0) {
            return;
        }
        JaretDate middle = dateForX(d.x + d.width / 2);
        pixelPerSecond = d.width / (double) seconds;
        startDate = center ? new JaretDate(middle).backSeconds(seconds / 2.0) : startDate;
        changed();
    }

    public void scrollDateToVisible(JaretDate date) {
        if (date.compareTo(startDate) < 0) {
            setStartDate(date);
        } else if (date.compareTo(getEndDate()) > 0) {
            setStartDate(new JaretDate(date).backSeconds(getSecondsDisplayed()));
        }
    }

    /** The earliest begin and the latest end of all intervals, or null without intervals. */
    public JaretDate[] getModelRange() {
        JaretDate[] range = null;
        if (model != null && model.getRootNode() != null) {
            range = collectRange(model.getRootNode(), null);
        }
        return range;
    }

    private JaretDate[] collectRange(TimeBarNode node, JaretDate[] range) {
        for (Interval i : node.getIntervals()) {
            if (range == null) {
                range = new JaretDate[] {i.getBegin(), i.getEnd()};
            } else {
                range[0] = i.getBegin().compareTo(range[0]) < 0 ? i.getBegin() : range[0];
                range[1] = i.getEnd().compareTo(range[1]) > 0 ? i.getEnd() : range[1];
            }
        }
        for (TimeBarNode child : node.getChildren()) {
            range = collectRange(child, range);
        }
        return range;
    }

    // ---- geometry

    public int getHierarchyWidth() {
        return hierarchyWidth;
    }

    public void setHierarchyWidth(int hierarchyWidth) {
        this.hierarchyWidth = Math.max(0, hierarchyWidth);
        changed();
    }

    public int getYAxisWidth() {
        return yAxisWidth;
    }

    public void setYAxisWidth(int yAxisWidth) {
        this.yAxisWidth = yAxisWidth;
        changed();
    }

    /** 0 puts the time scale on top, any other value at the bottom. */
    public void setTimeScalePosition(int timeScalePosition) {
        this.timeScalePosition = timeScalePosition;
        changed();
    }

    private int scaleHeight() {
        return viewer.getTimeScaleRenderer() != null ? viewer.getTimeScaleRenderer().getHeight() : 0;
    }

    private int scaleY() {
        return timeScalePosition == 0 ? 0 : Math.max(0, viewer._diagram.getHeight() - scaleHeight());
    }

    private int rowsY() {
        return timeScalePosition == 0 ? scaleHeight() : 0;
    }

    private int rowsHeight() {
        return Math.max(0, viewer._diagram.getHeight() - scaleHeight());
    }

    public Rectangle getTitleRect() {
        return new Rectangle(0, scaleY(), hierarchyWidth + yAxisWidth, scaleHeight());
    }

    public Rectangle getTimeScaleRect() {
        int x = hierarchyWidth + yAxisWidth;
        return new Rectangle(x, scaleY(), Math.max(0, viewer._diagram.getWidth() - x), scaleHeight());
    }

    public Rectangle getHierarchyRect() {
        return new Rectangle(0, rowsY(), hierarchyWidth, rowsHeight());
    }

    public Rectangle getYAxisRect() {
        return new Rectangle(hierarchyWidth, rowsY(), yAxisWidth, rowsHeight());
    }

    public Rectangle getDiagramRect() {
        int x = hierarchyWidth + yAxisWidth;
        return new Rectangle(x, rowsY(), Math.max(0, viewer._diagram.getWidth() - x), rowsHeight());
    }

    /** The area the interval is drawn in, before its renderer widens it, or null if not shown. */
    public Rectangle getIntervalArea(TimeBarRow row, Interval interval) {
        int y = getRowY(row);
        if (y == Integer.MIN_VALUE) {
            return null;
        }
        return getIntervalArea(row, interval, y);
    }

    /** The same, for a row whose top is at y. */
    public Rectangle getIntervalArea(TimeBarRow row, Interval interval, int y) {
        int h = viewState.getRowHeight(row);
        int x1 = xForDate(interval.getBegin());
        int x2 = xForDate(interval.getEnd());
        if (!viewer.isDrawOverlapping()) {
            Map<Interval, OverlapInfo> infos = overlapStrategy.getOverlapInfos(row);
            OverlapInfo oi = infos.get(interval);
            if (oi != null && oi.maxOverlapping > 1) {
                int slot = h / oi.maxOverlapping;
                return new Rectangle(x1, y + oi.pos * slot, Math.max(1, x2 - x1), slot);
            }
        }
        return new Rectangle(x1, y, Math.max(1, x2 - x1), h);
    }

    /** The bounds the renderer of the interval draws in, or null if the interval is not shown. */
    public Rectangle getIntervalBounds(Interval interval) {
        for (TimeBarRow row : getRows()) {
            if (row.getIntervals().contains(interval)) {
                return getIntervalBounds(row, interval);
            }
        }
        return null;
    }

    public Rectangle getIntervalBounds(TimeBarRow row, Interval interval) {
        Rectangle area = getIntervalArea(row, interval);
        if (area == null) {
            return null;
        }
        return viewer.getRendererBounds(area, interval);
    }

    /** The intervals of the row at y whose drawn bounds contain the point. */
    public List<Interval> getIntervalsAt(int x, int y) {
        List<Interval> result = new ArrayList<>();
        TimeBarRow row = getRowForY(y);
        if (row != null && getDiagramRect().contains(x, y)) {
            for (Interval interval : filterIntervals(row.getIntervals())) {
                Rectangle b = getIntervalBounds(row, interval);
                if (b != null && b.contains(x, y)) {
                    result.add(interval);
                }
            }
        }
        return result;
    }
}
