package hmi.dashboard.core.widget;

import hmi.dashboard.core.DashboardWidgetComponent;
import hmi.dashboard.model.DashboardConfigParamChangeListener;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardTop10DataSet;
import hmi.dashboard.model.DashboardValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * This class implements a generic Top-10 widget. A top 10 widget shows a top-down bar chart for the "top" 10 entries in a set of entries, such as "top 10
 * response times with label".
 * <p>
 * The widget shall support the keys of type DashboardDataKey.KeyType.Top10ResponseTime Incoming datasets should contain data of type DashboardTop10DataSet.
 */
public abstract class AbstractTop10Widget<T> extends DashboardWidgetComponent implements DashboardConfigParamChangeListener {
    private final Color barColor;
    private final String units;

    /**
     * Stays null until the first data arrives. Until then createDataset returns an empty dataset.
     */
    private DashboardTop10DataSet top10DataSet;
    private ChartPanel chartPanel;

    private final Font font = new Font("SansSerif", Font.PLAIN, 11);

    protected AbstractTop10Widget(String title, String units, Color barColor) {
        super(title, true);
        this.barColor = barColor;
        this.units = units;
    }

    @Override
    protected void initGui() {
        getContainer().setLayout(new BorderLayout());
        refresh();
    }

    /**
     * Creates a data set that will be shown as top down bar chart. Each entry in the DashboardTop10DataSet will be added as bar, using the value stored in
     * the entry.
     * 
     * @return CategoryDataset the created dataset
     */
    protected CategoryDataset createDataset() {
        DefaultCategoryDataset categoryDataset = new DefaultCategoryDataset();
        if (top10DataSet != null) {
            int currentPos = 0;

            for (DashboardTop10DataSet.Top10Entry entry : top10DataSet.getEntries()) {
                String label = entry.label;

                // Generate trend string by comparing with previous top 10
                String trendStr = " ";
                if (!label.isEmpty()) {
                    int lastPos = getLastPosition(label);
                    // A positive trend means the entry moved up, e.g. from position 3 to 1 gives
                    // 2. A new label has lastPos Integer.MAX_VALUE, which gives a large positive
                    // trend without overflow, since currentPos is never negative.
                    int trend = lastPos - currentPos;
                    trendStr = getTrendString(trend, true); // also display stable trends
                }

                // The column key is the label plus the trend string. Two entries with the same
                // label and trend share a column, and the later value replaces the earlier one.
                Comparable columnKey = label + " " + trendStr;

                // if label is empty, use a non-visible but unique label
                if (label.isEmpty()) {
                    // This object uses identity equality, so each empty-label entry gets its own
                    // column even though its text is blank.
                    columnKey = new Comparable() { // column keys must be comparable
                        @Override
                        public int compareTo(Object o) {
                            return -1; // always position this item in front
                        }

                        @Override
                        public String toString() {
                            return ""; // set the generated information invisible
                        }
                    };
                }

                // There is a single series. The legend is removed, so the name "S1" never appears.
                categoryDataset.addValue(entry.value, "S1", columnKey);
                currentPos++;
            }
        }
        return categoryDataset;
    }

    /**
     * Returns the label's index in the previous top-10 list. Returns Integer.MAX_VALUE for an
     * empty label, when there is no previous set or value, or when the label is absent. Only the
     * first match counts.
     */
    protected int getLastPosition(String descr) {
        if (descr.isEmpty())
            return Integer.MAX_VALUE;
        DashboardDataSetKeyValue dds = (DashboardDataSetKeyValue)getPreviousDataSet();
        if (dds == null)
            return Integer.MAX_VALUE;
        DashboardValue dbv = dds.getResponseValue(DashboardDataKey.KeyType.Top10ResponseTime);
        if (dbv == null)
            return Integer.MAX_VALUE;

        @SuppressWarnings("unchecked")
        DashboardTop10DataSet lastValues = (DashboardTop10DataSet)dbv.value;

        int lastPos = 0;
        for (DashboardTop10DataSet.Top10Entry entry : lastValues.getEntries()) {
            if (entry.label.equals(descr))
                return lastPos;
            lastPos++;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void processDashboardData(DashboardDataSet dataSet) {
        DashboardValue value = ((DashboardDataSetKeyValue)dataSet).getResponseValue(DashboardDataKey.KeyType.Top10ResponseTime);
        // The response must hold a Top10ResponseTime value, or value.value throws
        // NullPointerException.
        top10DataSet = (DashboardTop10DataSet)value.value;
        refresh();
    }

    @Override
    protected boolean isConfigured() {
        return true;
    }

    @Override
    protected synchronized void refresh() {
        // The plot is turned horizontal below, so the value axis runs along x. That is why the
        // range-axis label comes from getXAxisLabel.
        JFreeChart barChart = ChartFactory.createBarChart(null, "", getXAxisLabel(), createDataset());
        barChart.removeLegend();
        barChart.setBackgroundPaint(defaultBackground);
        CategoryPlot categoryplot = barChart.getCategoryPlot();
        categoryplot.setOrientation(PlotOrientation.HORIZONTAL);
        categoryplot.setDomainGridlinesVisible(true);
        categoryplot.getDomainAxis().setMaximumCategoryLabelWidthRatio(0.8f);
        categoryplot.getDomainAxis().setTickLabelFont(font);
        categoryplot.setBackgroundPaint(defaultBackground);
        NumberAxis numberaxis = (NumberAxis)categoryplot.getRangeAxis();
        // Only whole-number tick units are offered on the value axis.
        numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        BarRenderer barrenderer = (BarRenderer)categoryplot.getRenderer();
        barrenderer.setDrawBarOutline(false);
        // {1} is the column key, label plus trend, and {2} is the value formatted with no
        // decimals, e.g. "name trend: 42 ms".
        StandardCategoryToolTipGenerator standardcategorytooltipgenerator = new StandardCategoryToolTipGenerator("{1}: {2} " + this.units, new DecimalFormat("0"));
        barrenderer.setBaseToolTipGenerator(standardcategorytooltipgenerator);
        // Adjust bar style
        GradientPaint gradientpaint = new GradientPaint(0.0F, 0.0F, barColor, 0.0F, 0.0F, barColor.darker().darker());
        barrenderer.setSeriesPaint(0, gradientpaint);

        // The previous chart panel is removed before the new one is added.
        if (chartPanel != null) {
            getContainer().remove(chartPanel);
        }
        chartPanel = new ChartPanel(barChart);
        // Disable menu on right click
        chartPanel.setPopupMenu(null);
        getContainer().remove(this);
        getContainer().setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContainer().add("Center", chartPanel);
    }

    /**
     * Gets the label for X-Axis
     * 
     * @return X-Axis label
     */
    abstract protected String getXAxisLabel();
}
