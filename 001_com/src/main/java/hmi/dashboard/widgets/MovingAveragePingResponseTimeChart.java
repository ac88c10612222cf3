/*
 * Plots, for each configured device, a time series of moving-average ping response times taken
 * from the widget's history data sets. The base chart class calls createDatasetProperty once per
 * node id. getKeys names the two values each data set must carry: the response time and the
 * container description that names the series. refresh re-translates the title before handing over
 * to the base class.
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

public class MovingAveragePingResponseTimeChart extends AbstractChartWidget {

    public MovingAveragePingResponseTimeChart() {
        super("${MOVING_AVERAGE_PING_RESPONSE_TIME}", false);
        // Node ids come from a device-id list parameter registered under "DEVICES", which starts
        // as an empty list.
        nodeIds = addConfigurationParameter(new DashboardConfigParam<>(DashboardConfigParam.ParamType.DeviceIds, "DEVICES", this, true, 10), new ArrayList<>());
    }

    @Override
    protected TimeSeries createDatasetProperty(long nodeId) {
        // Stays null, and null is returned, when there are no data sets. The series is created
        // from the first data set and named after that set's translated container description,
        // or "?" when that set has none, as in NumericPropertyChart.
        TimeSeries dataSeries = null;
        for (AbstractParameterHistoryWidget.DataSet dataSet : dataSets) {
            DashboardDataSet ds = dataSet.dataSet;
            DashboardValue deviceIpAddress = getDataSetValue(ds, nodeId, DashboardDataKey.KeyType.GuiContainerDescription);
            if (dataSeries == null) {
                dataSeries = new TimeSeries(getLanguageTranslator().getTranslation(deviceIpAddress != null ? (String) deviceIpAddress.value : "?"));
            }

            // Timestamps are rounded to a second, and addOrUpdate replaces a point already in that
            // second, so of two samples in the same second only the later one is kept.
            Second time = new Second(new Date(roundToSecond(dataSet.timestamp)));
            DashboardValue movAgvPingRespTime = getDataSetValue(ds, nodeId, DashboardDataKey.KeyType.MovingAveragePingResponseTime);
            // The stored value is cast to Integer; a data set with no value for this node adds no
            // point.
            Integer value = movAgvPingRespTime != null ? (Integer) movAgvPingRespTime.value : null;
            if (value != null) {
                dataSeries.addOrUpdate(time, value);
            }
        }

        return dataSeries;
    }

    @Override
    protected DashboardDataKey.KeyType[] getKeys() {
        return new DashboardDataKey.KeyType[] { DashboardDataKey.KeyType.MovingAveragePingResponseTime, DashboardDataKey.KeyType.GuiContainerDescription };
    }

    @Override
    protected synchronized void refresh() {
        // Translating on every refresh keeps the title in step with the current language.
        setTitle(getLanguageTranslator().getTranslation("${MOVING_AVERAGE_PING_RESPONSE_TIME}"));
        super.refresh();
    }
}
