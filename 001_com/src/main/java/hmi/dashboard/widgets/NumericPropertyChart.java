/*
 * Plots time series for a user-chosen list of numeric properties, one series per property id, and
 * lets the user override the chart title. createDatasetProperty walks the history data sets, names
 * the series after the first set's translated container description and adds each Double value at
 * its rounded second. parameterChanged handles only the title parameter itself and passes every
 * other change to the base class.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractChartWidget;
import hmi.dashboard.core.widget.AbstractParameterHistoryWidget;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardValue;

import java.util.ArrayList;
import java.util.Date;

import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;

public class NumericPropertyChart extends AbstractChartWidget {
    /**
     * Serves as both the default title value and the translation key used while the title is left
     * at that default.
     */
    private final String defaultTitle = "NUMERIC_PROPERTY";
    /**
     * As a field initializer this is registered before the constructor body adds the property list
     * parameter.
     */
    protected DashboardConfigParam<String> title = addConfigurationParameter(new DashboardConfigParam<>(DashboardConfigParam.ParamType.String, "TITLE", this, false, 0), defaultTitle);

    public NumericPropertyChart() {
        super("${NUMERIC_PROPERTY}", false);
        nodeIds = addConfigurationParameter(new DashboardConfigParam<>(DashboardConfigParam.ParamType.NumericPropertyIds, "PROPERTIES", this, true, 10), new ArrayList<>());
    }

    @Override
    protected TimeSeries createDatasetProperty(long nodeId) {
        TimeSeries dataSeries = null;
        for (AbstractParameterHistoryWidget.DataSet dataSet : dataSets) {
            DashboardDataSet ds = dataSet.dataSet;
            DashboardValue deviceIpAddress = getDataSetValue(ds, nodeId, DashboardDataKey.KeyType.GuiContainerDescription);
            if (dataSeries == null) {
                String devIpAddress = "?";
                if (deviceIpAddress == null) {
                    // A missing description is reported on standard error, and the series is named
                    // "?" instead.
                    System.err.println("deviceIpAddress is null");
                } else {
                    devIpAddress = (String) deviceIpAddress.value;
                }
                dataSeries = new TimeSeries(getLanguageTranslator().getTranslation(devIpAddress));
            }

            Second time = new Second(new Date(roundToSecond(dataSet.timestamp)));
            DashboardValue movAgvPingRespTime = getDataSetValue(ds, nodeId, DashboardDataKey.KeyType.NumericPropertyValue);
            // Values here are Double, unlike the Integer values of the ping chart; a set with no
            // value for this node adds no point.
            Double value = movAgvPingRespTime != null ? (Double) movAgvPingRespTime.value : null;
            if (value != null) {
                dataSeries.addOrUpdate(time, value);
            }
        }

        return dataSeries;
    }

    @Override
    protected DashboardDataKey.KeyType[] getKeys() {
        return new DashboardDataKey.KeyType[] { DashboardDataKey.KeyType.NumericPropertyValue, DashboardDataKey.KeyType.GuiContainerDescription };
    }

    @Override
    public synchronized void parameterChanged(DashboardConfigParam param, Object value) {
        if (param == title) {
            // The new title is applied first, then the widget is flagged dirty.
            setTitle();
            fireDirty(true);
        } else {
            super.parameterChanged(param, value);
        }
    }

    private void setTitle() {
        // Only the untouched default is translated: "NUMERIC_PROPERTY" shows its translation,
        // while a custom title such as "Fan speed" is shown literally.
        if (title.getValue().equals(defaultTitle)) {
            setTitle(getLanguageTranslator().getTranslation(defaultTitle));
        } else {
            setTitle(title.getValue());
        }
    }
}
