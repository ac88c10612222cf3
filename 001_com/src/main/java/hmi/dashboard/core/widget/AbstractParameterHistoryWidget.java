package hmi.dashboard.core.widget;

import com.renvaza.common.utils.translation.Translator;

import hmi.dashboard.core.DashboardWidgetComponent;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardConfigParamChangeListener;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardValue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class implements a widget with a configurable "duration" parameter that specifies how long a data set history shall be kept. The widget may need this
 * data for a chart, or to display value trends.
 */
public abstract class AbstractParameterHistoryWidget extends DashboardWidgetComponent implements DashboardConfigParamChangeListener {
    public class DataSet {
        public final long timestamp;
        public final DashboardDataSet dataSet;

        DataSet(long timeStamp, DashboardDataSet dataSet) {
            this.timestamp = timeStamp;
            this.dataSet = dataSet;
        }
    }

    /**
     * Entries are appended with the current time, so the list stays ordered oldest first.
     * removeExcessHistory relies on this order to stop at the first entry inside the window.
     */
    protected final List<DataSet> dataSets = new ArrayList<DataSet>();
    protected DashboardConfigParam<Long> duration; // History duration (seconds). The value is only valid for sub classes that support history
    protected DashboardConfigParam<ArrayList<Long>> nodeIds = null;

    public AbstractParameterHistoryWidget(String title, boolean updateOnChange) {
        this(title, updateOnChange, true);
    }

    public AbstractParameterHistoryWidget(String title, boolean updateOnChange, boolean supportHistory) {
        super(title, updateOnChange);
        if (supportHistory) {
            duration = addConfigurationParameter(
                    new DashboardConfigParam<Long>(DashboardConfigParam.ParamType.Duration, "HISTORY_SIZE", this, false, 0),
                    1800L); // 30 min.
        }
    }

    protected abstract DashboardDataKey.KeyType[] getKeys();

    @Override
    public synchronized void parameterChanged(DashboardConfigParam param, Object value) {
        // A nodeIds change trims the list, then resets, subscribes and refreshes. reset must come
        // before subscribe because reset unsubscribes.
        if (param == duration) {
            removeExcessHistory();
        } else if (param == nodeIds) {
            List<Long> list = nodeIds.getValue();
            if (list.size() > param.maxNodeCount) {
                String msg = Translator.instance().getTranslation("MAX_ENTRY_INFO");
                msg = String.format(msg, param.maxNodeCount, param.maxNodeCount);
                JOptionPane.showMessageDialog(null, msg, Translator.instance().getTranslation("INFO"), JOptionPane.INFORMATION_MESSAGE);
                // Drops entries from the end of the list until only maxNodeCount remain, e.g. 7
                // entries with a limit of 5 loses the last 2.
                while (list.size() > param.maxNodeCount) {
                    list.remove(list.size() - 1);
                }
            }
            reset();
            subscribe();
            refresh();
        }
        // This runs for every parameter, not only duration and nodeIds.
        fireDirty(true);
    }

    @Override
    protected void reset() {
        dataSets.clear();
        unsubscribe(); // will be re-subscribed in parameterChanged()
    }

    @Override
    protected void initGui() {
    }

    /**
     * Precondition: maxNodeCount is exactly 1 and one node is selected. An empty list makes get(0)
     * throw IndexOutOfBoundsException.
     */
    protected long getSingleNodeId() {
        if (nodeIds.maxNodeCount != 1)
            throw new IllegalArgumentException("This method is only valid for widgets with maxNodeCount 1");
        return nodeIds.getValue().get(0);
    }

    @Override
    public final synchronized void processDashboardData(DashboardDataSet dataSet) {
        // The timestamp is the time of receipt, not a time carried by the data. History stores
        // cloneValues(), while dataSetAdded gets the incoming set itself.
        dataSets.add(new DataSet(System.currentTimeMillis(), dataSet.cloneValues()));
        removeExcessHistory();
        dataSetAdded(dataSet);
    }

    /**
     * Removes all data sets that have a longer history than "duration"
     */
    private synchronized void removeExcessHistory() {
        if (duration == null) // history disabled
            return;
        long now = System.currentTimeMillis();
        // Converts seconds to milliseconds as a long, e.g. the default 1800 becomes 1800000.
        long durationMs = duration.getValue() * 1000;
        while (dataSets.size() > 0) {
            DataSet last = dataSets.get(0);
            // The test is strictly greater, so an entry exactly durationMs old is kept.
            if ((now - last.timestamp) > durationMs) {
                dataSets.remove(0);
            } else
                break;
        }
    }

    /**
     * This method is called when a new data set has been newly added to the "dataSets" array.
     */
    protected abstract void dataSetAdded(DashboardDataSet dataSet);

    /**
     * Create a DashboardDataSet containing all keys the implementing widget needs for processing. The method iterates through the nodeIds to which the widget
     * subscribes and adds all nodeIds for all relevant keys
     */
    @Override
    public DashboardDataSet getRequest() {
        DashboardDataSetKeyValue dataSet = new DashboardDataSetKeyValue();
        for (DashboardDataKey.KeyType keyType : getKeys()) {
            // Adds one request key per pair of key type and node, e.g. 2 types and 3 nodes give 6
            // keys, grouped by type.
            for (long nodeId : nodeIds.getValue()) {
                DashboardDataKey rqKey = new DashboardDataKey(keyType, nodeId);
                dataSet.addRequestKey(rqKey);
            }
        }
        return dataSet;
    }

    protected DashboardValue getDataSetValue(DashboardDataSet dataSet, long nodeId, DashboardDataKey.KeyType keyType) {
        // The set must be a DashboardDataSetKeyValue, or the cast throws ClassCastException.
        // Returns the first matching value, or null if none matches.
        DashboardDataSetKeyValue dataSetKeyValue = (DashboardDataSetKeyValue)dataSet;
        for (DashboardDataKey key : dataSetKeyValue.getResponseDataKeys()) {
            // nodeId is boxed to a Long, so the key matches only when key.data holds a Long of the
            // same value.
            if (key.type == keyType && key.data.equals(nodeId)) {
                return dataSetKeyValue.getResponseValue(key);
            }
        }
        return null;
    }
    @Override
    protected boolean isConfigured() {
        // This calls getSingleNodeId, so widgets with maxNodeCount other than 1 must override
        // isConfigured.
        return getSingleNodeId() >= 0;
    }
}
