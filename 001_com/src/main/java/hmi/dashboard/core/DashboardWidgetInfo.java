/*
 * Mutable grid placement record for one DashboardWidget: its top-left row and column and its row
 * and column span.
 */
package hmi.dashboard.core;

class DashboardWidgetInfo {
    final DashboardWidget widget;
    int row;
    int col;
    int rows;
    int cols;

    public DashboardWidgetInfo(DashboardWidget widget, int row, int col, int rows, int cols) {
        this.widget = widget;
        this.row = row;
        this.col = col;
        this.rows = rows;
        this.cols = cols;
    }
}
