/*
 * Draws a time-series line chart for the configured nodes and rebuilds the whole chart on every
 * refresh. initGui sets a BorderLayout and the background colour, then draws once. Each data set
 * the history base class adds triggers refresh. refresh gets its data from
 * createDatasetProperty(List), which calls the abstract per-node method for each node id. The
 * previous ChartPanel is swapped out for the new one in the container's center.
 */
package hmi.dashboard.core.widget;

import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardDataSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.BorderFactory;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.AbstractIntervalXYDataset;

/**
 * Implements a base class to display some data in a chart.
 * 
 */
public abstract class AbstractChartWidget extends AbstractParameterHistoryWidget {
    protected ChartPanel chartPanel;
    protected Color chartBackgroundColor;

    public AbstractChartWidget(String title, boolean updateOnChange) {
        super(title, updateOnChange);
    }

    @Override
    public void initGui() {
        getContainer().setLayout(new BorderLayout());

        // this widget must be visible immediately, even if there is no data from the backend.
        chartBackgroundColor = getDefaultBackground();

        // refresh reads chartBackgroundColor, so it must be assigned before this call; with no
        // data yet the chart is drawn empty.
        refresh();
    }

    @Override
    public void parameterChanged(DashboardConfigParam param, Object value) {
        super.parameterChanged(param, value);
    }

    protected abstract TimeSeries createDatasetProperty(long nodeId);

    /**
     * Adds one series per node id in list order and leaves out nodes whose series is null. An
     * empty list, or all-null series, gives an empty collection and an empty chart.
     */
    protected AbstractIntervalXYDataset createDatasetProperty(List<Long> nodeIdList) {
        TimeSeriesCollection xyseriescollection = new TimeSeriesCollection();
        for (Long nodeId : nodeIdList) {
            TimeSeries series = createDatasetProperty(nodeId);
            if (series != null) {
                xyseriescollection.addSeries(series);
            }
        }
        return xyseriescollection;
    }

    /**
     * Integer division drops the sub-second part, e.g. 12345 becomes 12000; negative values
     * truncate toward zero, so -1500 becomes -1000.
     */
    protected long roundToSecond(long milliseconds) {
        return (milliseconds / 1000) * 1000;
    }

    @Override
    protected void dataSetAdded(DashboardDataSet dataSet) {
        refresh();
    }

    @Override
    protected boolean isConfigured() {
        // Configured as soon as at least one node id is chosen; unlike the base class check, this
        // does not go through getSingleNodeId.
        return nodeIds.getValue().size() > 0;
    }

    @Override
    protected synchronized void refresh() {
        DateAxis dateAxis = new DateAxis();
        dateAxis.setLowerMargin(0);
        dateAxis.setUpperMargin(0);
        NumberAxis axis = new NumberAxis();
        axis.setAutoRange(true);
        // A flat series, where all values are equal, still gets a y-range at least 2 wide instead
        // of a zero-height axis.
        axis.setAutoRangeMinimumSize(2d);
        // Limit number format on y-axis
        axis.setNumberFormatOverride(new DecimalFormat("############,###.##"));
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setBaseShapesVisible(false);
        XYPlot xyPlot = new XYPlot(createDatasetProperty(nodeIds.getValue()), dateAxis, axis, renderer);
        xyPlot.setBackgroundPaint(chartBackgroundColor);
        // Create chart
        JFreeChart jFreeChart = new JFreeChart(xyPlot);
        jFreeChart.setBackgroundPaint(chartBackgroundColor);

        // Without removing the old panel, each refresh would add another panel to the container.
        if (chartPanel != null) {
            getContainer().remove(chartPanel);
        }
        chartPanel = new ChartPanel(jFreeChart);
        getContainer().setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContainer().add("Center", chartPanel);
        // A null popup menu turns off the chart's right-click menu.
        chartPanel.setPopupMenu(null);
    }
}
