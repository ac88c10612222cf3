/*
 * Shows three count fields, one for each DashboardStatus at ordinals 2 to 4, and updates them from
 * key-value responses whose key data is that status ordinal. createNumberFields builds the labels
 * in ascending ordinal order, so the list index is the ordinal minus 2. setNumberFieldLayout puts
 * index 2 alone on the top row and indices 1 and 0 side by side below it. processDashboardData
 * compares each value with the previous data set to pass a trend, then tints the container by the
 * worst status.
 */
package hmi.dashboard.core.widget;

import hmi.dashboard.core.DashboardDataTypeInfo;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * This is an abstract class for creating visualizations that need to display status information. One field is shown per status level. The incoming data set
 * needs to be a DashboardDataSetKeyValue that contains one entry per status level.
 */
public abstract class AbstractStatusSummaryWidget extends AbstractSummaryWidget {
    public AbstractStatusSummaryWidget(String title) {
        super(title);
    }

    @Override
    protected void createNumberFields() {
        // Create one number label per status level
        for (int status = 2; status <= 4; status++) {
            // Depends on the enum declaration order; ordinals 2, 3 and 4 become labels indexes 0,
            // 1 and 2.
            DashboardStatus dashboardStatus = DashboardStatus.values()[status];
            DashboardDataTypeInfo info = getStatusTranslator().getValueInfo(dashboardStatus);
            ObjectSummaryField label = new ObjectSummaryField(info.label, dashboardStatus.name()) {
                @Override
                protected ObjectSummaryField.ColorInfo getColorInfo(DashboardStatus status) {
                    // Colours are fetched from the widget's own status colour methods, so every
                    // field follows the widget's colour settings.
                    return new ObjectSummaryField.ColorInfo(AbstractStatusSummaryWidget.this.getStatusForeground(status),
                            AbstractStatusSummaryWidget.this.getStatusBackground(status), AbstractStatusSummaryWidget.this.getStatusBorder());
                }
            };
            labels.add(label);
            label.setForeground(Color.black);
        }
    }

    /**
     * index is the position in labels, that is the status ordinal minus 2.
     */
    public int getTrend(int index) {
        return labels.get(index).getTrend();
    }
    public int getCount(int index) {
        return labels.get(index).getCount();
    }
    
    @Override
    protected void setNumberFieldLayout() {
        JPanel outerPanel = getContainer();
        // Two rows with a 5 pixel vertical gap; the second row is a nested panel with two columns.
        outerPanel.setLayout(new GridLayout(2, 1, 0, 5));

        // Index 2, ordinal 4, fills the top row; below it the ordinal 3 field sits left and the
        // ordinal 2 field right.
        outerPanel.add(labels.get(2));
        outerPanel.setOpaque(false);
        JPanel innerPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        outerPanel.add(innerPanel);
        innerPanel.add(labels.get(1));
        innerPanel.add(labels.get(0));
        innerPanel.setOpaque(false);
    }

    @Override
    public void processDashboardData(DashboardDataSet dataSet) {
        DashboardDataSetKeyValue dataSetMap = (DashboardDataSetKeyValue)dataSet;
        DashboardDataSetKeyValue previousDataSetMap = (DashboardDataSetKeyValue)getPreviousDataSet();
        for (DashboardDataKey key : dataSetMap.getResponseDataKeys()) {
            // Key data carries the status ordinal; subtracting 2 maps it to the label, e.g.
            // ordinal 4 goes to index 2.
            int status = (Integer)key.data;
            DashboardValue<Integer> value = dataSetMap.getResponseValue(key);
            // The previous value comes from the last data set; compareTo turns it into the trend
            // passed to setCount.
            DashboardValue<Integer> previousValue = DashboardDataSetKeyValue.getPreviousValue(key, previousDataSetMap, value);
            labels.get(status - 2).setCount(value.value, value.compareTo(previousValue), value.status);
        }
        // One background for the whole widget, taken from the worst status across all response
        // entries.
        getContainer().setInnerBackground(getStatusBackground(dataSet.getWorstResponseStatus()));
    }
}
